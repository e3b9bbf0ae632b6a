/*
 * A service that redraws a 4x5 home-screen widget from scratch each time it is started.
 * onStartCommand records today's date in the m_Today fields and builds one RemoteViews shared by
 * the instance. It fills in the date header and the tap targets, then schedulemode writes up to 16
 * of today's schedule lines and primarytaskmode writes up to 16 of today's task rows, and each of
 * them pushes the views to the widget provider. Both fill methods need views and the m_Today
 * fields to be set first, because they use them for repeat checks and for the intent extras. Last,
 * the service arms an alarm for the next local midnight and stops itself.
 */
package com.weltelor.fpactivity21demo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.weltelor.fpactivity21demo.FileManager;
import com.weltelor.fpactivity21demo.PrimaryTaskRepeat;
import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.ScheduleRepeat;
import com.weltelor.fpactivity21demo.WidgetReadyActivity;
import com.weltelor.fpactivity21demo.manager.db.DBManager;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * Runs start-only: onBind returns null, so nothing binds to it, and all the work happens inside
 * one onStartCommand call.
 */
public class UpdateWidget_4x5 extends Service {

	private final static String TAG = "UpdateWidget_4x5";
	
	
	// DB Access
	private int m_DBCnt = 0;
	
	final String _TABLE_NAME_ = "Schedule";
	final String[] _COLUMN_ = { "_id",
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
										"CreateTime",
										"ModifyTime",
										"IsAllDay",
										"Category",
										"Alarm",
										"NextAlarmTime", 
										"GUIDKey", 
										"IsSetRepeatEndTime" };
	
	
	final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
	final String[] _COLUMN_PRIMARYTASK = { "_id",
												"Content",
												"Priority",
												"Status",
												"TaskDate",
												"Repeat",
												"RepeatStartDate",
												"RepeatEndDate",
												"RepeatTime",
												"RepeatDayOfWeek",
												"RepeatWeekOrder" };
	
	
	
