/*
 * Builds and pushes a six-week month calendar to a home-screen widget, then schedules itself to
 * run again at the next local midnight. Each run starts in onStartCommand, which records today's
 * date, moves the shared m_Calendar to the 1st of the month and creates the RemoteViews.
 * CalendarDraw then calls arrayset, which reads schedule and primary-task rows for the 42-day
 * window into one Monthly_DB record per grid cell. Repeating rows are expanded by the two
 * checksetrepeat helpers. CalendarDraw turns those records into dates, colours, outlines, up to
 * three content lines and an overflow count per cell.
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

public class UpdateWidget_5x5_calendar extends Service{
	private ScheduleRepeat m_ScheduleRepeat;
	private PrimaryTaskRepeat m_PrimaryTaskRepeat;
    
	/**
	 * Six rows of seven columns; every per-cell loop and array in this class is bounded by this
	 * value.
	 */
	private final int MAX_BLOCK = 42;
	
	/**
	 * Also the threshold for the count view: the total is shown only when a cell has more entries
	 * than fit on its lines.
	 */
	private final int CONTENTS_DISPLAY_NUM = 3; //표시할 스케줄 내용의 갯수
	
	/**
	 * Column indexes into a row of _ViewId_Calendar_Day: 1 is the date text, 2 the count, 3 to 5
	 * the content lines (VIEWID_CONTENT+0..2), and 6 the outline image. Column 0 is not read here.
	 */
	private final int VIEWID_DAY = 1;
	private final int VIEWID_COUNT = 2;
	private final int VIEWID_CONTENT = 3;
	private final int VIEWID_IMG = 6;
	
	/**
	 * Set from the clock in onStartCommand, with the month 0-based as Calendar.MONTH returns it.
	 * startWidgetReady and CalendarDraw read them, so both must run after they are set.
	 */
	private int m_TodayYear = 0;
	private int m_TodayMonth = 0;
	private int m_TodayDate = 0;
	private int m_TodayDayOfWeek= 0;
	private int m_TodayDaysInMonth = 0;
	/**
	 * Grid indexes of the first and last day of the current month, filled by arrayset and used by
	 * CalendarDraw to tell in-month cells from padding days.
	 */
	private int m_StartPos = 0;
	private int m_EndPos = 0;
	
	/**
	 * Bound the loops over the arrays returned by the DB reads, so they are taken from the same
	 * manager right after those reads.
	 */
	private int DBCnt = 0;// 스케쥴 데이터 갯수
	private int DBPrimaryCnt = 0; //PrimaryTask 데이터 갯수
	private int DBPlogCnt = 0; //Plog 데이터 갯수

	/**
	 * One record per grid cell in grid order; arrayset replaces every entry on each run.
	 */
	private Monthly_DB[] m_Monthly_DB = new Monthly_DB[MAX_BLOCK];
	private Context m_Context = this;
	private RemoteViews views;
	/**
	 * After onStartCommand this holds the 1st of the current month with the current time of day
	 * kept; arrayset works only on clones of it.
	 */
	Calendar m_Calendar = Calendar.getInstance();
	
	/**
	 * Rows follow grid order, seven cells per week, so row i belongs to m_Monthly_DB[i] and i % 7
	 * is its column.
	 */
	private final int[][] _ViewId_Calendar_Day =
	{{R.id.Week1_Day1,    R.id.idx_1_date,    R.id.idx_1_cnt,        R.id.idx_1_con1,        R.id.idx_1_con2,        R.id.idx_1_con3,        R.id.idx_1_img},
	{R.id.Week1_Day2, 	 R.id.idx_2_date,     R.id.idx_2_cnt, 	    R.id.idx_2_con1,        R.id.idx_2_con2,        R.id.idx_2_con3,        R.id.idx_2_img},
	{R.id.Week1_Day3,    R.id.idx_3_date,     R.id.idx_3_cnt,        R.id.idx_3_con1,		R.id.idx_3_con2,		R.id.idx_3_con3,        R.id.idx_3_img},
	{R.id.Week1_Day4,    R.id.idx_4_date,     R.id.idx_4_cnt,        R.id.idx_4_con1,	    R.id.idx_4_con2,        R.id.idx_4_con3,        R.id.idx_4_img},
	{R.id.Week1_Day5,    R.id.idx_5_date,     R.id.idx_5_cnt,        R.id.idx_5_con1,	    R.id.idx_5_con2,        R.id.idx_5_con3,        R.id.idx_5_img},
	{R.id.Week1_Day6,    R.id.idx_6_date,     R.id.idx_6_cnt,        R.id.idx_6_con1,	    R.id.idx_6_con2,        R.id.idx_6_con3,        R.id.idx_6_img},
	{R.id.Week1_Day7,    R.id.idx_7_date,     R.id.idx_7_cnt,        R.id.idx_7_con1,		R.id.idx_7_con2,        R.id.idx_7_con3,        R.id.idx_7_img},
	
	{R.id.Week2_Day1,    R.id.idx_8_date,     R.id.idx_8_cnt,        R.id.idx_8_con1,       	R.id.idx_8_con2,        R.id.idx_8_con3,        R.id.idx_8_img},
	{R.id.Week2_Day2,    R.id.idx_9_date,     R.id.idx_9_cnt,        R.id.idx_9_con1,	    R.id.idx_9_con2,        R.id.idx_9_con3,        R.id.idx_9_img},
	{R.id.Week2_Day3,    R.id.idx_10_date,     R.id.idx_10_cnt,      R.id.idx_10_con1,	    R.id.idx_10_con2,       R.id.idx_10_con3,        R.id.idx_10_img},
	{R.id.Week2_Day4,    R.id.idx_11_date,     R.id.idx_11_cnt,      R.id.idx_11_con1,	    R.id.idx_11_con2,        R.id.idx_11_con3,        R.id.idx_11_img},
	{R.id.Week2_Day5,    R.id.idx_12_date,     R.id.idx_12_cnt,      R.id.idx_12_con1,	    R.id.idx_12_con2,        R.id.idx_12_con3,        R.id.idx_12_img},
	{R.id.Week2_Day6,    R.id.idx_13_date,     R.id.idx_13_cnt,      R.id.idx_13_con1,	   R.id.idx_13_con2,        R.id.idx_13_con3,        R.id.idx_13_img},
	{R.id.Week2_Day7,    R.id.idx_14_date,     R.id.idx_14_cnt,      R.id.idx_14_con1,	   R.id.idx_14_con2,        R.id.idx_14_con3,        R.id.idx_14_img},
	
	{R.id.Week3_Day1,    R.id.idx_15_date,     R.id.idx_15_cnt,      R.id.idx_15_con1,	   R.id.idx_15_con2,        R.id.idx_15_con3,        R.id.idx_15_img},
	{R.id.Week3_Day2,    R.id.idx_16_date,     R.id.idx_16_cnt,      R.id.idx_16_con1,	   R.id.idx_16_con2,        R.id.idx_16_con3,        R.id.idx_16_img},
	{R.id.Week3_Day3,    R.id.idx_17_date,     R.id.idx_17_cnt,      R.id.idx_17_con1,	   R.id.idx_17_con2,        R.id.idx_17_con3,        R.id.idx_17_img},
	{R.id.Week3_Day4,    R.id.idx_18_date,     R.id.idx_18_cnt,      R.id.idx_18_con1,	   R.id.idx_18_con2,        R.id.idx_18_con3,        R.id.idx_18_img},
	{R.id.Week3_Day5,    R.id.idx_19_date,     R.id.idx_19_cnt,      R.id.idx_19_con1,	   R.id.idx_19_con2,        R.id.idx_19_con3,        R.id.idx_19_img},
	{R.id.Week3_Day6,    R.id.idx_20_date,     R.id.idx_20_cnt,      R.id.idx_20_con1,	   R.id.idx_20_con2,        R.id.idx_20_con3,        R.id.idx_20_img},
	{R.id.Week3_Day7,    R.id.idx_21_date,     R.id.idx_21_cnt,      R.id.idx_21_con1,	   R.id.idx_21_con2,        R.id.idx_21_con3,        R.id.idx_21_img},
	
	{R.id.Week4_Day1,    R.id.idx_22_date,     R.id.idx_22_cnt,      R.id.idx_22_con1,	   R.id.idx_22_con2,        R.id.idx_22_con3,        R.id.idx_22_img},
	{R.id.Week4_Day2,    R.id.idx_23_date,     R.id.idx_23_cnt,      R.id.idx_23_con1,	   R.id.idx_23_con2,        R.id.idx_23_con3,        R.id.idx_23_img},
	{R.id.Week4_Day3,    R.id.idx_24_date,     R.id.idx_24_cnt,      R.id.idx_24_con1,	   R.id.idx_24_con2,        R.id.idx_24_con3,        R.id.idx_24_img},
	{R.id.Week4_Day4,    R.id.idx_25_date,     R.id.idx_25_cnt,      R.id.idx_25_con1,	   R.id.idx_25_con2,        R.id.idx_25_con3,        R.id.idx_25_img},
	{R.id.Week4_Day5,    R.id.idx_26_date,     R.id.idx_26_cnt,      R.id.idx_26_con1,	   R.id.idx_26_con2,        R.id.idx_26_con3,        R.id.idx_26_img},
	{R.id.Week4_Day6,    R.id.idx_27_date,     R.id.idx_27_cnt,      R.id.idx_27_con1,	   R.id.idx_27_con2,        R.id.idx_27_con3,        R.id.idx_27_img},
	{R.id.Week4_Day7,    R.id.idx_28_date,     R.id.idx_28_cnt,      R.id.idx_28_con1,	   R.id.idx_28_con2,        R.id.idx_28_con3,        R.id.idx_28_img},
	
	{R.id.Week5_Day1,    R.id.idx_29_date,     R.id.idx_29_cnt,      R.id.idx_29_con1,	   R.id.idx_29_con2,        R.id.idx_29_con3,        R.id.idx_29_img},
	{R.id.Week5_Day2,    R.id.idx_30_date,     R.id.idx_30_cnt,      R.id.idx_30_con1,	   R.id.idx_30_con2,        R.id.idx_30_con3,        R.id.idx_30_img},
	{R.id.Week5_Day3,    R.id.idx_31_date,     R.id.idx_31_cnt,      R.id.idx_31_con1,	   R.id.idx_31_con2,        R.id.idx_31_con3,        R.id.idx_31_img},
	{R.id.Week5_Day4,    R.id.idx_32_date,     R.id.idx_32_cnt,      R.id.idx_32_con1,	   R.id.idx_32_con2,        R.id.idx_32_con3,        R.id.idx_32_img},
	{R.id.Week5_Day5,    R.id.idx_33_date,     R.id.idx_33_cnt,      R.id.idx_33_con1,	   R.id.idx_33_con2,        R.id.idx_33_con3,        R.id.idx_33_img},
	{R.id.Week5_Day6,    R.id.idx_34_date,     R.id.idx_34_cnt,      R.id.idx_34_con1,	   R.id.idx_34_con2,        R.id.idx_34_con3,        R.id.idx_34_img},
	{R.id.Week5_Day7,    R.id.idx_35_date,     R.id.idx_35_cnt,      R.id.idx_35_con1,	   R.id.idx_35_con2,        R.id.idx_35_con3,        R.id.idx_35_img},
	
	{R.id.Week6_Day1,    R.id.idx_36_date,     R.id.idx_36_cnt,      R.id.idx_36_con1,	   R.id.idx_36_con2,        R.id.idx_36_con3,        R.id.idx_36_img},
	{R.id.Week6_Day2,    R.id.idx_37_date,     R.id.idx_37_cnt,      R.id.idx_37_con1,	   R.id.idx_37_con2,        R.id.idx_37_con3,        R.id.idx_37_img},
	{R.id.Week6_Day3,    R.id.idx_38_date,     R.id.idx_38_cnt,      R.id.idx_38_con1,	   R.id.idx_38_con2,        R.id.idx_38_con3,        R.id.idx_38_img},
	{R.id.Week6_Day4,    R.id.idx_39_date,     R.id.idx_39_cnt,      R.id.idx_39_con1,	   R.id.idx_39_con2,        R.id.idx_39_con3,        R.id.idx_39_img},
	{R.id.Week6_Day5,    R.id.idx_40_date,     R.id.idx_40_cnt,      R.id.idx_40_con1,	   R.id.idx_40_con2,        R.id.idx_40_con3,        R.id.idx_40_img},
	{R.id.Week6_Day6,    R.id.idx_41_date,     R.id.idx_41_cnt,      R.id.idx_41_con1,	   R.id.idx_41_con2,        R.id.idx_41_con3,        R.id.idx_41_img},
	{R.id.Week6_Day7,    R.id.idx_42_date,     R.id.idx_42_cnt,      R.id.idx_42_con1,	   R.id.idx_42_con2,        R.id.idx_42_con3,        R.id.idx_42_img}
	};
	
	
	// Column for Schedule DB
	final String[] _COLUMN_SCHEDULE = new String []{	
			"_id",
			"Content",
			"StartTime",
			"EndTime",
			"RepeatStartDate",
			"RepeatEndDate",
			"Repeat",
			"RepeatTime",
			"RepeatDayOfWeek",
			"RepeatWeekOrder",
			"CalendarType",
			"IsAllDay",
			"GUIDKey"
	};
	
	
	// 요일 색상
	private int[] m_WeekColorIds = new int[]{
			R.color.red_calendar, 		R.color.black, 		R.color.black,	R.color.black,	R.color.black,	R.color.black, 	R.color.blue_calendar};

	
	public UpdateWidget_5x5_calendar(){
		super();
	}

	
	@Override
	 public int onStartCommand(Intent intent, int flags, int startId) {

		// Today's fields must be read before the date is moved to the 1st below.
		m_Calendar.setTimeInMillis(System.currentTimeMillis());

		m_TodayYear = m_Calendar.get(Calendar.YEAR);
		m_TodayMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayDate = m_Calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
		// Moving to the 1st lets arrayset use DAY_OF_WEEK as the offset of the month's first cell.
		m_Calendar.set(Calendar.DATE, 1);
		
		// One PendingIntent serves both the Today tap and the midnight alarm, so a tap and the
		// alarm lead to the same action.
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 
				0, 
				new Intent(this, UpdateWidgetService_Service_5x5_calendar.class),
				PendingIntent.FLAG_UPDATE_CURRENT);		
		
		
        // Get the layout for the App Widget and attach an on-click listener
        // to the Today image
        views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_5x5_calendar);
        views.setOnClickPendingIntent(R.id.linearLayout_Today, mAlarmSender);
        // Tapping the month area opens the monthly screen with today's date as extras.
        views.setOnClickPendingIntent(R.id.linearLayout_Month, startWidgetReady());            

   
        // One package variant swaps in its own widget background drawable; every other package
        // keeps the layout's default.
        if (getPackageName().replace(".", "_").equals("com_weltelor_fpactivitycouponollehsocial"))
        	views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);

        
		// Needs views to exist and m_Calendar set to the 1st, since arrayset builds its grid from
		// it.
		CalendarDraw(views);		
		
		// Push update for this widget to the home screen
		ComponentName componentname = new ComponentName(this, MySimpleWidget_5x5_calendar.class);
		// Updating by ComponentName sends the same RemoteViews to every placed instance of this
		// widget provider.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname, views);

		// Schedule the next update at midnight
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long l = SystemClock.elapsedRealtime() + 1000;
		
		// Clears any alarm already set with this PendingIntent before the new one is set.
		am.cancel(mAlarmSender);
		
		Calendar temp_cal = Calendar.getInstance();
		temp_cal.setTimeInMillis(System.currentTimeMillis());
		// Zeroing the time and adding one day gives the next local midnight. A run at 15:20 sets
		// the alarm for 00:00 of the following day, and RTC_WAKEUP fires it even if the device is
		// asleep.
		temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DATE), 0, 0, 0);
		temp_cal.set(Calendar.MILLISECOND, 0);
		temp_cal.add(Calendar.DATE, 1);
		am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);
		
		// All drawing and pushing has already finished synchronously above, so the service stops
		// itself after each update.
		stopService(new Intent(this,UpdateWidget_5x5_calendar.class));
		this.onDestroy();
		return START_STICKY;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	private PendingIntent startWidgetReady()
	{
		// Extras carry today's year, 0-based month, date and weekday from the fields set in
		// onStartCommand.
		Intent intent = new Intent(this, WidgetReadyActivity.class);
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		// The data URI becomes part of the Intent's identity, so it is compared when the system
		// matches PendingIntents.
		Uri className = Uri.parse("ScheduleMonthly");
		intent.setData(className);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps
		// its identity but gets these fresh extras on every run.
		PendingIntent pi = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}
    
