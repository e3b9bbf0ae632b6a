/*
 * Refreshes the home-screen widget's contents for the current day and then re-arms itself for the
 * next midnight. onStartCommand first puts the service in the foreground, records today's year,
 * month, date and weekday in fields, and builds one RemoteViews for the widget layout. It then
 * calls schedulemode and primarytaskmode in turn. Each of these reads today's records from
 * DBManager, fills its own block of up to 30 rows in that shared RemoteViews, and pushes the whole
 * RemoteViews to every MySimpleWidget instance. The today fields must be set before the click
 * intents and both fill methods run, because all of them read those fields.
 */
package com.weltelor.fpactivity.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.weltelor.fpactivity.Common.CommonDefine;
import com.weltelor.fpactivity.FileManager;
import com.weltelor.fpactivity.PrimaryTaskRepeat;
import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.ScheduleRepeat;
import com.weltelor.fpactivity.WidgetReadyActivity;
import com.weltelor.fpactivity.manager.db.DBManager;
import com.weltelor.fpactivity.manager.db.PrimaryManager;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.util.Calendar;

//Widget 생성 및 화면에 표시 클래스
public class UpdateWidget extends Service{
	private static final String TAG = "UpdateWidget";
	/**
	 * Today as a digit string built from the year followed by the one-based month and the day,
	 * each two digits wide; for example a MONTH field of 2 and a DATE of 5 contribute "03" and
	 * "05".
	 */
	private String date;
	/**
	 * Recreated on each onStartCommand call and shared by both fill methods, so the second
	 * updateAppWidget push carries the rows written by the first.
	 */
	private RemoteViews views;
	
	public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.weltelor.fpactivity";
    /**
     * Identifier of the foreground notification. The platform requires it to be non-zero.
     */
    private static final int NOTIFICATION_ID = 99;
    private int m_DBCnt = 0;
    
    final String _TABLE_NAME_ = "Schedule";
    final String[] _COLUMN_= {"_id", "Content", "StartTime", "EndTime", "RepeatStartDate",
    		"RepeatEndDate", "Repeat", "RepeatTime", "RepeatDayOfWeek","RepeatWeekOrder", "CalendarType", "CreateTime", "ModifyTime", "IsAllDay", "Category", "Alarm",
    		"NextAlarmTime", "GUIDKey", "IsSetRepeatEndTime"};
    final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
    final String[] _COLUMN_PRIMARYTASK = {"_id", "Content", "Priority", "Status", "TaskDate", "Repeat", "RepeatStartDate","RepeatEndDate","RepeatTime","RepeatDayOfWeek","RepeatWeekOrder"};
    
    /**
     * Snapshot of the current day, taken once per onStartCommand call. MONTH is zero-based, as in
     * Calendar, and DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    private int m_TodayYear = 0;
    private int m_TodayMonth = 0;
    private int m_TodayDate = 0;
    private int m_TodayDayOfWeek = 0; 
    private int m_TodayDaysInMonth = 0;
    
    /**
     * Row slots for schedule lines, indexed by display position. The clearing and fill loops index
     * it up to MAX_SCHEDULE_CNT, so its length must not be less than that constant.
     */
    private final int[] _ViewIdScheduleTextTable = {R.id.simple_widget_schedule_text1,R.id.simple_widget_schedule_text2,R.id.simple_widget_schedule_text3,R.id.simple_widget_schedule_text4,R.id.simple_widget_schedule_text5
			,R.id.simple_widget_schedule_text6,R.id.simple_widget_schedule_text7,R.id.simple_widget_schedule_text8,R.id.simple_widget_schedule_text9,R.id.simple_widget_schedule_text10
	  		,R.id.simple_widget_schedule_text11,R.id.simple_widget_schedule_text12,R.id.simple_widget_schedule_text13,R.id.simple_widget_schedule_text14,R.id.simple_widget_schedule_text15
	  		,R.id.simple_widget_schedule_text16,R.id.simple_widget_schedule_text17,R.id.simple_widget_schedule_text18,R.id.simple_widget_schedule_text19,R.id.simple_widget_schedule_text20
	  		,R.id.simple_widget_schedule_text21,R.id.simple_widget_schedule_text22,R.id.simple_widget_schedule_text23,R.id.simple_widget_schedule_text24,R.id.simple_widget_schedule_text25
	  		,R.id.simple_widget_schedule_text26,R.id.simple_widget_schedule_text27,R.id.simple_widget_schedule_text28,R.id.simple_widget_schedule_text29,R.id.simple_widget_schedule_text30};
    
