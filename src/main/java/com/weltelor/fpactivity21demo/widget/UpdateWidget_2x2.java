/*
 * Rebuilds a 2x2 home-screen widget each time this Service is started, then stops itself.
 * onStartCommand records today's date in fields and creates a fresh RemoteViews. It settles the
 * display mode, then either schedulemode or primarytaskmode fills up to six rows from DBManager
 * and pushes the views to every MySimpleWidget_2x2 instance. The mode comes from a
 * SharedPreferences flag, flipped when the start intent carries SWITCH=1. Finally an alarm is set
 * for the next local midnight. The mode methods and startActivityIntent read the today fields,
 * views and m_mode, so these must be set in onStartCommand before those calls.
 */
package com.weltelor.fpactivity21demo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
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

public class UpdateWidget_2x2 extends Service {
	private static final String TAG = "UpdateWidget_2x2";
	/**
	 * Rebuilt from the layout on every start, so nothing from a previous render carries over; the
	 * mode methods fill it and then hand it to AppWidgetManager.
	 */
	private RemoteViews views;
	private int m_DBCnt = 0;
	final String _TABLE_NAME_ = "Schedule";
	final String _COLUMN_[] = { "_id", "Content", "StartTime", "EndTime", "RepeatStartDate", "RepeatEndDate", "Repeat", "RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder", "CalendarType", "CreateTime", "ModifyTime", "IsAllDay", "Category", "Alarm", "NextAlarmTime", "GUIDKey", "IsSetRepeatEndTime" };
	final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
	final String _COLUMN_PRIMARYTASK[] = { "_id", "Content", "Priority", "Status", "TaskDate", "Repeat", "RepeatStartDate", "RepeatEndDate", "RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder", "GUIDKey" };
	/**
	 * Filled in onStartCommand from the current clock; m_TodayMonth is zero-based as returned by
	 * Calendar.MONTH.
	 */
	private int m_TodayYear = 0, m_TodayMonth = 0, m_TodayDate = 0, m_TodayDayOfWeek = 0, m_TodayDaysInMonth = 0;
	private String date;

	/**
	 * The five view tables below are parallel: slot i of each refers to row i of the widget, so
	 * they must all keep six entries to match MAX_SCHEDULE_CNT and MAX_PRIMARYTASK_CNT.
	 */
	private final int[] _ViewIdScheduleTextTable = new int[] { R.id.simple_widget_schedule_text1_2x2, R.id.simple_widget_schedule_text2_2x2, R.id.simple_widget_schedule_text3_2x2, R.id.simple_widget_schedule_text4_2x2, R.id.simple_widget_schedule_text5_2x2, R.id.simple_widget_schedule_text6_2x2, };
	private final int[] _ViewIdPrimarytaskLayoutTable = new int[] { R.id.simple_widget_primarytask_layout1_2x2, R.id.simple_widget_primarytask_layout2_2x2, R.id.simple_widget_primarytask_layout3_2x2, R.id.simple_widget_primarytask_layout4_2x2, R.id.simple_widget_primarytask_layout5_2x2, R.id.simple_widget_primarytask_layout6_2x2, };
	private final int[] _ViewIdPrimarytaskStatusTable = new int[] { R.id.simple_widget_primarytask_status_imageview1_2x2, R.id.simple_widget_primarytask_status_imageview2_2x2, R.id.simple_widget_primarytask_status_imageview3_2x2, R.id.simple_widget_primarytask_status_imageview4_2x2, R.id.simple_widget_primarytask_status_imageview5_2x2, R.id.simple_widget_primarytask_status_imageview6_2x2, };
	private final int[] _ViewIdPrimarytaskPriorityTable = new int[] { R.id.simple_widget_primarytask_priority_text1_2x2, R.id.simple_widget_primarytask_priority_text2_2x2, R.id.simple_widget_primarytask_priority_text3_2x2, R.id.simple_widget_primarytask_priority_text4_2x2, R.id.simple_widget_primarytask_priority_text5_2x2, R.id.simple_widget_primarytask_priority_text6_2x2, };
	private final int[] _ViewIdPrimarytaskTextTable = new int[] { R.id.simple_widget_primarytask_text1_2x2, R.id.simple_widget_primarytask_text2_2x2, R.id.simple_widget_primarytask_text3_2x2, R.id.simple_widget_primarytask_text4_2x2, R.id.simple_widget_primarytask_text5_2x2, R.id.simple_widget_primarytask_text6_2x2, };
	/**
	 * Indexed directly by a task's Status value, so Status 0 to 5 each pick one icon here;
	 * primarytaskmode skips the lookup for Status 6.
	 */
	private final int[] _DrawableIdPrimarytaskStatusTable = new int[] { R.drawable.icon_mt_completed_l,
			R.drawable.icon_mt_processing_l, R.drawable.icon_mt_delegation_completed_l, R.drawable.icon_mt_delegation_scheduled_l,
			R.drawable.icon_mt_forwarded_l, R.drawable.icon_mt_deleted_l };

