/*
 * Result holder filled by LunarCalendar.SolarToLunar; Holiday.checkHoliday reads its m_Month and
 * m_Day.
 */
package com.weltelor.fpactivity;

public class LunarCalendarData
{
	public boolean m_IsYoonDal = false;
	public int m_YearDangi = 0; 
	public int m_YearLunar = 0;
	public int m_DayOfWeek = 0;

	public int m_Year = 0;
	public int m_Month = 0;
	public int m_Day = 0;	
}
