/*
 * Decides whether a repeating schedule falls on a given date. The constructor loads the
 * non-deleted mask rows of DataType 2 into a cursor once; isRepeatDate checks the date against the
 * schedule's start and end range, walks the occurrences for its repeat kind (day, week, month, nth
 * weekday of a month, year, nth weekday of one month each year), and on a match calls checkMask,
 * which returns true when a mask row with the same RepeatFK and day exists, so that occurrence is
 * reported as not repeating. Dates are compared as yyyyMMdd integers, and schedules with
 * CalendarType 1 are compared in lunar form.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.Calendar;

public class ScheduleRepeat {

	final String TAG = "ScheduleRepeat";

	Context mContext;
	/**
	 * Overwritten by every getMaskDB call; mMaskCursor keeps the one loaded at construction.
	 */
	Cursor m_Cursor;
	Cursor mMaskCursor;

	public ScheduleRepeat(Context p_context) {
		mContext = p_context;
		// Loaded once here and rescanned from the start on every checkMask call.
		mMaskCursor = getMaskDB(2);
	};

	private Cursor getMaskDB(int m_type){
		DBAdapter m_DBAdapter = new DBAdapter(mContext);
		m_DBAdapter.open();
		
		// Selects rows of the given DataType with IsDelete 0, newest ModifyTime first.
		m_Cursor = m_DBAdapter.selectAll("Mask", "DataType" + "=" + m_type + " and "
				+ "IsDelete" + "=0", null, null, null, "ModifyTime" + " DESC");

		if(m_Cursor != null){
			m_Cursor.moveToFirst();
		}
		m_DBAdapter.close();

		return m_Cursor;
	}

	private boolean checkMask(String m_Phonedatakey,int year, int month, int day) {
		boolean maskdata_exist = false;

		StringBuilder m_Date = new StringBuilder();
		// The month argument is zero-based, so month+1 is appended; year 2023, month 0, day 5
		// gives 20230105.
		m_Date.append(year).append(ApplicationBase.pad(month+1)).append(ApplicationBase.pad(day));		

		if(mMaskCursor != null) {
			if(mMaskCursor.moveToFirst()) {
				String repeat_fk;
				String maskdate;

				// On a match, moveToLast followed by moveToNext puts the cursor past the last row,
				// which ends the loop.
				while(mMaskCursor.isAfterLast() == false){
					repeat_fk= mMaskCursor.getString(mMaskCursor.getColumnIndex("RepeatFK"));
					// Only the first eight characters of StartDay, the date part, take part in the
					// comparison.
					maskdate= mMaskCursor.getString(mMaskCursor.getColumnIndex("StartDay")).substring(0, 8);

					if(repeat_fk.equals(m_Phonedatakey) && maskdate.equals(m_Date.toString())){
						maskdata_exist = true;
						mMaskCursor.moveToLast();
					}
					mMaskCursor.moveToNext();
				}
			}
		}
		return maskdata_exist;
	}

	public boolean isRepeatDate(ScheduleManager scheduleManager, int year, int month, int day) {
		Calendar CalendarCloneRepeatDay;
		Calendar CalendarCloneFocusDay;
		long RepeatDay;
		long FocusDay;
		Calendar calendar = Calendar.getInstance();

		// Repeat 0 marks a non-repeating schedule.
		if (scheduleManager.Repeat == 0) {
			return false;
		}
		LunarCalendar lunarCalendar = new LunarCalendar();
		LunarCalendarData lunarCalendarData = new LunarCalendarData();
		String today;

		// For CalendarType 1 the requested solar date is converted to a lunar yyyyMMdd key, and a
		// date whose lunar result has m_IsYoonDal set never matches.
		if (scheduleManager.CalendarType != 1) {
			today = "" + year + ApplicationBase.pad(month + 1) + ApplicationBase.pad(day);
		} else {
			lunarCalendarData = lunarCalendar.SolarToLunar(year, month + 1, day);
			today = lunarCalendarData.m_YearLunar
					+ ApplicationBase.pad(lunarCalendarData.m_Month)
					+ ApplicationBase.pad(lunarCalendarData.m_Day);

			if (lunarCalendarData.m_IsYoonDal == true){
				return false;
			}
		}

		// One bit per weekday: index 0, Calendar.SUNDAY (1), is bit 6 (0x40) down to index 6,
		// Saturday, bit 0; RepeatDayOfWeek 0x41 therefore selects Sunday and Saturday.
		int m_DaysOfWeekInHexa[] = new int[7]; 
		m_DaysOfWeekInHexa[0] = 0x01 << 6;
		m_DaysOfWeekInHexa[1] = 0x01 << 5;
		m_DaysOfWeekInHexa[2] = 0x01 << 4;
		m_DaysOfWeekInHexa[3] = 0x01 << 3;
		m_DaysOfWeekInHexa[4] = 0x01 << 2;
		m_DaysOfWeekInHexa[5] = 0x01 << 1;
		m_DaysOfWeekInHexa[6] = 0x01 << 0;

		StringBuilder newdate = new StringBuilder();
		StringBuilder startdate = new StringBuilder();
		StringBuilder enddate = new StringBuilder();
		startdate.append(scheduleManager.RepeatStartDate);
		enddate.append(scheduleManager.RepeatEndDate);

		// RepeatStartDate and RepeatEndDate must start with eight yyyyMMdd digits, or parseInt and
		// substring throw.
		int startyear = Integer.parseInt(startdate.substring(0, 4));
		int startmonth = Integer.parseInt(startdate.substring(4, 6));
		int startday = Integer.parseInt(startdate.substring(6, 8));

		// Clears the stored string (delete clamps to its length) and rebuilds the buffer as just
		// the eight-digit date.
		startdate.delete(0, 14);
		startdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

		int endyear = Integer.parseInt(enddate.substring(0, 4));
		int endmonth = Integer.parseInt(enddate.substring(4, 6));
		int endday = Integer.parseInt(enddate.substring(6, 8));

		enddate.delete(0, 14);
		enddate.append(endyear).append(ApplicationBase.pad(endmonth)).append(ApplicationBase.pad(endday));

		// Start and end bounds are converted to lunar so they compare with the lunar key of the
		// requested date; startyear, startmonth and startday stay solar.
		if (scheduleManager.CalendarType == 1) {

			LunarCalendarData lunarEndData = lunarCalendar.SolarToLunar(endyear, endmonth, endday);
			enddate.delete(0, 8);
			enddate.append(lunarEndData.m_YearLunar)
					.append(ApplicationBase.pad(lunarEndData.m_Month))
					.append(ApplicationBase.pad(lunarEndData.m_Day));

			startdate.delete(0, 8);
			lunarCalendarData = lunarCalendar.SolarToLunar(startyear, startmonth, startday);
			startdate.append(lunarCalendarData.m_YearLunar)
					.append(ApplicationBase.pad(lunarCalendarData.m_Month))
					.append(ApplicationBase.pad(lunarCalendarData.m_Day));
		}
		// Dates before the start or after the end never match; otherwise newdate is seeded with
		// the start date as the loop cursor used by the month and year cases.
		if (Integer.parseInt(today) < Integer.parseInt(startdate.toString())) {
			return false;
		} else if (Integer.parseInt(today) > Integer.parseInt(enddate.toString())) {
			return false;
		} else {
			newdate.append(startdate);
		}

		switch (scheduleManager.Repeat) {
			case 1: // Day
				CalendarCloneRepeatDay = Calendar.getInstance();
				CalendarCloneRepeatDay.set(startyear, startmonth - 1, startday);

				// Both calendars share the time of day of getInstance, so the two day counts
				// differ by the number of whole days between the dates.
				RepeatDay = CalendarCloneRepeatDay.getTimeInMillis() / 1000 / 60 / 60 / 24;
				CalendarCloneFocusDay = (Calendar) CalendarCloneRepeatDay.clone();
				CalendarCloneFocusDay.set(year, month, day);
				FocusDay = CalendarCloneFocusDay.getTimeInMillis() / 1000 / 60 / 60 / 24;

				// Compensate for day counts that were truncated toward zero on the other side of the epoch
				if (RepeatDay < 0 || (RepeatDay == 0 && startday != 1)) {
					if (FocusDay > 0 || (FocusDay == 0 && day == 1)) {
						FocusDay++;
					}
				}

				// Matches every RepeatTime days from the start: start on the 1st with RepeatTime 3
				// matches the 4th, 7th and so on; RepeatTime 0 throws ArithmeticException.
				if (((FocusDay - RepeatDay) % scheduleManager.RepeatTime == 0)) {
					boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);

					if (maskdata_exist) {
						return false;
					} else {
						return true;
					}
				}
				break;

			case 2: // Week
				// Collects the selected weekdays as Calendar DAY_OF_WEEK values 1 to 7, in
				// Sunday-first order.
				int DayofWeek_Val[] = { 0, 0, 0, 0, 0, 0, 0, };
				int DayofWeek_Cnt = 0;

				calendar.set(Calendar.YEAR, startyear);
				calendar.set(Calendar.MONTH, startmonth - 1);
				calendar.set(Calendar.DAY_OF_MONTH, startday);

				RepeatDay = calendar.getTimeInMillis() / 1000 / 60 / 60 / 24;
				CalendarCloneFocusDay = (Calendar) calendar.clone();
				CalendarCloneFocusDay.set(year, month, day);
				FocusDay = CalendarCloneFocusDay.getTimeInMillis() / 1000 / 60 / 60 / 24;

				for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
					if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & scheduleManager.RepeatDayOfWeek)) {
						DayofWeek_Val[DayofWeek_Cnt] = i + 1;
						DayofWeek_Cnt++;
					}
				}

				// Day count of the Sunday on or before the start date; each selected weekday's
				// first slot is that Sunday plus its offset.
				long startSunday = (RepeatDay - (calendar.get(Calendar.DAY_OF_WEEK) - 1));

				// Compensate for day counts that were truncated toward zero on the other side of the epoch
				if (RepeatDay < 0 || (RepeatDay == 0 && startday != 1)) {
					if (FocusDay > 0 || (FocusDay == 0 && day == 1)) {
						FocusDay++;
					}
				}

				for (int i = 0; i < DayofWeek_Cnt; i++) {
					// A weekday matches when the requested day is a whole number of
					// RepeatTime-week periods after its slot in the start week; with RepeatTime 2
					// and Monday selected, every other Monday from the start week matches.
					if (((FocusDay - (startSunday + (DayofWeek_Val[i] - 1))) % ((7) * scheduleManager.RepeatTime) == 0)) {
						boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
						if (maskdata_exist) {
							return false;
						} else {
							return true;
						}
					}
				}
				break;

			case 3: // Month
				// The day of month comes straight from RepeatStartDate and is kept for every
				// generated month.
				int repeatday = Integer.parseInt(scheduleManager.RepeatStartDate.substring(6, 8));
				calendar.set(Calendar.YEAR, startyear);
				calendar.set(Calendar.MONTH, startmonth - 1);
				calendar.set(Calendar.DAY_OF_MONTH, repeatday);

				startday = calendar.get(Calendar.DAY_OF_MONTH);

				// Each pass builds one candidate from startyear, startmonth and startday: past
				// today ends with false, equal to today goes to the mask check.
				while (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
					newdate.delete(0, 8);
					newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));
					if (Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
						return false;
					} else if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
						boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
						if (maskdata_exist) {
							return false;
						} else {
							return true;
						}
					}
					startmonth += scheduleManager.RepeatTime;
					if (startmonth > 12) {
						// Rolls months over into years: month 11 plus RepeatTime 3 gives 14, so
						// yearcnt is 1 and the month becomes 2 of the next year.
						int yearcnt = (startmonth - 1) / 12;
						startmonth = (startmonth - 1) % 12 + 1;
						startyear += yearcnt;
					}
				}
				return false;
			case 4: // Week of month
				// Without a weekday bit there is nothing to place, so the schedule never matches.
				if (scheduleManager.RepeatDayOfWeek == 0) {
					return false;
				}

				calendar.set(Calendar.YEAR, startyear);

				while (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
					newdate.delete(0, 8);

					calendar.set(Calendar.YEAR, startyear);
					calendar.set(Calendar.MONTH, startmonth - 1);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);

					for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
						// Only the first selected weekday in Sunday-first order is used, because
						// the loop breaks after handling it.
						if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & scheduleManager.RepeatDayOfWeek)) {
							// When the month's first day falls after the target weekday, that
							// weekday first appears in week 2 of Calendar's WEEK_OF_MONTH, so the
							// week number is shifted by one; a month starting Wednesday (4) with
							// Monday (2) targeted and RepeatWeekOrder 1 uses week 2.
							if (DayOfFirst > (i + 1)) {
								calendar.set(Calendar.WEEK_OF_MONTH, scheduleManager.RepeatWeekOrder + 1);
							} else {
								calendar.set(Calendar.WEEK_OF_MONTH, scheduleManager.RepeatWeekOrder);
							}

							calendar.set(Calendar.DAY_OF_WEEK, (i + 1));

							if (calendar.get(Calendar.WEEK_OF_MONTH) < scheduleManager.RepeatWeekOrder) {
								calendar.add(Calendar.WEEK_OF_MONTH, -1);
							}

							startday = calendar.get(Calendar.DAY_OF_MONTH);

							newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

							if ((Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) && (Integer.parseInt(newdate.toString()) == Integer.parseInt(today))) {
								boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
								if (maskdata_exist) {
									return false;
								} else {
									return true;
								}
							}
							break;
						}
					}
					// The walk stops once a month's candidate passes the end date or the requested
					// date.
					if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()) || Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
						return false;
					}
					startmonth += scheduleManager.RepeatTime;
					if (startmonth > 12) {
						int yearcnt = (startmonth - 1) / 12;
						startmonth = (startmonth - 1) % 12 + 1;
						startyear += yearcnt;
					}
				}
				return false;
			case 5: // Year
				// Solar yearly repeat: the same month and day every RepeatTime years, with the
				// year read back from the calendar on each pass.
				if (scheduleManager.CalendarType == 0) {
					repeatday = Integer.parseInt(scheduleManager.RepeatStartDate.substring(6, 8));
					calendar.set(Calendar.YEAR, startyear);
					calendar.set(Calendar.MONTH, startmonth - 1);
					calendar.set(Calendar.DAY_OF_MONTH, repeatday);
					startday = calendar.get(Calendar.DAY_OF_MONTH);

					while (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
						newdate.delete(0, 8);
						startyear = calendar.get(Calendar.YEAR);
						newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));
						if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()) || Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
							return false;
						} else if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
							boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
							if (maskdata_exist) {
								return false;
							} else {
								return true;
							}
						}
						startyear += scheduleManager.RepeatTime;
						calendar.set(Calendar.YEAR, startyear);
					}
					return false;
				} else {
					// With CalendarType 1, lunarCalendarData holds the lunar form of the start
					// date set above, so a start with m_IsYoonDal set never repeats.
					if (lunarCalendarData.m_IsYoonDal == true) {
						return false;
					}

					// maybe, there is no yoonday.
					startmonth = lunarCalendarData.m_Month;
					startyear = lunarCalendarData.m_YearLunar;
					calendar.set(Calendar.YEAR, startyear);
					calendar.set(Calendar.MONTH, startmonth - 1);
					calendar.set(Calendar.DAY_OF_MONTH, lunarCalendarData.m_Day);
					startday = lunarCalendarData.m_Day;

					while (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
						newdate.delete(0, 8);
						startyear = calendar.get(Calendar.YEAR);
						// Candidates here use the lunar year, month and day, matching the lunar
						// keys of the requested date and the end date.
						newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));
						if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()) || Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
							// Leaving the loop here reaches the return false below, the same
							// result as returning directly.
							break;
						} else if (Integer.parseInt(newdate.toString()) == Integer.parseInt(today)) {
							boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
							if (maskdata_exist) {
								return false;
							} else {
								return true;
							}
						}
						startyear += scheduleManager.RepeatTime;
						calendar.set(Calendar.YEAR, startyear);
					}
					return false;
				}

			case 6: //week of year
				if (scheduleManager.RepeatDayOfWeek == 0) {
					return false;
				}

				// Week-of-year repeat: in the start month of every RepeatTime-th year, the nth
				// selected weekday is placed the same way as in the week-of-month case.
				startmonth = Integer.parseInt(scheduleManager.RepeatStartDate.substring(4, 6));
				calendar.set(Calendar.YEAR, startyear);
				calendar.set(Calendar.MONTH, startmonth - 1);

				while (Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) {
					newdate.delete(0, 8);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);

					for (int i = 0; i < m_DaysOfWeekInHexa.length; i++) {
						if (m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & scheduleManager.RepeatDayOfWeek)) {
							if (DayOfFirst > (i + 1)) {
								calendar.set(Calendar.WEEK_OF_MONTH, scheduleManager.RepeatWeekOrder + 1);
							} else {
								calendar.set(Calendar.WEEK_OF_MONTH, scheduleManager.RepeatWeekOrder);
							}
							calendar.set(Calendar.DAY_OF_WEEK, (i + 1));
							if (calendar.get(Calendar.WEEK_OF_MONTH) < scheduleManager.RepeatWeekOrder) {
								calendar.add(Calendar.WEEK_OF_MONTH, -1);
							}

							startday = calendar.get(Calendar.DAY_OF_MONTH);
							newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));
							if ((Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())) && (Integer.parseInt(newdate.toString()) == Integer.parseInt(today))) {
								boolean maskdata_exist = checkMask(scheduleManager.Phonedatakey, year, month, day);
								if (maskdata_exist) {
									return false;
								} else {
									return true;
								}
							}
							break;
						}
					}

					if (Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()) || Integer.parseInt(newdate.toString()) > Integer.parseInt(today)) {
						return false;
					}

					startyear += scheduleManager.RepeatTime;
					calendar.set(Calendar.YEAR, startyear);
				}
		}

		// Reached when Repeat is outside 1 to 6, when the day or week case finds no match, or when
		// the week-of-year loop runs past the end date.
		return false;
	}
}
