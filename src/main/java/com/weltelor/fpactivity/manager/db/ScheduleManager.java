/*
 * Public-field record for one schedule entry, with no methods. It holds content, times, alarm,
 * color, repeat and lunar date settings, plus calendar-provider details such as access level and
 * original instance time.
 */
package com.weltelor.fpactivity.manager.db;

public class ScheduleManager 
{
	public long ID;
	public String Phonedatakey;
	public String CalName;
	public String Status;
	public String Content;
	public String StartTime;
	public String EndTime;
	public long Modifytime;	
	public int Alarm;
	public int AccessLevel;
	public String Html_uri;
	public String NextAlarmTime;	
	public int Color;
	public long Createtime;
	public int Repeat;
	public int RepeatTime;
	public int RepeatMonth;
	public int RepeatDay;
	public int RepeatDayOfWeek;
	public int RepeatWeekOrder;
	public String RepeatStartDate;
	public String RepeatEndDate;
	public int RepeatEnddateSet;
	public int Allday;
	public int IsDelete;
	public int Category;
	public int LunarDay;
	public int LunarMonth;
	public int LunarYear;
	/**
	 * A boxed Long, so it starts as null rather than 0 and must be checked before unboxing.
	 */
	public Long Original_instance_time;
	public boolean isGoogleCalendar;
	public String Original_event;
	public int CalendarType;
	
	public int 		ButtonStart_Y;
	public int 		ButtonHeight;
}