	// Today Date
    private int m_TodayYear = 0;
    /**
     * Calendar.MONTH is zero-based, so January is stored as 0; the same value goes into the intent
     * extras unchanged.
     */
    private int m_TodayMonth = 0;
    private int m_TodayDate = 0;
    private int m_TodayDayOfWeek = 0;
    private int m_TodayDaysInMonth = 0;
    /**
     * Recreated on every start, so each refresh begins from the layout's defaults; both fill
     * methods write into this one object.
     */
    private RemoteViews views;
	
    
	// Schedule Text ID Table
	private final int _ViewIdScheduleTextTable[] = { 
		R.id.simple_widget_schedule_text1_4x5,
		R.id.simple_widget_schedule_text2_4x5,
		R.id.simple_widget_schedule_text3_4x5,
		R.id.simple_widget_schedule_text4_4x5,
		R.id.simple_widget_schedule_text5_4x5,
		R.id.simple_widget_schedule_text6_4x5,
		R.id.simple_widget_schedule_text7_4x5,
		R.id.simple_widget_schedule_text8_4x5,
		R.id.simple_widget_schedule_text9_4x5,
		R.id.simple_widget_schedule_text10_4x5,
		R.id.simple_widget_schedule_text11_4x5,
		R.id.simple_widget_schedule_text12_4x5,
		R.id.simple_widget_schedule_text13_4x5,
		R.id.simple_widget_schedule_text14_4x5,
		R.id.simple_widget_schedule_text15_4x5,
		R.id.simple_widget_schedule_text16_4x5,
	};
	
	
	// Primarytask Status ID Table
	private final int _ViewIdPrimarytaskStatusTable[] = {
		R.id.simple_widget_primarytask_status_imageview1_4x5,
		R.id.simple_widget_primarytask_status_imageview2_4x5,
		R.id.simple_widget_primarytask_status_imageview3_4x5,
		R.id.simple_widget_primarytask_status_imageview4_4x5,
		R.id.simple_widget_primarytask_status_imageview5_4x5,
		R.id.simple_widget_primarytask_status_imageview6_4x5,
		R.id.simple_widget_primarytask_status_imageview7_4x5,
		R.id.simple_widget_primarytask_status_imageview8_4x5,
		R.id.simple_widget_primarytask_status_imageview9_4x5,
		R.id.simple_widget_primarytask_status_imageview10_4x5,
		R.id.simple_widget_primarytask_status_imageview11_4x5,
		R.id.simple_widget_primarytask_status_imageview12_4x5,
		R.id.simple_widget_primarytask_status_imageview13_4x5,
		R.id.simple_widget_primarytask_status_imageview14_4x5,
		R.id.simple_widget_primarytask_status_imageview15_4x5,
		R.id.simple_widget_primarytask_status_imageview16_4x5,
	};
	
	
	// Primarytask Priority ID Table
	private final int _ViewIdPrimarytaskPriorityTable[] = {
		R.id.simple_widget_primarytask_priority_text1_4x5,
		R.id.simple_widget_primarytask_priority_text2_4x5,
		R.id.simple_widget_primarytask_priority_text3_4x5,
		R.id.simple_widget_primarytask_priority_text4_4x5,
		R.id.simple_widget_primarytask_priority_text5_4x5,
		R.id.simple_widget_primarytask_priority_text6_4x5,
		R.id.simple_widget_primarytask_priority_text7_4x5,
		R.id.simple_widget_primarytask_priority_text8_4x5,
		R.id.simple_widget_primarytask_priority_text9_4x5,
		R.id.simple_widget_primarytask_priority_text10_4x5,
		R.id.simple_widget_primarytask_priority_text11_4x5,
		R.id.simple_widget_primarytask_priority_text12_4x5,
		R.id.simple_widget_primarytask_priority_text13_4x5,
		R.id.simple_widget_primarytask_priority_text14_4x5,
		R.id.simple_widget_primarytask_priority_text15_4x5,
		R.id.simple_widget_primarytask_priority_text16_4x5,
	};
	
	
	// Primarytask Text ID Table
	private final int _ViewIdPrimarytaskTextTable[] = {
		R.id.simple_widget_primarytask_text1_4x5,
		R.id.simple_widget_primarytask_text2_4x5,
		R.id.simple_widget_primarytask_text3_4x5,
		R.id.simple_widget_primarytask_text4_4x5,
		R.id.simple_widget_primarytask_text5_4x5,
		R.id.simple_widget_primarytask_text6_4x5,
		R.id.simple_widget_primarytask_text7_4x5,
		R.id.simple_widget_primarytask_text8_4x5,
		R.id.simple_widget_primarytask_text9_4x5,
		R.id.simple_widget_primarytask_text10_4x5,
		R.id.simple_widget_primarytask_text11_4x5,
		R.id.simple_widget_primarytask_text12_4x5,
		R.id.simple_widget_primarytask_text13_4x5,
		R.id.simple_widget_primarytask_text14_4x5,
		R.id.simple_widget_primarytask_text15_4x5,
		R.id.simple_widget_primarytask_text16_4x5,
	};
	
	/**
	 * Indexed directly by a task's Status value, so status 0 through 5 select these six icons in
	 * this order; primarytaskmode skips status 6 and draws no icon for it.
	 */
	private final int _DrawableIdPrimarytaskStatusTable[] = {
		R.drawable.icon_mt_completed_l,                 // 완료
		R.drawable.icon_mt_processing_l,                // 진행 중
		R.drawable.icon_mt_delegation_completed_l,      // 위임 완료
		R.drawable.icon_mt_delegation_scheduled_l,       //위임 예정
		R.drawable.icon_mt_forwarded_l,                 // 전달
		R.drawable.icon_mt_deleted_l,                   // 삭제
	};
	
	
    /**
     * Year followed by two-digit month and day; with month index 2 and day 7, the tail is "0307".
     */
    private String date = null;
    
	/**
	 * Must not exceed the 16 entries in each view-id table, since the fill loops index those
	 * tables up to this bound.
	 */
	private final int MAX_SCHEDULE_CNT = 16;
	private final int MAX_PRIMARYTASK_CNT = 16;
	
