/*
 * Public-field record for one primary task: id, key, date, content, priority, status, repeat
 * settings and creation time, with no methods.
 */
package com.weltelor.fpactivity.manager.db;

public class PrimaryManager 
{
	public long ID;
	public String Phonedatakey;
	public String TaskDate;
	public String Content;
	public int Priority;
	public int Status;
	public int Repeat;
	public int RepeatMonth;
	public int RepeatDay;
	public String CreateTime;
	public String RepeatStartDate;
	public String RepeatEndDate;
	public int RepeatTime;
	public int RepeatWeekOrder;
	public int RepeatDayOfWeek;
}