//	*****************************************************************	
//	*	MonthlyWidgetが表示の為の情報DB    							*  
//	*****************************************************************
	private class Monthly_DB{
		/**
		 * Date and Year are as in Calendar, Month is 0-based. schedulecnt counts every entry that
		 * lands on the cell, while Content keeps at most CONTENTS_DISPLAY_NUM of them.
		 */
		int Date;
		int Month;
		int Year;
		int schedulecnt;
		ArrayList<String> Content;
		public Monthly_DB(){
			Content = null;
			schedulecnt = 0;
		}
	}
	
	
	
	/**
	 * Fills m_Monthly_DB for the 42-day grid. It opens the DB, reads rows for the window and
	 * closes it, then computes the month's grid range. Next it creates one record per cell and
	 * places one-off entries by date match and repeating ones through the repeat helpers. It
	 * relies on m_Calendar being on the 1st of the month.
	 */
	private void arrayset()
	{
		Calendar starttimecal = Calendar.getInstance();
		Calendar endtimecal =  Calendar.getInstance();
		Calendar focuscal =  Calendar.getInstance();			
		
		Calendar calendar = (Calendar)m_Calendar.clone();
		final Calendar calendar1 = (Calendar)m_Calendar.clone();
		final Calendar calendar2 = (Calendar)m_Calendar.clone();			

	
			
		// Created before the loops below, because schedule_checksetrepeat and
		// primarytask_checksetrepeat use these fields.
		m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());		
		

		DBManager dbManager = new DBManager(getApplicationContext(), m_Calendar);
		dbManager.open();	


		// Steps back to the Sunday that starts the grid. If the 1st is a Wednesday (DAY_OF_WEEK
		// 4), it moves back 3 days.
		calendar.add(Calendar.DAY_OF_MONTH, - (calendar.get(Calendar.DAY_OF_WEEK)-1));
		Calendar startdate = (Calendar)calendar.clone();
		
		startdate.set(Calendar.HOUR_OF_DAY, 0 );
		startdate.set(Calendar.MINUTE, 0 );
		startdate.set(Calendar.SECOND, 0 );
		startdate.set(Calendar.MILLISECOND, 0 );
		
		
		Calendar enddate = (Calendar)startdate.clone();
		// The end is the midnight after the 42nd cell, so the window covers exactly the cells
		// drawn.
		enddate.add(Calendar.DAY_OF_MONTH,42);
		enddate.set(Calendar.HOUR_OF_DAY, 0 );
		enddate.set(Calendar.MINUTE, 0 );
		enddate.set(Calendar.SECOND, 0 );
		enddate.set(Calendar.MILLISECOND, 0 );


		// 스케쥴 DB
		ScheduleManager[] scheduledb  = dbManager.readScheduleDB(startdate, enddate, "StartTime");
		
		// primary DB
		PrimaryManager[] primarydb  = dbManager.primarydbread(startdate, enddate, "TaskDate", 0);
		
		
		// DB의 row수 구하기
		DBCnt = dbManager.getScheduleDBcnt();
		// Both counts come from the manager after the reads and bound the loops over scheduledb
		// and primarydb.
		DBPrimaryCnt = dbManager.getPrimayDBCnt();

		// The DB is closed only after both reads and both counts have been taken.
		dbManager.close();

	
		Calendar CalendarClone = (Calendar)m_Calendar.clone();
		// 1st of this month, plus one month, minus one day gives the month's last day. For
		// February in a leap year that is 29.
		CalendarClone.set(Calendar.DATE, 1);
		CalendarClone.add(Calendar.MONTH, 1);
		CalendarClone.add(Calendar.DAY_OF_MONTH, -1);
		
		// Example: the 1st on a Wednesday in a 31-day month gives m_StartPos 3 and m_EndPos 3 + 31
		// - 1 = 33.
		m_StartPos = m_Calendar.get(Calendar.DAY_OF_WEEK) -1;
		m_TodayDaysInMonth = CalendarClone.get(Calendar.DATE);
		m_EndPos = m_StartPos + m_TodayDaysInMonth - 1;
		
	//********************************************************************
	//*		m_Monthly_DBの初期化                                          *
	//********************************************************************	

		calendar.add(Calendar.DAY_OF_MONTH, - (calendar.get(Calendar.DAY_OF_WEEK)-1));
		// calendar already sits on Sunday, so the shift just above adds zero days, and this loop
		// assigns 42 consecutive dates starting there.
		int i,j;
		for(i = 0; i < MAX_BLOCK; i++)
		{
			m_Monthly_DB[i] = new Monthly_DB();
			m_Monthly_DB[i].Year = calendar.get(Calendar.YEAR);
			m_Monthly_DB[i].Month  = calendar.get(Calendar.MONTH);
			m_Monthly_DB[i].Date  = calendar.get(Calendar.DATE);
			if(m_Monthly_DB[i].Content == null){
				m_Monthly_DB[i].Content = new ArrayList<String>(); 
			}
			else{
				m_Monthly_DB[i].Content.clear();
			}
			calendar.add(Calendar.DATE, 1);
		}	
	
		// Each schedule row is either expanded through the repeat helper or placed on every cell
		// its start-to-end span covers.
		for(j = 0;j < DBCnt;j++)
		{

			int _RepeatDay = scheduledb[j].Repeat;

			if(_RepeatDay > 0)
			{
				schedule_checksetrepeat(scheduledb,j);//繰り返しのスケジュール処理
				
			}
			else
			{
				// Rows with an Original_event set are not placed by this branch.
				if(scheduledb[j].Original_event == null)
				{
					// The first eight characters are read as year, month and day, and the month is
					// made 0-based. The time is zeroed so that compareTo matches whole days.
					starttimecal.set(
							Integer.parseInt(scheduledb[j].StartTime.substring(0, 4)), 
							Integer.parseInt(scheduledb[j].StartTime.substring(4, 6))-1,
							Integer.parseInt(scheduledb[j].StartTime.substring(6, 8)), 
							0,
							0, 
							0);
					starttimecal.set(Calendar.MILLISECOND, 0);
					
					endtimecal.set(
							Integer.parseInt(scheduledb[j].EndTime.substring(0, 4)), 
							Integer.parseInt(scheduledb[j].EndTime.substring(4, 6))-1, 
							Integer.parseInt(scheduledb[j].EndTime.substring(6, 8)),
							0, 
							0,
							0);
					endtimecal.set(Calendar.MILLISECOND, 0);
					
					for(i = 0; i < MAX_BLOCK; i++)
					{
						focuscal.set(
							m_Monthly_DB[i].Year, 
							m_Monthly_DB[i].Month,
							m_Monthly_DB[i].Date, 
							0, 
							0,
							0);
						// Clears the milliseconds left from Calendar.getInstance, so equal days
						// compare as equal.
						focuscal.set(Calendar.MILLISECOND, 0);
						

						// The span is inclusive at both ends. An entry from day 30 to day 2 of the
						// next month marks those four cells.
						if(starttimecal.compareTo(focuscal) <= 0 && endtimecal.compareTo(focuscal) >= 0)
						{
							String Content = scheduledb[j].Content;
							// Only the first three entries per cell keep their text, but each one
							// still raises the count.
							if(m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM)//スケジュールの数
							{
								m_Monthly_DB[i].Content.add(Content);
							}
							m_Monthly_DB[i].schedulecnt++;
						}
					}
				}
			}
		}
		// Primary Task DB
		for(j = 0;j < DBPrimaryCnt;j++)
		{
			int nyear = 0;
			int nMonth = 0;
			int nDate = 0;
			int _RepeatDay = primarydb[j].Repeat;

			// Non-repeating tasks match one date; any positive Repeat goes to the repeat helper.
			if( _RepeatDay <= 0)
			{
				nyear = Integer.parseInt(primarydb[j].TaskDate.substring(0, 4));
				// Kept 1-based as stored, hence the comparison with the cell's Month + 1.
				nMonth = Integer.parseInt(primarydb[j].TaskDate.substring(4, 6));
				nDate = Integer.parseInt(primarydb[j].TaskDate.substring(6, 8));
				for (i = 0; i < MAX_BLOCK; i++) 
				{
					if( nyear == m_Monthly_DB[i].Year && 
						nMonth == m_Monthly_DB[i].Month + 1 && 
						nDate == m_Monthly_DB[i].Date )
					{
						if(m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM)//スケジュールの数
						{
							m_Monthly_DB[i].Content.add(primarydb[j].Content);
						}
						m_Monthly_DB[i].schedulecnt++;
						// A date occurs only once in 42 consecutive days, so the search stops at
						// the first match.
						break;
					}			
				}
			}
			else
			{
				primarytask_checksetrepeat(primarydb[j]);//繰り返しのプライマリタスク処理
			}
		}
	}

	/**
	 * Fills arrayset's grid data, then sets the header and every cell of the views field.
	 */
	private void CalendarDraw(RemoteViews _views)
	{
		arrayset();
		Calendar calendar = Calendar.getInstance();
			
		// Only the date part matters here; the header shows the year and month of today.
		calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);

		views.setTextViewText(R.id.textView_year, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.Y));
		views.setTextViewText(R.id.textview_month, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.M));


		for(int i=0; i<MAX_BLOCK; i++){

			// The grid starts on Sunday, so column 0 is Sunday and 6 is Saturday, matching
			// m_WeekColorIds (red first, blue last).
			int week_idx = i%7;
			
			// There are three cases: today's cell gets the today outline, in-month cells get the
			// normal outline with weekday colours, and padding cells are drawn gray. The year is
			// not compared because 42 days span at most three consecutive months, so the month and
			// date pick one cell.
			if(m_Monthly_DB[i].Date == m_TodayDate && m_TodayMonth == m_Monthly_DB[i].Month){
				
				// Column 0 uses a left-edge variant of each outline drawable.
				if(week_idx == 0){
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget_left);
				}
				else{
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget);
				}
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY],		m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2],	m_Context.getResources().getColor(R.color.black));
				
			}
			else if(i >= m_StartPos && i <= m_EndPos){
				if(week_idx == 0){
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget_left);
				}
				else{
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget);
				}
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY],		m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1],	m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2],	m_Context.getResources().getColor(R.color.black));
			}
			else{
				if(week_idx == 0){
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget_left);
				}
				else{
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget);
				}
				
				// Days of the previous and next month are grayed out, including their entries.
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY],		m_Context.getResources().getColor(R.color.gray));
				
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT],	m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT],	m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1],	m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2],	m_Context.getResources().getColor(R.color.gray));
			}
			
			// 날짜 설정
			views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_DAY], 	"" + m_Monthly_DB[i].Date);
			
			// Blanks all three lines first, so a cell with fewer entries shows empty lines.
			for(int j=0; j<CONTENTS_DISPLAY_NUM; j++){
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j], 	"");	// 내용 설정 - 초기화
			}

			
			// 국가공휴일
			boolean m_is_Holiday = false;
			int ContentPos = 0;
			// When the holiday flag is set, entries shift down one line and the last one that
			// would not fit is dropped.
			if(m_is_Holiday)
				ContentPos++;

			// 내용 설정
			for(int j=0; j<m_Monthly_DB[i].Content.size(); j++)
			{
				if(m_is_Holiday)	// 국가공휴일처리
				{
					if(j+1 < CONTENTS_DISPLAY_NUM)
						views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j+1], 	""+m_Monthly_DB[i].Content.get(j));
				}
				else
					views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j], 	""+m_Monthly_DB[i].Content.get(j));
				
			}
			
			// Content never holds more than three items, so the total is shown only on overflow. A
			// cell with 5 entries shows three lines and "5".
			if(m_Monthly_DB[i].schedulecnt > CONTENTS_DISPLAY_NUM)			// 표시할 내용보다 적으면 지워준다
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], 	""+m_Monthly_DB[i].schedulecnt);
			else
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], 	"");
		}
	}
	
	//繰り返しのスケジュール処理例
	private void schedule_checksetrepeat(ScheduleManager[] scheduledb,int _index )
    { 
		// Asks ScheduleRepeat whether the row occurs on each grid cell, passing the cell's year,
		// 0-based month and date. Matches are added with the same three-line cap and full count as
		// one-off entries.
		for(int index = 0; index < MAX_BLOCK; index++){

			
			boolean isRepeatDate = m_ScheduleRepeat.isRepeatDate(scheduledb[_index], m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date);
			if(isRepeatDate){
					if(m_Monthly_DB[index].schedulecnt < CONTENTS_DISPLAY_NUM)//スケジュールの数
					{
						m_Monthly_DB[index].Content.add(scheduledb[_index].Content);
					}
					m_Monthly_DB[index].schedulecnt++;
			}
		}
    }
	//繰り返しのプライマリタスク処理例
	private void primarytask_checksetrepeat(PrimaryManager parimarytaskdb)
    {  
		// Works like schedule_checksetrepeat for one repeating primary task, using
		// PrimaryTaskRepeat to test each cell's date.
		for(int index = 0; index < MAX_BLOCK; index++){

			boolean isRepeatDate = m_PrimaryTaskRepeat.isRepeatDate(parimarytaskdb, m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date);
			if(isRepeatDate) {
				if(m_Monthly_DB[index].schedulecnt < CONTENTS_DISPLAY_NUM)//スケジュールの数
				{
					m_Monthly_DB[index].Content.add(parimarytaskdb.Content);
				}
				m_Monthly_DB[index].schedulecnt++;
			}
		}
    }
	
}