    /**
     * The three primary-task tables are parallel: index i in each names the icon, the priority
     * label and the text of the same row. Each must have at least MAX_PRIMARYTASK_CNT entries.
     */
    private final int[] _ViewIdPrimarytaskStatusTable = {R.id.simple_widget_primarytask_status_imageview1,R.id.simple_widget_primarytask_status_imageview2
    		,R.id.simple_widget_primarytask_status_imageview3,R.id.simple_widget_primarytask_status_imageview4,R.id.simple_widget_primarytask_status_imageview5
    		,R.id.simple_widget_primarytask_status_imageview6,R.id.simple_widget_primarytask_status_imageview7,R.id.simple_widget_primarytask_status_imageview8
    		,R.id.simple_widget_primarytask_status_imageview9,R.id.simple_widget_primarytask_status_imageview10,R.id.simple_widget_primarytask_status_imageview11
    		,R.id.simple_widget_primarytask_status_imageview12,R.id.simple_widget_primarytask_status_imageview13,R.id.simple_widget_primarytask_status_imageview14
    		,R.id.simple_widget_primarytask_status_imageview15,R.id.simple_widget_primarytask_status_imageview16,R.id.simple_widget_primarytask_status_imageview17
    		,R.id.simple_widget_primarytask_status_imageview18,R.id.simple_widget_primarytask_status_imageview19,R.id.simple_widget_primarytask_status_imageview20
    		,R.id.simple_widget_primarytask_status_imageview21,R.id.simple_widget_primarytask_status_imageview22,R.id.simple_widget_primarytask_status_imageview23
    		,R.id.simple_widget_primarytask_status_imageview24,R.id.simple_widget_primarytask_status_imageview25,R.id.simple_widget_primarytask_status_imageview26
    		,R.id.simple_widget_primarytask_status_imageview27,R.id.simple_widget_primarytask_status_imageview28,R.id.simple_widget_primarytask_status_imageview29
    		,R.id.simple_widget_primarytask_status_imageview30};
    private final int[] _ViewIdPrimarytaskPriorityTable = {R.id.simple_widget_primarytask_priority_text1,R.id.simple_widget_primarytask_priority_text2,R.id.simple_widget_primarytask_priority_text3,R.id.simple_widget_primarytask_priority_text4,R.id.simple_widget_primarytask_priority_text5
	  		,R.id.simple_widget_primarytask_priority_text6,R.id.simple_widget_primarytask_priority_text7,R.id.simple_widget_primarytask_priority_text8,R.id.simple_widget_primarytask_priority_text9,R.id.simple_widget_primarytask_priority_text10
	  		,R.id.simple_widget_primarytask_priority_text11,R.id.simple_widget_primarytask_priority_text12,R.id.simple_widget_primarytask_priority_text13,R.id.simple_widget_primarytask_priority_text14,R.id.simple_widget_primarytask_priority_text15
	  		,R.id.simple_widget_primarytask_priority_text16,R.id.simple_widget_primarytask_priority_text17,R.id.simple_widget_primarytask_priority_text18,R.id.simple_widget_primarytask_priority_text19,R.id.simple_widget_primarytask_priority_text20
	  		,R.id.simple_widget_primarytask_priority_text21,R.id.simple_widget_primarytask_priority_text22,R.id.simple_widget_primarytask_priority_text23,R.id.simple_widget_primarytask_priority_text24,R.id.simple_widget_primarytask_priority_text25
	  		,R.id.simple_widget_primarytask_priority_text26,R.id.simple_widget_primarytask_priority_text27,R.id.simple_widget_primarytask_priority_text28,R.id.simple_widget_primarytask_priority_text29,R.id.simple_widget_primarytask_priority_text30};
    
