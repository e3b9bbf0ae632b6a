/*
 * Carries one schedule row as public fields and also queries the Schedule table for rows touching
 * a time range. Each call to ScheduleDB_Monthly_open opens a fresh DBAdapter on the stored
 * Context, selects matching rows ordered by StartTime and closes the adapter before returning the
 * cursor, or null.
 */
package com.weltelor.fpactivity21demo.db;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;

public class ScheduleDB {
	public int _id; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content; 
	public int CalendarType;
	public String StartTime;
	public String EndTime;
	public String RepeatStartDate;
	public String RepeatEndDate;

	public int IsSetRepeatEndTime;
	public int IsDelete;
	public int IsAllDay;
	public int Repeat;
	public int RepeatTime;
	public int Category;
	public int Alarm;
	public int RepeatWeekOrder;
	public int RepeatDayOfWeek;
	public String NextAlarmTime;  
	final String _TABLE_NAME_SCHEDULE="Schedule";
	private DBAdapter m_DBAdapter_Schedule;
	private Context m_Context = null;
    public ScheduleDB(Context Context)
    {   	
    	m_Context = Context;	   	
    }  
 
      public Cursor ScheduleDB_Monthly_open(Long left, Long right)
    {
   	   m_DBAdapter_Schedule = new DBAdapter(m_Context);	 	
   	   m_DBAdapter_Schedule.open();
   	   // Keeps undeleted rows that either overlap [left, right] once (StartTime <= right and
   	   // EndTime >= left) or repeat from RepeatStartDate <= right with no end set or RepeatEndDate
   	   // >= left; e.g. left 100, right 200 keeps a one-time 150 to 250 entry but drops 210 to 250.
   	   String strWhere="IsDelete = 0 And ("
   			 +"\t(StartTime <= '"+right+"'"
   			       +"\t\tAnd EndTime >= '"+left+"'"
   			      +"\t)"
   			  +"\tor "
   			   +" ("
   				+"\t\t(Repeat > 0"
   				+"\t\t)"
   				+"\t\tAnd "
   				+"\t\t(RepeatStartDate <= '"+right+"'"
   				+"\t\t\tAnd "
   				+"\t\t\t(IsSetRepeatEndTime = 0"
   				+"\t\t\t\tor RepeatEndDate >= '"+left+"'"
   				+"\t\t\t)"
   				+"\t\t)"
   			+"\t))"; 
   	   	
   	    Cursor m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_SCHEDULE, strWhere, null, null, null, "StartTime");
   	  if (m_Cursor_Schedule != null) {
		  // Counting on a SQLite cursor runs the query, so rows are read while the database is
		  // still open.
		  m_Cursor_Schedule.getCount();	 
		  m_DBAdapter_Schedule.close();
	  } else {
		  m_DBAdapter_Schedule.close();
		  m_Cursor_Schedule = null;
	  }
   	
       return m_Cursor_Schedule;
  }
}
