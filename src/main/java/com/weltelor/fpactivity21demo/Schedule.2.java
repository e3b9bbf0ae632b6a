/*
 * Shows one day's schedule as a grid of hour labels, with a list view as the other mode. onCreate
 * loads string arrays, measures the screen, attaches this activity as touch listener to many
 * views, and gives each of the 24 hour labels a click handler that opens ScheduleRegistration for
 * the shown date and that hour. The date comes from an ALARMDATE extra when present, otherwise
 * from YEAR/MONTH/DAY extras. The DBAdapter field is opened lazily and reopened in onResume before
 * viewmode_update redraws. init builds an 800 ms timer that opens CalendarPopup, and
 * onActivityResult takes the picked date from that popup's result.
 */
package com.weltelor.fpactivity21demo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		CalendarsColumns, EventsColumns {
	/**
	 * Kept so the timer's anonymous onFinish can reach the activity, because inside that class
	 * `this` is the timer.
	 */
	private Context m_Context = this;

	private ImageView homebutton = null;
	private ImageView calendarbutton = null;
	private ImageView registbutton = null;
	private ImageView m_schedule_icon_view = null;

	private LinearLayout schedule_primarytask_button = null;
	private LinearLayout schedule_majortask_button = null;
	private LinearLayout schedule_plog_button = null;
	private LinearLayout schedule_sms_button = null;
	private LinearLayout schedule_google_cal_button = null;
	private LinearLayout schedule_ImageView_DeleteIcon = null;

	/**
	 * m_Month is zero-based like Calendar: the alarm and popup paths subtract 1 from their
	 * one-based values, and the YEAR/MONTH/DAY extras path stores MONTH unchanged.
	 */
	private int m_DayOfWeek;
	private int m_Year;
	private int m_Month;
	private int m_Day;
	/**
	 * Hour to show, or -1 when the launching intent has no TIME extra.
	 */
	private int m_time;

	private TextView m_ImageView_FingerTrace = null;
	private ViewFlipper m_ViewFlipper_Schedule = null;
	private ListView m_ListView_Schedule_Allday;

	private LinearLayout m_LinearLayout_homebutton = null;
	private LinearLayout m_LinearLayout_registbutton = null;
	private LinearLayout m_LinearLayout_calendarbutton = null;
	private LinearLayout m_Linearlayout_Allday;

	private RelativeLayout m_RelativeLayout_Schedule = null;
	private LinearLayout m_HorizontalScrollView_IconMenu = null;

	private ScrollView m_ScrollView_Schedule = null;
	private TextView m_Schedule_TextView_ScheduleView;
	private TextView m_TextView_ScheduleView;
	private TextView fullscreenmode_titleday;

	private TextView tDate, tDay;

	private TextView m_Calendar_info;

	private String[] m_EditSelectionStrs = null;
	private String[] m_DeleteSelectionStrs = null;
	private String[] m_EditSelectionStrs_google = null;

	private String[] DAYS_OF_WEEK;

	private Calendar m_Current_Calendar;
	private Calendar m_Calendar;

	ArrayList<Schedule_DB> arraylist;

	private DBAdapter m_DBAdapter_Schedule = null;

	/**
	 * Static, so the value from the latest onCreate is shared by every instance.
	 */
	private static float density;
	private LinearLayout m_MainLayout;

	/**
	 * Static and public, so the mode survives between instances of this activity; init sets it
	 * from preferences.
	 */
	public static boolean m_IsTimeTableView = true;

	private CountDownTimer m_CountDownTimer_Calenda;
	private boolean m_bCountDownTimer;

	/**
	 * Parallel per-hour arrays indexed 0 to 23; schedule_Time_Setting reads 24 entries from each
	 * of them.
	 */
	private int[] m_View_AM_Array;
	private int[] m_TextView_Time_Array;
	private String[] m_Schedule_Time_Array24;
	private String[] m_Schedule_Time_Array12;
	private TextView[] m_TextView_AM;
	private TextView[] m_TextView_Time;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isArmCheck = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule);

		m_EditSelectionStrs = getResources().getStringArray(R.array.m_SchModify);
		m_DeleteSelectionStrs = getResources().getStringArray(R.array.m_SchDel);
		m_EditSelectionStrs_google = getResources().getStringArray(R.array.m_google);

		DAYS_OF_WEEK = getResources().getStringArray(R.array.DaysOfWeek);

		arraylist = new ArrayList<Schedule_DB>();

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;

		m_Current_Calendar = Calendar.getInstance();
		// A clone, so setting the shown date on m_Calendar leaves m_Current_Calendar at the moment
		// of creation.
		m_Calendar = (Calendar) m_Current_Calendar.clone();

		m_ImageView_FingerTrace = (TextView) findViewById(R.id.schedule_ImageView_Finger_Trace);
		m_ImageView_FingerTrace.setVisibility(View.GONE);

		m_ViewFlipper_Schedule = (ViewFlipper) findViewById(R.id.schedule_ViewFlipper);

		m_LinearLayout_homebutton = (LinearLayout) findViewById(R.id.schedule_LinearLayout_MainMenu);
		m_LinearLayout_homebutton.setOnTouchListener(this);
		homebutton = (ImageView) findViewById(R.id.schedule_ImageButton_MainMenu);

		m_LinearLayout_registbutton = (LinearLayout) findViewById(R.id.schedule_LinearLayout_Regist);
		m_LinearLayout_registbutton.setOnTouchListener(this);
		registbutton = (ImageView) findViewById(R.id.schedule_ImageButton_Regist);

		m_LinearLayout_calendarbutton = (LinearLayout) findViewById(R.id.schedule_LinearLayout_Calendar);
		m_LinearLayout_calendarbutton.setOnTouchListener(this);
		calendarbutton = (ImageView) findViewById(R.id.schedule_ImageButton_Calendar);

		m_schedule_icon_view = (ImageView) findViewById(R.id.schedule_icon_view);
		m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_time);

		m_Schedule_TextView_ScheduleView = (TextView) findViewById(R.id.schedule_TextView_ScheduleView);
		m_Schedule_TextView_ScheduleView.setOnTouchListener(this);

		findViewById(R.id.schedule_TextView_Title).setOnTouchListener(this);

		findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow).setOnTouchListener(this);
		findViewById(R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow).setOnTouchListener(this);

		fullscreenmode_titleday = (TextView) findViewById(R.id.schedule_list_fullscreenmode_Day);
		fullscreenmode_titleday.setOnTouchListener(this);

		DBadapteropen();

		m_TextView_ScheduleView = (TextView) findViewById(R.id.schedule_TextView_ScheduleView);

		// Resolves ids by name, schedule_TextView_Time1 to schedule_TextView_Time24; getIdentifier
		// returns 0 for a name the layout lacks, and the later setOnClickListener call would then
		// fail.
		for (int i = 1; i < 25; i++) {
			int resID = getResources().getIdentifier(
					this.getPackageName() + ":id/schedule_TextView_Time" + i, null, null);
			TextView TextViewID = (TextView) findViewById(resID);
			// Copied into a final local so each listener keeps its own loop value rather than the
			// loop variable.
			final int hourIndex = i;
			TextViewID.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Schedule.this, ScheduleRegistration.class);
					i.putExtra("YEAR", m_Year);
					i.putExtra("MONTH", m_Month);
					i.putExtra("DAY", m_Day);
					// TIME is parsed from the label's current text, which schedule_Time_Setting
					// may have replaced with the 24-hour text; text that is not a number throws
					// NumberFormatException.
					i.putExtra("TIME", Integer.parseInt(((TextView) findViewById(v.getId()))
							.getText().toString()));
					// hour labels after the twelfth are afternoon hours
					int Am = 0;
					// This uses the label's hour number taken from its name.
					if (hourIndex > 12)
						Am = 1;

					i.putExtra("AM", Am);

					i.putExtra("CALENDAR", "Franklin Planner");
					i.putExtra("DAILY_INPUT", "SCHEDULE");
					i.addFlags(0);
					startActivity(i);
				}
			});
		}


		// Kept in i and read again at the end of onCreate for the CHECK extra.
		Intent i = getIntent();
		String alarmtime = i.getStringExtra("ALARMDATE");

		if (alarmtime != null) {
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			// Removes the notification posted under the id R.string.alarm_service_started before
			// the alarm's date is shown.
			notificationManager.cancel(R.string.alarm_service_started);

			// alarm date is formatted as yyyyMMddHH
			m_Year = Integer.parseInt(alarmtime.substring(0, 4));
			// Characters 4 to 6 hold a one-based month, so a field of 03 becomes 2, the value
			// Calendar uses for that month.
			m_Month = Integer.parseInt(alarmtime.substring(4, 6)) - 1;
			m_Day = Integer.parseInt(alarmtime.substring(6, 8));

			// A fresh Calendar is used only to get the weekday; on this path m_Calendar keeps the
			// creation date.
			Calendar calendar = Calendar.getInstance();
			calendar.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Characters 8 to 10 are the hour, stored as the hour to show.
			m_time = Integer.parseInt(alarmtime.substring(8, 10));
		} else {
			Intent intent = getIntent();
			// Missing extras give year 0, month 0 and day 0; Calendar is lenient by default, so
			// day 0 rolls back to the last day of the month before.
			m_Year = intent.getIntExtra("YEAR", 0);
			m_Month = intent.getIntExtra("MONTH", 0);
			m_Day = intent.getIntExtra("DAY", 0);
			m_Calendar.set(m_Year, m_Month, m_Day);
			m_DayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);
			m_time = intent.getIntExtra("TIME", -1);
		}

		tDate = (TextView) findViewById(R.id.schedule_TextView_Date);
		tDay = (TextView) findViewById(R.id.schedule_TextView_Day);

		m_Calendar_info = (TextView) findViewById(R.id.calendar_info);
		m_Calendar_info.setOnTouchListener(this);

		m_ScrollView_Schedule = (ScrollView) findViewById(R.id.schedule_ScrollView);
		m_ScrollView_Schedule.setOnTouchListener(this);

		LinearLayout schedule_linearlayout_flipper = (LinearLayout) findViewById(R.id.schedule_linearlayout_flipper);
		schedule_linearlayout_flipper.setOnTouchListener(this);

		schedule_primarytask_button = (LinearLayout) findViewById(R.id.schedule_Button_PrimaryTaskIcon);
		schedule_primarytask_button.setOnTouchListener(this);

		schedule_majortask_button = (LinearLayout) findViewById(R.id.schedule_Button_MajorTaskIcon);
		schedule_majortask_button.setOnTouchListener(this);

		schedule_plog_button = (LinearLayout) findViewById(R.id.schedule_Button_PlogIcon);
		schedule_plog_button.setOnTouchListener(this);

		schedule_google_cal_button = (LinearLayout) findViewById(R.id.schedule_Button_GoogleIcon);
		schedule_google_cal_button.setOnTouchListener(this);

		schedule_sms_button = (LinearLayout) findViewById(R.id.schedule_Button_SmsEmailIcon);
		schedule_sms_button.setOnTouchListener(this);

		schedule_ImageView_DeleteIcon = (LinearLayout) findViewById(R.id.schedule_ImageView_DeleteIcon);
		schedule_ImageView_DeleteIcon.setOnTouchListener(this);

		m_RelativeLayout_Schedule = (RelativeLayout) findViewById(R.id.schedule_RelativeLayout);
		m_RelativeLayout_Schedule.setOnTouchListener(this);

		m_HorizontalScrollView_IconMenu = (LinearLayout) findViewById(R.id.schedule_HorizontalScrollView_IconMenu);
		m_HorizontalScrollView_IconMenu.setOnTouchListener(this);

		m_MainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		m_ListView_Schedule_Allday = (ListView) findViewById(R.id.schedule_ListView_Allday);

		m_Linearlayout_Allday = (LinearLayout) findViewById(R.id.schedule_linearlayout_Allday);
		m_Linearlayout_Allday.setOnTouchListener(this);

		// Reads the static flag before init loads the saved preference, so it sees the value left
		// by an earlier instance, or true on the first run.
		if (m_IsTimeTableView) {
			schedulemodetime_update();
		}

		init();

		// With CHECK equal to 1, a lock enabled and a stored password, PlannerAccount opens in
		// MODE 1; when it returns result code 0, onActivityResult finishes this activity.
		if (i.getIntExtra("CHECK", 0) == 1) {
			PlannerAccountManager _PlannerAccountManager = new PlannerAccountManager(this);
			if (_PlannerAccountManager.getLock()) {
				if (_PlannerAccountManager.getPW() != null) {
					Intent in = new Intent(this, PlannerAccount.class);
					in.putExtra("MODE", 1);
					startActivityForResult(in, PlannerAccount.class.hashCode());

				}

			}
		}
	}

	protected void onResume() {
		// Reopens the adapter only if DBadapterClose set the field to null; otherwise the call
		// does nothing.
		DBadapteropen();
		super.onResume();
		viewmode_update();
	}

	/**
	 * In 12-hour mode the label text stays as it is and padding follows the 12-hour string. In
	 * 24-hour mode the AM view is hidden and the 24-hour text is set. A one-character string such
	 * as "9" gets left padding 15, a longer one such as "10" gets 10, both in raw pixels.
	 */
	private void schedule_Time_Setting() {
		for (int i = 0; i < 24; i++) {
			m_TextView_Time[i] = (TextView) findViewById(m_TextView_Time_Array[i]);
			m_TextView_AM[i] = (TextView) findViewById(m_View_AM_Array[i]);

			final int aaa = m_Schedule_Time_Array24[i].length();
			final int bbb = m_Schedule_Time_Array12[i].length();

			if (!DateFormat.is24HourFormat(getBaseContext())) {
				if (bbb == 1) {
					m_TextView_Time[i].setPadding(15, 10, 0, 0);
				} else {
					m_TextView_Time[i].setPadding(10, 10, 0, 0);
				}
			} else {
				m_TextView_AM[i].setVisibility(View.INVISIBLE);
				m_TextView_Time[i].setText(m_Schedule_Time_Array24[i]);

				if (aaa == 1) {
					m_TextView_Time[i].setPadding(15, 10, 0, 0);
				} else {
					m_TextView_Time[i].setPadding(10, 10, 0, 0);
				}
			}
		}
	}

	private void DBadapterClose() {
		if (m_DBAdapter_Schedule != null) {
			m_DBAdapter_Schedule.close();
			// Nulling the field lets DBadapteropen create and open a new adapter next time.
			m_DBAdapter_Schedule = null;
		}
	}

	private void DBadapteropen() {
		if (m_DBAdapter_Schedule == null) {
			m_DBAdapter_Schedule = new DBAdapter(this);
			m_DBAdapter_Schedule.open();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes are class hashCodes. MONTH comes back one-based and is converted,
		// DAY_OF_WEEK is taken from the result as it stands, and m_Calendar is left unchanged.
		if (resultCode == RESULT_OK && requestCode == CalendarPopup.class.hashCode()) {
			m_Year = data.getExtras().getInt("YEAR");
			m_Month = data.getExtras().getInt("MONTH") - 1;
			m_Day = data.getExtras().getInt("DATE");

			m_DayOfWeek = data.getExtras().getInt("DAY_OF_WEEK");
			viewmode_update();
		}

		else if (requestCode == PlannerAccount.class.hashCode() && resultCode == 0)
			finish();
	}

	private void init() {
		m_bCountDownTimer = false;
		m_Context = this;

		// Only onFinish does anything; ticks every 1 ms are ignored. The flag is cleared when the
		// 800 ms run out.
		m_CountDownTimer_Calenda = new CountDownTimer(800, 1) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				m_bCountDownTimer = false;

				Intent intent = new Intent(m_Context, CalendarPopup.class);
				// m_Month goes out zero-based, while onActivityResult subtracts 1 from the
				// returned MONTH.
				intent.putExtra("YEAR", m_Year);
				intent.putExtra("MONTH", m_Month);
				intent.putExtra("DATE", m_Day);
				intent.addFlags(11);
				startActivityForResult(intent, CalendarPopup.class.hashCode());
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		};

		// Reset on every init, so any saved value other than LISTVIEW, including none, gives the
		// timetable view.
		m_IsTimeTableView = true;

		if (SharedPreferencesHelper.getInstance(m_Context)
				.getString("SCHEDULEVIEWMODE", "TABLEVIEW").equals("LISTVIEW")) {
			m_IsTimeTableView = false;
		}
	}

}
