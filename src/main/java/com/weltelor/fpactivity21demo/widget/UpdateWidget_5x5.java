/*
 * An Android started service that redraws a large home-screen widget with today's date, today's
 * schedules and today's primary tasks. onStartCommand records today's date in fields, builds one
 * RemoteViews with tap targets and date labels, then calls schedulemode and primarytaskmode. Each
 * of those clears its rows, reads records through DBManager, drops repeating entries that do not
 * fall on today, and pushes the shared views to every MySimpleWidget_5x5 instance. Last, it sets
 * an alarm for the next local midnight so the widget is redrawn when the day changes, then stops
 * itself.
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
 * Binding is not supported, so the service only runs when started, either by the title tap target
 * or by whatever starts it by class.
 */
public class UpdateWidget_5x5 extends Service{

	private static final String TAG = "UpdateWidget_5x5";
	
	private String date;
	/**
	 * Shared by onStartCommand, schedulemode and primarytaskmode. Each pushes the whole object, so
	 * the second push carries both sections.
	 */
	private RemoteViews views;

	private int m_DBCnt = 0;
	final String _TABLE_NAME_ = "Schedule";
	final String[] _COLUMN_ = new String[]{"_id", "Content",
			"StartTime", "EndTime", "RepeatStartDate", "RepeatEndDate",
			"Repeat", "RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder",
			"CalendarType", "CreateTime", "ModifyTime", "IsAllDay",
			"Category", "Alarm", "NextAlarmTime", "GUIDKey",
			"IsSetRepeatEndTime"};
	final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
	final String[] _COLUMN_PRIMARYTASK = new String[]{"_id", "Content",
			"Priority", "Status", "TaskDate", "Repeat", "RepeatStartDate",
			"RepeatEndDate", "RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder"};
	/**
	 * The m_Today fields are filled at the start of onStartCommand and read by the two fill
	 * methods and the tap intents, so they must be set before those run. The month is 0-based, as
	 * returned by Calendar.
	 */
	private int m_TodayYear = 0;
	private int m_TodayMonth = 0;
	private int m_TodayDate = 0;
	private int m_TodayDayOfWeek = 0;
	private int m_TodayDaysInMonth = 0;
	/**
	 * The four ID tables below each have 16 entries, matching MAX_SCHEDULE_CNT and
	 * MAX_PRIMARYTASK_CNT. Slot i of the three primary-task tables forms one widget row.
	 */
	private final int[] _ViewIdScheduleTextTable = {
			R.id.simple_widget_schedule_text1_5x5,
			R.id.simple_widget_schedule_text2_5x5,
			R.id.simple_widget_schedule_text3_5x5,
			R.id.simple_widget_schedule_text4_5x5,
			R.id.simple_widget_schedule_text5_5x5,
			R.id.simple_widget_schedule_text6_5x5,
			R.id.simple_widget_schedule_text7_5x5,
			R.id.simple_widget_schedule_text8_5x5,
			R.id.simple_widget_schedule_text9_5x5,
			R.id.simple_widget_schedule_text10_5x5,
			R.id.simple_widget_schedule_text11_5x5,
			R.id.simple_widget_schedule_text12_5x5,
			R.id.simple_widget_schedule_text13_5x5,
			R.id.simple_widget_schedule_text14_5x5,
			R.id.simple_widget_schedule_text15_5x5,
			R.id.simple_widget_schedule_text16_5x5
	};
	private final int[] _ViewIdPrimarytaskStatusTable = {
			R.id.simple_widget_primarytask_status_imageview1_5x5,
			R.id.simple_widget_primarytask_status_imageview2_5x5,
			R.id.simple_widget_primarytask_status_imageview3_5x5,
			R.id.simple_widget_primarytask_status_imageview4_5x5,
			R.id.simple_widget_primarytask_status_imageview5_5x5,
			R.id.simple_widget_primarytask_status_imageview6_5x5,
			R.id.simple_widget_primarytask_status_imageview7_5x5,
			R.id.simple_widget_primarytask_status_imageview8_5x5,
			R.id.simple_widget_primarytask_status_imageview9_5x5,
			R.id.simple_widget_primarytask_status_imageview10_5x5,
			R.id.simple_widget_primarytask_status_imageview11_5x5,
			R.id.simple_widget_primarytask_status_imageview12_5x5,
			R.id.simple_widget_primarytask_status_imageview13_5x5,
			R.id.simple_widget_primarytask_status_imageview14_5x5,
			R.id.simple_widget_primarytask_status_imageview15_5x5,
			R.id.simple_widget_primarytask_status_imageview16_5x5
	};
	private final int[] _ViewIdPrimarytaskPriorityTable = {
			R.id.simple_widget_primarytask_priority_text1_5x5,
			R.id.simple_widget_primarytask_priority_text2_5x5,
			R.id.simple_widget_primarytask_priority_text3_5x5,
			R.id.simple_widget_primarytask_priority_text4_5x5,
			R.id.simple_widget_primarytask_priority_text5_5x5,
			R.id.simple_widget_primarytask_priority_text6_5x5,
			R.id.simple_widget_primarytask_priority_text7_5x5,
			R.id.simple_widget_primarytask_priority_text8_5x5,
			R.id.simple_widget_primarytask_priority_text9_5x5,
			R.id.simple_widget_primarytask_priority_text10_5x5,
			R.id.simple_widget_primarytask_priority_text11_5x5,
			R.id.simple_widget_primarytask_priority_text12_5x5,
			R.id.simple_widget_primarytask_priority_text13_5x5,
			R.id.simple_widget_primarytask_priority_text14_5x5,
			R.id.simple_widget_primarytask_priority_text15_5x5,
			R.id.simple_widget_primarytask_priority_text16_5x5
	};
	private final int[] _ViewIdPrimarytaskTextTable = {
			R.id.simple_widget_primarytask_text1_5x5,
			R.id.simple_widget_primarytask_text2_5x5,
			R.id.simple_widget_primarytask_text3_5x5,
			R.id.simple_widget_primarytask_text4_5x5,
			R.id.simple_widget_primarytask_text5_5x5,
			R.id.simple_widget_primarytask_text6_5x5,
			R.id.simple_widget_primarytask_text7_5x5,
			R.id.simple_widget_primarytask_text8_5x5,
			R.id.simple_widget_primarytask_text9_5x5,
			R.id.simple_widget_primarytask_text10_5x5,
			R.id.simple_widget_primarytask_text11_5x5,
			R.id.simple_widget_primarytask_text12_5x5,
			R.id.simple_widget_primarytask_text13_5x5,
			R.id.simple_widget_primarytask_text14_5x5,
			R.id.simple_widget_primarytask_text15_5x5,
			R.id.simple_widget_primarytask_text16_5x5
	};
	/**
	 * Indexed directly by a task's Status value, so statuses 0 to 5 map to these six icons in
	 * order.
	 */
	private final int[] _DrawableIdPrimarytaskStatusTable = {
			R.drawable.icon_mt_completed_l,
			R.drawable.icon_mt_processing_l,
			R.drawable.icon_mt_delegation_completed_l,
			R.drawable.icon_mt_delegation_scheduled_l,
			R.drawable.icon_mt_forwarded_l,
			R.drawable.icon_mt_deleted_l
	};
	private final int MAX_SCHEDULE_CNT = 16;
	private final int MAX_PRIMARYTASK_CNT = 16;

