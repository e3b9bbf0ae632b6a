/*
 * Public-field holder for a primary task: content, status, priority and task date, repeat settings
 * (kind, week order, interval, day of week, start and end dates, end-set flag), delay flag and
 * time, and delete flag.
 */
package com.weltelor.fpactivity21demo.db;

public class PrimaryTaskDB {
	public int _id;
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content;
	public int Status;
	public int Repeat;
	public int RepeatWeekOrder;
	public int RepeatTime;
	public int RepeatDayOfWeek;
	public String RepeatStartDate;
	public String RepeatEndDate;
   public int  IsSetRepeatEndTime; 
	public String TaskDate;
   public int Priority;
   public int IsDelayed;
   public String DelayTime;
	public int IsDelete;
   
}
