/*
 * Carries one schedule entry as public fields with no behavior: times, repeat settings, lunar date
 * parts, alarm and calendar details, and two layout values.
 */
package com.weltelor.fpactivity21demo.manager.db;

public class ScheduleManager {

	public long ID;
	public String Content;
	public String EndTime;
	public String StartTime;
	public long Createtime;
	public int Allday;

	public long Modifytime;
	public String RepeatEndDate;
	public String RepeatStartDate;
	public int IsDelete;
	
	public int AccessLevel;
	public int RepeatDay;	
	public int RepeatWeekOrder;
	public int RepeatTime;
	public int RepeatMonth;
	public int RepeatDayOfWeek;
	
	public int LunarYear;
	public int LunarMonth;
	public int LunarDay;
	
	
	public boolean isgooglecalendar;
	// 0 = none
	// 1 = daily
	// 2 = weekly
	// 3 = monthly
	// 4 = semi-annually
	// 5 = annually
	public int Repeat;
	public int Color;
	/**
	 * A boxed Long, so unlike the primitive fields it defaults to null, and unboxing it while
	 * unset throws a NullPointerException.
	 */
	public Long Original_instance_time;
	public String Original_event;
	public String Html_uri;
	public String Status;
	public int Alarm;
	public String NextAlarmTime;
	public int Category;
	public String Phonedatakey;
	

	public String CalName;
	
	public int RepeatEnddateSet;
	public int CalendarType;
	
	public int ButtonStart_Y;
	public int ButtonHeight;
}
