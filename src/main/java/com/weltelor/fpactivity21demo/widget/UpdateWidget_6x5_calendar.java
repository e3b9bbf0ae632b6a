/*
 * Android service that redraws a six-week month grid on a home-screen widget and then arranges its
 * own next run. onStartCommand reads today's date, moves m_Calendar to the first of the month,
 * builds a RemoteViews and calls CalendarDraw. CalendarDraw first calls arrayset, which queries
 * schedules and primary tasks for the 42 visible days and files them into the shared m_Monthly_DB
 * cells. It then styles and fills each cell. The finished views go to the widget provider, and an
 * alarm is set for the next local midnight. arrayset depends on m_Calendar already sitting on day
 * 1, and the drawing loop depends on the cells and on m_StartPos/m_EndPos that arrayset fills.
 */
package com.weltelor.fpactivity21demo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.weltelor.fpactivity21demo.PrimaryTaskRepeat;
import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.ScheduleRepeat;
import com.weltelor.fpactivity21demo.WidgetReadyActivity;
import com.weltelor.fpactivity21demo.manager.db.DBManager;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class UpdateWidget_6x5_calendar extends Service {
	/**
	 * Six weeks of seven days, so every month fits, including a 31-day month starting on Saturday
	 * (cells 6 through 36).
	 */
	private final int MAX_BLOCK = 42;
	private final int CONTENTS_DISPLAY_NUM = 3;
	/**
	 * Column indexes into each row of _ViewId_Calendar_Day: 1 date text, 2 overflow count, 3 to 5
	 * the three content lines, 6 the outline image.
	 */
	private final int VIEWID_DAY = 1;
	private final int VIEWID_COUNT = 2;
	private final int VIEWID_CONTENT = 3;
	private final int VIEWID_IMG = 6;
	private int m_TodayYear = 0;
	private int m_TodayMonth = 0;
	private int m_TodayDate  = 0;
	private int m_TodayDayOfWeek  = 0;
	private int m_TodayDaysInMonth  = 0;
	
	/**
	 * Cell indexes of the current month's first and last day, inclusive; cells outside this range
	 * belong to the previous or next month and are drawn grey.
	 */
	private int m_StartPos = 0;
	private int m_EndPos = 0;
	
	/**
	 * Number of rows arrayset reads from the schedule and primary arrays; the loops trust these
	 * counts rather than the array lengths.
	 */
	private int DBCnt = 0;
	private int DBPrimaryCnt = 0;
	private int DBPlogCnt = 0;
	
	/**
	 * One entry per grid cell, rebuilt on each run by arrayset; cell 0 is the Sunday on or before
	 * the first of the month.
	 */
	private  Monthly_DB m_Monthly_DB [] = new Monthly_DB[42];
	
	private ScheduleRepeat m_ScheduleRepeat;
	private PrimaryTaskRepeat m_PrimaryTaskRepeat;
	private RemoteViews views;
	/**
	 * Resources for colors are read through this service's own context.
	 */
	private Context m_Context = this;

	
	/**
	 * After onStartCommand this holds the first day of the current month, which arrayset uses as
	 * its anchor.
	 */
	Calendar m_Calendar = Calendar.getInstance();
	
	/**
	 * One row per grid cell, in week-major order (cell i is week i/7, weekday i%7). Each row holds
	 * the cell container, date, count, three content lines and image view ids.
	 */
	private final int[][] _ViewId_Calendar_Day = {
			{ R.id.Week1_Day1, R.id.idx_1_date, R.id.idx_1_cnt,
					R.id.idx_1_con1, R.id.idx_1_con2, R.id.idx_1_con3,
					R.id.idx_1_img },
			{ R.id.Week1_Day2, R.id.idx_2_date, R.id.idx_2_cnt,
					R.id.idx_2_con1, R.id.idx_2_con2, R.id.idx_2_con3,
					R.id.idx_2_img },
			{ R.id.Week1_Day3, R.id.idx_3_date, R.id.idx_3_cnt,
					R.id.idx_3_con1, R.id.idx_3_con2, R.id.idx_3_con3,
					R.id.idx_3_img },
			{ R.id.Week1_Day4, R.id.idx_4_date, R.id.idx_4_cnt,
					R.id.idx_4_con1, R.id.idx_4_con2, R.id.idx_4_con3,
					R.id.idx_4_img },
			{ R.id.Week1_Day5, R.id.idx_5_date, R.id.idx_5_cnt,
					R.id.idx_5_con1, R.id.idx_5_con2, R.id.idx_5_con3,
					R.id.idx_5_img },
			{ R.id.Week1_Day6, R.id.idx_6_date, R.id.idx_6_cnt,
					R.id.idx_6_con1, R.id.idx_6_con2, R.id.idx_6_con3,
					R.id.idx_6_img },
			{ R.id.Week1_Day7, R.id.idx_7_date, R.id.idx_7_cnt,
					R.id.idx_7_con1, R.id.idx_7_con2, R.id.idx_7_con3,
					R.id.idx_7_img },
					
			{ R.id.Week2_Day1, R.id.idx_8_date, R.id.idx_8_cnt,
					R.id.idx_8_con1, R.id.idx_8_con2, R.id.idx_8_con3,
					R.id.idx_8_img },			
			{ R.id.Week2_Day2, R.id.idx_9_date, R.id.idx_9_cnt,
					R.id.idx_9_con1, R.id.idx_9_con2, R.id.idx_9_con3,
					R.id.idx_9_img },
			{ R.id.Week2_Day3, R.id.idx_10_date, R.id.idx_10_cnt,
					R.id.idx_10_con1, R.id.idx_10_con2, R.id.idx_10_con3,
					R.id.idx_10_img },
			{ R.id.Week2_Day4, R.id.idx_11_date, R.id.idx_11_cnt,
					R.id.idx_11_con1, R.id.idx_11_con2, R.id.idx_11_con3,
					R.id.idx_11_img },
			{ R.id.Week2_Day5, R.id.idx_12_date, R.id.idx_12_cnt,
					R.id.idx_12_con1, R.id.idx_12_con2, R.id.idx_12_con3,
					R.id.idx_12_img },					
			{ R.id.Week2_Day6, R.id.idx_13_date, R.id.idx_13_cnt,
					R.id.idx_13_con1, R.id.idx_13_con2, R.id.idx_13_con3,
					R.id.idx_13_img },
			{ R.id.Week2_Day7, R.id.idx_14_date, R.id.idx_14_cnt,
					R.id.idx_14_con1, R.id.idx_14_con2, R.id.idx_14_con3,
					R.id.idx_14_img },		
				
			{ R.id.Week3_Day1, R.id.idx_15_date, R.id.idx_15_cnt,
					R.id.idx_15_con1, R.id.idx_15_con2, R.id.idx_15_con3,
					R.id.idx_15_img },					
			{ R.id.Week3_Day2, R.id.idx_16_date, R.id.idx_16_cnt,
					R.id.idx_16_con1, R.id.idx_16_con2, R.id.idx_16_con3,
					R.id.idx_16_img },				
			{ R.id.Week3_Day3, R.id.idx_17_date, R.id.idx_17_cnt,
					R.id.idx_17_con1, R.id.idx_17_con2, R.id.idx_17_con3,
					R.id.idx_17_img },				
			{ R.id.Week3_Day4, R.id.idx_18_date, R.id.idx_18_cnt,
					R.id.idx_18_con1, R.id.idx_18_con2, R.id.idx_18_con3,
					R.id.idx_18_img },					
			{ R.id.Week3_Day5, R.id.idx_19_date, R.id.idx_19_cnt,
					R.id.idx_19_con1, R.id.idx_19_con2, R.id.idx_19_con3,
					R.id.idx_19_img },			
			{ R.id.Week3_Day6, R.id.idx_20_date, R.id.idx_20_cnt,
					R.id.idx_20_con1, R.id.idx_20_con2, R.id.idx_20_con3,
					R.id.idx_20_img },
			{ R.id.Week3_Day7, R.id.idx_21_date, R.id.idx_21_cnt,
					R.id.idx_21_con1, R.id.idx_21_con2, R.id.idx_21_con3,
					R.id.idx_21_img },										
					
			
			{ R.id.Week4_Day1, R.id.idx_22_date, R.id.idx_22_cnt,
					R.id.idx_22_con1, R.id.idx_22_con2, R.id.idx_22_con3,
					R.id.idx_22_img },			
			{ R.id.Week4_Day2, R.id.idx_23_date, R.id.idx_23_cnt,
					R.id.idx_23_con1, R.id.idx_23_con2, R.id.idx_23_con3,
					R.id.idx_23_img },
			{ R.id.Week4_Day3, R.id.idx_24_date, R.id.idx_24_cnt,
					R.id.idx_24_con1, R.id.idx_24_con2, R.id.idx_24_con3,
					R.id.idx_24_img },
			{ R.id.Week4_Day4, R.id.idx_25_date, R.id.idx_25_cnt,
					R.id.idx_25_con1, R.id.idx_25_con2, R.id.idx_25_con3,
					R.id.idx_25_img },
			{ R.id.Week4_Day5, R.id.idx_26_date, R.id.idx_26_cnt,
					R.id.idx_26_con1, R.id.idx_26_con2, R.id.idx_26_con3,
					R.id.idx_26_img },					
			{ R.id.Week4_Day6, R.id.idx_27_date, R.id.idx_27_cnt,
					R.id.idx_27_con1, R.id.idx_27_con2, R.id.idx_27_con3,
					R.id.idx_27_img },
			{ R.id.Week4_Day7, R.id.idx_28_date, R.id.idx_28_cnt,
					R.id.idx_28_con1, R.id.idx_28_con2, R.id.idx_28_con3,
					R.id.idx_28_img },					
					
			{ R.id.Week5_Day1, R.id.idx_29_date, R.id.idx_29_cnt,
					R.id.idx_29_con1, R.id.idx_29_con2, R.id.idx_29_con3,
					R.id.idx_29_img },					
			{ R.id.Week5_Day2, R.id.idx_30_date, R.id.idx_30_cnt,
					R.id.idx_30_con1, R.id.idx_30_con2, R.id.idx_30_con3,
					R.id.idx_30_img },
			{ R.id.Week5_Day3, R.id.idx_31_date, R.id.idx_31_cnt,
					R.id.idx_31_con1, R.id.idx_31_con2, R.id.idx_31_con3,
					R.id.idx_31_img },
			{ R.id.Week5_Day4, R.id.idx_32_date, R.id.idx_32_cnt,
					R.id.idx_32_con1, R.id.idx_32_con2, R.id.idx_32_con3,
					R.id.idx_32_img },
			{ R.id.Week5_Day5, R.id.idx_33_date, R.id.idx_33_cnt,
					R.id.idx_33_con1, R.id.idx_33_con2, R.id.idx_33_con3,
					R.id.idx_33_img },					
			{ R.id.Week5_Day6, R.id.idx_34_date, R.id.idx_34_cnt,
					R.id.idx_34_con1, R.id.idx_34_con2, R.id.idx_34_con3,
					R.id.idx_34_img },
			{ R.id.Week5_Day7, R.id.idx_35_date, R.id.idx_35_cnt,
					R.id.idx_35_con1, R.id.idx_35_con2, R.id.idx_35_con3,
					R.id.idx_35_img },								
					
			{ R.id.Week6_Day1, R.id.idx_36_date, R.id.idx_36_cnt,
					R.id.idx_36_con1, R.id.idx_36_con2, R.id.idx_36_con3,
					R.id.idx_36_img },	
			{ R.id.Week6_Day2, R.id.idx_37_date, R.id.idx_37_cnt,
					R.id.idx_37_con1, R.id.idx_37_con2, R.id.idx_37_con3,
					R.id.idx_37_img },
			{ R.id.Week6_Day3, R.id.idx_38_date, R.id.idx_38_cnt,
					R.id.idx_38_con1, R.id.idx_38_con2, R.id.idx_38_con3,
					R.id.idx_38_img },
			{ R.id.Week6_Day4, R.id.idx_39_date, R.id.idx_39_cnt,
					R.id.idx_39_con1, R.id.idx_39_con2, R.id.idx_39_con3,
					R.id.idx_39_img },
			{ R.id.Week6_Day5, R.id.idx_40_date, R.id.idx_40_cnt,
					R.id.idx_40_con1, R.id.idx_40_con2, R.id.idx_40_con3,
					R.id.idx_40_img },				
																						
			{ R.id.Week6_Day6, R.id.idx_41_date, R.id.idx_41_cnt,
					R.id.idx_41_con1, R.id.idx_41_con2, R.id.idx_41_con3,
					R.id.idx_41_img },
			{ R.id.Week6_Day7, R.id.idx_42_date, R.id.idx_42_cnt,
					R.id.idx_42_con1, R.id.idx_42_con2, R.id.idx_42_con3,
					R.id.idx_42_img },										
						
					};

	/* ### [Schedule] ### */
	final String _COLUMN_SCHEDULE [] = {
		"_id", "Content", "StartTime", "EndTime", "RepeatStartDate",
		"RepeatEndDate", "Repeat", "RepeatTime", "RepeatDayOfWeek", 
		"RepeatWeekOrder",	"CalendarType", "IsAllDay", "GUIDKey"
	};
	
	/**
	 * Text color of the date number, indexed by column: Sunday red, Saturday blue, weekdays black.
	 */
	private int [] m_WeekColorIds = { R.color.red_calendar,R.color.black, R.color.black, R.color.black
				,R.color.black, R.color.black,R.color.blue_calendar };
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Today's fields are captured before the date is moved, because the move to day 1 would
		// overwrite DATE and DAY_OF_WEEK.
		m_Calendar.setTimeInMillis(System.currentTimeMillis());
		m_TodayYear = m_Calendar.get(Calendar.YEAR);	
		m_TodayMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayDate = m_Calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
		m_Calendar.set(Calendar.DATE, 1);
		
		// Tapping the Today area fires this broadcast. The same PendingIntent is also used as the
		// midnight alarm, so both paths lead to the same refresh.
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0,
		             new Intent(this, UpdateWidgetService_Service_6x5_calendar.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_6x5_calendar);
		views.setOnClickPendingIntent(R.id.linearLayout_Today, mAlarmSender);
		views.setOnClickPendingIntent(R.id.linearLayout_Month, startWidgetReady());		
		
		// Only one package name gets a different widget background; every other build keeps the
		// layout's default image.
		if(getPackageName().replace(".", "_").equals("com_weltelor_fpactivitycouponollehsocial")){
			views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
		}
		
		
		// Must run before updateAppWidget so the pushed views already hold the filled grid.
		CalendarDraw(views);
		
		ComponentName componentname = new ComponentName(this,MySimpleWidget_6x5_calendar.class);		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname, views);

		 AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		 long l = SystemClock.elapsedRealtime() + 1000;
		 
		 // Schedule the next refresh for the coming midnight
		 am.cancel(mAlarmSender);
		 Calendar	temp_cal = Calendar.getInstance();
		 temp_cal.setTimeInMillis(System.currentTimeMillis());
		 // Truncate to today's 00:00:00.000 and add one day. Example: run at 15:20 on the 9th, the
		 // alarm fires at 00:00 on the 10th. Calendar.add rolls over month and year ends
		 // correctly.
		 temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DATE), 0, 0, 0);
		 temp_cal.set(Calendar.MILLISECOND, 0);
		 temp_cal.add(Calendar.DATE, 1);
		 am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis() , mAlarmSender);
		 
		 // The work is done in one pass, so the service stops itself right after scheduling the
		 // next refresh.
		 stopService(new Intent(this, UpdateWidget_6x5_calendar.class));
		 this.onDestroy();
		return Service.START_STICKY;
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Not bindable; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Builds the tap target for the Month area, which opens WidgetReadyActivity with today's date.
	 * MONTH is zero-based, as Calendar returns it, and DAY_OF_WEEK runs 1 (Sunday) to 7.
	 */
	private PendingIntent startWidgetReady(){
		Intent intent = new Intent(this, WidgetReadyActivity.class);
		
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		
		// The data Uri takes part in Intent matching, so this PendingIntent does not collide with
		// others for the same activity that carry different data.
		Uri className = Uri.parse("ScheduleMonthly");
		intent.setData(className);
	    
	    
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a tap
		// always passes the date of the latest refresh.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    return pi;
	}
	
	
	/**
	 * Fills the 42 cells with their dates and with up to three entry texts each, and counts every
	 * entry that falls on a cell. It also sets m_StartPos and m_EndPos. DB results are read for
	 * the visible range only.
	 */
	private void arrayset(){
		
		Calendar starttimecal = Calendar.getInstance();
		Calendar endtimecal = Calendar.getInstance();
		Calendar focuscal = Calendar.getInstance();
		Calendar calendar = (Calendar)m_Calendar.clone();
		int i = 0;
		int j = 0;
		int repeat = 0;
		
		m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());

		DBManager dbManager = new DBManager(getApplicationContext(), m_Calendar);
		dbManager.open();
		
		// m_Calendar is on day 1, so this steps back to the preceding Sunday. Example: if the 1st
		// is a Wednesday (DAY_OF_WEEK 4), it goes back 3 days.
		calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1 ));

		Calendar startdate = (Calendar)calendar.clone();
		startdate.set(Calendar.HOUR_OF_DAY, 0);
		startdate.set(Calendar.MINUTE, 0);
		startdate.set(Calendar.SECOND, 0);
		startdate.set(Calendar.MILLISECOND, 0);
		// The query range runs from that Sunday at midnight to midnight 42 days later, which
		// covers exactly the visible cells.
		Calendar enddate = (Calendar) startdate.clone();
		enddate.add(Calendar.DATE, 42);
		enddate.set(Calendar.HOUR_OF_DAY, 0);
		enddate.set(Calendar.MINUTE, 0);
		enddate.set(Calendar.SECOND, 0);
		enddate.set(Calendar.MILLISECOND, 0);
		
		ScheduleManager[] scheduledb = dbManager.readScheduleDB(startdate, enddate, "StartTime");
		PrimaryManager[] primarydb = dbManager.primarydbread(startdate, enddate, "TaskDate", 0);	
	
	
		DBCnt =  dbManager.getScheduleDBcnt();
		DBPrimaryCnt = dbManager.getPrimayDBCnt();
		
		
		// All rows are already in the arrays, so the database can close before any matching is
		// done.
		dbManager.close();

		
		
		// First of next month minus one day gives the last day of this month, so its DATE is the
		// month length (28 to 31).
		Calendar CalendarClone = (Calendar)m_Calendar.clone();
		CalendarClone.set(Calendar.DATE, 1);
		CalendarClone.add(Calendar.MONTH, 1);
		CalendarClone.add(Calendar.DATE, -1);

		
		
		m_StartPos = m_Calendar.get(Calendar.DAY_OF_WEEK) - 1;		// 0,1,2,3,4,5,6
		
		m_TodayDaysInMonth = CalendarClone.get(Calendar.DATE);	
		// Example: a 31-day month starting on Wednesday gives m_StartPos 3 and m_EndPos 33.
		m_EndPos = m_StartPos + m_TodayDaysInMonth - 1;
		
		
		

		// calendar already sits on that Sunday, so this shift is zero and cell 0 lines up with
		// startdate.
		calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1 ));
		// Each cell stores Month zero-based, as Calendar does; the primary-task match below adds 1
		// to compare with stored dates.
		for (i = 0; i < MAX_BLOCK; i++) {
			m_Monthly_DB[i] = new Monthly_DB();
			m_Monthly_DB[i].Year = calendar.get(Calendar.YEAR);
			m_Monthly_DB[i].Month = calendar.get(Calendar.MONTH);
			m_Monthly_DB[i].Date = calendar.get(Calendar.DATE);
			
			if (m_Monthly_DB[i].Content == null) {
				m_Monthly_DB[i].Content = new ArrayList<String>();
			} else {
				m_Monthly_DB[i].Content.clear();
			}
			calendar.add(Calendar.DATE, 1);
		}

		for(j = 0; j < DBCnt; j++){
			repeat = scheduledb[j].Repeat;
			// Repeating schedules are expanded by ScheduleRepeat over every cell. Non-repeating
			// ones are matched by their date range below. Rows with a non-null Original_event are
			// not placed on the grid.
			if (repeat > 0) {
				schedule_checksetrepeat(scheduledb,j);
			}
			else{
				if(scheduledb[j].Original_event == null){
					// StartTime and EndTime begin with yyyyMMdd; the month is shifted to
					// zero-based. Both ends and the cell date are set to midnight so the
					// comparison works at day level.
					starttimecal.set(Integer.parseInt(scheduledb[j].StartTime.substring(0, 4)), Integer.parseInt(scheduledb[j].StartTime.substring(4, 6)) - 1, Integer.parseInt(scheduledb[j].StartTime.substring(6, 8)),0,0,0);
					starttimecal.set(Calendar.MILLISECOND, 0);
					endtimecal.set(Integer.parseInt(scheduledb[j].EndTime.substring(0, 4)), Integer.parseInt(scheduledb[j].EndTime.substring(4, 6)) - 1, Integer.parseInt(scheduledb[j].EndTime.substring(6, 8)),0,0,0);
					endtimecal.set(Calendar.MILLISECOND, 0);
					for (i = 0; i < 42; i++) {
						focuscal.set(m_Monthly_DB[i].Year, m_Monthly_DB[i].Month, m_Monthly_DB[i].Date,0,0,0);
						focuscal.set(Calendar.MILLISECOND,0);
									// Inclusive on both ends, so a schedule from the 3rd to the
									// 5th lands in three cells.
									if (starttimecal.compareTo(focuscal) <= 0 && endtimecal.compareTo(focuscal) >= 0) {
										
										// Only the first three texts are kept for display, but
										// schedulecnt keeps counting every entry. Example: five
										// entries on one day leave three texts and a count of 5.
										if (m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM)
											m_Monthly_DB[i].Content.add(scheduledb[j].Content);		
										m_Monthly_DB[i].schedulecnt++;
									}
								
								}
							}
				}
			}

		
		
		for(j = 0; j < DBPrimaryCnt; j++){
				
				repeat = primarydb[j].Repeat;
				if (repeat > 0) 
					primarytask_checksetrepeat(primarydb[j]);
				else{
					// TaskDate starts with yyyyMMdd; Month here stays one-based, hence the +1 on
					// the cell month in the match.
					int Year = Integer.parseInt(primarydb[j].TaskDate.substring(0, 4));
					int Month = Integer.parseInt(primarydb[j].TaskDate.substring(4, 6));
					int Date = Integer.parseInt(primarydb[j].TaskDate.substring(6, 8));
					
					for (i = 0; i < 42; i++){
						if (Year == m_Monthly_DB[i].Year && Month == m_Monthly_DB[i].Month + 1 && Date == m_Monthly_DB[i].Date){
							if (m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM)
								m_Monthly_DB[i].Content.add(primarydb[j].Content);		
							m_Monthly_DB[i].schedulecnt++;
							// A calendar date appears only once among the 42 consecutive cells, so
							// the search can stop at the first hit.
							break;
						}						
					}				}
				}			
				 
		
		
		
		
	}
	
	
	/**
	 * Pushes the cells into the views: header year and month, per-cell outline, colors, date, up
	 * to three content lines and the overflow count. arrayset must run first, as it is called
	 * here.
	 */
	private void CalendarDraw(RemoteViews _views){ 

		arrayset();
		int i, j, m_is_Holiday = 0;
		int week_idx = 0;	
		Calendar calendar = Calendar.getInstance();
		
		// Built from the captured today fields, because m_Calendar now points at day 1; the header
		// texts come from this date.
		calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
		

		views.setTextViewText(R.id.textView_year, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.Y));
		views.setTextViewText(R.id.textview_month, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.M));
		
		for (i = 0; i < MAX_BLOCK; i++) {
			// Column 0 is Sunday; cells there use the _left outline drawables.
			week_idx = i % 7;
			//####- TODAY
			if (m_Monthly_DB[i].Date == m_TodayDate
					&& m_TodayMonth == m_Monthly_DB[i].Month) {
				if(week_idx == 0){
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget_left );
				}else
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget);

				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.black));	
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.black));	
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.black));	
			} else if (i >= m_StartPos && i <= m_EndPos) {
				//####- THIS MONTH
				if(week_idx == 0 ){
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget_left);
				} else
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget);	
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.black));				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.black));				
			} else {
				//####- LAST, NEXT MONTH					
				if(week_idx == 0)	views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget_left);
				else	views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget);
				
				// Leading and trailing days from neighbouring months are drawn grey throughout.
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.gray));
			}

			views.setTextViewText(_ViewId_Calendar_Day[i][1], m_Monthly_DB[i].Date + "");
			
	
			// All three lines are blanked first, so cells with fewer entries show empty lines
			// instead of leftover text.
			for (j = 0; j < CONTENTS_DISPLAY_NUM; j++) {
				views.setTextViewText(_ViewId_Calendar_Day[i][j+3], "");
			}

			int ContentPos = 0;
			if (m_is_Holiday == 1)
				ContentPos++;

			
			// Content never holds more than three texts, so index j+3 stays within the content
			// columns 3 to 5.
			for(j = 0; j < m_Monthly_DB[i].Content.size(); j++){
				if (m_is_Holiday == 1) {
					if (j + 1 < CONTENTS_DISPLAY_NUM)
						views.setTextViewText(_ViewId_Calendar_Day[i][j + 1 + 3], m_Monthly_DB[i].Content.get(j) + "");
				} else 
					views.setTextViewText(_ViewId_Calendar_Day[i][j + 3], m_Monthly_DB[i].Content.get(j) + "");
			}
			
			// The number appears only when some entries did not fit: with three entries it stays
			// blank, with four it shows 4.
			if (m_Monthly_DB[i].schedulecnt > CONTENTS_DISPLAY_NUM)
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Monthly_DB[i].schedulecnt + "");
			else
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], "");
		}

	}