    private final int[] _ViewIdPrimarytaskTextTable = {R.id.simple_widget_primarytask_text1,R.id.simple_widget_primarytask_text2,R.id.simple_widget_primarytask_text3,R.id.simple_widget_primarytask_text4,R.id.simple_widget_primarytask_text5
	  		,R.id.simple_widget_primarytask_text6,R.id.simple_widget_primarytask_text7,R.id.simple_widget_primarytask_text8,R.id.simple_widget_primarytask_text9,R.id.simple_widget_primarytask_text10
	  		,R.id.simple_widget_primarytask_text11,R.id.simple_widget_primarytask_text12,R.id.simple_widget_primarytask_text13,R.id.simple_widget_primarytask_text14,R.id.simple_widget_primarytask_text15
	  		,R.id.simple_widget_primarytask_text16,R.id.simple_widget_primarytask_text17,R.id.simple_widget_primarytask_text18,R.id.simple_widget_primarytask_text19,R.id.simple_widget_primarytask_text20
	  		,R.id.simple_widget_primarytask_text21,R.id.simple_widget_primarytask_text22,R.id.simple_widget_primarytask_text23,R.id.simple_widget_primarytask_text24,R.id.simple_widget_primarytask_text25
	  		,R.id.simple_widget_primarytask_text26,R.id.simple_widget_primarytask_text27,R.id.simple_widget_primarytask_text28,R.id.simple_widget_primarytask_text29,R.id.simple_widget_primarytask_text30};
    
    /**
     * Indexed directly by a task's Status value. Statuses 0 to 5 each get one of these six icons,
     * and status 6 is handled separately with no icon.
     */
    private final int[] _DrawableIdPrimarytaskStatusTable = {R.drawable.icon_mt_completed_l,R.drawable.icon_mt_processing_l,R.drawable.icon_mt_delegation_completed_l
			,R.drawable.icon_mt_delegation_scheduled_l,R.drawable.icon_mt_forwarded_l,R.drawable.icon_mt_deleted_l};
    
