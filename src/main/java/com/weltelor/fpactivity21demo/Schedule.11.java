/*
 * Activity that shows one day's schedule, either as a timetable or as a list on two pages of a
 * ViewFlipper, and lets the user step the shown date one day at a time. The shown date lives in
 * m_Year, m_Month (0-based), m_Day and m_DayOfWeek (1 = Sunday … 7 = Saturday). updateToday
 * changes these fields; viewmode_update then fills the page for the chosen mode and calls set_date
 * to redraw the header. Entries sit in the static m_Schedule_DB array, and googleexport and delete
 * take an index into it before opening the matching dialog.
 */
package com.weltelor.fpactivity21demo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.service.AlarmService;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;
import java.util.Calendar;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns {
	/**
	 * Record for one schedule entry; googleexport and delete read only isgooglecalendar, Repeat
	 * and AccessLevel from it.
	 */
	public class Schedule_DB {
		long Id;
		int Category;
		String StartTime;
		String EndTime;
		int IsDelete;
		long Createtime;
		long Modifytime;
		int CalendarType;
		String Content;
		int Alarm;
		String NextAlarmTime;
		int Allday;
		int Repeat;
		int LunarDay;
		int LunarMonth;
		int LunarYear;
		int RepeatEnddateSet;
		long RepeatStartDate;
		long RepeatEndDate;
		int RepeatTime;
		int RepeatWeekOrder;
		int RepeatDay;
		int RepeatMonth;
		int RepeatDayOfWeek;

		Long Original_instance_time;
		String Original_event;
		int AccessLevel;
		String CalName;

		int ButtonStart_Y;
		int ButtonHeight;

		int Color;
		String Html_uri;
		String Status;
		boolean isgooglecalendar;
		String phonedatakey;
	}

	private Context m_Context = this;

	private TextView m_TextView_ScheduleView;
	private ViewFlipper m_ViewFlipper_Schedule;
	private ScrollView m_ScrollView_Schedule;

	private int m_Year, m_Month, m_Day, m_DayOfWeek;
	private int m_time;
	/**
	 * Month lengths indexed by 0-based month; the February slot is 0 until getFebDays fills it for
	 * the year in use.
	 */
	private int[] m_DaysOfMonths = { 31, 0, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Static, so the timetable/list choice is shared by every instance and kept across launches
	 * while the process lives.
	 */
	public static boolean m_IsTimeTableView = true;

	private TextView tDay;
	private TextView tDate;
	private TextView m_Calendar_info;

	private Calendar m_Current_Calendar;
	private Calendar m_Today_Calendar;

	private static float density;

	private ImageView registbutton;
	private ImageView homebutton;
	private ImageView calendarbutton;
	/* Schedule entries */
	public static Schedule_DB[] m_Schedule_DB = null;
	private LinearLayout m_LinearLayout_registbutton;
	private LinearLayout m_LinearLayout_homebutton;
	private LinearLayout m_LinearLayout_calendarbutton;

	private LinearLayout schedule_primarytask_button;
	private LinearLayout schedule_majortask_button;
	private LinearLayout schedule_plog_button;
	private LinearLayout schedule_google_cal_button;
	private LinearLayout schedule_sms_button;
	private LinearLayout schedule_ImageView_DeleteIcon;

	private String[] m_GoogleExportStrs;

	/* Request update to system syncManager */
	private void startsync() {
		ApplicationBase.requestSync(getApplicationContext());
	}

	/**
	 * Mode 0 reloads today's date from the clock, 1 steps back one day and 2 steps forward one
	 * day; other values leave the date unchanged. February's length is set for the current m_Year
	 * first, so stepping back from 1 March 2024 gives month 1, day 29.
	 */
	private void updateToday(int _view) {
		getFebDays(m_Year);

		switch (_view) {
			case 0:
				m_Current_Calendar.setTimeInMillis(System.currentTimeMillis());
				m_Year = m_Current_Calendar.get(Calendar.YEAR);
				m_Month = m_Current_Calendar.get(Calendar.MONTH);
				m_Day = m_Current_Calendar.get(Calendar.DAY_OF_MONTH);
				m_DayOfWeek = m_Current_Calendar.get(Calendar.DAY_OF_WEEK);
				break;
			case 1:
				if (m_Day == 1) {
					if (m_Month == 0) {
						m_Year--;
						m_Month = 11;
					} else
						m_Month--;

					// The new month's last day comes from the table, e.g. stepping back from 1 May
					// lands on 30 April.
					m_Day = m_DaysOfMonths[m_Month];
				} else
					m_Day--;

				// Day of week wraps by hand in Calendar's 1..7 numbering, so Sunday (1) steps back
				// to Saturday (7).
				if (m_DayOfWeek == 1)
					m_DayOfWeek = 7;
				else
					m_DayOfWeek--;
				break;
			case 2:
				// On a month's last day the date rolls to day 1 of the next month, and 31 December
				// rolls to 1 January of the next year.
				if (m_Day == m_DaysOfMonths[m_Month]) {
					if (m_Month == 11) {
						m_Year++;
						m_Month = 0;
					} else
						m_Month++;

					m_Day = 1;
				} else
					m_Day++;

				if (m_DayOfWeek == 7)
					m_DayOfWeek = 1;
				else
					m_DayOfWeek++;
				break;
			default: break;
		}
	}

	private void getFebDays(int nY) {
		m_DaysOfMonths[1] = 28;
		// Gregorian leap rule: 2024 and 2000 give 29, 1900 gives 28.
		if ((nY % 4 == 0) && ((nY % 100 != 0) || (nY % 400 == 0))) m_DaysOfMonths[1] = 29;
	}

	/**
	 * Builds a number from the year, the 1-based month and day (each passed through
	 * ApplicationBase.pad) and a time suffix. DummyTime 0 gives the start of day "000000"; any
	 * other value gives "240000". The result is parsed as a long, so it can be compared
	 * numerically with other values built the same way.
	 */
	private Long getTaskDate(int DummyTime) {
		String _datetime;
		String DummyTime_s;
		Long _datetime_l;
		if (DummyTime == 0)
			DummyTime_s = "000000";
		else
			DummyTime_s = "240000";
		_datetime = m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day) + DummyTime_s;
		_datetime_l = Long.parseLong(_datetime);

		return _datetime_l;
	}

	private void changeImageAsFocused(int _id) {
		switch (_id) {
		case R.id.schedule_LinearLayout_MainMenu:
			homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.schedule_LinearLayout_Regist:
			registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.schedule_LinearLayout_Calendar:
			calendarbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			m_LinearLayout_calendarbutton.setBackgroundColor(Color.parseColor("#e1deda"));
			break;
		case R.id.schedule_Button_PrimaryTaskIcon:
			schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.schedule_Button_MajorTaskIcon:
			schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.schedule_Button_PlogIcon:
			schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.schedule_Button_GoogleIcon:
			schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.schedule_Button_SmsEmailIcon:
			schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		case R.id.schedule_ImageView_DeleteIcon:
			schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
			break;
		default: break;
		}
	}

	/**
	 * Resets all six action buttons to the dark background, then restores the light background
	 * only for the navigation button named by _id.
	 */
	private void changeImageAsUnFocused(int _id) {
		schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
		schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
		schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
		schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
		schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
		schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));

		switch (_id) {
		case R.id.schedule_LinearLayout_MainMenu:
			homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_homebutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.schedule_LinearLayout_Regist:
			registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_registbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		case R.id.schedule_LinearLayout_Calendar:
			calendarbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			m_LinearLayout_calendarbutton.setBackgroundColor(Color.parseColor("#f2f0ec"));
			break;
		default: break;
		}
	}

	/**
	 * Shows child 0 for the timetable and child 1 for the list, switching only when the other
	 * child is shown. It fills that page and then refreshes the header, so the header always
	 * follows the data.
	 */
	private void viewmode_update() {
		if (m_IsTimeTableView) {
			m_TextView_ScheduleView.setText(getString(R.string.ScheduleTimetable));
			if (m_ViewFlipper_Schedule.getDisplayedChild() == 1)
				m_ViewFlipper_Schedule.setDisplayedChild(0);

			fillData_TimeTable();
		}
		else {
			m_TextView_ScheduleView.setText(getString(R.string.ScheduleList));
			if (m_ViewFlipper_Schedule.getDisplayedChild() == 0)
				m_ViewFlipper_Schedule.setDisplayedChild(1);

			fillData_List();
		}
		set_date();
	}

	/**
	 * Posted to the ScrollView so it runs after layout. The code uses 62 dp per hour and sets the
	 * scroll 100 dp above the hour's top. m_time of -1 means the current hour, e.g. hour 9 scrolls
	 * to (558 - 100) * density pixels.
	 */
	private void schedulemodetime_update() {
		m_ScrollView_Schedule.post(new Runnable() {
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				int hour = (m_time == -1 ? calendar.get(Calendar.HOUR_OF_DAY) : m_time);
				m_ScrollView_Schedule.scrollTo(0, (int) ((hour * 62 - 100) * density));
				updateCurrentTime();
			}
		});
	}

	/**
	 * Places the current-time marker by top padding: hour × 62 dp minus half the marker image's
	 * height, plus 30 dp past the half hour. At 14:45 with density 2 this is 14 × 124 + 60 = 1796
	 * px, minus half the image height.
	 */
	private void updateCurrentTime() {
		int lineSpaceMinute = 0;
		Calendar calendar = Calendar.getInstance();
		if (calendar.get(Calendar.MINUTE) > 30) {
			lineSpaceMinute = (int) (30 * density);
		}
		FrameLayout flCurrentTime = (FrameLayout) findViewById(R.id.schedule_FrameLayout_CurrentTime);
		// getHeight is 0 until the view is laid out, which is one reason this runs from the posted
		// Runnable.
		int imgHeight = findViewById(R.id.schedule_ImageView_CurrentTime).getHeight() / 2;
		int hour_height = (int) (62 * density);
		flCurrentTime.setPadding(0, calendar.get(Calendar.HOUR_OF_DAY) * hour_height - imgHeight + lineSpaceMinute, 0, 0);
	}

	/**
	 * Builds a Calendar for the shown date, writes the day number, the formatted date and the week
	 * text, then picks the header colour.
	 */
	private void set_date() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, m_Year);
		mCalendar.set(Calendar.MONTH, m_Month);
		mCalendar.set(Calendar.DAY_OF_MONTH, m_Day);

		mCalendar.get(Calendar.YEAR);
		mCalendar.get(Calendar.MONTH);
		tDate.setText("" + m_Day);
		tDay.setText(SystemDateFormat.dateString(m_Context, mCalendar, SystemDateFormat.DateformatType.EYM));

		m_Calendar_info.setText(SystemDateFormat.CalcLastWeek(mCalendar));

		boolean m_is_Holiday = false;
		schedule_Time_Setting();

		// Holiday data is read once and kept in the static Holiday._holidaydb, so later calls
		// reuse it.
		if (Holiday._holidaydb == null) {
			Holiday _holiday = new Holiday(this);
			_holiday.readholiday();
		}

		Holiday.holidayDB _holidaydb = Holiday.checkHoliday(m_Year, m_Month, m_Day);
		if (_holidaydb != null) {
			// Only entries with isholiday 1 count. A nonzero endyear limits the holiday to years
			// startyear..endyear. An endyear of 0 leaves it open-ended from startyear.
			if (_holidaydb.isholiday == 1) {
				if (_holidaydb.endyear != 0) {
					if (_holidaydb.endyear >= m_Year && _holidaydb.startyear <= m_Year)
						m_is_Holiday = true;
				}
				else if (_holidaydb.startyear <= m_Year)
					m_is_Holiday = true;
			}
		}

		m_Today_Calendar = Calendar.getInstance();
		m_Today_Calendar.get(Calendar.YEAR);
		m_Today_Calendar.get(Calendar.MONTH);

		// Sunday or a holiday takes the first colour and Saturday the second, and a holiday that
		// falls on Saturday still takes the first. Weekdays use the default text colour.
		if (m_DayOfWeek == 1 || m_is_Holiday == true) {
			tDate.setTextColor(Color.parseColor("#c45e35"));
			tDay.setTextColor(Color.parseColor("#c45e35"));
		} else if (m_DayOfWeek == 7) {
			tDate.setTextColor(Color.parseColor("#6c93d0"));
			tDay.setTextColor(Color.parseColor("#6c93d0"));
		} else {
			tDate.setTextColor(Color.parseColor("#49423a"));
			tDay.setTextColor(Color.parseColor("#49423a"));
		}
	}

	/**
	 * Starts AlarmService so alarms are worked out again after entries change.
	 */
	private void alarmupdate() {
		Intent i = new Intent(this, AlarmService.class);
		startService(i);
	}

	/**
	 * Opens the task registration screen with the shown date and the entry text, then finishes
	 * this activity so Back does not return here. majorexport below passes only the text.
	 */
	private void privatetaskexport(String _content) {
		Intent intent = new Intent(this, PrimaryTaskRegistration.class);
		intent.putExtra("YEAR", m_Year);
		intent.putExtra("MONTH", m_Month);
		intent.putExtra("DAY", m_Day);
		intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
		intent.putExtra("CONTENT", _content);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	}

	private void majorexport(String _content) {
		Intent intent = new Intent(this, MajorTaskRegistration.class);
		intent.putExtra("CONTENT", _content);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	}

	private void plogexport(String _content) {
		Intent intent = new Intent(this, PlogRegistration.class);
		intent.putExtra("YEAR", m_Year);
		intent.putExtra("MONTH", m_Month);
		intent.putExtra("DAY", m_Day);
		intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
		intent.putExtra("CONTENT", _content);
		intent.addFlags(11);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns false without doing anything if the entry already came from Google Calendar.
	 * Otherwise it counts the calendars whose CalAccess is not 200 and shows a warning if none
	 * qualify. If some do, it collects their names and opens dialog 5. It returns true in both of
	 * these cases.
	 */
	private boolean googleexport(int index, Long _Id, String _phonedatakey) {
		if (m_Schedule_DB[index].isgooglecalendar == true) return false;

		int googleexportcnt = 0;

		for(int i=0; i<GoogleCalendarDB.calcnt; i++) {
			if(GoogleCalendarDB.CalAccess[i] != 200)
				googleexportcnt++;
		}

		if(googleexportcnt == 0) {
			Toast.makeText(m_Context, getString(R.string.schedule_google_id_warning), 0).show();
		}
		else {
			m_GoogleExportStrs = new String[googleexportcnt];

			int j=0, k=0;
            // k is not reset between outer passes, so each j takes the next qualifying calendar.
            // With CalAccess {200, 700, 200, 500}, slot 0 gets CalName[1] and slot 1 gets
            // CalName[3]. Once k reaches calcnt, later passes of j assign nothing.
            for(j=0; j<GoogleCalendarDB.calcnt; j++) {
                for(; k<GoogleCalendarDB.calcnt; k++) {
                    if(GoogleCalendarDB.CalAccess[k] != 200) {
                        m_GoogleExportStrs[j] = GoogleCalendarDB.CalName[k];
                        k++;
                        break;
                    }
                }
            }

			onCreateDialog(5, index);
		}

		return true;
	}

	/**
	 * Sends the text through the system chooser with an empty subject. If no app can take it, the
	 * exception shows a toast.
	 */
	private void share(String _content) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, "");
		it.putExtra(Intent.EXTRA_TEXT, _content);
		try {
			startActivity(Intent.createChooser(it, "Send"));
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Entries that do not repeat go straight to dialog 2. A repeating local entry with AccessLevel
	 * 200 only shows a toast, while any other local entry opens dialog 3. A repeating Google entry
	 * needs AccessLevel 700 to open dialog 4, and any other level shows a toast.
	 */
	private void delete(int index, Long _Id, String _phonedatakey) {
		if (m_Schedule_DB[index].Repeat > 0) {
			if (m_Schedule_DB[index].isgooglecalendar == false) {
				if (m_Schedule_DB[index].AccessLevel == 200)
					Toast.makeText(m_Context, getString(R.string.disable_edit), 0).show();
				else {
					onCreateDialog(3, index);
				}
			}
			else if (m_Schedule_DB[index].AccessLevel != 700)
				Toast.makeText(this, getString(R.string.disable_delete), 0).show();
			else {
				onCreateDialog(4, index);
			}
		}
		else {
			onCreateDialog(2, index);
		}
	}
}
