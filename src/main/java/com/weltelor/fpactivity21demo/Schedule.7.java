/*
 * Decides whether a repeating schedule entry falls on the date the activity has in focus, and
 * removes the entry views the activity has placed on screen. getRepeatDate reads the repeat fields
 * of a Schedule_DB record and builds yyyymmdd numbers for the focused day, the repeat start and
 * the repeat end. When CalendarType is 1 it converts all three to lunar dates first. It then tests
 * the focused day against one of six repeat rules chosen by type, working on a clone of
 * m_Current_Calendar and passing intermediate results through the shared _LunarCaledarData field.
 * The pause and destroy callbacks both call DBadapterClose before the superclass.
 */
package com.weltelor.fpactivity21demo;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import java.util.Calendar;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns,
		EventsColumns {
	/**
	 * Focused date. m_Month is zero-based: it goes straight into Calendar.set and gets 1 added
	 * when formatted.
	 */
	private int m_Year;
	private int m_Month;
	private int m_Day;

	/**
	 * Plain record of one schedule entry; getRepeatDate reads only its repeat fields, start and
	 * end dates and CalendarType.
	 */
	public class Schedule_DB {
		long Id;
		String Content;
		int Color;
		int IsDelete;
		int RepeatTime;
		int Repeat;
		int Alarm;
		String NextAlarmTime;
		/**
		 * The decimal digits of RepeatEndDate and RepeatStartDate begin with yyyymmdd;
		 * getRepeatDate parses characters 0 to 8 as year, month and day.
		 */
		long RepeatEndDate;
		long RepeatStartDate;
		String StartTime;
		String EndTime;
		int ButtonStart_Y;
		int ButtonHeight;
		int Allday;
		long Modifytime;
		long Createtime;
		int RepeatMonth;
		int RepeatDay;
		/**
		 * Weekday bit mask as decoded by getRepeatDate: 0x40 is Sunday down to 0x01 for Saturday.
		 */
		int RepeatDayOfWeek;
		int RepeatWeekOrder;
		String Original_event;
		int Category;
		String CalName;
		String Html_uri;
		int AccessLevel;
		String phonedatakey;
		String Status;
		boolean isgooglecalendar;
		Long Original_instance_time;
		/**
		 * getRepeatDate treats 1 as a lunar entry, and case 5 takes its solar path only for 0.
		 */
		int CalendarType;
		int LunarYear;
		int LunarMonth;
		int LunarDay;
		int RepeatEnddateSet;
	}

	/**
	 * m_ScheduleTableCnt counts how many leading entries of m_button_layout are attached to the
	 * absolute layout.
	 */
	private LinearLayout[] m_button_layout;
	private int m_ScheduleTableCnt = 0;
	/**
	 * getRepeatDate clones this, so its field changes never reach the shared calendar.
	 */
	private Calendar m_Current_Calendar;

	/**
	 * Must be set before getRepeatDate meets a lunar entry. _LunarCaledarData holds the latest
	 * SolarToLunar result and is overwritten several times per call.
	 */
	private LunarCalendar _LunarCalendar;
	private LunarCalendarData _LunarCaledarData;

	int[] m_DaysOfWeekInHexa;

	/**
	 * type selects a rule in the switch; any other value falls through to false.
	 */
	private boolean getRepeatDate(int type, Schedule_DB _Schedule_DB) {
		Calendar l_Calendar = (Calendar) m_Current_Calendar.clone();

		String today;

		if (_Schedule_DB.CalendarType != 1) {
			today = m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
		} else {
			_LunarCaledarData = _LunarCalendar.SolarToLunar(m_Year, m_Month + 1, m_Day);
			today = _LunarCaledarData.m_YearLunar + ApplicationBase.pad(_LunarCaledarData.m_Month)
					+ ApplicationBase.pad(_LunarCaledarData.m_Day);

			// A focused day inside a leap lunar month never matches a lunar entry.
			if (_LunarCaledarData.m_IsYoonDal == true) {
				return false;
			}
		}

		// Index i maps to Calendar.DAY_OF_WEEK i + 1, so index 0 (0x40) is Sunday and index 6
		// (0x01) is Saturday. This local array hides the field of the same name.
		int[] m_DaysOfWeekInHexa = new int[7];
		m_DaysOfWeekInHexa[0] = 0x40;// 64
		m_DaysOfWeekInHexa[1] = 0x20;// 32
		m_DaysOfWeekInHexa[2] = 0x10;// 16
		m_DaysOfWeekInHexa[3] = 0x08;// 8
		m_DaysOfWeekInHexa[4] = 0x04;// 4
		m_DaysOfWeekInHexa[5] = 0x02;// 2
		m_DaysOfWeekInHexa[6] = 0x01;// 1

		StringBuilder newdate = new StringBuilder();

		StringBuilder startdate = new StringBuilder();
		StringBuilder enddate = new StringBuilder();

		startdate.append(_Schedule_DB.RepeatStartDate);
		enddate.append(_Schedule_DB.RepeatEndDate);

		// The start value needs at least eight digits, or substring throws.
		int startyear = Integer.parseInt(startdate.substring(0, 4));
		int startmonth = Integer.parseInt(startdate.substring(4, 6));
		int startday = Integer.parseInt(startdate.substring(6, 8));
		/* 여기까지는 양력으로 넘어온다. 모든 음력 계산은 여기서 부터 처리가 된다. */

		// start date 를 yyyymmdd 로 바꾼다.
		startdate.delete(0, 14);
		// delete clamps its end to the length, so a value of up to 14 digits is cleared and only
		// the rebuilt yyyymmdd remains.
		startdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

		int endyear = Integer.parseInt(enddate.substring(0, 4));
		int endmonth = Integer.parseInt(enddate.substring(4, 6));
		int endday = Integer.parseInt(enddate.substring(6, 8));

		// enddate date 를 yyyymmdd 로 바꾼다.
		enddate.delete(0, 14);
		enddate.append(endyear).append(ApplicationBase.pad(endmonth)).append(ApplicationBase.pad(endday));

		// Both bounds become lunar yyyymmdd strings so they compare with the lunar today, while
		// startyear, startmonth and startday stay solar. The start is converted last, so
		// _LunarCaledarData ends up holding the start's lunar date, which case 5 reads.
		if (_Schedule_DB.CalendarType == 1) {
			enddate.delete(0, 8);

			_LunarCaledarData = _LunarCalendar.SolarToLunar(endyear, endmonth, endday);

			enddate.append(_LunarCaledarData.m_YearLunar).append(ApplicationBase.pad(_LunarCaledarData.m_Month))
					.append(ApplicationBase.pad(_LunarCaledarData.m_Day));

			startdate.delete(0, 8);

			_LunarCaledarData = _LunarCalendar.SolarToLunar(startyear, startmonth, startday);

			startdate.append(_LunarCaledarData.m_YearLunar).append(ApplicationBase.pad(_LunarCaledarData.m_Month))
					.append(ApplicationBase.pad(_LunarCaledarData.m_Day));
		}

		if (Integer.parseInt(today) > Integer.parseInt(enddate.toString())) {
			return false;
		}

		// newdate begins at the start date, so the loops in cases 3 to 6 stop at once when the
		// start already lies past the end.
		newdate.append(startdate);

		long RepeatDay, FocusDay;

		switch (type) {
		case 1: // every RepeatTime days
			Calendar CalendarCloneRepeatDay = Calendar.getInstance();
			CalendarCloneRepeatDay.set(startyear, startmonth - 1, startday);
			// Whole days since the epoch. The division truncates toward zero, so dates before 1970
			// land one day higher than flooring would give.
			RepeatDay = CalendarCloneRepeatDay.getTimeInMillis() / 1000 / 60 / 60 / 24;

			Calendar CalendarCloneFocusDay = (Calendar) CalendarCloneRepeatDay.clone();
			CalendarCloneFocusDay.set(m_Year, m_Month, m_Day);
			FocusDay = CalendarCloneFocusDay.getTimeInMillis() / 1000 / 60 / 60 / 24;

			// Corrects that truncation when the start and the focused day lie on opposite sides of
			// the epoch. In UTC, a start of 1969-12-31 noon gives 0 (startday 31, not 1) and a
			// focus of 1970-01-02 noon gives 1. The increment makes the gap 2, the real one.
			if ((RepeatDay < 0 || (RepeatDay == 0 && startday != 1)) && (FocusDay > 0 || (FocusDay == 0 && m_Day == 1))) ++FocusDay;

			// With start day 100 and RepeatTime 3, focus day 106 matches (6 % 3 == 0) but 105 does
			// not. A RepeatTime of zero makes the remainder throw ArithmeticException.
			if (FocusDay >= RepeatDay && ((FocusDay - RepeatDay) % _Schedule_DB.RepeatTime) == 0) {
				return true;
			}
			break;

		case 2: // every RepeatTime weeks on the selected weekdays
			int DayofWeek_Cnt = 0;
			int[] DayofWeek_Val = { 0, 0, 0, 0, 0, 0, 0 };

			l_Calendar.set(Calendar.YEAR, startyear);
			l_Calendar.set(Calendar.MONTH, startmonth - 1);
			l_Calendar.set(Calendar.DATE, startday);

			RepeatDay = l_Calendar.getTimeInMillis() / 1000 / 60 / 60 / 24;

			Calendar CalendarCloneFocusDay2 = (Calendar) l_Calendar.clone();
			CalendarCloneFocusDay2.set(m_Year, m_Month, m_Day);
			FocusDay = CalendarCloneFocusDay2.getTimeInMillis() / 1000 / 60 / 60 / 24;

			// Collects the chosen weekdays as DAY_OF_WEEK values; for example, a mask of 0x28
			// yields 2 (Monday) and 4 (Wednesday).
			for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
				if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & _Schedule_DB.RepeatDayOfWeek)) {
					DayofWeek_Val[DayofWeek_Cnt] = i + 1;
					++DayofWeek_Cnt;
				}
			}

			// Day number of the Sunday that opens the start's week; each chosen weekday's first
			// occurrence is this plus its DAY_OF_WEEK minus one.
			long startSunday = RepeatDay - (l_Calendar.get(Calendar.DAY_OF_WEEK) - 1);
			if ((RepeatDay < 0 || (RepeatDay == 0 && startday != 1)) && (FocusDay > 0 || (FocusDay == 0 && m_Day == 1))) ++FocusDay;

			for (int i = 0; i < DayofWeek_Cnt; ++i) {
				// A start on Wednesday, day 1003, gives startSunday 1000 and a Monday candidate of
				// 1001. With RepeatTime 2, focus 1015 matches because 14 % 14 == 0. The FocusDay
				// >= RepeatDay test rejects 1001 itself, which precedes the start.
				if (FocusDay >= RepeatDay && ((FocusDay - (DayofWeek_Val[i] - 1 + startSunday)) % (_Schedule_DB.RepeatTime * 7)) == 0) {
					return true;
				}
			}
			break;

		case 3: // every RepeatTime months on a day of the month
			l_Calendar.set(Calendar.YEAR, startyear);
			l_Calendar.set(Calendar.MONTH, startmonth - 1);
			// A RepeatDay past the month's end rolls into the next month, for example the 31st of
			// April becomes May 1. That is why each candidate date is read back from the calendar.
			l_Calendar.set(Calendar.DATE, _Schedule_DB.RepeatDay);

			startday = l_Calendar.get(Calendar.DATE);

			while (true) {
				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
					break;
				}

				newdate.delete(0, 8);

				// The date is rebuilt from year, month and RepeatDay on every pass, so a rollover
				// in one month does not carry into the next.
				l_Calendar.set(startyear, startmonth - 1, _Schedule_DB.RepeatDay);
				newdate.append(l_Calendar.get(Calendar.YEAR)).append(ApplicationBase.pad(l_Calendar.get(Calendar.MONTH) + 1))
						.append(ApplicationBase.pad(l_Calendar.get(Calendar.DATE)));

				// Candidates only grow, so once one passes today no later one can match. The loop
				// moves forward only if RepeatTime is at least 1.
				if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
					return true;
				} else if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
					break;
				}

				startmonth += _Schedule_DB.RepeatTime;

				// Month 11 plus RepeatTime 3 gives 14, which becomes month 2 of the next year:
				// (14-1)/12 = 1 and (14-1)%12+1 = 2.
				if (startmonth > 12) {
					int yearcnt = (startmonth - 1) / 12;
					startmonth = (startmonth - 1) % 12 + 1;
					startyear += yearcnt;
				}
			}

			break;

		case 4: // every RepeatTime months on a weekday of a given week
			// A zero mask selects no weekday, so the entry never matches.
			if (_Schedule_DB.RepeatDayOfWeek == 0) { // 잘못들어온 값
				break;
			}

			l_Calendar.set(Calendar.YEAR, startyear);

			while (true) {
				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
					break;
				}

				newdate.delete(0, 8);

				l_Calendar.set(Calendar.YEAR, startyear);
				l_Calendar.set(Calendar.MONTH, startmonth - 1);
				l_Calendar.set(Calendar.DATE, 1);

				int DayOfFirst = l_Calendar.get(Calendar.DAY_OF_WEEK);

				// Only the first selected weekday in Sunday-to-Saturday order is used, because the
				// loop breaks after handling it.
				for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
					if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & _Schedule_DB.RepeatDayOfWeek)) {
						// When the 1st falls after the target weekday, the month's first such
						// weekday is in week two, so the requested order moves one week later.
						if (DayOfFirst > i + 1) { // +1 은 0base를 1base 로 변경하기 위해
							l_Calendar.set(Calendar.WEEK_OF_MONTH, _Schedule_DB.RepeatWeekOrder + 1);
						} else {
							l_Calendar.set(Calendar.WEEK_OF_MONTH, _Schedule_DB.RepeatWeekOrder);
						}

						l_Calendar.set(Calendar.DAY_OF_WEEK, i + 1);

						// A week number below the requested order means the date ran past the
						// month's end into the next month, so one week is taken back off.
						if (l_Calendar.get(Calendar.WEEK_OF_MONTH) < _Schedule_DB.RepeatWeekOrder) {
							l_Calendar.add(Calendar.WEEK_OF_MONTH, -1);
						}

						startday = l_Calendar.get(Calendar.DATE);
						// Year and month come from the loop counters and only the day is read
						// back. If RepeatDayOfWeek has none of the seven low bits, nothing is
						// appended and the following parseInt throws NumberFormatException.
						newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

						if (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
							if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
								return true;
							}
						}

						break;
					}
				}

				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
					break;
				}

				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
					break;
				}

				startmonth += _Schedule_DB.RepeatTime;

				if (startmonth > 12) {
					int yearcnt = (startmonth - 1) / 12;
					startmonth = (startmonth - 1) % 12 + 1;
					startyear += yearcnt;
				}
			}

			break;

		case 5: // every RepeatTime years on a date
			/* 음력인 경우 윤달은 처리 안함. */
			if (_Schedule_DB.CalendarType == 0) {
				startmonth = Integer.parseInt(String.valueOf(_Schedule_DB.RepeatStartDate).substring(4, 6));

				l_Calendar.set(Calendar.YEAR, startyear);
				l_Calendar.set(Calendar.MONTH, startmonth - 1);
				l_Calendar.set(Calendar.DATE, _Schedule_DB.RepeatDay);

				// The day read back here is reused unchanged for every later candidate year.
				startday = l_Calendar.get(Calendar.DATE);

				while (true) {
					if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
						break;
					}

					newdate.delete(0, 8);

					// Reading the year back from the calendar picks up any year roll caused by the
					// earlier set.
					startyear = l_Calendar.get(Calendar.YEAR);
					newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

					if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
						break;
					}

					if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
						return true;
					} else if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
						break;
					}

					startyear += _Schedule_DB.RepeatTime;

					l_Calendar.set(Calendar.YEAR, startyear);
				}
			} else {
				// Reads the start's lunar date left in _LunarCaledarData near the top. A start in
				// a leap lunar month skips the loop and yields false.
				if (_LunarCaledarData.m_IsYoonDal == false) {
					startmonth = _LunarCaledarData.m_Month;
					startyear = _LunarCaledarData.m_YearLunar;

					l_Calendar.set(Calendar.YEAR, startyear);
					l_Calendar.set(Calendar.MONTH, startmonth - 1);
					l_Calendar.set(Calendar.DATE, _LunarCaledarData.m_Day);

					startday = l_Calendar.get(Calendar.DATE);

					while (true) {
						if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
							break;
						}

						newdate.delete(0, 8);

						startyear = l_Calendar.get(Calendar.YEAR);
						newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

						if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
							break;
						}

						if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
							return true;
						} else if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
							break;
						}

						startyear += _Schedule_DB.RepeatTime;

						l_Calendar.set(Calendar.YEAR, startyear);
					}
				}
			}
			break;

		case 6: // every RepeatTime years on a weekday of a given week
			if (_Schedule_DB.RepeatDayOfWeek == 0) { // 잘못들어온 값
				break;
			}

			// The month stays fixed across candidates and only the year advances.
			startmonth = Integer.parseInt(String.valueOf(_Schedule_DB.RepeatStartDate).substring(4, 6));

			l_Calendar.set(Calendar.YEAR, startyear);
			l_Calendar.set(Calendar.MONTH, startmonth - 1);

			while (true) {
				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
					break;
				}

				newdate.delete(0, 8);

				l_Calendar.set(Calendar.DATE, 1);

				int DayOfFirst = l_Calendar.get(Calendar.DAY_OF_WEEK);

				// Same nth-weekday placement as case 4, applied to the start month of each
				// candidate year.
				for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
					if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & _Schedule_DB.RepeatDayOfWeek)) {
						if (DayOfFirst > i + 1) { // +1 은 0base를 1base 로 변경하기 위해
							l_Calendar.set(Calendar.WEEK_OF_MONTH, _Schedule_DB.RepeatWeekOrder + 1);
						} else {
							l_Calendar.set(Calendar.WEEK_OF_MONTH, _Schedule_DB.RepeatWeekOrder);
						}

						l_Calendar.set(Calendar.DAY_OF_WEEK, i + 1);

						if (l_Calendar.get(Calendar.WEEK_OF_MONTH) < _Schedule_DB.RepeatWeekOrder) {
							l_Calendar.add(Calendar.WEEK_OF_MONTH, -1);
						}

						startday = l_Calendar.get(Calendar.DATE);
						newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

						if (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
							if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
								return true;
							}
						}

						break;
					}
				}

				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString())) {
					break;
				}

				if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
					break;
				}

				// Candidates advance by RepeatTime years and stop once past the end or past today,
				// as in case 4.
				startyear += _Schedule_DB.RepeatTime;

				l_Calendar.set(Calendar.YEAR, startyear);
			}
			break;
		}

		return false;
	}

	/**
	 * Removes the views counted by m_ScheduleTableCnt and resets the count, so the next layout
	 * pass fills m_button_layout from index 0 again. The count must not exceed the array length.
	 */
	private void clearScreen() {
		AbsoluteLayout ab = (AbsoluteLayout) findViewById(R.id.schedule_AbsoluteLayout);

		for (int i = 0; i < m_ScheduleTableCnt; ++i) {
			ab.removeView(m_button_layout[i]);
		}

		m_ScheduleTableCnt = 0;
	}

	@Override
	public void onClick(View v) {
		// The id is read and discarded, so a click has no effect.
		v.getId();
	}

	@Override
	protected void onDestroy() {
		// Calls DBadapterClose before the superclass callback. onPause does the same, so it also
		// runs on every pause.
		DBadapterClose();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		DBadapterClose();

		super.onPause();
	}
}
