/*
 * Public-field holder for one day: year, month, date and day of week. For primary tasks,
 * schedules, Google events and plogs it holds a long array, a count and a content array, each
 * array starting with one element.
 */
package com.weltelor.fpactivity.manager.db;

public class MonthlyManager 
{
	public int Year, Month, Date,DayOfWeek;
	
	public long Primarytask[] = new long[]{0};
	public long Schedule[] = new long[]{0};
	public long Google[] = new long[]{0};
	public long Plog[] = new long[]{0};
	public int primaryTaskCnt = 0;
	public int scheduleCnt = 0;
	public int googleCnt = 0;
	public int plogCnt = 0;
	public String[] ScheduleContent = new String[]{null};
	public String[] PrimarytaskContent = new String[]{null};
	public String[] GoogleContent = new String[]{null};
	public String[] PlogContent = new String[]{null};
}
