/*
 * Plain field holder for one primary task row: its date and content, integer priority and status
 * codes, and repeat settings. The repeat settings cover interval, weekday, week order, a start
 * date and an optional end date. It also keeps delay information, timestamps and a delete flag.
 */
package com.weltelor.fpactivity.db;

public class PrimaryTaskDB {

	public int _id;
	public String GUIDKey;
	public String TaskDate;
	public String Content;
    public int Priority;
    public int Status;
    public int Repeat;
    public int RepeatTime;
    public int RepeatDayOfWeek;
    public int RepeatWeekOrder;
    public String RepeatStartDate;
    public int IsSetRepeatEndTime;
    public String RepeatEndDate;
    public int IsDelayed;
    public String DelayTime;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public PrimaryTaskDB(){
	}	
	
}
