package com.weltelor.fpactivity21demo;

/**
 * checkHoliday reads m_Month and m_Day from SolarToLunar's result as the lunar month and day.
 */
public class LunarCalendarData {
	public boolean m_IsYoonDal = false;//윤달 유무의 여부
	public int m_YearDangi = 0;//단기 년도
	public int m_YearLunar = 0;//음력 년도
	public int m_DayOfWeek = 0;//요일
	//양력
	public int m_Year = 0;
	public int m_Month = 0;
	public int m_Day = 0;
}
