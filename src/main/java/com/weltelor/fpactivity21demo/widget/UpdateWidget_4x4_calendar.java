/*
 * Builds a six-week month calendar for a 4x4 home-screen widget and pushes it through
 * AppWidgetManager each time the service is started. onStartCommand records today's date and moves
 * m_Calendar to the first of the current month. CalendarDraw then calls arrayset, which reads
 * schedules and tasks for the 42-day window into the m_Monthly_DB cells, and paints each cell's
 * date, up to three titles and a count. The shared fields m_Calendar, m_StartPos, m_EndPos and
 * m_Monthly_DB must be set in that order before drawing. Last, an RTC alarm is armed for the next
 * midnight so the view rolls over to the new day.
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

public class UpdateWidget_4x4_calendar extends Service {
	
	private RemoteViews views;
	/**
	 * Six rows of seven columns cover any month: a 31-day month starting on Saturday begins in
	 * cell 6 and ends in cell 36, within the 42 cells. Every loop over cells and over
	 * _ViewId_Calendar_Day rows runs to this bound.
	 */
	private final int MAX_BLOCK = 42;        // 일달력 총 42칸
	/**
	 * At most this many titles are stored per cell, one for each of the three content views in a
	 * row.
	 */
	private final int CONTENTS_DISPLAY_NUM = 3;
	
	/**
	 * Column indexes into a _ViewId_Calendar_Day row: 0 is the cell container, 1 the date, 2 the
	 * count, 3 to 5 the three content lines, and 6 the outline image.
	 */
	private final int VIEWID_DAY = 1;
	private final int VIEWID_COUNT = VIEWID_DAY+1;
	private final int VIEWID_CONTENT = VIEWID_DAY+2;
	private final int VIEWID_IMG = VIEWID_DAY+5;
	
	/**
	 * Today's fields; m_TodayMonth is zero-based, as Calendar.MONTH returns it.
	 */
	private int m_TodayYear = 0;
	private int m_TodayMonth = 0;
	private int m_TodayDate = 0;
	private int m_TodayDayOfWeek = 0;
	private int m_TodayDaysInMonth = 0;
	/**
	 * Grid indexes of the month's first and last day, set in arrayset; cells outside this range
	 * are drawn gray.
	 */
	private int m_StartPos = 0;
	private int m_EndPos = 0;
	
	/**
	 * Entry counts taken from DBManager after the reads; they bound the loops over the returned
	 * arrays.
	 */
	private int DBCnt = 0;
	private int DBPrimaryCnt = 0;
	private int DBPlogCnt = 0;

	/**
	 * One entry per grid cell; index 0 is the Sunday on or before the first of the month. arrayset
	 * rebuilds all 42 entries on each run.
	 */
	private Monthly_DB[] m_Monthly_DB = new Monthly_DB[MAX_BLOCK];
	
	private Context m_Context = this;
	
	private ScheduleRepeat m_ScheduleRepeat;
	private PrimaryTaskRepeat m_PrimaryTaskRepeat;
	
	/**
	 * After onStartCommand this holds the first of the current month with the current time of day;
	 * arrayset works only on clones of it.
	 */
	Calendar m_Calendar = Calendar.getInstance();
	
	/**
	 * One row per grid cell in grid order, laid out by the VIEWID_ column indexes.
	 */
	private final int[][] _ViewId_Calendar_Day = {
			{R.id.Week1_Day1,R.id.idx_1_date,R.id.idx_1_cnt,R.id.idx_1_con1,R.id.idx_1_con2,R.id.idx_1_con3,R.id.idx_1_img},
			{R.id.Week1_Day2,R.id.idx_2_date,R.id.idx_2_cnt,R.id.idx_2_con1,R.id.idx_2_con2,R.id.idx_2_con3,R.id.idx_2_img},
			{R.id.Week1_Day3,R.id.idx_3_date,R.id.idx_3_cnt,R.id.idx_3_con1,R.id.idx_3_con2,R.id.idx_3_con3,R.id.idx_3_img},
			{R.id.Week1_Day4,R.id.idx_4_date,R.id.idx_4_cnt,R.id.idx_4_con1,R.id.idx_4_con2,R.id.idx_4_con3,R.id.idx_4_img},
			{R.id.Week1_Day5,R.id.idx_5_date,R.id.idx_5_cnt,R.id.idx_5_con1,R.id.idx_5_con2,R.id.idx_5_con3,R.id.idx_5_img},
			{R.id.Week1_Day6,R.id.idx_6_date,R.id.idx_6_cnt,R.id.idx_6_con1,R.id.idx_6_con2,R.id.idx_6_con3,R.id.idx_6_img},
			{R.id.Week1_Day7,R.id.idx_7_date,R.id.idx_7_cnt,R.id.idx_7_con1,R.id.idx_7_con2,R.id.idx_7_con3,R.id.idx_7_img},
					
			{R.id.Week2_Day1,R.id.idx_8_date,R.id.idx_8_cnt,R.id.idx_8_con1,R.id.idx_8_con2,R.id.idx_8_con3,R.id.idx_8_img},
			{R.id.Week2_Day2,R.id.idx_9_date,R.id.idx_9_cnt,R.id.idx_9_con1,R.id.idx_9_con2,R.id.idx_9_con3,R.id.idx_9_img},
			{R.id.Week2_Day3,R.id.idx_10_date,R.id.idx_10_cnt,R.id.idx_10_con1,R.id.idx_10_con2,R.id.idx_10_con3,R.id.idx_10_img},
			{R.id.Week2_Day4,R.id.idx_11_date,R.id.idx_11_cnt,R.id.idx_11_con1,R.id.idx_11_con2,R.id.idx_11_con3,R.id.idx_11_img},
			{R.id.Week2_Day5,R.id.idx_12_date,R.id.idx_12_cnt,R.id.idx_12_con1,R.id.idx_12_con2,R.id.idx_12_con3,R.id.idx_12_img},
			{R.id.Week2_Day6,R.id.idx_13_date,R.id.idx_13_cnt,R.id.idx_13_con1,R.id.idx_13_con2,R.id.idx_13_con3,R.id.idx_13_img},
			{R.id.Week2_Day7,R.id.idx_14_date,R.id.idx_14_cnt,R.id.idx_14_con1,R.id.idx_14_con2,R.id.idx_14_con3,R.id.idx_14_img},
							
			{R.id.Week3_Day1,R.id.idx_15_date,R.id.idx_15_cnt,R.id.idx_15_con1,R.id.idx_15_con2,R.id.idx_15_con3,R.id.idx_15_img},
			{R.id.Week3_Day2,R.id.idx_16_date,R.id.idx_16_cnt,R.id.idx_16_con1,R.id.idx_16_con2,R.id.idx_16_con3,R.id.idx_16_img},
			{R.id.Week3_Day3,R.id.idx_17_date,R.id.idx_17_cnt,R.id.idx_17_con1,R.id.idx_17_con2,R.id.idx_17_con3,R.id.idx_17_img},
			{R.id.Week3_Day4,R.id.idx_18_date,R.id.idx_18_cnt,R.id.idx_18_con1,R.id.idx_18_con2,R.id.idx_18_con3,R.id.idx_18_img},
			{R.id.Week3_Day5,R.id.idx_19_date,R.id.idx_19_cnt,R.id.idx_19_con1,R.id.idx_19_con2,R.id.idx_19_con3,R.id.idx_19_img},
			{R.id.Week3_Day6,R.id.idx_20_date,R.id.idx_20_cnt,R.id.idx_20_con1,R.id.idx_20_con2,R.id.idx_20_con3,R.id.idx_20_img},
			{R.id.Week3_Day7,R.id.idx_21_date,R.id.idx_21_cnt,R.id.idx_21_con1,R.id.idx_21_con2,R.id.idx_21_con3,R.id.idx_21_img},
							
			{R.id.Week4_Day1,R.id.idx_22_date,R.id.idx_22_cnt,R.id.idx_22_con1,R.id.idx_22_con2,R.id.idx_22_con3,R.id.idx_22_img},
			{R.id.Week4_Day2,R.id.idx_23_date,R.id.idx_23_cnt,R.id.idx_23_con1,R.id.idx_23_con2,R.id.idx_23_con3,R.id.idx_23_img},
			{R.id.Week4_Day3,R.id.idx_24_date,R.id.idx_24_cnt,R.id.idx_24_con1,R.id.idx_24_con2,R.id.idx_24_con3,R.id.idx_24_img},
			{R.id.Week4_Day4,R.id.idx_25_date,R.id.idx_25_cnt,R.id.idx_25_con1,R.id.idx_25_con2,R.id.idx_25_con3,R.id.idx_25_img},
			{R.id.Week4_Day5,R.id.idx_26_date,R.id.idx_26_cnt,R.id.idx_26_con1,R.id.idx_26_con2,R.id.idx_26_con3,R.id.idx_26_img},
			{R.id.Week4_Day6,R.id.idx_27_date,R.id.idx_27_cnt,R.id.idx_27_con1,R.id.idx_27_con2,R.id.idx_27_con3,R.id.idx_27_img},
			{R.id.Week4_Day7,R.id.idx_28_date,R.id.idx_28_cnt,R.id.idx_28_con1,R.id.idx_28_con2,R.id.idx_28_con3,R.id.idx_28_img},
							
			{R.id.Week5_Day1,R.id.idx_29_date,R.id.idx_29_cnt,R.id.idx_29_con1,R.id.idx_29_con2,R.id.idx_29_con3,R.id.idx_29_img},
			{R.id.Week5_Day2,R.id.idx_30_date,R.id.idx_30_cnt,R.id.idx_30_con1,R.id.idx_30_con2,R.id.idx_30_con3,R.id.idx_30_img},
			{R.id.Week5_Day3,R.id.idx_31_date,R.id.idx_31_cnt,R.id.idx_31_con1,R.id.idx_31_con2,R.id.idx_31_con3,R.id.idx_31_img},
			{R.id.Week5_Day4,R.id.idx_32_date,R.id.idx_32_cnt,R.id.idx_32_con1,R.id.idx_32_con2,R.id.idx_32_con3,R.id.idx_32_img},
			{R.id.Week5_Day5,R.id.idx_33_date,R.id.idx_33_cnt,R.id.idx_33_con1,R.id.idx_33_con2,R.id.idx_33_con3,R.id.idx_33_img},
			{R.id.Week5_Day6,R.id.idx_34_date,R.id.idx_34_cnt,R.id.idx_34_con1,R.id.idx_34_con2,R.id.idx_34_con3,R.id.idx_34_img},
			{R.id.Week5_Day7,R.id.idx_35_date,R.id.idx_35_cnt,R.id.idx_35_con1,R.id.idx_35_con2,R.id.idx_35_con3,R.id.idx_35_img},
							
			{R.id.Week6_Day1,R.id.idx_36_date,R.id.idx_36_cnt,R.id.idx_36_con1,R.id.idx_36_con2,R.id.idx_36_con3,R.id.idx_36_img},
			{R.id.Week6_Day2,R.id.idx_37_date,R.id.idx_37_cnt,R.id.idx_37_con1,R.id.idx_37_con2,R.id.idx_37_con3,R.id.idx_37_img},
			{R.id.Week6_Day3,R.id.idx_38_date,R.id.idx_38_cnt,R.id.idx_38_con1,R.id.idx_38_con2,R.id.idx_38_con3,R.id.idx_38_img},
			{R.id.Week6_Day4,R.id.idx_39_date,R.id.idx_39_cnt,R.id.idx_39_con1,R.id.idx_39_con2,R.id.idx_39_con3,R.id.idx_39_img},
			{R.id.Week6_Day5,R.id.idx_40_date,R.id.idx_40_cnt,R.id.idx_40_con1,R.id.idx_40_con2,R.id.idx_40_con3,R.id.idx_40_img},
			{R.id.Week6_Day6,R.id.idx_41_date,R.id.idx_41_cnt,R.id.idx_41_con1,R.id.idx_41_con2,R.id.idx_41_con3,R.id.idx_41_img},
			{R.id.Week6_Day7,R.id.idx_42_date,R.id.idx_42_cnt,R.id.idx_42_con1,R.id.idx_42_con2,R.id.idx_42_con3,R.id.idx_42_img}
	};
	
	final String[] _COLUMN_SCHEDULE = new String[] {
			"_id",   // [0] // Schedule ID
			"Content", // [1]
			"StartTime", // [2]
			"EndTime", // [3]
			"RepeatStartDate", // [4]
			"RepeatEndDate", // [5]
			"Repeat", // [6]
			"RepeatTime", // [7]
			"RepeatDayOfWeek", // [8]
			"RepeatWeekOrder", // [9]
			"CalendarType", // [10]
			"IsAllDay", // [11]
			"GUIDKey", // [12]
	};
	
	/**
	 * Date-text colors by grid column: index 0 (Sunday) is red, 6 (Saturday) is blue and the rest
	 * are black. This lines up because the grid starts on a Sunday.
	 */
	private int[] m_WeekColorIds = new int[] {
			R.color.red_calendar,
			R.color.black,
			R.color.black,
			R.color.black,
			R.color.black,
			R.color.black,
			R.color.blue_calendar
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		m_Calendar.setTimeInMillis(System.currentTimeMillis());
		m_TodayYear = m_Calendar.get(Calendar.YEAR);
		m_TodayMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayDate = m_Calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);

		// Only the day moves to 1, so arrayset can read the month's first weekday directly from
		// m_Calendar.
		m_Calendar.set(Calendar.DATE, 1);

		// 현재 날짜 수정할 PendingIntent 생성
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0, new Intent(this, UpdateWidgetService_Service_4x4_calendar.class), PendingIntent.FLAG_UPDATE_CURRENT);  
		views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_4x4_calendar);
		// Tapping the today area sends the same broadcast that the midnight alarm below sends.
		views.setOnClickPendingIntent(R.id.linearLayout_Today, mAlarmSender);
		// Tapping the month area opens WidgetReadyActivity with today's date, taken from the
		// m_Today fields set above.
		views.setOnClickPendingIntent(R.id.linearLayout_Month, startWidgetReady());
		
		// The package name, with dots turned into underscores, is compared with one fixed id; only
		// for that build is the background drawable swapped.
		if(getPackageName().replace(".", "_").equals("com_weltelor_fpactivitycouponollehsocial")) {
			views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
		}
		
		// Must run after m_Calendar is on the first of the month, since arrayset derives the whole
		// grid from it.
		CalendarDraw(views);
		
		ComponentName componentname = new ComponentName(this, MySimpleWidget_4x4_calendar.class); // 4x4 widget component name
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this); // 위젯 매니저 가져옴.
		appWidgetManager.updateAppWidget(componentname, views); // 위젯 업데이트.
	    
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        long l = (SystemClock.elapsedRealtime() + 1000);
        // Clears any earlier alarm for this PendingIntent, so only the one set below remains.
        am.cancel(mAlarmSender);
		
        // 다음 날 자정에 업데이트
        Calendar temp_cal = Calendar.getInstance();
        temp_cal.setTimeInMillis(System.currentTimeMillis());
		// Rebuilds today at 00:00:00.000 and adds one day. For example, a run at 15:20 on the 31st
		// gives 00:00 on the 1st of the next month, because Calendar.add carries the month over.
		temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DATE), 0, 0, 0);
		temp_cal.set(Calendar.MILLISECOND, 0);
		temp_cal.add(Calendar.DAY_OF_MONTH, 1);
        
        // RTC_WAKEUP takes wall-clock time and wakes the device, so the grid advances at midnight
        // even while the device sleeps.
        am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender); // UpdateWidgetService_Service_4x4_calendar 호출 예약.
        // All widget work is done synchronously above, so the service stops itself once the views
        // are pushed.
        stopService(new Intent(this, UpdateWidget_4x4_calendar.class));
        
        onDestroy();
	    
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds the tap action that opens WidgetReadyActivity. It carries today's year, zero-based
	 * month, day and weekday as extras, plus a fixed data Uri naming the monthly screen.
	 */
	private PendingIntent startWidgetReady() {
		Intent intent = new Intent(this, WidgetReadyActivity.class); // WidgetReady 가져옴
		
		// 달력으로 넘어가는 클릭 이벤트
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		
		Uri className = Uri.parse("ScheduleMonthly"); // ScheduleMonthly(월간 달력)
		intent.setData(className);
		// NEW_TASK is needed to start an activity from a non-activity context such as a service.
		// CLEAR_TOP drops any activities above an existing instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With FLAG_UPDATE_CURRENT and request code 0, a matching existing PendingIntent takes
		// these new extras, so a tap hands over the date from the latest refresh.
		PendingIntent pi = PendingIntent.getActivity(
				this,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT
				);
		return pi;
	}
	
	/**
	 * Per-cell state: the cell's date with a zero-based Month, up to CONTENTS_DISPLAY_NUM titles
	 * in Content, and schedulecnt, which counts every matching schedule and task, including those
	 * not stored.
	 */
	private class Monthly_DB {
		int Date,Month,Year;
		ArrayList<String> Content = null;				
		int schedulecnt = 0;
	}
	
	/**
	 * Fills the 42 cells for six weeks from the Sunday on or before the first of the month, then
	 * sets m_StartPos and m_EndPos. Schedules are placed first, then tasks. Each cell keeps only
	 * the first three titles it receives, so a task's title shows only on days with fewer than
	 * three schedules.
	 */
	private void arrayset()
	{
		Calendar starttimecal = Calendar.getInstance();
		Calendar endtimecal = Calendar.getInstance();
		Calendar focuscal = Calendar.getInstance();
		
		Calendar calendar = (Calendar )m_Calendar.clone();
		Calendar calendar1 = (Calendar )m_Calendar.clone();
		Calendar calendar2 = (Calendar )m_Calendar.clone();
				
		m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());
		
		DBManager dbManager = null;
		dbManager = new DBManager(getApplicationContext(), m_Calendar);
		dbManager.open();
		
		// DAY_OF_WEEK is 1 for Sunday, so this is the number of days since Sunday. For example, a
		// month starting on Wednesday (4) steps back 3 days.
		int start_week = calendar.get(Calendar.DAY_OF_WEEK ) - 1 ;
		
		if(start_week>0)
			calendar.add(Calendar.DATE, -start_week); // decrease
		
		Calendar startdate = (Calendar)calendar.clone();
		startdate.set(Calendar.HOUR_OF_DAY, 0);
		startdate.set(Calendar.MINUTE, 0);
		startdate.set(Calendar.SECOND, 0);
		startdate.set(Calendar.MILLISECOND, 0);
		
		// The read window spans 42 days from the grid's first midnight, one day for each of the
		// MAX_BLOCK cells.
		Calendar enddate = (Calendar)startdate.clone();
		enddate.add(Calendar.DATE, 42);
		enddate.set(Calendar.HOUR_OF_DAY, 0);
		enddate.set(Calendar.MINUTE, 0);
		enddate.set(Calendar.SECOND, 0);
		enddate.set(Calendar.MILLISECOND, 0);
		
		final String ORDER_BY;
		ORDER_BY = "StartTime";
		
		ScheduleManager scheduledb[] = dbManager.readScheduleDB(startdate, enddate, ORDER_BY); // DB 읽기.
		PrimaryManager primarydb[] = dbManager.primarydbread(startdate, enddate, "TaskDate", 0); // 할일 일정 DB

		// Counts are read before close and serve as loop bounds for scheduledb and primarydb
		// below.
		DBCnt = dbManager.getScheduleDBcnt();
		DBPrimaryCnt = dbManager.getPrimayDBCnt();
		dbManager.close();
		
		// First of the month, plus one month, minus one day gives the last day, whose DAY_OF_MONTH
		// is the month's length.
		Calendar CalendarClone = (Calendar)m_Calendar.clone();
		CalendarClone.set(Calendar.DAY_OF_MONTH, 1);
		CalendarClone.add(Calendar.MONTH, 1);
		CalendarClone.add(Calendar.DAY_OF_MONTH, -1);

		m_StartPos = m_Calendar.get(Calendar.DAY_OF_WEEK) - 1;
		m_TodayDaysInMonth = CalendarClone.get(Calendar.DAY_OF_MONTH);
		// For example, a first on Wednesday gives m_StartPos 3; with 31 days, m_EndPos is 3 + 31 -
		// 1 = 33.
		m_EndPos = m_StartPos + m_TodayDaysInMonth -1;

		// 1. 달력 칸별 정보 및 달력용 DB Content 초기화
		
		calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
		
		int i;
		// Moves calendar forward one day per cell, so cell i holds the grid start plus i days,
		// across month and year boundaries.
		for(i = 0; i<MAX_BLOCK; i++)
		{
			m_Monthly_DB[i] = new Monthly_DB();
			m_Monthly_DB[i].Year = calendar.get(Calendar.YEAR);
			m_Monthly_DB[i].Month = calendar.get(Calendar.MONTH);
			m_Monthly_DB[i].Date = calendar.get(Calendar.DATE);
			if(m_Monthly_DB[i].Content == null)
				m_Monthly_DB[i].Content = new ArrayList<String>();
			else
				m_Monthly_DB[i].Content.clear();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// 2. 일정 add
		
		int j;
		for(j = 0; j<DBCnt; j++)
		{
			// Repeating schedules are tested cell by cell through ScheduleRepeat; the others are
			// matched by their date span.
			int repeat = scheduledb[j].Repeat;
			
			if(repeat > 0)
			{
				schedule_checksetrepeat(scheduledb,j);
			}
			else 
			{
				// Non-repeating entries with Original_event set are skipped and add nothing to any
				// cell.
				if(scheduledb[j].Original_event != null)
					continue;
				
				// StartTime and EndTime begin with yyyyMMdd. The month is lowered by one to
				// Calendar's zero-based form, and the time is zeroed so that only whole days are
				// compared.
				starttimecal.set(Integer.parseInt(scheduledb[j].StartTime.substring(0,4)),
						Integer.parseInt(scheduledb[j].StartTime.substring(4,6))-1,
						Integer.parseInt(scheduledb[j].StartTime.substring(6,8)),
						0, 0, 0);
				starttimecal.set(Calendar.MILLISECOND, 0);
				
				endtimecal.set(Integer.parseInt(scheduledb[j].EndTime.substring(0,4)),
						Integer.parseInt(scheduledb[j].EndTime.substring(4,6))-1,
						Integer.parseInt(scheduledb[j].EndTime.substring(6,8)),
						0, 0, 0);
				endtimecal.set(Calendar.MILLISECOND, 0);
				
				for(i = 0; i<MAX_BLOCK; i++)
				{
					focuscal.set(m_Monthly_DB[i].Year, m_Monthly_DB[i].Month, m_Monthly_DB[i].Date, 0, 0, 0);
					focuscal.set(Calendar.MILLISECOND, 0);
											
					// A cell matches when its midnight falls between the start and end days
					// inclusive, so a three-day schedule marks three consecutive cells.
					if(starttimecal.compareTo(focuscal) <= 0 && endtimecal.compareTo(focuscal) >= 0)				
					{
						// Only the first three titles are kept, but schedulecnt counts every hit,
						// so the count can exceed the number of titles shown.
						if(m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM )
						{
							m_Monthly_DB[i].Content.add(scheduledb[j].Content);
						}
						m_Monthly_DB[i].schedulecnt++;
					}
				}
			}
		}					

		//3. 할일 일정 add
		for(j=0; j<DBPrimaryCnt; j++){    
			int repeat = primarydb[j].Repeat;
			if(repeat <= 0) // 반복 없는 할일
			{
				// TaskDate is read as yyyyMMdd with a one-based month, hence the +1 on the cell's
				// stored month in the comparison below.
				int Year = Integer.parseInt(primarydb[j].TaskDate.substring(0,4));
				int Month = Integer.parseInt(primarydb[j].TaskDate.substring(4,6));
				int Date = Integer.parseInt(primarydb[j].TaskDate.substring(6,8));

				for(i=0; i<MAX_BLOCK; i++){
					if(Year == m_Monthly_DB[i].Year&& Month == (m_Monthly_DB[i].Month+1) && Date == m_Monthly_DB[i].Date){
						if(m_Monthly_DB[i].schedulecnt < CONTENTS_DISPLAY_NUM )
						{
							m_Monthly_DB[i].Content.add(primarydb[j].Content);
						}
						m_Monthly_DB[i].schedulecnt++;
						// Each date occurs at most once among the 42 cells, so the search stops at
						// the first match.
						break;
					}
				}

			}
			else {
				//할일 일정의 반복 일정 설정 부분.

				primarytask_checksetrepeat(primarydb[j]);

			}
		}   
	}
	
	
	/**
	 * Runs arrayset, writes the year and month headings from today's date, then styles and fills
	 * each cell. Today's cell gets the today outline, cells in the month get the plain outline
	 * with weekday colors, and all other cells get the last-style outline with gray text. Column 0
	 * uses the left-edge variant of each outline.
	 */
	private void CalendarDraw(RemoteViews _views)
	{
		arrayset();

		Calendar calendar = Calendar.getInstance();
		calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);

		views.setTextViewText(R.id.textView_year, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.Y));
		views.setTextViewText(R.id.textview_month, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.M));

		for(int i=0; i< MAX_BLOCK; i++) 					
		{
			int week_idx = i % 7;

			// Today is matched by day and zero-based month only; within a 42-day grid, a given day
			// and month occur once.
			if(m_Monthly_DB[i].Date == m_TodayDate && m_TodayMonth == m_Monthly_DB[i].Month) {
				if(week_idx == 0) {
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget_left);
				}
				else 						
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_today_outline_widget);

				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.black));
			}
			else if(i>=m_StartPos && i<=m_EndPos) {
				if(week_idx == 0) {
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget_left);
				}
				else
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_outline_widget);

				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(m_WeekColorIds[week_idx]));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.black));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.black));
			}
			else {
				if(week_idx == 0) {
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget_left);
				}
				else
					views.setImageViewResource(_ViewId_Calendar_Day[i][VIEWID_IMG], R.drawable.monthlyschedule_last_outline_widget);

				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_DAY], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_COUNT], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+1], m_Context.getResources().getColor(R.color.gray));
				views.setTextColor(_ViewId_Calendar_Day[i][VIEWID_CONTENT+2], m_Context.getResources().getColor(R.color.gray));
			}

			views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_DAY], ""+m_Monthly_DB[i].Date);
			
			// All three lines are emptied first, so lines beyond the cell's title count show
			// nothing.
			for(int j=0; j < 3; j++)
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j], "");

			boolean m_is_Holiday = false;
			int ContentPos = 0;
			
			if(m_is_Holiday)
				ContentPos++;
			
			// Content never holds more than three titles, so VIEWID_CONTENT+j stays within content
			// columns 3 to 5. With m_is_Holiday false, title j goes to line j.
			for(int j=0; j < m_Monthly_DB[i].Content.size(); j++)
			{
				if(m_is_Holiday)
				{
					if(j+ContentPos < CONTENTS_DISPLAY_NUM)
						views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j+ContentPos], ""+m_Monthly_DB[i].Content.get(j));
				}
				else
					views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_CONTENT+j], ""+m_Monthly_DB[i].Content.get(j));					
			}
			
			// The total is shown only when titles were dropped. For example, five hits show three
			// titles and the number 5, while three or fewer leave the count empty.
			if(m_Monthly_DB[i].schedulecnt> 3)
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], ""+m_Monthly_DB[i].schedulecnt);
			else
				views.setTextViewText(_ViewId_Calendar_Day[i][VIEWID_COUNT], "");
		}
	}	
	
	/**
	 * Tests each of the 42 cells with ScheduleRepeat.isRepeatDate, passing the cell's year,
	 * zero-based month and date. The schedule's title is recorded in matching cells under the same
	 * three-title cap.
	 */
	private void schedule_checksetrepeat(ScheduleManager[] scheduledb,int _index) {
		
		for(int index =0; index< MAX_BLOCK; index++){  
			
			if(m_ScheduleRepeat.isRepeatDate(scheduledb[_index], m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date) == true) {
				if(m_Monthly_DB[index].schedulecnt < CONTENTS_DISPLAY_NUM )
				{
					m_Monthly_DB[index].Content.add(scheduledb[_index].Content);
				}
				
				m_Monthly_DB[index].schedulecnt++;
			}
		}
	}
	
	/**
	 * Applies the same cell-by-cell test to a repeating task through PrimaryTaskRepeat, sharing
	 * the cap and counter with the schedules already placed.
	 */
	private void primarytask_checksetrepeat(PrimaryManager parimarytaskdb) {

		for(int index =0; index< MAX_BLOCK; index++) {
			if(m_PrimaryTaskRepeat.isRepeatDate(parimarytaskdb, m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date) == true) {
				if(m_Monthly_DB[index].schedulecnt < CONTENTS_DISPLAY_NUM )
				{
					m_Monthly_DB[index].Content.add(parimarytaskdb.Content);
				}
				m_Monthly_DB[index].schedulecnt++;
			}
		}
	}
	
}