	private boolean m_is_Holiday = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Calendar m_calendar = Calendar.getInstance();

		m_calendar.setTimeInMillis(System.currentTimeMillis());
		m_TodayYear = m_calendar.get(Calendar.YEAR);
		m_TodayMonth = m_calendar.get(Calendar.MONTH);
		m_TodayDate = m_calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK);
		// Month is shifted from 0-based and both parts are zero-padded, giving eight digits, for
		// example pad(3) gives "03" and pad(11) gives "11".
		date = m_TodayYear +pad(m_TodayMonth+1)+pad(m_TodayDate);
		
		// A fresh RemoteViews is built on every start, so nothing from the previous draw carries
		// over except what is set again below.
		views = new RemoteViews(getPackageName(),R.layout.simple_widget_layout_5x5);
		views.setOnClickPendingIntent(R.id.simple_widget_primarytask_layout_5x5, startPrimarytaskActivityIntent());
		views.setOnClickPendingIntent(R.id.simple_widget_schedule_layout_5x5, startScheduleActivityIntent());
		views.setOnClickPendingIntent(R.id.simple_widget_title_layout_5x5, updateIntent());

		views.setTextViewText(R.id.simple_widget_date_textview_5x5, "" + m_TodayDate);

		// Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday. Sunday and holidays get one
		// color, Saturday a second and other days a third.
		if(m_TodayDayOfWeek == 1  || m_is_Holiday){
			views.setTextColor(R.id.simple_widget_date_textview_5x5, Color.parseColor("#ea151f"));
		}else {
			if(m_TodayDayOfWeek == 7){
				views.setTextColor(R.id.simple_widget_date_textview_5x5, Color.parseColor("#2450c1"));
			}else{
				views.setTextColor(R.id.simple_widget_date_textview_5x5, Color.parseColor("#3a331c"));
			}
		}

		//# 요일 현지화
		String [] daysStr = getResources().getStringArray(R.array.DaysOfWeek);
		// DAY_OF_WEEK runs 1 to 7, so subtracting 1 indexes 0 to 6. The DaysOfWeek array must
		// therefore hold at least seven entries, starting with Sunday.
		views.setTextViewText(R.id.simple_widget_day_textview_5x5, "" + daysStr[m_TodayDayOfWeek-1]);

		Calendar calendar = Calendar.getInstance();
		// Only the date fields are reset. The time of day stays at now, which does not affect a
		// month-and-year label.
		calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
		views.setTextViewText(R.id.simple_widget_month_textview_5x5, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.MY));

		// Dots are turned into underscores before comparing, so only a build running under that
		// exact package name gets the alternate background drawable.
		if(getPackageName().replace(".", "_").equals("com_weltelor_fpactivitycouponollehsocial")){
			views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
		}
		// Schedules are filled before tasks. Both methods write into the same views and both call
		// updateAppWidget, so the final push holds both lists.
		schedulemode();		
		primarytaskmode();
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long elapsedTime = SystemClock.elapsedRealtime() + 1000;
		Intent m_intent = new Intent(this,UpdateWidgetService_Service_5x5.class);
		// The same Intent, request code 0 and FLAG_UPDATE_CURRENT give back the same PendingIntent
		// on each run. Cancelling it first means repeated starts leave only one pending alarm.
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(
				this, 0, m_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		am.cancel(mAlarmSender);
		
		//# 다음 날 자정에 위젯 갱신
		Calendar temp_cal = Calendar.getInstance();
		temp_cal.setTimeInMillis(System.currentTimeMillis());
		// Clearing hour, minute, second and millisecond, then adding one day, gives the next local
		// midnight. Adding through Calendar rolls over month and year ends correctly.
		temp_cal.set(
				temp_cal.get(Calendar.YEAR),
				temp_cal.get(Calendar.MONTH),
				temp_cal.get(Calendar.DAY_OF_MONTH),
				0, 0, 0
		);
		temp_cal.set(Calendar.MILLISECOND, 0);
		temp_cal.add(Calendar.DATE, 1);
		// RTC_WAKEUP uses wall-clock time and wakes the device, so the redraw happens at midnight
		// even when the screen is off.
		am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);

		stopService(new Intent(this, UpdateWidget_5x5.class));
		onDestroy();
		return START_STICKY;
	}

	/**
	 * Fills up to 16 primary-task rows for today. The sort order comes from a line in the
	 * PrimaryTaskSetting.db file, and tasks that repeat but do not fall on today are skipped.
	 */
	private void primarytaskmode() {
		PrimaryTaskRepeat m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());
		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);			
		dbManager.open();
		
		final int FILLDATA_NONE = 0;
		final int FILLDATA_STATUS = 1;
		final int FILLDATA_PRIORITY = 2;
		final int FILLDATA_CONTENT = 3;
		int m_FillDataType = FILLDATA_NONE;
		String order = null;
		
		// A task's Priority value is used directly as an index. Values 0 to 8 show the
		// letter-digit labels and 9 shows the localized unknown text, so only 0 to 9 are valid.
		String m_Priorities[] = new String[10];
		m_Priorities[0] = "A0";
		m_Priorities[1] = "A1";
		m_Priorities[2] = "A2";
		m_Priorities[3] = "B0";
		m_Priorities[4] = "B1";
		m_Priorities[5] = "B2";
		m_Priorities[6] = "C0";
		m_Priorities[7] = "C1";
		m_Priorities[8] = "C2";
		m_Priorities[9] = getString(R.string.Unknown);
		FileManager m_FileManager = new FileManager(this);
		String m_StringData[] = new String[1];
		m_StringData[0] = "";
		byte[] m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
		if(m_ByteData != null){
			m_StringData[0] = new String(m_ByteData);
			// Every line containing PRIMARYTASKORDERBY is checked, and a later matching line
			// overrides an earlier one. Keywords are tested as CONTENT, then STATUS, then
			// PRIORITY. A line lacking ASC gives "DES", which the switch below treats as
			// descending.
			if(m_StringData[0].contains("PRIMARYTASKORDERBY")){
				String[] m_temp = m_StringData[0].split("\n");
				for(int i = 0; i < m_temp.length; i++){
					if(m_temp[i].contains("PRIMARYTASKORDERBY")){
						if(m_temp[i].contains("CONTENT")){
							m_FillDataType = FILLDATA_CONTENT;
							if(m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						}else if(m_temp[i].contains("STATUS")){
							m_FillDataType = FILLDATA_STATUS;
							if(m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						}else if(m_temp[i].contains("PRIORITY")){
							m_FillDataType = FILLDATA_PRIORITY;
							if(m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						}
					}
				}
			}
		}
		// Stays null when the file is missing or no line matched, and is then handed to
		// primarydbread as-is. For example, a matching line that names PRIORITY but not ASC yields
		// "Priority DESC, Status ASC, Content ASC".
		String OrderBy = null;
		if(m_FillDataType == FILLDATA_STATUS){
			if(order.equals("ASC")){
				OrderBy = "Status ASC, Priority ASC, Content ASC";
			}else{
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			}
		}else if(m_FillDataType == FILLDATA_PRIORITY){
			if(order.equals("ASC")){
				OrderBy = "Priority ASC, Status ASC, Content ASC";
			}else{
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			}
		}else if(m_FillDataType == FILLDATA_CONTENT){
			if(order.equals("ASC")){
				OrderBy = "Content ASC, Priority ASC, Status ASC";
			}else{
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			}
		}
		
		int index = 0;
		
		// All 16 rows are blanked first, so rows past the number of tasks shown today appear
		// empty.
		for(int i =0; i < MAX_PRIMARYTASK_CNT; i++){
			views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
			views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
			views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
		}
		
		// The same calendar is passed as both arguments, so the read covers only the current
		// moment's day.
		PrimaryManager[] primaryManager = dbManager.primarydbread(m_calendar, m_calendar, OrderBy, 0);
		dbManager.close();
		
		if(primaryManager.length>0){
			int datacnt = primaryManager.length;
			// i walks every record, while index counts only rows actually drawn. Skipped repeating
			// tasks therefore leave no gaps, and drawing stops at 16 rows.
			for(int i = 0; i< datacnt; i++){
				int status = primaryManager[i].Status;
				int priority = primaryManager[i].Priority;
				String taskText = primaryManager[i].Content;
				
				if(primaryManager[i].Repeat > 0){
					if(!m_PrimaryTaskRepeat.isRepeatDate(primaryManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)){
						continue;
					}
				}
				
				// Status 6 sets no icon, so that row keeps the empty image from the clearing loop.
				if(status != 6){
					views.setImageViewResource(_ViewIdPrimarytaskStatusTable[index], _DrawableIdPrimarytaskStatusTable[status]);
				}
				views.setTextViewText(_ViewIdPrimarytaskPriorityTable[index], "" + m_Priorities[priority]);
				views.setTextViewText(_ViewIdPrimarytaskTextTable[index], "" + taskText);

				index ++;
				if(index>=MAX_PRIMARYTASK_CNT)
					break;
			}
		}
		
		ComponentName componentname = new ComponentName(this,MySimpleWidget_5x5.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname,views);
	}

	/**
	 * Fills up to 16 schedule rows for today, read from the database in StartTime order. The
	 * method drops entries that repeat but not today, and synced entries whose same-titled
	 * instance for today is marked cancelled. Text is gathered in content and written only after
	 * the loop.
	 */
	private void schedulemode() {

		ScheduleRepeat m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		String[] content = new String[MAX_SCHEDULE_CNT];

		int index = 0;

		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
		dbManager.open();
		String orderby = "StartTime";
		ScheduleManager[] scheduleManager = dbManager.readScheduleDB(m_calendar, m_calendar, orderby);
		// datacnt comes from a separate count call and bounds every scan of scheduleManager, so it
		// must not exceed the array's length.
		int datacnt = dbManager.getScheduleDBcnt();
		dbManager.close();

		for(int i = 0; i < MAX_SCHEDULE_CNT; i++)
			views.setTextViewText(_ViewIdScheduleTextTable[i], "");

		if(datacnt > 0){
			l1 : for(int i= 0; i < datacnt; i++){
				if(scheduleManager[i].Repeat > 0){
					if(!m_ScheduleRepeat.isRepeatDate(scheduleManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)){
						continue;
					}
				}
				//# Html_uri가 있는 일정은 같은 제목으로 오늘 취소된 일정이 있으면 건너뛴다
				if(scheduleManager[i].Html_uri != null){
					boolean next = false;
					// A candidate must share the same Content, carry a non-null Original_event,
					// and have Status "2". Its Original_instance_time is turned into a local date
					// and compared field by field with today.
					for(int k = 0; k < datacnt; k++){
						if(scheduleManager[i].Content.equals(scheduleManager[k].Content)
								&& scheduleManager[k].Original_event != null && scheduleManager[k].Status != null && scheduleManager[k].Status.equals("2")){
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(scheduleManager[k].Original_instance_time);
							if(m_TodayYear == calendar.get(Calendar.YEAR)
								&& m_TodayMonth == calendar.get(Calendar.MONTH)
								&& m_TodayDate == calendar.get(Calendar.DATE)){
								next = true;
								break;
							}
						}
					}
					if(next)
						continue l1;
				}
				String contentstr = scheduleManager[i].Content;

				// Character positions 8 to 9 hold the hour and 10 to 11 the minute. Both time
				// strings need at least 12 characters with digits there, or substring or parseInt
				// throws.
				String starthour = scheduleManager[i].StartTime.substring(8, 10);
				String startminute = scheduleManager[i].StartTime.substring(10, 12);
				String endhour = scheduleManager[i].EndTime.substring(8, 10);
				String endminute = scheduleManager[i].EndTime.substring(10, 12);

				int shour =Integer.parseInt(starthour);
				int sminute = Integer.parseInt(startminute);
				int ehour = Integer.parseInt(endhour);
				int eminute = Integer.parseInt(endminute);

				String eam_pm;
				String sam_pm;
				if(DateFormat.is24HourFormat(getBaseContext())){
					eam_pm ="";
					sam_pm ="";
				}else{
					// In 12-hour mode, hours 0 to 11 are AM and kept as they are, so midnight
					// shows as 00. 12 is PM and unchanged, and 13 to 23 drop by 12, so 14 becomes
					// PM 2.
					if(shour < 12){
						sam_pm = "AM";
					}else{
						sam_pm = "PM";
						if(shour > 12){
							shour -= 12;
						}
					}
					if(ehour < 12){
						eam_pm = "AM";
					}else{
						eam_pm = "PM";
						if(ehour > 12){
							ehour -= 12;
						}
					}
				}

				// Allday 0 means a timed entry. A 14:05 to 15:30 entry in 12-hour mode reads "[PM
				// 02:05 ~ PM 03:30]", then a newline and the text. In 24-hour mode the empty
				// markers leave a space after the bracket.
				if(scheduleManager[i].Allday == 0){

					content[index] = "["+sam_pm+" "+ApplicationBase.pad(shour)+":"+ApplicationBase.pad(sminute)+" ~ "+eam_pm+" "+ApplicationBase.pad(ehour)+":"+ApplicationBase.pad(eminute)+ "]" +"\n"+ contentstr;
				}else {
					//# 하루종일이면 스케쥴 시간을 제외하고 내용만 출력시켜준다.
					content[index] =contentstr;
				}

				index++;
				if(index >= MAX_SCHEDULE_CNT) break;
			}

		}
		// Only filled slots are written. The rest keep the empty text set by the clearing loop.
		if(index>0){
			for(int k= 0; k< index; k++)
				views.setTextViewText(_ViewIdScheduleTextTable[k], content[k]);
		}


		ComponentName componentname = new ComponentName(this,MySimpleWidget_5x5.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname,views);
	}
	/**
	 * Opens WidgetReadyActivity with today's date as extras, using the 0-based month. The data URI
	 * "PrimaryTask" keeps this PendingIntent apart from the schedule one, because both use request
	 * code 0 and extras do not count when intents are matched.
	 */
	private PendingIntent startPrimarytaskActivityIntent(){
		Intent intent = new Intent(this,WidgetReadyActivity.class);
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);				
		
		Uri uri =Uri.parse("PrimaryTask");
		
		intent.setData(uri);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		return pi;
	}

	/**
	 * Same as the primary-task intent, except for the "Schedule" data URI. That URI is what makes
	 * the system treat the two tap targets as separate PendingIntents.
	 */
	private PendingIntent startScheduleActivityIntent(){
		Intent intent = new Intent(this,WidgetReadyActivity.class);
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Uri uri =Uri.parse("Schedule");
		
		intent.setData(uri);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	/**
	 * Tapping the title starts this service again, which rebuilds the whole widget and resets the
	 * midnight alarm.
	 */
	private PendingIntent updateIntent(){
		Intent intent = new Intent(this,UpdateWidget_5x5.class);
	    PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    return pi;  
	}
	
	/**
	 * Zero-pads values below 10 to two digits, so 7 gives "07" and 10 gives "10". Negative values
	 * would come out as "0-1".
	 */
	private static String pad(int value){
		if(value >= 10){
			return String.valueOf(value);
		}else{
			return "0"+String.valueOf(value);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