    private final int MAX_SCHEDULE_CNT = 30;
    private final int MAX_PRIMARYTASK_CNT = 30;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Runs the whole refresh on each start: it shows the foreground notification, fills the date
     * header, the schedule rows and the task rows, schedules the next midnight run, and finally
     * stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On O and later a notification needs a channel. Importance NONE keeps the channel's
        // notification out of view while still satisfying startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_SERVICE,
                    "+ Planner Service",
                    NotificationManager.IMPORTANCE_NONE
            );
            notificationManager.createNotificationChannel(notificationChannel);

            // The content intent targets this service's own class through getActivity. It only
            // serves to give the notification a content intent.
            Intent notificationIntent = new Intent(this, UpdateWidget.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
            } else {
            	pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            }

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        } else {
            PendingIntent pendingIntent;
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, UpdateWidget.class), 0);

            // Before O there are no channels, so the builder is created without a channel id.
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }

        // The today fields are filled here, before the click intents are built, because those
        // intents copy the fields into their extras.
        Calendar _currentTime = Calendar.getInstance();
        _currentTime.setTimeInMillis(System.currentTimeMillis());
        
        m_TodayYear = _currentTime.get(Calendar.YEAR);
        m_TodayMonth = _currentTime.get(Calendar.MONTH);
        m_TodayDate = _currentTime.get(Calendar.DATE);
        m_TodayDayOfWeek = _currentTime.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero-based, hence the +1. For example, a MONTH of 11 becomes pad(12) =
        // "12".
        date = m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);
        
        views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout);

        // There are three tap targets. The task area and the schedule area open
        // WidgetReadyActivity, and the title area restarts this service to refresh the widget.
        views.setOnClickPendingIntent(R.id.simple_widget_primarytask_layout, startPrimarytaskActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_schedule_layout, startScheduleActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout, updateIntent());
        
        views.setTextViewText(R.id.simple_widget_date_textview, m_TodayDate +"");
        // Sunday, or a day flagged by m_is_Holiday, gets the first colour. Saturday gets the
        // second colour, and every other day gets the third.
        if(m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday == true){
        	//빨강
			views.setTextColor(R.id.simple_widget_date_textview, Color.parseColor("#ea151f"));
			
		}else if(m_TodayDayOfWeek == Calendar.SATURDAY){
			//파랑
			views.setTextColor(R.id.simple_widget_date_textview, Color.parseColor("#2450c1"));
			
		}else{
			//검정
			views.setTextColor(R.id.simple_widget_date_textview, Color.parseColor("#3a331c"));
			
		}
        
        // DAY_OF_WEEK 1 (Sunday) to 7 (Saturday) maps to indices 0 to 6. The resource array must
        // therefore list Sunday first and have at least seven entries.
        String[] stringweek = getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview, stringweek[m_TodayDayOfWeek -1] + "");

        // The fresh Calendar keeps the current time of day. Only its month and year matter for the
        // MY header format.
        Calendar c = Calendar.getInstance();
		c.set(m_TodayYear, m_TodayMonth, m_TodayDate);
		String monthyearstring = SystemDateFormat.dateString(this, c, SystemDateFormat.DateformatType.MY);
        views.setTextViewText(R.id.simple_widget_month_textview, monthyearstring);
        // Order matters here: schedulemode pushes the views with only the schedule rows filled,
        // and primarytaskmode then adds the task rows and pushes again.
        schedulemode();
        primarytaskmode();
        
        // Arms a single wake-up at the next local midnight so the widget rolls over to the new
        // day.
        AlarmManager m_alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	
    	PendingIntent m_alamPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        	m_alamPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,UpdateWidgetService_Service.class), PendingIntent.FLAG_MUTABLE);
        } else {
        	m_alamPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,UpdateWidgetService_Service.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
		// Cancelling first removes any alarm already registered with an equal PendingIntent, so
		// only one pending midnight refresh remains.
		m_alarmMgr.cancel(m_alamPendingIntent);
		java.util.Calendar calendar_current = Calendar.getInstance();
    	calendar_current.setTimeInMillis(System.currentTimeMillis());
    	
		// Truncating to 00:00:00.000 today and then adding one day gives the start of tomorrow.
		// add rolls the month and year over where needed.
		calendar_current.set(calendar_current.get(java.util.Calendar.YEAR),calendar_current.get(java.util.Calendar.MONTH),calendar_current.get(java.util.Calendar.DATE),
				0, 0, 0);
		calendar_current.set(java.util.Calendar.MILLISECOND, 0);
		calendar_current.add(Calendar.DATE, 1);
		m_alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar_current.getTimeInMillis(),
				m_alamPendingIntent);
        // Stops itself once the views have been pushed and the alarm is set, so the service does
        // not stay running between refreshes.
        stopService(new Intent(UpdateWidget.this,UpdateWidget.class));
        UpdateWidget.this.onDestroy();
        return START_STICKY;
    }
    
    /**
     * Fills the schedule block with today's entries in the order returned for "StartTime". It
     * skips entries that do not recur today and linked entries whose occurrence today has a
     * status-2 counterpart. It also prefixes a time range to each entry that is not all-day.
     */
    private void schedulemode()
    {
    	ScheduleRepeat scheduleRepeat = new ScheduleRepeat(getApplicationContext());
    	int arraycnt = 0;
    	
    	String []scheduletext = new String[MAX_SCHEDULE_CNT];
        
    	java.util.Calendar _currentTime = Calendar.getInstance();
        _currentTime.setTimeInMillis(System.currentTimeMillis());
        
        ScheduleManager []_sMan = null;
        int _dbCnt = 0;
        
        // The database is opened only for the read and closed right away. The loop below works on
        // the returned array.
        DBManager DB = new DBManager(getApplicationContext());
		DB.open();
		
		// The loop bound comes from getScheduleDBcnt, not from the array's length, so that count
		// must not exceed the number of elements in _sMan.
		_sMan = DB.ReadScheduleDB(_currentTime, _currentTime, "StartTime");
		//받은 데이터의 DB 개수
        _dbCnt = DB.getScheduleDBcnt();
        DB.close();
		
		// Every slot is blanked first, so that rows without an entry are sent as empty text in the
		// pushed RemoteViews.
		for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
			views.setTextViewText(_ViewIdScheduleTextTable[i], "");
		}
        if(_dbCnt > 0)
        {
        	for(int j =0; j<_dbCnt; j++)
        	{
            	// Repeating entries are kept only when ScheduleRepeat says today is one of their
            	// occurrence dates. Non-repeating entries pass straight through.
            	if(_sMan[j].Repeat > 0)
    			{
            		if(!scheduleRepeat.isRepeatDate(_sMan[j], m_TodayYear, m_TodayMonth, m_TodayDate))
            		{
            			continue;
            		}
    			}
            	
            	// For an entry with Html_uri set, all entries are scanned, including the entry
            	// itself, for one with the same Content, a non-null Original_event, Status "2",
            	// and an Original_instance_time that falls on today's date. If such an entry is
            	// found, this one is not shown.
            	if(_sMan[j].Html_uri!=null)
            	{
            		boolean is_same = false;
            		for (int k = 0; k < _dbCnt; k++) {
            			if(_sMan[j].Content.equals(_sMan[k].Content) && _sMan[k].Original_event!=null && _sMan[k].Status!=null)
            			{
            				if(_sMan[k].Status.equals("2")){
            					java.util.Calendar _originalCal = Calendar.getInstance();
            					_originalCal.setTimeInMillis(_sMan[k].Original_instance_time);
            					if(m_TodayYear==_originalCal.get(java.util.Calendar.YEAR) && m_TodayMonth==_originalCal.get(java.util.Calendar.MONTH) && m_TodayDate==_originalCal.get(java.util.Calendar.DATE))
            					{
            						is_same = true;
            						break;
            					}
            				}
            			}
            		}
            		if(is_same == true)
            		{
            			continue;
            		}
            	}
				//제목
				String text = _sMan[j].Content;
				String SHour = "";
        		String SMinute = "";
        		String EHour = "";
        		String EMinute = "";
    			String AMPM_Start = "";
    			String AMPM_End = "";
    			
        		// StartTime and EndTime must be at least 12 characters long. Characters 8–9 are
        		// read as the hour and 10–11 as the minute, so a value whose characters 8–11 are
        		// "1430" gives hour 14 and minute 30.
        		SHour = _sMan[j].StartTime.substring(8,10);
        		SMinute = _sMan[j].StartTime.substring(10,12);
        		EHour = _sMan[j].EndTime.substring(8,10);
        		EMinute = _sMan[j].EndTime.substring(10,12);
        		
        		int SHh = Integer.parseInt(SHour);
        		int SHm = Integer.parseInt(SMinute);
        		int EHh = Integer.parseInt(EHour);
        		int EHm = Integer.parseInt(EMinute);
        		
        		// The 12-hour conversion follows the device's clock setting. With the 24-hour
        		// setting on, hours stay as read and no AM/PM marker is added.
        		boolean is24HourFormat = DateFormat.is24HourFormat(getBaseContext());
        		if(is24HourFormat)
				{
        			AMPM_Start = "";
        			AMPM_End = "";
				}else{
					// Hours below 12 are AM, 12 stays 12 PM, and hours above 12 drop by 12. For
					// example, 14 becomes 2 PM, and 0 stays 0 with AM.
					if(SHh < 12) {AMPM_Start = "AM";}
					else if(SHh > 12)
					{
						SHh -= 12;
						AMPM_Start = "PM";
					}else{
						AMPM_Start = "PM";
					}
					
					if(EHh < 12) {AMPM_End = "AM";}
					else if(EHh > 12)
					{
						EHh -= 12;
						AMPM_End = "PM";
					}else{
						AMPM_End = "PM";
					}
				}
        		// Only timed entries (Allday 0) get the bracketed "start ~ end" line above the
        		// title. All-day entries show the title alone.
        		if(_sMan[j].Allday == 0)
				{
        			text = "[" + AMPM_Start + " " + ApplicationBase.pad(SHh) + ":" + ApplicationBase.pad(SHm) +
        					" ~ " + AMPM_End + " " + ApplicationBase.pad(EHh) + ":" + ApplicationBase.pad(EHm) + "]\n" + text;
				}
				
				// arraycnt counts only entries that passed the filters, so the shown rows fill
				// slots 0, 1, 2… with no gaps. The loop stops once 30 rows are filled.
				scheduletext[arraycnt] = text;
				arraycnt++;
				if(arraycnt >= MAX_SCHEDULE_CNT)
				{
					break;
				}
        	}
        }
        if(arraycnt>0)
        {
        	for(int z = 0; z<arraycnt; z++ )
        	{
        		views.setTextViewText(_ViewIdScheduleTextTable[z], scheduletext[z]);
        	}
        }
        
        // Pushes to every widget instance of MySimpleWidget at once, using the views as they stand
        // at this point.
        ComponentName compleName = new ComponentName(this, MySimpleWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateWidget.this);
		appWidgetManager.updateAppWidget(compleName, views);
    }
    
    /**
     * Fills the task block with today's tasks. The sort order comes from a setting line in the
     * PrimaryTaskSetting.db file, when that file exists, and each row shows a status icon, a
     * priority label and the content.
     */
    private void primarytaskmode()
    {
		PrimaryTaskRepeat primarytaskRepeat = new PrimaryTaskRepeat(getApplicationContext());
    	
    	java.util.Calendar _currentTime = Calendar.getInstance();
        _currentTime.setTimeInMillis(System.currentTimeMillis());
        
        PrimaryManager []_sMan = null;
        
        DBManager DB = new DBManager(getApplicationContext());
		DB.open();
		
		// The Priority value of each task is used as an index into this array, so it must lie
		// within the array's bounds.
		String[] priority_name = CommonDefine.GetPriorities(this);
		FileManager fileMannager = new FileManager(this);
		
		byte[] readdata = null;
		boolean bWriteFile = false;
		// When the file is absent, readdata stays null, and the query below gets a null OrderBy.
		if(new File(ApplicationBase.getPath_FILE(this) + "PrimaryTaskSetting.db").exists())
		{
			bWriteFile = true;
		}
		
		if(bWriteFile==true)
		{
			readdata = fileMannager.loadData("PrimaryTaskSetting.db");
		}
		
		String OrderBy = null;
		String options  = "";
		// 1: status, 2: priority, 3: content
		int sort_option = 0;
		if(readdata != null)
    	{
    		String string_data = new String(readdata);
    		// Every line containing PRIMARYTASKORDERBY is examined, and a later matching line
    		// overrides an earlier one. Within a line, CONTENT is tested before STATUS and STATUS
    		// before PRIORITY. Any line without "ASC" counts as descending.
    		if(string_data.contains("PRIMARYTASKORDERBY"))
    		{
    			String[] result;
    			result = string_data.split("\n");
    			for(int i = 0; i<result.length; i++)
    			{
    				if(result[i].contains("PRIMARYTASKORDERBY"))
    				{
    					if(result[i].contains("CONTENT"))
    					{
    						sort_option = 3;
    						if(result[i].contains("ASC")){
    							options = "ASC";
    						}else{
    							options = "DES";
    						}
    					}else if(result[i].contains("STATUS"))
    					{
    						sort_option = 1;
    						if(result[i].contains("ASC")){
    							options = "ASC";
    						}else{
    							options = "DES";
    						}
    					}else if(result[i].contains("PRIORITY"))
    					{
    						sort_option = 2;
    						if(result[i].contains("ASC")){
    							options = "ASC";
    						}else{
    							options = "DES";
    						}
    					}
    				}
    			}
    		}
    	}
		
		// The chosen key is sorted in the stored direction, and the tie-breakers are always
		// ascending. For example, a line containing PRIMARYTASKORDERBY and PRIORITY but no ASC
		// gives "Priority DESC, Status ASC, Content ASC".
		if(sort_option==1)
		{
			if(options.equals("ASC")){
				OrderBy = "Status ASC, Priority ASC, Content ASC";
			}else{
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			}
		}else if(sort_option==2)
		{
			if(options.equals("ASC")){
				OrderBy = "Priority ASC, Status ASC, Content ASC";
			}else{
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			}
		}else if(sort_option==3)
		{
			if(options.equals("ASC")){
				OrderBy = "Content ASC, Priority ASC, Status ASC";
			}else{
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			}
		}else
		{
			OrderBy = null;
		}
		
		// Blanks all three columns of every row before filling, so unused rows show no icon and no
		// text. A resource id of 0 clears the image.
		for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
			views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
			views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
			views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
		}
		
		_sMan = DB.ReadPrimaryDB(_currentTime, _currentTime, OrderBy, 0);
		DB.close();
        
		// Iterates by array length, so ReadPrimaryDB must return an array rather than null.
		int primarysize = _sMan.length;
		int item_index = 0;
		if(primarysize > 0)
		{
			for (PrimaryManager primaryManager : _sMan) {
				int Status = 0;
				int Priority = 0;
				String Content = "";
				Status = primaryManager.Status;
				Priority = primaryManager.Priority;
				Content = primaryManager.Content;
				// Repeating tasks get a row only when PrimaryTaskRepeat reports an occurrence
				// today. item_index advances only for tasks that are shown, which keeps the rows
				// contiguous.
				if(primaryManager.Repeat > 0)
    			{
					if(primarytaskRepeat.isRepeatDate(primaryManager, m_TodayYear, m_TodayMonth, m_TodayDate))
            		{
						// status 6 has no status icon
						if(Status != 6)
        				{
        					// Status must lie between 0 and 5 to index the six-entry drawable
        					// table. The Status != 6 check before this line leaves the icon blank
        					// for status 6.
        					views.setImageViewResource(_ViewIdPrimarytaskStatusTable[item_index], _DrawableIdPrimarytaskStatusTable[Status]);
        				}
        				views.setTextViewText(_ViewIdPrimarytaskPriorityTable[item_index], "" + priority_name[Priority]);
        				views.setTextViewText(_ViewIdPrimarytaskTextTable[item_index], "" + Content);
            			item_index++;
	            	}
    			}else
    			{
    				if(Status != 6)
    				{
    					views.setImageViewResource(_ViewIdPrimarytaskStatusTable[item_index], _DrawableIdPrimarytaskStatusTable[Status]);
    				}
    				views.setTextViewText(_ViewIdPrimarytaskPriorityTable[item_index], "" + priority_name[Priority]);
    				views.setTextViewText(_ViewIdPrimarytaskTextTable[item_index], "" + Content);
        			item_index++;
    			}
				
				// Stops after 30 rows, because item_index would otherwise run past the ends of the
				// view-id tables.
				if(item_index >= MAX_PRIMARYTASK_CNT)
				{
					break;
				}
			}
		}
		
		// This second push sends the same RemoteViews object, which now holds both the schedule
		// rows and the task rows.
		ComponentName compleName = new ComponentName(this, MySimpleWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(UpdateWidget.this);
		appWidgetManager.updateAppWidget(compleName, views);
    }
    
    /* PendingIntent 반환 */
    private PendingIntent startPrimarytaskActivityIntent(){
        // Both launch intents carry today's date fields, so these fields must already be set when
        // this method is called.
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Both launch intents use request code 0 and the same target class. The different data Uri
        // makes them distinct PendingIntents, so FLAG_UPDATE_CURRENT on one does not replace the
        // extras of the other.
        Uri uri = Uri.parse("PrimaryTask");
        intent.setData(uri);
        
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
        	pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        return pendingIntent;
    }
    
    /* PendingIntent 반환 */
    private PendingIntent startScheduleActivityIntent(){
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // "Schedule" here, as opposed to "PrimaryTask" in the other builder, is what keeps the two
        // PendingIntents separate.
        Uri uri = Uri.parse("Schedule");
        intent.setData(uri);
        
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
        	pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        return pendingIntent;
    }
    
    /**
     * The title tap starts this same service, which reruns onStartCommand and rebuilds the whole
     * widget.
     */
    private PendingIntent updateIntent(){
        Intent intent = new Intent(this, UpdateWidget.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
        	pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
    
    private boolean m_is_Holiday = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Left-pads single-digit values with "0". For example, 7 becomes "07", while 12 is returned as
     * "12".
     */
    private static String pad(int c){
        if (c >= 10)
            return String.valueOf(c);
        else
        	return "0" + String.valueOf(c);
    }
}
