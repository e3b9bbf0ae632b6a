/*
 * Loads the schedule entries that touch a time range. ScheduleDB_Monthly_open opens a new
 * DBAdapter and builds a filter over the Schedule table. The filter keeps non-deleted rows that
 * either overlap the range or repeat within a repeat window reaching into it. Results are ordered
 * by StartTime, and the adapter is closed before the cursor is returned.
 */
package com.weltelor.fpactivity.db;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity.manager.db.DBAdapter;

public class ScheduleDB {
	public int _id;
	public String GUIDKey;
	public String StartTime;
	public String EndTime;
    public int IsAllDay;
    public int Category;
	public int CalendarType;
	public String Content;
	public int Alarm;
	public String NextAlarmTime;
	public int Repeat;
	public int RepeatTime;
	public int RepeatDayOfWeek;
	public int RepeatWeekOrder;
	public String RepeatStartDate;
	public int IsSetRepeatEndTime;
	public String RepeatEndDate;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	private Context m_Context = null;
	private DBAdapter m_DBAdapter_Schedule;

	final String _TABLE_NAME_SCHEDULE = "Schedule";
	
	public ScheduleDB(Context context) {
		this.m_Context = context;
 		
	}
	
	/**
	 * A one-off row matches when StartTime <= end and EndTime >= start. For a range of 100 to 200,
	 * a row from 150 to 250 matches, and a row from 50 to 90 does not. A repeating row matches
	 * when RepeatStartDate <= end and either IsSetRepeatEndTime is 0 or RepeatEndDate >= start.
	 * The bounds are quoted, so they are compared as text.
	 */
	public Cursor ScheduleDB_Monthly_open(Long _rangeStart,Long _rangeEnd) {

		Cursor cursor = null;
		m_DBAdapter_Schedule = new DBAdapter(m_Context);
		m_DBAdapter_Schedule.open();
	
		// Where Condition
		String where="";
	
		where += "IsDelete = 0 And ";
		where += "(";
		where += "	(StartTime <= '"+_rangeEnd+"'";
		where += "		And EndTime >= '"+ _rangeStart;
		where += "'	)";
		where += "	or ";
        where += " (";
		where += "		(Repeat > 0";
		where += "		)";
		where += "		And ";
		where += "		(RepeatStartDate <= '"+_rangeEnd+"'";
		where += "			And ";
		where += "			(IsSetRepeatEndTime = 0";
		where += "				or RepeatEndDate >= '"+ _rangeStart;
		where += "'			)";
		where += "		)";
		where += "	))";
	
		String orderBy = "StartTime";
			
		// db request
		cursor = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_SCHEDULE, where, null, null, null, orderBy);
			
		if (cursor != null) {

			// getCount makes the cursor run its query and load its rows now, before close is
			// called on the adapter below.
			cursor.getCount();
			m_DBAdapter_Schedule.close();
			return cursor;
		}
		else {
			// When selectAll returns no cursor, the adapter is still closed and the caller gets
			// null.
			m_DBAdapter_Schedule.close();
			return null;
		}
	}

}