/**
 * One grid cell: its date (Month zero-based), the texts shown, and schedulecnt, the total number
 * of entries on that day including those not shown.
 */
private class Monthly_DB {

		
		int Year;
		int Month;
		int Date;
		ArrayList<String> Content = null;
		int schedulecnt = 0;
	}
	
	/**
	 * Checks one repeating schedule against every visible day and applies the same three-text cap
	 * and full count as single schedules. The month passed to isRepeatDate is zero-based.
	 */
	private void schedule_checksetrepeat(ScheduleManager[] scheduledb, int _index) {
		int	i;

		for (i = 0; i < 42; i++) {
			if (m_ScheduleRepeat.isRepeatDate(scheduledb[_index], m_Monthly_DB[i].Year, m_Monthly_DB[i].Month, m_Monthly_DB[i].Date)) {
				if (m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM){
					m_Monthly_DB[i].Content.add(scheduledb[_index].Content);
				}
				m_Monthly_DB[i].schedulecnt++;
			}
		}
	}
	
	/**
	 * The same expansion for a repeating primary task, using PrimaryTaskRepeat with each cell's
	 * zero-based month. An entry may land in many cells.
	 */
	private void primarytask_checksetrepeat(PrimaryManager parimarytaskdb) {
		int index = 0;
		
		for (index = 0; index < 42; index++) {
			if (m_PrimaryTaskRepeat.isRepeatDate(parimarytaskdb, m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date)) {
				if (m_Monthly_DB[index].schedulecnt < CONTENTS_DISPLAY_NUM){
					m_Monthly_DB[index].Content.add(parimarytaskdb.Content);
				}
				m_Monthly_DB[index].schedulecnt++;
			}
		}
	}
	
	
}