	private boolean m_is_Holiday = false;
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The date is read once here, so every part of one refresh agrees on "today" even if the
		// run crosses midnight.
		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		
		m_TodayYear = m_calendar.get(Calendar.YEAR);
		m_TodayMonth = m_calendar.get(Calendar.MONTH);
		m_TodayDate = m_calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK);
		
		// The month is shifted by one because Calendar months start at 0, and pad keeps both parts
		// at two digits.
		date = "" + m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);

		
	    views = new RemoteViews(getPackageName(),
                R.layout.simple_widget_layout_4x5);
	    
	    // Tapping the task area opens the task screen, tapping the schedule area opens the
	    // schedule screen, and tapping the title reruns this service as a manual refresh.
	    views.setOnClickPendingIntent(R.id.simple_widget_primarytask_layout_4x5, startPrimarytaskActivityIntent());
	    views.setOnClickPendingIntent(R.id.simple_widget_schedule_layout_4x5, startScheduleActivityIntent());
	    views.setOnClickPendingIntent(R.id.simple_widget_title_layout_4x5, updateIntent());
	    
        views.setTextViewText(R.id.simple_widget_date_textview_4x5, "" + m_TodayDate);
        // Sunday, or a day with the holiday flag set, takes priority over the Saturday colour; all
        // other days use the normal colour.
        if(m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday)
        {
        	views.setTextColor(R.id.simple_widget_date_textview_4x5, Color.parseColor("#ea151f"));	//red
        }
        else if(m_TodayDayOfWeek == Calendar.SATURDAY)
        {
        	views.setTextColor(R.id.simple_widget_date_textview_4x5, Color.parseColor("#2450c1"));	//blue
        }
        else
        {
        	views.setTextColor(R.id.simple_widget_date_textview_4x5, Color.parseColor("#3a331c"));	//normal
        }
        
        String[] daysStr = getResources().getStringArray(
                R.array.DaysOfWeek);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a
        // zero-based index; DaysOfWeek must list seven names starting with Sunday.
        views.setTextViewText(R.id.simple_widget_day_textview_4x5, "" + daysStr[m_TodayDayOfWeek - 1]);
        
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are reset here, and the time of day stays at the current
        // moment; the MY format uses just the month and year.
        calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
        
        views.setTextViewText(R.id.simple_widget_month_textview_4x5,
                SystemDateFormat
                .dateString(this, calendar, SystemDateFormat.DateformatType.MY));
        
        // widget background
        if(getPackageName().replace(".", "_").equals("com_weltelor_fpactivitycouponollehsocial"))
        {
        	// When the package name, with its dots turned into underscores, matches that single
        	// value, this replaces the layout's default widget background.
        	views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
        }
        
	    schedulemode();
	    primarytaskmode();
		
	    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long l = SystemClock.elapsedRealtime() + 1000;
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every run, so
        // cancel followed by set leaves at most one pending midnight alarm.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0,
                new Intent(this, UpdateWidgetService_Service_4x5.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(mAlarmSender);
        
        // refresh again at the next midnight
        Calendar temp_cal = Calendar.getInstance();
        temp_cal.setTimeInMillis(System.currentTimeMillis());
        
        // Truncates to 00:00:00.000 of today and then adds one day; at 23:15 on day 7 this gives
        // 00:00 on day 8, and add rolls day 31 over into the next month.
        temp_cal.set(temp_cal.get(Calendar.YEAR),
        		temp_cal.get(Calendar.MONTH),
                temp_cal.get(Calendar.DATE), 0, 0, 0);
        temp_cal.set(Calendar.MILLISECOND, 0);
        temp_cal.add(Calendar.DATE, 1);

        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep, so the date and
        // lists turn over at midnight.
        am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);
		
        // All the work is already done synchronously, so the service asks to be stopped right
        // after arming the alarm.
        stopService(new Intent(this, UpdateWidget_4x5.class));
        onDestroy();
		
		// START_STICKY lets the system recreate the service after killing it, and a recreated
		// start runs a full refresh again.
		return START_STICKY;
	}
	


	/**
	 * Collects today's schedule entries ordered by StartTime, filters them, formats each one as a
	 * time range plus content, and writes them into the schedule text slots in order.
	 */
	private void schedulemode()
	{
		ScheduleRepeat m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		
		int datacnt = 0;
		String contentstr="";
		String []content;
		int index = 0;
		boolean next = false;
		
		content = new String[MAX_SCHEDULE_CNT];
		
		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
		
		dbManager.open();
		String orderby = "StartTime";
		// The current moment is passed as both range bounds; the entries to show are then narrowed
		// by the repeat and exception checks below.
		ScheduleManager[] scheduleManager = dbManager.readScheduleDB(m_calendar, m_calendar, orderby);
		// The loop bound comes from this count rather than from the array's length, so the
		// returned array must hold at least datacnt entries.
		datacnt = dbManager.getScheduleDBcnt();
		dbManager.close();
		
		
		// Every slot is blanked first, so slots beyond the number of entries shown for today
		// display nothing.
		for(int i=0;i<MAX_SCHEDULE_CNT;i++)
		{
			views.setTextViewText(_ViewIdScheduleTextTable[i], "");
		}
		
		if(datacnt > 0)
		{
			m_loop : for(int i=0;i<datacnt;i++)
			{
				// A non-zero Repeat marks a recurring entry, and it is shown only if
				// ScheduleRepeat confirms that it falls on today.
				if(scheduleManager[i].Repeat > 0)
				{
					if(!m_ScheduleRepeat.isRepeatDate(scheduleManager[i], m_TodayYear, m_TodayMonth, m_TodayDate))
					{
						continue m_loop;
					}
				}
				
				// skip an event whose instance for today has been replaced by an exception entry
				if(scheduleManager[i].Html_uri != null)
				{
					next = false;
					for(int k=0;k<datacnt;k++)
					{
						// An exception entry has the same Content, a non-null Original_event, a
						// Status of "2", and an Original_instance_time on today's date; the scan
						// compares every entry with every other one, so its cost grows with the
						// square of datacnt.
						if(scheduleManager[i].Content.equals(scheduleManager[k].Content) && 
								scheduleManager[k].Original_event != null && 
								scheduleManager[k].Status != null && 
								scheduleManager[k].Status.equals("2"))
						{
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(scheduleManager[k].Original_instance_time);
							
							if(m_TodayYear == calendar.get(Calendar.YEAR) && 
									m_TodayMonth == calendar.get(Calendar.MONTH) && 
									m_TodayDate == calendar.get(Calendar.DATE))
							{
								next = true;
								break;
							}
						}
					}
					
					
					if(next == true)
					{
						continue m_loop;
					}
				}
				

				contentstr = scheduleManager[i].Content;
				// Characters 8–9 hold the hour and 10–11 the minute, so a time string whose tail
				// from index 8 is "1430" gives 14 and 30; shorter strings throw here.
				String starthour = scheduleManager[i].StartTime.substring(8, 10);
				String startminute = scheduleManager[i].StartTime.substring(10, 12);
				String endhour = scheduleManager[i].EndTime.substring(8, 10);
				String endminute = scheduleManager[i].EndTime.substring(10, 12);

				int shour = Integer.parseInt(starthour);
				int sminute = Integer.parseInt(startminute);
				int ehour = Integer.parseInt(endhour);
				int eminute = Integer.parseInt(endminute);

				String sam_pm = "";
				String eam_pm = "";

				if (DateFormat.is24HourFormat(getBaseContext())) {
					sam_pm = "";
					eam_pm = "";
				} else {
					// In 12-hour mode, 0 stays as "AM 00", 12 stays as "PM 12", and 15 becomes "PM
					// 03".
					if (shour < 12) {
						sam_pm = "AM";
					} else {
						sam_pm = "PM";
						if (shour > 12)
							shour -= 12;
					}
					if (ehour < 12) {
						eam_pm = "AM";
					} else {
						eam_pm = "PM";
						if (ehour > 12)
							ehour -= 12;
					}
				}

				// Allday 0 means a timed entry, for example "[PM 03:00 ~ PM 04:30]" followed by a
				// newline and the content; in 24-hour mode the empty marks leave a space, giving
				// "[ 15:00 ~  16:30]".
				if (scheduleManager[i].Allday == 0) {
					content[index] = "[" + sam_pm + " " + ApplicationBase.pad(shour) + ":"
							+ ApplicationBase.pad(sminute) + " ~ " + eam_pm + " " + ApplicationBase.pad(ehour)
							+ ":" + ApplicationBase.pad(eminute) + "]" + "\n" + contentstr;
				} else {
					content[index] = contentstr;
				}

				// index counts only the entries that pass the filters, so the shown entries fill
				// the slots from the top with no gaps.
				index++;

				// Stops at 16 entries to stay inside the content array and the view-id table.
				if (index >= MAX_SCHEDULE_CNT) {
					break;
				}
			}
		}
		
		
		if(index > 0)
		{
			for(int i=0;i<index; i++)
			{
				views.setTextViewText(_ViewIdScheduleTextTable[i], content[i]);
			}
		}
		
		
		ComponentName componentname = new ComponentName(this, MySimpleWidget_4x5.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Pushes the whole shared views to every instance of the widget provider; primarytaskmode
		// pushes again later, so the final update carries both lists.
		appWidgetManager.updateAppWidget(componentname, views);
	}
	
	
	
	/**
	 * Reads the saved sort choice, fetches today's tasks in that order, keeps those that apply
	 * today, and writes the status icon, priority label and text of each into one row.
	 */
	private void primarytaskmode()
	{		
		PrimaryTaskRepeat m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());
		
		int datacnt = 0;
		String taskText="";
		int status = 0;
		int priority = 0;
		int index = 0;
		
		final int FILLDATA_NONE = 0;
		final int FILLDATA_STATUS = 1;
		final int FILLDATA_PRIORITY = 2;
		final int FILLDATA_CONTENT = 3;
		
		int m_FillDataType = FILLDATA_NONE;
		
		String OrderBy = null;
		
		String order = null;
		
		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
		
		dbManager.open();
		
		
		// A task's Priority value is used directly as an index here: 0–8 map to the nine
		// letter-digit labels and 9 maps to the Unknown string.
		String[] m_Priorities = {
				"A0",
				"A1",
				"A2",
				"B0",
				"B1",
				"B2",
				"C0",
				"C1",
				"C2",
				getString(R.string.Unknown) };
		
		
		
		
		FileManager m_FileManager = new FileManager(this);
		String[] m_OrderDataArray = {""};
		
		// read the sort order saved in the primary task settings
		byte[] m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
		if(m_ByteData != null)
		{
			String m_StringData = new String(m_ByteData);
			
			
			if(m_StringData.contains("PRIMARYTASKORDERBY") == true)
			{
				String[] m_temp = m_StringData.split("\n");
				
				for(int i=0;i<m_temp.length;i++)
				{
					if(m_temp[i].contains("PRIMARYTASKORDERBY") == true)
					{
						if(m_temp[i].contains("CONTENT") == true)
						{
							m_FillDataType = FILLDATA_CONTENT;
							
							if(m_temp[i].contains("ASC"))
							{
								order = "ASC";
							}
							else
							{
								// Any direction other than ASC is stored as "DES" and later mapped
								// to a DESC clause.
								order = "DES";
							}
						}
						else if(m_temp[i].contains("STATUS") == true)
						{
							m_FillDataType = FILLDATA_STATUS;
							
							if(m_temp[i].contains("ASC"))
							{
								order = "ASC";
							}
							else
							{
								order = "DES";
							}
						}
						else if(m_temp[i].contains("PRIORITY") == true)
						{
							m_FillDataType = FILLDATA_PRIORITY;
							
							if(m_temp[i].contains("ASC"))
							{
								order = "ASC";
							}
							else
							{
								order = "DES";
							}
						}
					}
				}
				
			}
		}
		
		
		// order is set in every branch that sets a fill type, so these equals calls never see
		// null; when no setting line matches, OrderBy stays null.
		if(m_FillDataType == FILLDATA_STATUS)
		{
			if(order.equals("ASC"))
			{
				// The chosen key goes first and the other two columns follow in ascending order,
				// so ties come out in a stable order.
				OrderBy = "Status ASC, Priority ASC, Content ASC";
			}
			else
			{
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			}
		}
		else if(m_FillDataType == FILLDATA_PRIORITY)
		{
			if(order.equals("ASC"))
			{
				OrderBy = "Priority ASC, Status ASC, Content ASC";
			}
			else
			{
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			}
		}
		else if(m_FillDataType == FILLDATA_CONTENT)
		{
			if(order.equals("ASC"))
			{
				OrderBy = "Content ASC, Priority ASC, Status ASC";
			}
			else
			{
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			}
		}
		
		index = 0;
		
		// hide primarytask view
		for(int i=0;i<MAX_PRIMARYTASK_CNT;i++)
		{
			// Resource 0 clears the image, so rows with no task show no icon, label or text.
			views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
			views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
			views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
		}
		
		
		// get data from DB
		PrimaryManager[] primaryManager = dbManager.primarydbread(m_calendar, m_calendar, OrderBy, 0);
		
		dbManager.close();
		
		// This loop is bounded by the array's length, unlike the count call in schedulemode.
		datacnt = primaryManager.length;
		if(datacnt > 0)
		{
			for(int i=0;i<datacnt;i++)
			{
				status = primaryManager[i].Status;
				priority = primaryManager[i].Priority;
				taskText = primaryManager[i].Content;
				
				// Recurring tasks are kept only if PrimaryTaskRepeat confirms today's date;
				// skipped tasks do not use up a row.
				if(primaryManager[i].Repeat > 0)
				{
					if(!m_PrimaryTaskRepeat.isRepeatDate(primaryManager[i], m_TodayYear, m_TodayMonth, m_TodayDate))
					{
						continue;
					}
				}
				
				// status
				if(status != 6)
					views.setImageViewResource(_ViewIdPrimarytaskStatusTable[index], _DrawableIdPrimarytaskStatusTable[status]);
				
				// priority
				views.setTextViewText(_ViewIdPrimarytaskPriorityTable[index], "" + m_Priorities[priority]);
				
				// text
				views.setTextViewText(_ViewIdPrimarytaskTextTable[index], "" + taskText);
				
				
				// Counts only the rows actually written, so the rows stay packed, and the loop
				// stops at 16 to match the view tables.
				index++;
				
				if(index >= MAX_PRIMARYTASK_CNT)
				{
					break;
				}
			}
		}
		
		
		ComponentName componentname = new ComponentName(this, MySimpleWidget_4x5.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname, views);
	}

	
	/**
	 * Both activity intents use request code 0 and the same target class; the different data URI
	 * ("PrimaryTask" or "Schedule") makes them distinct PendingIntents, and without it the second
	 * would replace the first's extras.
	 */
	private PendingIntent startPrimarytaskActivityIntent()
	{
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        // YEAR, MONTH, DAY and DAY_OF_WEEK carry the values as Calendar gives them, with a
        // zero-based month and a Sunday-equals-1 day of week.
        intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		// NEW_TASK is needed to start an activity from outside an activity context, and CLEAR_TOP
		// reuses an open WidgetReadyActivity instead of stacking another.
		intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri className = Uri.parse("PrimaryTask");
        intent.setData(className);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
	}
	
	private PendingIntent startScheduleActivityIntent()
	{
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri className = Uri.parse("Schedule");
        intent.setData(className);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
	}

	
	/**
	 * The title tap restarts this same service, which repeats the full refresh and re-arms the
	 * midnight alarm.
	 */
	private PendingIntent updateIntent()
	{
		Intent intent = new Intent(this, UpdateWidget_4x5.class);
		
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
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
	 * Left-pads to two digits only for values below 10: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