	private final int MAX_SCHEDULE_CNT = 6;
	private final int MAX_PRIMARYTASK_CNT = 6;
	private int m_mode; /* schedule(0), primarytask(1) */
	private boolean m_is_Holiday = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		m_TodayYear = m_calendar.get(Calendar.YEAR);
		m_TodayMonth = m_calendar.get(Calendar.MONTH);
		m_TodayDate = m_calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK);
		// Builds the year followed by two-digit month and day; Calendar months start at 0, so
		// March 5 gives month 2+1 → "03" and day "05".
		date = m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);

		views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_2x2);
		// The mode methods later replace this title click handler with switchIntent, so this one
		// only remains if neither mode method runs.
		views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, updateIntent()); /* 업데이트 타이틀 버튼 이벤트 */

		/* 날짜 셋팅 */
		views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate); /* 날짜 */
		if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday == true) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#ea151f"));
		} else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#2450c1"));
		} else {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#3a331c"));
		}

		/* 요일 셋팅 */
		String daysStr[] = getResources().getStringArray(R.array.DaysOfWeek);
		// Calendar.SUNDAY is 1 and SATURDAY is 7, so subtracting 1 maps Sunday to index 0 of the
		// DaysOfWeek array, which therefore needs seven entries starting with Sunday.
		views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + daysStr[m_TodayDayOfWeek - 1]); /* 요일 */

		/* 월 셋팅 */
		Calendar calendar = Calendar.getInstance();
		// set() changes only year, month and day; the time-of-day fields keep the current clock
		// values, which the month label does not use.
		calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
		views.setTextViewText(R.id.simple_widget_month_textview_2x2, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.MY)); /* 월 */

		// For one specific package name, with dots turned into underscores, the widget background
		// drawable is swapped; every other package keeps the layout's default.
		String className = getPackageName().replace(".", "_");
		if (className.equals("com_weltelor_fpactivitycouponollehsocial")) {
			views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
		}

		SharedPreferences pref = getSharedPreferences("WIDGET_MODE", 0);
		// A missing SWITCH extra yields the default 2, so only an explicit 1 (sent by
		// switchIntent) flips the mode; timer and update-button starts just reread the saved mode.
		if (intent != null && intent.getIntExtra("SWITCH", 2) == 1) {
			m_mode = pref.getInt("2x2_MODE", 0);
			if (m_mode == 0) {
				m_mode = 1;
			} else {
				m_mode = 0;
			}

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("2x2_MODE", m_mode);
			// commit() writes synchronously, so the flipped mode is stored before rendering and
			// the next plain refresh shows the same mode.
			editor.commit();
		} else {
			m_mode = pref.getInt("2x2_MODE", 0);
		}

		/* 모드 셋팅 */
		if (m_mode == 1) {
			primarytaskmode();
		} else {
			schedulemode();
		}

		/* 알람 셋팅 */
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		long l = SystemClock.elapsedRealtime() + 1000;
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0, new Intent(this, UpdateWidgetService_Service_2x2.class), PendingIntent.FLAG_UPDATE_CURRENT);

		// Cancelling first drops any pending alarm that matches this PendingIntent, so repeated
		// starts leave one alarm, not a pile.
		am.cancel(mAlarmSender);
		Calendar temp_cal = Calendar.getInstance();
		temp_cal.setTimeInMillis(System.currentTimeMillis());
		// Clears the time to 00:00:00.000 today and then adds a day, giving the next local
		// midnight; a start at 23:10 fires 50 minutes later, at the start of the next day.
		temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DATE), 0, 0, 0);
		temp_cal.set(Calendar.MILLISECOND, 0);
		temp_cal.add(Calendar.DATE, 1);
		// RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm broadcasts to
		// UpdateWidgetService_Service_2x2.
		am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);

		stopService(new Intent(this, UpdateWidget_2x2.class));
		this.onDestroy();

		return START_STICKY;
	}

	/**
	 * 일정 모드일 경우
	 */
	private void schedulemode() {
		// Collects up to six formatted rows in content, keeping only entries that occur today,
		// then renders them into the schedule text views.
		ScheduleRepeat m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
		String content[] = new String[6];
		int index = 0;

		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
		dbManager.open();
		String orderby = "StartTime";
		// Today's calendar is passed as both range bounds, with entries sorted by StartTime;
		// datacnt from getScheduleDBcnt is the loop bound, so it must not exceed the array length.
		ScheduleManager scheduleManager[] = dbManager.readScheduleDB(m_calendar, m_calendar, orderby);
		int datacnt = dbManager.getScheduleDBcnt();
		dbManager.close();

		/* 데이터 초기화 */
		for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
			views.setTextViewText(_ViewIdScheduleTextTable[i], "");
		}

		if (datacnt > 0) {
			shceduleloop: for (int i = 0; i < datacnt; i++) {
				/* 반복일 경우 */
				if (scheduleManager[i].Repeat > 0) {
					if (m_ScheduleRepeat.isRepeatDate(scheduleManager[i], m_TodayYear, m_TodayMonth, m_TodayDate) == false) {
						continue shceduleloop;
					}
				}

				// An entry with an Html_uri is dropped when any entry with the same Content
				// (possibly itself) has an Original_event, Status "2" and an
				// Original_instance_time falling on today.
				if (scheduleManager[i].Html_uri != null) {
					boolean is_check_success = false;
					for (int j = 0; j < datacnt; j++) {
						if (scheduleManager[i].Content.equals(scheduleManager[j].Content)) {
							if (scheduleManager[j].Original_event != null && scheduleManager[j].Status != null && scheduleManager[j].Status.equals("2")) {
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(scheduleManager[j].Original_instance_time);
								if ((m_TodayYear == calendar.get(Calendar.YEAR)) && (m_TodayMonth == calendar.get(Calendar.MONTH)) && (m_TodayDate == calendar.get(Calendar.DATE))) {
									is_check_success = true;
									break;
								}
							}
						}
					}

					if (is_check_success == true) {
						continue shceduleloop;
					}
				}

				/* 저장된 시간 값을 가져옴 */
				String contentstr = scheduleManager[i].Content;
				// StartTime and EndTime must hold the hour at characters 8-9 and the minute at
				// 10-11; a string shorter than 12 characters makes substring throw.
				String starthour = scheduleManager[i].StartTime.substring(8, 10);
				String startminute = scheduleManager[i].StartTime.substring(10, 12);
				String endhour = scheduleManager[i].EndTime.substring(8, 10);
				String endminute = scheduleManager[i].EndTime.substring(10, 12);

				int shour = Integer.parseInt(starthour);
				int sminute = Integer.parseInt(startminute);
				int ehour = Integer.parseInt(endhour);
				int eminute = Integer.parseInt(endminute);

				/* 12시간 기준 AM/PM 모드일 경우 */
				String sam_pm = "";
				String eam_pm = "";

				if (DateFormat.is24HourFormat(getBaseContext())) {
					sam_pm = "";
					eam_pm = "";
				} else {
					// 0 to 11 stay as they are with AM, so 00:15 stays hour 0 with AM; exactly 12
					// keeps 12 with PM; 13 to 23 lose 12 with PM, so 15:30 becomes hour 3 with PM.
					if (shour < 12) {
						sam_pm = "AM";
					} else if (shour > 12) {
						sam_pm = "PM";
						shour = shour - 12;
					} else {
						sam_pm = "PM";
					}

					if (ehour < 12) {
						eam_pm = "AM";
					} else if (ehour > 12) {
						eam_pm = "PM";
						ehour = ehour - 12;
					} else {
						eam_pm = "PM";
					}
				}

				// Allday 0 marks a timed entry, which gets a "[start ~ end]" line above its text;
				// any other value shows only the content.
				if (scheduleManager[i].Allday == 0) { /* 하루 종일 스케쥴 처리는 아래처럼 함. */
					content[index] = "[" + sam_pm + " " + ApplicationBase.pad(shour) + ":" + ApplicationBase.pad(sminute) + " ~ " + eam_pm + " " + ApplicationBase.pad(ehour) + ":" + ApplicationBase.pad(eminute) + "]" + "\n" + contentstr;
				} else {
					content[index] = contentstr;
				}

				index++;
				// Stops once six rows are filled, which also keeps index inside the six-slot
				// content array.
				if (index >= MAX_SCHEDULE_CNT) {
					break shceduleloop;
				}
			}
		}

		/* 데이터 셋팅 */
		for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
			// Schedule mode hides every task row layout and shows the schedule text rows;
			// primarytaskmode does the reverse.
			views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.GONE); /* 테스트 => 일정, 테스크 숨기기 */
			if (i < MAX_SCHEDULE_CNT)
				views.setViewVisibility(_ViewIdScheduleTextTable[i], View.VISIBLE); /* 테스트 => 일정, 테스크 보여주기 */
		}

		/* 일정, GTD에 따른 이미지 변화 */
		views.setViewVisibility(R.id.simple_widget_primarytask_text7line_2x2, View.GONE); /* 테스트 7line 가리기 */
		views.setTextViewText(R.id.simple_widget_title_text_2x2, getString(R.string.primaryTask_Schedule));
		views.setImageViewResource(R.id.simple_widget_switchicon_imageview_2x2, R.drawable.w_widget_scheduleicon);
		views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_2x2, startActivityIntent());
		views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, switchIntent()); /* 타이틀 버튼 이벤트 */

		// The date, day and month are written again here and all three are recolored, so these
		// colors, not the ones set in onStartCommand, are the ones the widget shows.
		views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate); /* 날짜 */
		/* 요일 셋팅 */
		String daysStr[] = getResources().getStringArray(R.array.DaysOfWeek);
		views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + daysStr[m_TodayDayOfWeek - 1]); /* 요일 */
		views.setTextViewText(R.id.simple_widget_month_textview_2x2, "" + SystemDateFormat.dateString(getApplicationContext(), m_calendar, SystemDateFormat.DateformatType.MY)); /* 월 */
		/* 휴일일 경우 컬러 변화 */
		if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday == true) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#c45e35"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#c45e35"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#c45e35"));
		} else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#6c93d0"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#6c93d0"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#6c93d0"));
		} else {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#49423a"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#49423a"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#49423a"));
		}

		/* 데이터 초기화 */
		for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
			views.setTextViewText(_ViewIdScheduleTextTable[i], "");
		}

		// Only the first index slots get text; the rest keep the empty string set just above.
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				views.setTextViewText(_ViewIdScheduleTextTable[i], content[i]);
			}
		}

		ComponentName componentname = new ComponentName(this, MySimpleWidget_2x2.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Passing a ComponentName updates every placed instance of the MySimpleWidget_2x2 provider
		// with the same views.
		appWidgetManager.updateAppWidget(componentname, views);
	}

	/**
	 * 테스크 모드일 경우
	 */
	private void primarytaskmode() {
		PrimaryTaskRepeat m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());

		Calendar m_calendar = Calendar.getInstance();
		m_calendar.setTimeInMillis(System.currentTimeMillis());
		DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
		dbManager.open();
		// OrderBy stays null unless the settings file names a sort key, and is then passed as the
		// ordering to primarydbread.
		String OrderBy = null;
		int FILLDATA_NONE = 0;
		int FILLDATA_STATUS = 1;
		int FILLDATA_PRIORITY = 2;
		int FILLDATA_CONTENT = 3;
		int m_FillDataType = FILLDATA_NONE;
		String order = null;

		/* Priority list */
		String[] m_Priorities = new String[10];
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
		String[] m_temp;
		String m_StringData = "";
		byte[] m_ByteData = null;
		// The settings file is read as text lines; any line containing PRIMARYTASKORDERBY picks a
		// sort key, and a later such line overrides an earlier one.
		m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
		if (m_ByteData != null) {
			m_StringData = new String(m_ByteData);
			if (m_StringData.contains("PRIMARYTASKORDERBY")) {
				m_temp = m_StringData.split("\n");
				for (int i = 0; i < m_temp.length; i++) {
					if (m_temp[i].contains("PRIMARYTASKORDERBY")) {
						// CONTENT is checked before STATUS and PRIORITY, so a line mentioning
						// several keys takes the first match in that order; a line without "ASC"
						// counts as descending.
						if (m_temp[i].contains("CONTENT")) {
							m_FillDataType = FILLDATA_CONTENT;
							if (m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						} else if (m_temp[i].contains("STATUS")) {
							m_FillDataType = FILLDATA_STATUS;
							if (m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						} else if (m_temp[i].contains("PRIORITY")) {
							m_FillDataType = FILLDATA_PRIORITY;
							if (m_temp[i].contains("ASC"))
								order = "ASC";
							else
								order = "DES";
						}
					}
				}
			}
		}

		// The chosen key gets the stored direction and the other two columns follow as fixed
		// ascending tie-breakers, e.g. STATUS DES gives "Status DESC, Priority ASC, Content ASC".
		if (m_FillDataType == FILLDATA_STATUS) {
			// order is set in every branch that sets m_FillDataType, so it is non-null whenever
			// these equals calls run.
			if (order.equals("ASC")) {
				OrderBy = "Status ASC, Priority ASC, Content ASC";
			} else {
				OrderBy = "Status DESC, Priority ASC, Content ASC";
			}
		} else if (m_FillDataType == FILLDATA_PRIORITY) {
			if (order.equals("ASC")) {
				OrderBy = "Priority ASC, Status ASC, Content ASC";
			} else {
				OrderBy = "Priority DESC, Status ASC, Content ASC";
			}
		} else if (m_FillDataType == FILLDATA_CONTENT) {
			if (order.equals("ASC")) {
				OrderBy = "Content ASC, Priority ASC, Status ASC";
			} else {
				OrderBy = "Content DESC, Priority ASC, Status ASC";
			}
		} else {
			OrderBy = null;
		}

		int index = 0;

		/* 데이터 셋팅 */
		for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
			views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.VISIBLE); /* 테스트 => 일정, 테스크 보여주기 */
			if (i < MAX_SCHEDULE_CNT)
				views.setViewVisibility(_ViewIdScheduleTextTable[i], View.GONE); /* 테스트 => 일정, 테스크 숨기기 */
		}

		/* 일정, GTD에 따른 이미지 변화 */
		views.setViewVisibility(R.id.simple_widget_primarytask_text7line_2x2, View.VISIBLE); /* 테스트 7line 보여주기 */
		views.setTextViewText(R.id.simple_widget_title_text_2x2, getString(R.string.primaryTask_PrimaryTask));
		views.setImageViewResource(R.id.simple_widget_switchicon_imageview_2x2, R.drawable.w_widget_primarytaskicon);
		views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_2x2, startActivityIntent());
		views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, switchIntent()); /* 타이틀 버튼 이벤트 */

		views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate); /* 날짜 */
		/* 요일 셋팅 */
		String daysStr[] = getResources().getStringArray(R.array.DaysOfWeek);
		views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + daysStr[m_TodayDayOfWeek - 1]); /* 요일 */
		views.setTextViewText(R.id.simple_widget_month_textview_2x2, "" + SystemDateFormat.dateString(getApplicationContext(), m_calendar, SystemDateFormat.DateformatType.MY)); /* 월 */
		/* 휴일일 경우 컬러 변화 */
		if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday == true) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#c45e35"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#c45e35"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#c45e35"));
		} else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#6c93d0"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#6c93d0"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#6c93d0"));
		} else {
			views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#49423a"));
			views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#49423a"));
			views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#49423a"));
		}

		for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
			// Resource id 0 clears each status image, so rows not refilled below show no stale
			// icon, priority or text.
			views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
			views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
			views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
		}

		// Read with today's calendar as both bounds, ordered by OrderBy; the connection is closed
		// right after, since only the returned array is used.
		PrimaryManager[] primaryManager = dbManager.primarydbread(m_calendar, m_calendar, OrderBy, 0);
		dbManager.close();

		if (primaryManager.length > 0) {
			int Status = 0, Priority = 0;
			String TaskText = "";

			int datacnt = primaryManager.length;
			for (int i = 0; i < datacnt; i++) {
				Status = primaryManager[i].Status;
				Priority = primaryManager[i].Priority;
				TaskText = primaryManager[i].Content;

				/* 반복일 경우 */
				if (primaryManager[i].Repeat > 0) {
					// Repeating tasks that do not fall on today are skipped without using a row,
					// so index counts only displayed rows.
					if (m_PrimaryTaskRepeat.isRepeatDate(primaryManager[i], m_TodayYear, m_TodayMonth, m_TodayDate) == false) {
						continue;
					}
				}
				
				/* status 6 has no status icon */
				if (Status != 6) {
					// Status 6 leaves the icon cleared; any other Status is used as an index into
					// the six-entry drawable table.
					views.setImageViewResource(_ViewIdPrimarytaskStatusTable[index], _DrawableIdPrimarytaskStatusTable[Status]);
				}
				// Priority indexes m_Priorities, where 0 to 8 map to A0 through C2 and 9 maps to
				// the localized Unknown label.
				views.setTextViewText(_ViewIdPrimarytaskPriorityTable[index], "" + m_Priorities[Priority]);
				views.setTextViewText(_ViewIdPrimarytaskTextTable[index], "" + TaskText);

				index++;
				// Stops at six rows, matching the six-entry view tables.
				if (index >= MAX_PRIMARYTASK_CNT) {
					break;
				}
			}
		}

		ComponentName componentname = new ComponentName(this, MySimpleWidget_2x2.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(componentname, views);
	}

	/**
	 * 액티비티 실행 시 인텐트
	 */
	private PendingIntent startActivityIntent() {
		Uri verifyUri = Uri.parse(_TABLE_NAME_PRIMARYTASK);
		Uri rt;

		// m_mode 0 sends the "Schedule" table name as the intent data; any other value sends
		// "PrimaryTask", so WidgetReadyActivity opens with the same view the widget shows.
		if (m_mode == 0) {
			rt = Uri.parse(_TABLE_NAME_);
		} else {
			rt = Uri.parse(_TABLE_NAME_PRIMARYTASK);
		}

		Intent intent = new Intent(this, WidgetReadyActivity.class);
		intent.putExtra("YEAR", m_TodayYear);
		intent.putExtra("MONTH", m_TodayMonth);
		intent.putExtra("DAY", m_TodayDate);
		intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
		// NEW_TASK lets the activity start from the widget, and CLEAR_TOP reuses an existing
		// instance in the task, with today's date passed as extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(rt);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	/**
	 * switch 버튼 클릭 시 인텐트
	 */
	private PendingIntent switchIntent() {
		Intent intent = new Intent(this, UpdateWidget_2x2.class);
		// SWITCH=1 is the only value that makes onStartCommand flip the saved mode before
		// rendering.
		intent.putExtra("SWITCH", 1);
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	/**
	 * update 버튼 클릭 시 인텐트
	 */
	private PendingIntent updateIntent() {
		Intent intent = new Intent(this, UpdateWidget_2x2.class);
		// Starts this service without the SWITCH extra, which just re-renders the widget in the
		// current mode.
		PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service, so binding is refused by returning null.
		return null;
	}

	private static String pad(int c) {
		// Left-pads values below 10 with one zero, so 7 gives "07" and 12 gives "12"; it is used
		// here only for month+1 and day, both at least 1.
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
