/*
 * Loads the day's events into a list of Schedule_DB records and lays them out on a half-hour grid.
 * Schedule_DB_Read resets the shared list and count, then calls setarray_holiday, setarray_google
 * and setarray_schedule, each of which appends to arraylist. setarray_schedule queries the
 * Schedule table for the day held in m_Year, m_Month and m_Day, turns each row's times into a
 * start row and a height, and keeps repeating rows only when getRepeatDate accepts them. The list
 * is then copied into the static m_Schedule_DB array, with its length in static m_DBCnt, and
 * ordered by start row with select_sort. The day fields must be set before Schedule_DB_Read runs,
 * since the query and the multi-day clipping read them.
 */
package com.weltelor.fpactivity21demo;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.ArrayList;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns,
        EventsColumns {

    /**
     * Gathers records from all three loaders within one Schedule_DB_Read call; it is cleared at
     * the start of each call, so entries never carry over between reads.
     */
    ArrayList<Schedule_DB> arraylist = new ArrayList<Schedule_DB>();
    private DBAdapter m_DBAdapter_Schedule = null;
    private Cursor m_Cursor_Schedule;
    private int m_Year;
    private int m_Month;
    private int m_Day;
    /**
     * Static, so it holds the count from the latest Schedule_DB_Read on any instance; after a read
     * it equals m_Schedule_DB's length.
     */
    public static int m_DBCnt = 0;
    private Long[] m_RowIds = null;
    private Long[] m_RowIds_Allday = null;
    private String[] m_Phonedatakey = null;
    private String[] m_Phonedatakey_Allday = null;
    public static Schedule_DB[] m_Schedule_DB = null;

    /**
     * One event as shown on the day grid; ButtonStart_Y and ButtonHeight are counted in half-hour
     * rows.
     */
    public class Schedule_DB {
        long Id;
        String Content;
        String StartTime;
        String EndTime;
        int Repeat;
        long RepeatStartDate;
        long RepeatEndDate;
        int RepeatMonth;
        int RepeatDay;
        int RepeatTime;
        int RepeatDayOfWeek;
        int RepeatWeekOrder;
        int RepeatEnddateSet;
        int LunarYear;
        int LunarMonth;
        int LunarDay;
        int CalendarType;
        long Createtime;
        long Modifytime;
        int Allday;
        int Category;
        int Alarm;
        String NextAlarmTime;
        String phonedatakey;
        boolean isgooglecalendar;
        String Html_uri;
        String CalName;
        int Color;
        String Status;
        int AccessLevel;
        String Original_event;
        int IsDelete;
        Long Original_instance_time;
        int ButtonStart_Y;
        int ButtonHeight;

    }

    /**
     * Column names looked up by position in setarray_schedule; indices 0 to 18 each feed the field
     * read there, so reordering the array changes which column fills which field.
     */
    final String _COLUMN_[];

    private void setarray_schedule() {
        // Built from the year, then month plus one (m_Month is treated as zero-based), then the
        // day, and compared as a number with the first eight characters of StartTime and EndTime.
        String today = m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);

        DBadapteropen();
        // SQL AND binds tighter than OR, so this matches undeleted rows that overlap the
        // getTaskDate bounds, or undeleted repeating rows whose RepeatStartDate is above zero and
        // not after getTaskDate(1); all comparisons are on quoted strings.
        String WhereClause = "StartTime <= '" + getTaskDate(1) + "' and " +
                "EndTime >= '" + getTaskDate(0) + "' and " +
                "IsDelete=0" + " or " +
                "RepeatStartDate <= '" + getTaskDate(1) + "' and " +
                "RepeatStartDate > '0' and " +
                "IsDelete=0" + " and " +
                "Repeat != 0";

        m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll("Schedule",
                WhereClause,
                null,
                null,
                null,
                "StartTime");

        if (m_Cursor_Schedule != null) {
            // The loop runs getCount times from the first row; every path through it, the skip
            // below included, must call moveToNext, or the same row would be read again.
            if (m_Cursor_Schedule.moveToFirst()) {
                int cnt = m_Cursor_Schedule.getCount();
                for (int i = 0; i < cnt; i++) {
                    Schedule_DB scheduledb = new Schedule_DB();
                    scheduledb.Id = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex(_COLUMN_[0]));
                    scheduledb.Content = m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex(_COLUMN_[1]));
                    scheduledb.StartTime = m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex(_COLUMN_[2]));
                    scheduledb.EndTime = m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex(_COLUMN_[3]));

                    // Rows without a full yyyyMMddHHmm... timestamp are skipped
                    if (scheduledb.StartTime.length() < 14 || scheduledb.EndTime.length() < 14) {
                        m_Cursor_Schedule.moveToNext();
                        continue;
                    }

                    scheduledb.Repeat = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[6]));
                    if (scheduledb.Repeat > 0) {
                        scheduledb.RepeatStartDate = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex(_COLUMN_[4]));
                        scheduledb.RepeatEndDate = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex(_COLUMN_[5]));
                        // Month and day come from characters 4–6 and 6–8 of RepeatStartDate's
                        // decimal form, which assumes a four-digit year at the front and at least
                        // eight digits.
                        scheduledb.RepeatMonth = Integer.parseInt(String.valueOf(scheduledb.RepeatStartDate).substring(4, 6));
                        scheduledb.RepeatDay = Integer.parseInt(String.valueOf(scheduledb.RepeatStartDate).substring(6, 8));
                        scheduledb.RepeatTime = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[7]));
                        scheduledb.RepeatDayOfWeek = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[8]));
                        scheduledb.RepeatWeekOrder = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[9]));
                    }

                    scheduledb.CalendarType = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[10]));
                    scheduledb.Createtime = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex(_COLUMN_[11]));
                    scheduledb.Modifytime = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[12]));
                    scheduledb.Allday = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[13]));
                    scheduledb.Category = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[14]));
                    scheduledb.Alarm = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[15]));
                    scheduledb.NextAlarmTime = m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex(_COLUMN_[16]));
                    scheduledb.phonedatakey = m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex(_COLUMN_[17]));
                    scheduledb.RepeatEnddateSet = m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex(_COLUMN_[18]));
                    // Rows from this table are marked as not from Google Calendar and get fixed
                    // values for the calendar-only fields.
                    scheduledb.isgooglecalendar = false;
                    scheduledb.AccessLevel = 700;
                    scheduledb.Color = 0;
                    scheduledb.Status = null;
                    scheduledb.Html_uri = null;
                    scheduledb.Original_event = null;
                    scheduledb.Original_instance_time = 0L;

                    // Hour and minute sit at characters 8–10 and 10–12, after the eight-digit
                    // date.
                    int shour = Integer.parseInt(scheduledb.StartTime.substring(8, 10));
                    int sminute = Integer.parseInt(scheduledb.StartTime.substring(10, 12));
                    int ehour = Integer.parseInt(scheduledb.EndTime.substring(8, 10));
                    int eminute = Integer.parseInt(scheduledb.EndTime.substring(10, 12));

                    // Multi-day events are clipped to the part that falls on today
                    Long sdate = Long.parseLong(scheduledb.StartTime.substring(0, 8));
                    Long edate = Long.parseLong(scheduledb.EndTime.substring(0, 8));
                    // Only events whose end date is later than their start date are clipped. On
                    // the start day the end becomes 23:59. On the end day the start becomes 00:00.
                    // On any day in between, the start hour becomes 0 and the end becomes 23:59.
                    if (edate > sdate) {
                        if (Long.parseLong(today) == sdate) {
                            ehour = 23;
                            eminute = 59;
                        } else if (Long.parseLong(today) == edate) {
                            shour = 0;
                            sminute = 0;
                        } else {
                            shour = 0;
                            ehour = 23;
                            eminute = 59;
                        }
                    }

                    int StartY;
                    int EndY;

                    // One row per half hour
                    StartY = (shour * 2);
                    // A start at minute 30 or later moves down one row, and an end past the hour
                    // rounds up to a row boundary. For example, 09:45 to 11:10 gives StartY 19,
                    // EndY 23 and a height of 4, and an end of 23:59 gives EndY 48, the bottom of
                    // a 48-row day.
                    if (sminute >= 30) StartY++;

                    EndY = (ehour * 2);
                    if (eminute > 30) EndY += 2;
                    else if (eminute > 0 && eminute <= 30) EndY += 1;

                    int Height = (EndY - StartY);
                    // A zero-length event such as 10:00 to 10:00 (rows 20 to 20) still gets one
                    // row so it stays visible.
                    if (Height == 0) Height = 1;

                    scheduledb.ButtonStart_Y = StartY;
                    scheduledb.ButtonHeight = Height;
                    Log.e("LDWLDW", "scheduledb.Content=" + scheduledb.Content);
                    // Repeating rows are kept only when getRepeatDate returns true for them; other
                    // rows are kept once they pass the length check.
                    if (scheduledb.Repeat > 0) {
                        boolean re1 = getRepeatDate(scheduledb.Repeat, scheduledb);
                        if (re1)
                            arraylist.add(scheduledb);
                    } else {
                        arraylist.add(scheduledb);
                    }

                    m_Cursor_Schedule.moveToNext();
                }
            }
            // Closed after the loop whether or not any rows were read.
            m_Cursor_Schedule.close();
        }
    }

    /**
     * Returns the number of records loaded; the three loaders run in this order and all append to
     * arraylist.
     */
    private int Schedule_DB_Read() {
        arraylist.clear();
        m_DBCnt = 0;

        setarray_holiday();
        setarray_google();
        setarray_schedule();
        Log.i("WTJ", "arraylist.size() = " + arraylist.size());

        m_DBCnt = arraylist.size();
        // The row-id and phone-key arrays are only sized here to match m_DBCnt; this method does
        // not fill them.
        m_RowIds = new Long[m_DBCnt];
        m_RowIds_Allday = new Long[m_DBCnt];
        m_Phonedatakey = new String[m_DBCnt];
        m_Phonedatakey_Allday = new String[m_DBCnt];
        m_Schedule_DB = new Schedule_DB[m_DBCnt];

        // Copies the list entries into the static array by reference; the sort below then reorders
        // that array in place.
        for (int i = 0; i < m_DBCnt; i++) {
            m_Schedule_DB[i] = new Schedule_DB();
            m_Schedule_DB[i] = arraylist.get(i);
        }
        select_sort(m_Schedule_DB, m_DBCnt);

        return m_DBCnt;
    }

    /**
     * Selection sort, ascending by ButtonStart_Y, done in place. The strict comparison picks the
     * first of equal minima, yet the swap can still reorder ties: start rows 4a, 4b, 2 become 2,
     * 4b, 4a. With a count of 0 or 1 the outer loop does not run.
     */
    private void select_sort(Schedule_DB[] m_Schedule_DB, int m_DBCnt) {
        int min, minindex;
        Schedule_DB[] min_m_Schedule_DB = new Schedule_DB[1];

        for (int i = 0; i < m_DBCnt - 1; i++) {
            minindex = i;
            min = m_Schedule_DB[i].ButtonStart_Y;
            min_m_Schedule_DB[0] = m_Schedule_DB[i];
            for (int j = i + 1; j < m_DBCnt; j++) {
                if (min > m_Schedule_DB[j].ButtonStart_Y) {
                    min = m_Schedule_DB[j].ButtonStart_Y;
                    minindex = j;
                    min_m_Schedule_DB[0] = m_Schedule_DB[j];
                }
            }
            // The one-element holder acts as the temporary: the element at i moves into the
            // minimum's slot, then the saved minimum goes to i.
            m_Schedule_DB[minindex] = m_Schedule_DB[i];
            m_Schedule_DB[i] = min_m_Schedule_DB[0];
        }
    }

}
