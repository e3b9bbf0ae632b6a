/*
 * Each instance reuses one Dangi calendar and one Gregorian calendar for every conversion.
 * SolarToLunar sets the solar instant and reads the lunar fields at that same instant.
 * LunarToSolar goes the other way through setLunar. Both return a new LunarCalendarData. Because
 * every call overwrites the two calendars, one instance should serve one thread at a time.
 */
package com.weltelor.fpactivity;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * Converts between solar (Gregorian) dates and Korean lunar dates. The lunisolar arithmetic is
 * left to the platform's Korean (Dangi) calendar. Months are 1 to 12 on both sides.
 */
public class LunarCalendar
{
	/**
	 * The Dangi extended year is the Gregorian-numbered lunar year plus this.
	 */
	private static final int DANGI_YEAR_OFFSET = 2333;

	private final Calendar m_Lunar;
	private final Calendar m_Solar;

	public LunarCalendar()
	{
		// Both sides share one zone and work at noon, so no daylight-saving shift moves the day.
		m_Lunar = Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("ko_KR@calendar=dangi"));
		m_Solar = new GregorianCalendar(TimeZone.GMT_ZONE);
	}

	/**
	 * m_Year, m_Month and m_Day of the result hold the lunar date, m_YearLunar the lunar year
	 * again, m_IsYoonDal whether the month is a leap month (m_Month then holds the number of the
	 * month it repeats), m_YearDangi the Dangi year and m_DayOfWeek the Calendar.DAY_OF_WEEK of
	 * the solar date.
	 */
	public LunarCalendarData SolarToLunar(int year, int month, int day)
	{
		m_Solar.clear();
		m_Solar.set(year, month - 1, day, 12, 0);
		m_Lunar.setTimeInMillis(m_Solar.getTimeInMillis());

		LunarCalendarData data = new LunarCalendarData();
		data.m_YearDangi = m_Lunar.get(Calendar.EXTENDED_YEAR);
		// Example: a Dangi extended year of 4357 gives lunar year 2024.
		data.m_YearLunar = data.m_YearDangi - DANGI_YEAR_OFFSET;
		data.m_IsYoonDal = m_Lunar.get(Calendar.IS_LEAP_MONTH) == 1;
		data.m_DayOfWeek = m_Solar.get(Calendar.DAY_OF_WEEK);
		data.m_Year = data.m_YearLunar;
		data.m_Month = m_Lunar.get(Calendar.MONTH) + 1;
		data.m_Day = m_Lunar.get(Calendar.DAY_OF_MONTH);
		return data;
	}

	/**
	 * m_Year, m_Month and m_Day of the result hold the solar date. leap asks for the leap month
	 * of that number; it is ignored when the year has no such leap month.
	 */
	public LunarCalendarData LunarToSolar(int year, int month, int day, boolean leap)
	{
		// A leap month the year lacks is retried as the ordinary month. The result then reports
		// leap as false, so the caller can see which month was used.
		if(!setLunar(year, month, day, leap))
		{
			leap = false;
			setLunar(year, month, day, false);
		}
		m_Solar.setTimeInMillis(m_Lunar.getTimeInMillis());

		LunarCalendarData data = new LunarCalendarData();
		data.m_YearDangi = year + DANGI_YEAR_OFFSET;
		data.m_YearLunar = year;
		data.m_IsYoonDal = leap;
		data.m_DayOfWeek = m_Solar.get(Calendar.DAY_OF_WEEK);
		data.m_Year = m_Solar.get(Calendar.YEAR);
		data.m_Month = m_Solar.get(Calendar.MONTH) + 1;
		data.m_Day = m_Solar.get(Calendar.DAY_OF_MONTH);
		return data;
	}

	/**
	 * Whether the solar year has a 29th of February. Callers pass it on as the leap flag of
	 * LunarToSolar, which uses the leap month only where the lunar year has that month.
	 */
	public boolean IsLeapYear(int year)
	{
		// Follows the Gregorian rule: 2024 and 2000 are leap years, 2100 is not.
		return new GregorianCalendar().isLeapYear(year);
	}

	/**
	 * Sets the lunar calendar to the first of that month, then adds the days. Returns false when
	 * a leap month was asked for that the year does not have.
	 */
	private boolean setLunar(int year, int month, int day, boolean leap)
	{
		m_Lunar.clear();
		m_Lunar.set(Calendar.EXTENDED_YEAR, year + DANGI_YEAR_OFFSET);
		m_Lunar.set(Calendar.MONTH, month - 1);
		m_Lunar.set(Calendar.IS_LEAP_MONTH, leap ? 1 : 0);
		m_Lunar.set(Calendar.DAY_OF_MONTH, 1);
		m_Lunar.set(Calendar.HOUR_OF_DAY, 12);
		// Reading MONTH and IS_LEAP_MONTH back makes the calendar resolve the fields that were
		// set. A leap month the year lacks resolves to another month or flag, so the comparison
		// fails. The check runs before the add, so a day past the month's end is not taken for a
		// missing month.
		boolean found = m_Lunar.get(Calendar.MONTH) == month - 1 && m_Lunar.get(Calendar.IS_LEAP_MONTH) == (leap ? 1 : 0);
		// Days are added to the 1st rather than set, so a day beyond the month's length rolls
		// over. For example, day 30 of a 29-day month gives the 1st of the next month.
		m_Lunar.add(Calendar.DAY_OF_MONTH, day - 1);
		return found;
	}
}
