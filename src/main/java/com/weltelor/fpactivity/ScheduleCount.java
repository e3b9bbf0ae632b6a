/*
 * Builds a per-day summary of calendar data for a week, month or day view. It works out a date
 * range around the given day, loads schedules, primary tasks and plog entries for that range
 * through DBManager, and lays out one MonthlyManager block per day. Each loaded item is then
 * appended to the ID and content lists of every block whose date it falls on. Repeating schedules
 * and tasks are resolved block by block through ScheduleRepeat and PrimaryTaskRepeat. All of this
 * happens in the constructor; the getters only hand back the loaded arrays, their counts and the
 * filled blocks afterward.
 */
package com.weltelor.fpactivity;

import android.content.Context;

import com.weltelor.fpactivity.db.PlogDB;
import com.weltelor.fpactivity.manager.db.DBManager;
import com.weltelor.fpactivity.manager.db.MonthlyManager;
import com.weltelor.fpactivity.manager.db.PrimaryManager;
import com.weltelor.fpactivity.manager.db.ScheduleManager;

import java.util.Calendar;

/**
 * Holds the result of one constructor run. m_Monthly_DB and MAX_BLOCK are shared by the
 * constructor and the private helpers, which index blocks 0 to MAX_BLOCK - 1.
 */
public class ScheduleCount {
    String TAG = "ScheduleCount";

    /**
     * Number of day blocks. The constructor sets it to 7, 42 or 1 by view, and it stays 42 for any
     * other view flag.
     */
    private int MAX_BLOCK = 42;
    private Context m_context = null;


    /**
     * Entry counts read from DBManager. Every loop over the matching array below stops at these
     * counts, not at the array length.
     */
    private int m_DBScheduleCnt = 0;
    private ScheduleManager[] m_Schedule_DB;

    private int m_DBPrimaryCnt = 0;
    private PrimaryManager[] m_Primary_DB;

    private int m_DBPlogCnt = 0;
    private PlogDB[] m_Plog_DB;

    /**
     * One block per displayed day, in date order from the first day of the range, so index j is
     * the day offset from that start.
     */
    private MonthlyManager m_Monthly_DB[];
    /**
     * Created once per instance from the context and reused for every block check.
     */
    private ScheduleRepeat m_ScheduleRepeat;
    private PrimaryTaskRepeat m_PrimaryTaskRepeat;

    /**
     * today is only cloned, never changed. Order matters here: the range is fixed before the DB
     * reads, and the blocks are built before the three placement loops. The repeat helpers read
     * m_Monthly_DB and MAX_BLOCK, so they only work once the block array exists.
     */
    public ScheduleCount(Context context, Calendar today, int viewFlag) {
        m_context = context;

        m_ScheduleRepeat = new ScheduleRepeat(m_context);
        m_PrimaryTaskRepeat = new PrimaryTaskRepeat(m_context);

        // Despite the names, endP ends up as the earliest instant of the range (midnight of the
        // first day) and startP as the latest (23:59:59.999 of the last day). For an unlisted
        // viewFlag both stay unmodified copies of today, with their time of day intact.
        Calendar ApTime = (Calendar) today.clone();
        Calendar endP = (Calendar) today.clone();
        Calendar startP = (Calendar) today.clone();

        switch(viewFlag) {
            case 4: // week view
                MAX_BLOCK = 7;
                endP = (Calendar) ApTime.clone();
                // Calendar.MONDAY is 2, so adding MONDAY minus today's weekday moves back to
                // Monday: a Wednesday (4) shifts by -2. A Sunday (1) shifts by +1 and lands on the
                // next Monday, which the Sunday branch below corrects.
                endP.add(Calendar.DATE, (Calendar.MONDAY - endP.get(Calendar.DAY_OF_WEEK)));           //주간달력 리스트의 첫번째 시작날짜표시

                endP.set(Calendar.HOUR_OF_DAY, 0);
                endP.set(Calendar.MINUTE, 0);
                endP.set(Calendar.SECOND, 0);
                endP.set(Calendar.MILLISECOND, 0);

                // Stepping back one week on Sunday turns that next Monday into the Monday six days
                // earlier, so a Sunday belongs to the Monday–Sunday week that ends on it. Adding 0
                // weeks in the else branch leaves endP as it is.
                if(today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                {
                    endP.add(Calendar.WEEK_OF_MONTH, -1);  //전 주의 데이터도 표시
                }
                else
                {
                    endP.add(Calendar.WEEK_OF_MONTH, 0);  //이번 주만 표시
                }

                // The upper bound is the last of the MAX_BLOCK days at 23:59:59.999, so the range
                // covers whole days inclusively; in the week view that is the Sunday six days
                // after endP.
                startP = (Calendar) endP.clone();
                startP.add(Calendar.DATE, MAX_BLOCK - 1);
                startP.set(Calendar.HOUR_OF_DAY, 23);
                startP.set(Calendar.MINUTE, 59);
                startP.set(Calendar.SECOND, 59);
                startP.set(Calendar.MILLISECOND, 999);
                break;

            case 2: // month view
                MAX_BLOCK = 42;
                endP = (Calendar) ApTime.clone();
                // Jump to the 1st of the month, then back DAY_OF_WEEK - 1 days to the Sunday on or
                // before it; if the 1st is a Wednesday (4), it backs up 3 days. Forty-two days
                // make six full weeks, enough for any month starting on any weekday.
                endP.set(Calendar.DATE, 1);
                endP.add(Calendar.DATE, -(endP.get(Calendar.DAY_OF_WEEK) - 1));           //일주일의 첫번째 시작날짜표시
                endP.set(Calendar.HOUR_OF_DAY, 0);
                endP.set(Calendar.MINUTE, 0);
                endP.set(Calendar.SECOND, 0);
                endP.set(Calendar.MILLISECOND, 0);

                startP = (Calendar) endP.clone();
                startP.add(Calendar.DATE, MAX_BLOCK - 1);
                startP.set(Calendar.HOUR_OF_DAY, 23);
                startP.set(Calendar.MINUTE, 59);
                startP.set(Calendar.SECOND, 59);
                startP.set(Calendar.MILLISECOND, 999);
                break;

            // Covers only today, from its midnight to its last millisecond, in a single block.
            case 5: // day view
                MAX_BLOCK = 1;
                endP = (Calendar) ApTime.clone();
                endP.set(Calendar.HOUR_OF_DAY, 0);
                endP.set(Calendar.MINUTE, 0);
                endP.set(Calendar.SECOND, 0);
                endP.set(Calendar.MILLISECOND, 0);

                startP = (Calendar) ApTime.clone();
                startP.set(Calendar.HOUR_OF_DAY, 23);
                startP.set(Calendar.MINUTE, 59);
                startP.set(Calendar.SECOND, 59);
                startP.set(Calendar.MILLISECOND, 999);
                break;
        }


        // DB읽어오기
        DBManager dbMgr = new DBManager(m_context);
        // The manager is opened before the three reads and closed only after the counts are
        // fetched. Each read takes the range bounds plus a column name.
        dbMgr.open();

        m_Schedule_DB = dbMgr.ReadScheduleDB(endP, startP, "StartTime");
        m_Primary_DB = dbMgr.ReadPrimaryDB(endP, startP, "Priority", 0);
        m_Plog_DB = dbMgr.ReadPlogDB(endP, startP, "CreateTime");

        // The counts come from the same manager after all three reads, so they must be taken
        // before close.
        m_DBScheduleCnt = dbMgr.getScheduleDBcnt();
        m_DBPrimaryCnt = dbMgr.getPrimayDBCnt();
        m_DBPlogCnt = dbMgr.getPlogDBCnt();
        dbMgr.close();



        // BlockCal walks forward one day per block from endP, so block i holds the date i days
        // after the range start. Calendar.add rolls over month and year boundaries.
        Calendar BlockCal = (Calendar) endP.clone();

        m_Monthly_DB = new MonthlyManager[MAX_BLOCK];
        for (int i = 0; i < MAX_BLOCK; i++) {
            m_Monthly_DB[i] = new MonthlyManager();
            m_Monthly_DB[i].Year = BlockCal.get(Calendar.YEAR);
            // Month is stored zero-based, as Calendar gives it. That is why the primary task and
            // plog matches below compare against Month + 1.
            m_Monthly_DB[i].Month = BlockCal.get(Calendar.MONTH);
            m_Monthly_DB[i].Date = BlockCal.get(Calendar.DATE);
            m_Monthly_DB[i].DayOfWeek = BlockCal.get(Calendar.DAY_OF_WEEK);
            BlockCal.add(Calendar.DATE, 1);
        }

        Calendar startDate, endDate;
        Calendar compareDate;
        // The three Calendars are reused across every schedule entry. Each use overwrites the date
        // fields and zeroes the milliseconds.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        compareDate = Calendar.getInstance();

        for (int i = 0; i < m_DBScheduleCnt; i++) {
            // 일정
            if(m_Schedule_DB[i].Repeat > 0)
            {
                // A repeating schedule is placed by asking ScheduleRepeat about each block, not by
                // its start/end span.
                schedule_checksetrepeat(m_Schedule_DB, i);
            }
            else
            {
                // Non-repeating entries that have an Original_event are not placed here. Entries
                // with Original_event set are read again in setScheduleTaskCount when checking for
                // cancelled Google occurrences.
                if(m_Schedule_DB[i].Original_event == null) {
                    // Only the first eight characters of StartTime and EndTime are used, read as
                    // yyyyMMdd, so time of day is dropped and spans compare in whole days. The
                    // month is decremented to match Calendar's zero-based months. A string shorter
                    // than eight characters makes substring throw, and non-digits make parseInt
                    // throw.
                    startDate.set(Integer.parseInt(m_Schedule_DB[i].StartTime.substring(0, 4)),
                            Integer.parseInt(m_Schedule_DB[i].StartTime.substring(4, 6)) - 1,
                            Integer.parseInt(m_Schedule_DB[i].StartTime.substring(6, 8)), 0, 0, 0);
                    // Calendar.set(year, month, day, h, m, s) leaves the milliseconds from
                    // getInstance untouched, so they are zeroed explicitly. Without this,
                    // compareTo could see a block date a few milliseconds off and drop a boundary
                    // day.
                    startDate.set(Calendar.MILLISECOND, 0);
                    endDate.set(Integer.parseInt(m_Schedule_DB[i].EndTime.substring(0, 4)),
                            Integer.parseInt(m_Schedule_DB[i].EndTime.substring(4, 6)) - 1,
                            Integer.parseInt(m_Schedule_DB[i].EndTime.substring(6, 8)), 0, 0, 0);
                    endDate.set(Calendar.MILLISECOND, 0);

                    // A multi-day entry is added to every block inside its span, so this loop has
                    // no break: an entry from the 3rd to the 5th puts the same ID in three
                    // consecutive blocks.
                    for (int j = 0; j < MAX_BLOCK; j++) {
                        compareDate.set(m_Monthly_DB[j].Year, m_Monthly_DB[j].Month, m_Monthly_DB[j].Date, 0, 0, 0);
                        compareDate.set(Calendar.MILLISECOND, 0);
                        // Both ends are inclusive: the block date must be on or after startDate
                        // and on or before endDate.
                        if (startDate.compareTo(compareDate) <= 0 && endDate.compareTo(compareDate) >= 0) {
                            // Local schedules go to the Schedule lists and Google Calendar entries
                            // to the separate Google lists, each with its own count.
                            if (!m_Schedule_DB[i].isGoogleCalendar) {
                                if (m_Monthly_DB[j].scheduleCnt != 0) {
                                    // Grow-by-one append: copy the current cnt items into
                                    // temporaries, reallocate both arrays at cnt + 1, copy them
                                    // back, then write the new item at index cnt. Every list in
                                    // this class uses this pattern, so each array's length equals
                                    // its count after an append.
                                    long[] tempSchedule = new long[m_Monthly_DB[j].scheduleCnt + 1];
                                    String[] tempScheduleContent = new String[m_Monthly_DB[j].scheduleCnt + 1];

                                    for (int sc = 0; sc < m_Monthly_DB[j].scheduleCnt; sc++) {
                                        tempSchedule[sc] = 0;
                                        tempSchedule[sc] = m_Monthly_DB[j].Schedule[sc];
                                    }

                                    for (int sc = 0; sc < m_Monthly_DB[j].scheduleCnt; sc++) {
                                        tempScheduleContent[sc] = null;
                                        tempScheduleContent[sc] = m_Monthly_DB[j].ScheduleContent[sc];
                                    }

                                    m_Monthly_DB[j].Schedule = new long[m_Monthly_DB[j].scheduleCnt + 1];
                                    m_Monthly_DB[j].ScheduleContent = new String[m_Monthly_DB[j].scheduleCnt + 1];

                                    int sc;
                                    for (sc = 0; sc < m_Monthly_DB[j].scheduleCnt; sc++) {
                                        m_Monthly_DB[j].Schedule[sc] = tempSchedule[sc];
                                    }
                                    for (sc = 0; sc < m_Monthly_DB[j].scheduleCnt; sc++) {
                                        m_Monthly_DB[j].ScheduleContent[sc] = tempScheduleContent[sc];
                                    }

                                    // After the copy loop sc equals the old count, which is the
                                    // free last slot.
                                    m_Monthly_DB[j].Schedule[sc] = m_Schedule_DB[i].ID;
                                    m_Monthly_DB[j].ScheduleContent[sc] = m_Schedule_DB[i].Content;
                                    ++m_Monthly_DB[j].scheduleCnt;
                                } else {
                                    // With a zero count, both arrays are created fresh at length
                                    // one, so nothing earlier in them is read.
                                    m_Monthly_DB[j].Schedule = new long[1];
                                    m_Monthly_DB[j].ScheduleContent = new String[1];
                                    m_Monthly_DB[j].Schedule[0] = m_Schedule_DB[i].ID;
                                    m_Monthly_DB[j].ScheduleContent[0] = m_Schedule_DB[i].Content;
                                    ++m_Monthly_DB[j].scheduleCnt;
                                }
                            } else {
                                // Same append pattern as the local branch, applied to Google,
                                // GoogleContent and googleCnt.
                                if (m_Monthly_DB[j].googleCnt != 0) {
                                    long[] tempGoogle = new long[m_Monthly_DB[j].googleCnt + 1];
                                    String[] tempGoogleContent = new String[m_Monthly_DB[j].googleCnt + 1];

                                    for (int sc = 0; sc < m_Monthly_DB[j].googleCnt; sc++) {
                                        tempGoogle[sc] = 0;
                                        tempGoogle[sc] = m_Monthly_DB[j].Google[sc];
                                    }

                                    for (int sc = 0; sc < m_Monthly_DB[j].googleCnt; sc++) {
                                        tempGoogleContent[sc] = null;
                                        tempGoogleContent[sc] = m_Monthly_DB[j].GoogleContent[sc];
                                    }

                                    m_Monthly_DB[j].Google = new long[m_Monthly_DB[j].googleCnt + 1];
                                    m_Monthly_DB[j].GoogleContent = new String[m_Monthly_DB[j].googleCnt + 1];

                                    int sc;
                                    for (sc = 0; sc < m_Monthly_DB[j].googleCnt; sc++) {
                                        m_Monthly_DB[j].Google[sc] = tempGoogle[sc];
                                    }
                                    for (sc = 0; sc < m_Monthly_DB[j].googleCnt; sc++) {
                                        m_Monthly_DB[j].GoogleContent[sc] = tempGoogleContent[sc];
                                    }

                                    m_Monthly_DB[j].Google[sc] = m_Schedule_DB[i].ID;
                                    m_Monthly_DB[j].GoogleContent[sc] = m_Schedule_DB[i].Content;
                                    ++m_Monthly_DB[j].googleCnt;
                                } else {
                                    m_Monthly_DB[j].Google = new long[1];
                                    m_Monthly_DB[j].GoogleContent = new String[1];
                                    m_Monthly_DB[j].Google[0] = m_Schedule_DB[i].ID;
                                    m_Monthly_DB[j].GoogleContent[0] = m_Schedule_DB[i].Content;
                                    ++m_Monthly_DB[j].googleCnt;
                                }
                            }

                        }
                    }
                }
            }
        }

        // A non-repeating primary task matches at most one block, by exact date.
        for (int i = 0; i < m_DBPrimaryCnt; i++) {
            //PrimaryTask
            if(m_Primary_DB[i].Repeat > 0)
            {
                // A repeating task goes through PrimaryTaskRepeat for each block and can land in
                // several blocks.
                primarytask_checksetrepeat(m_Primary_DB[i]);
            }
            else
            {
                // TaskDate's first eight characters are read as yyyyMMdd, and the month stays
                // one-based here: "03" parses to 3, which matches a block whose Month is 2.
                int ApTaskYear = Integer.parseInt(m_Primary_DB[i].TaskDate.substring(0, 4));
                int ApTaskMonth = Integer.parseInt(m_Primary_DB[i].TaskDate.substring(4, 6));
                int ApTaskDate = Integer.parseInt(m_Primary_DB[i].TaskDate.substring(6, 8));

                for (int j = 0; j < MAX_BLOCK; j++) {
                    if (ApTaskYear != m_Monthly_DB[j].Year || ApTaskMonth != m_Monthly_DB[j].Month + 1
                            || ApTaskDate != m_Monthly_DB[j].Date)
                        continue;

                    if (m_Monthly_DB[j].primaryTaskCnt != 0) {
                        long[] tempPrimaryTask = new long[m_Monthly_DB[j].primaryTaskCnt + 1];
                        String[] tempPrimaryTaskContent = new String[m_Monthly_DB[j].primaryTaskCnt + 1];

                        for (int sc = 0; sc < m_Monthly_DB[j].primaryTaskCnt; sc++) {
                            tempPrimaryTask[sc] = 0;
                            tempPrimaryTask[sc] = m_Monthly_DB[j].Primarytask[sc];
                        }

                        for (int sc = 0; sc < m_Monthly_DB[j].primaryTaskCnt; sc++) {
                            tempPrimaryTaskContent[sc] = null;
                            tempPrimaryTaskContent[sc] = m_Monthly_DB[j].PrimarytaskContent[sc];
                        }

                        m_Monthly_DB[j].Primarytask = new long[m_Monthly_DB[j].primaryTaskCnt + 1];
                        m_Monthly_DB[j].PrimarytaskContent = new String[m_Monthly_DB[j].primaryTaskCnt + 1];

                        int sc;
                        for (sc = 0; sc < m_Monthly_DB[j].primaryTaskCnt; sc++) {
                            m_Monthly_DB[j].Primarytask[sc] = tempPrimaryTask[sc];
                        }
                        for (sc = 0; sc < m_Monthly_DB[j].primaryTaskCnt; sc++) {
                            m_Monthly_DB[j].PrimarytaskContent[sc] = tempPrimaryTaskContent[sc];
                        }

                        m_Monthly_DB[j].Primarytask[sc] = m_Primary_DB[i].ID;
                        m_Monthly_DB[j].PrimarytaskContent[sc] = m_Primary_DB[i].Content;
                        ++m_Monthly_DB[j].primaryTaskCnt;
                    } else {
                        m_Monthly_DB[j].Primarytask = new long[1];
                        m_Monthly_DB[j].PrimarytaskContent = new String[1];
                        m_Monthly_DB[j].Primarytask[0] = m_Primary_DB[i].ID;
                        m_Monthly_DB[j].PrimarytaskContent[0] = m_Primary_DB[i].Content;
                        ++m_Monthly_DB[j].primaryTaskCnt;
                    }
                    // Only one block can hold a given date, so the search stops at the first
                    // match. A task dated outside the range matches no block and is not placed.
                    break;
                }
            }
        }

        // Plog entries are placed by the calendar date of CreateTime in the same way, keyed by _id
        // instead of ID.
        for (int i = 0; i < m_DBPlogCnt; i++) {
            int ApTaskYear = Integer.parseInt(m_Plog_DB[i].CreateTime.substring(0, 4));
            int ApTaskMonth = Integer.parseInt(m_Plog_DB[i].CreateTime.substring(4, 6));
            int ApTaskDate = Integer.parseInt(m_Plog_DB[i].CreateTime.substring(6, 8));

            for (int j = 0; j < MAX_BLOCK; j++) {
                if (ApTaskYear != m_Monthly_DB[j].Year || ApTaskMonth != m_Monthly_DB[j].Month + 1
                        || ApTaskDate != m_Monthly_DB[j].Date)
                    continue;

                if (m_Monthly_DB[j].plogCnt != 0) {
                    long[] tempPlog = new long[m_Monthly_DB[j].plogCnt + 1];
                    String[] tempPlogContent = new String[m_Monthly_DB[j].plogCnt + 1];

                    for (int sc = 0; sc < m_Monthly_DB[j].plogCnt; sc++) {
                        tempPlog[sc] = 0;
                        tempPlog[sc] = m_Monthly_DB[j].Plog[sc];
                    }

                    for (int sc = 0; sc < m_Monthly_DB[j].plogCnt; sc++) {
                        tempPlogContent[sc] = null;
                        tempPlogContent[sc] = m_Monthly_DB[j].PlogContent[sc];
                    }

                    m_Monthly_DB[j].Plog = new long[m_Monthly_DB[j].plogCnt + 1];
                    m_Monthly_DB[j].PlogContent = new String[m_Monthly_DB[j].plogCnt + 1];

                    int sc;
                    for (sc = 0; sc < m_Monthly_DB[j].plogCnt; sc++) {
                        m_Monthly_DB[j].Plog[sc] = tempPlog[sc];
                    }
                    for (sc = 0; sc < m_Monthly_DB[j].plogCnt; sc++) {
                        m_Monthly_DB[j].PlogContent[sc] = tempPlogContent[sc];
                    }

                    m_Monthly_DB[j].Plog[sc] = m_Plog_DB[i]._id;
                    m_Monthly_DB[j].PlogContent[sc] = m_Plog_DB[i].Content;
                    ++m_Monthly_DB[j].plogCnt;
                } else {
                    m_Monthly_DB[j].Plog = new long[1];
                    m_Monthly_DB[j].PlogContent = new String[1];
                    m_Monthly_DB[j].Plog[0] = m_Plog_DB[i]._id;
                    m_Monthly_DB[j].PlogContent[0] = m_Plog_DB[i].Content;
                    ++m_Monthly_DB[j].plogCnt;
                }
                break;
            }
        }

    }

    /**
     * Asks PrimaryTaskRepeat about every block in turn and appends the task to each block where
     * the answer is true.
     */
    private void primarytask_checksetrepeat(PrimaryManager wData) {
        for (int j = 0; j < MAX_BLOCK; j++)
        {
            // The block's month is passed zero-based, as stored.
            if(m_PrimaryTaskRepeat.isRepeatDate(wData, m_Monthly_DB[j].Year, m_Monthly_DB[j].Month, m_Monthly_DB[j].Date))
            {
                setPrimaryTaskCount(wData, j);
            }
        }
    }

    /**
     * Appends the task's ID and Content to block targetDate with the grow-by-one pattern.
     * targetDate is a block index, not a date, and must be below MAX_BLOCK.
     */
    private void setPrimaryTaskCount(PrimaryManager wData, int targetDate) {
        if (m_Monthly_DB[targetDate].primaryTaskCnt != 0) {
            long[] tempPrimaryTask = new long[m_Monthly_DB[targetDate].primaryTaskCnt + 1];
            String[] tempPrimaryTaskContent = new String[m_Monthly_DB[targetDate].primaryTaskCnt + 1];

            for (int sc = 0; sc < m_Monthly_DB[targetDate].primaryTaskCnt; sc++) {
                tempPrimaryTask[sc] = 0;
                tempPrimaryTask[sc] = m_Monthly_DB[targetDate].Primarytask[sc];
            }

            for (int sc = 0; sc < m_Monthly_DB[targetDate].primaryTaskCnt; sc++) {
                tempPrimaryTaskContent[sc] = null;
                tempPrimaryTaskContent[sc] = m_Monthly_DB[targetDate].PrimarytaskContent[sc];
            }

            m_Monthly_DB[targetDate].Primarytask = new long[m_Monthly_DB[targetDate].primaryTaskCnt + 1];
            m_Monthly_DB[targetDate].PrimarytaskContent = new String[m_Monthly_DB[targetDate].primaryTaskCnt + 1];

            int sc;
            for (sc = 0; sc < m_Monthly_DB[targetDate].primaryTaskCnt; sc++) {
                m_Monthly_DB[targetDate].Primarytask[sc] = tempPrimaryTask[sc];
            }
            for (sc = 0; sc < m_Monthly_DB[targetDate].primaryTaskCnt; sc++) {
                m_Monthly_DB[targetDate].PrimarytaskContent[sc] = tempPrimaryTaskContent[sc];
            }

            m_Monthly_DB[targetDate].Primarytask[sc] = wData.ID;
            m_Monthly_DB[targetDate].PrimarytaskContent[sc] = wData.Content;
            ++m_Monthly_DB[targetDate].primaryTaskCnt;
        }
        else {
            m_Monthly_DB[targetDate].Primarytask = new long[1];
            m_Monthly_DB[targetDate].PrimarytaskContent = new String[1];
            m_Monthly_DB[targetDate].Primarytask[0] = wData.ID;
            m_Monthly_DB[targetDate].PrimarytaskContent[0] = wData.Content;
            ++m_Monthly_DB[targetDate].primaryTaskCnt;
        }
    }

    /**
     * Takes the whole array and an index rather than one entry, because setScheduleTaskCount scans
     * the other entries for cancellation markers of the same event.
     */
    private void schedule_checksetrepeat(ScheduleManager[] wData, int selectIndex)
    {
        for (int j = 0; j < MAX_BLOCK; j++)
        {
            // The block's zero-based month is passed as stored; every block that matches receives
            // one occurrence.
            if(m_ScheduleRepeat.isRepeatDate(wData[selectIndex], m_Monthly_DB[j].Year, m_Monthly_DB[j].Month, m_Monthly_DB[j].Date))
            {
                setScheduleTaskCount(wData, selectIndex, j);
            }
        }
    }

    /**
     * The getters return the internal arrays themselves. Callers should iterate up to the matching
     * count getter, which is the bound the constructor used.
     */
    public ScheduleManager[] getScheduleDB() {
        return m_Schedule_DB;
    }

    public int getScheduleCnt() {
        return m_DBScheduleCnt;
    }

    public PrimaryManager[] getPrimaryTaskDB() {
        return m_Primary_DB;
    }

    public int getPrimaryTaskCnt() {
        return m_DBPrimaryCnt;
    }

    public PlogDB[] getPlogDB() {
        return m_Plog_DB;
    }

    public int getPlogCnt() {
        return m_DBPlogCnt;
    }

    /**
     * Returns the filled per-day blocks, MAX_BLOCK long, with index 0 being the first day of the
     * range.
     */
    public MonthlyManager[] getScheduleTaskDB() {
        return m_Monthly_DB;
    }

    /**
     * Adds one occurrence of wData[selectIndex] to block targetDate. Local schedules are always
     * appended; Google ones are appended only when no cancellation marker matches that block's
     * date.
     */
    private void setScheduleTaskCount(ScheduleManager[] wData, int selectIndex, int targetDate)
    {
        // addFlag set to true means a matching cancelled exception was found, and the occurrence
        // is then left out.
        boolean addFlag = false;

        if(wData[selectIndex].isGoogleCalendar == false)
        {
            if (m_Monthly_DB[targetDate].scheduleCnt != 0) {
                long[] tempSchedule = new long[m_Monthly_DB[targetDate].scheduleCnt + 1];
                String[] tempScheduleContent = new String[m_Monthly_DB[targetDate].scheduleCnt + 1];

                for (int sc = 0; sc < m_Monthly_DB[targetDate].scheduleCnt; sc++) {
                    tempSchedule[sc] = 0;
                    tempSchedule[sc] = m_Monthly_DB[targetDate].Schedule[sc];
                }

                for (int sc = 0; sc < m_Monthly_DB[targetDate].scheduleCnt; sc++) {
                    tempScheduleContent[sc] = null;
                    tempScheduleContent[sc] = m_Monthly_DB[targetDate].ScheduleContent[sc];
                }

                m_Monthly_DB[targetDate].Schedule = new long[m_Monthly_DB[targetDate].scheduleCnt + 1];
                m_Monthly_DB[targetDate].ScheduleContent = new String[m_Monthly_DB[targetDate].scheduleCnt + 1];

                int sc;
                for (sc = 0; sc < m_Monthly_DB[targetDate].scheduleCnt; sc++) {
                    m_Monthly_DB[targetDate].Schedule[sc] = tempSchedule[sc];
                }
                for (sc = 0; sc < m_Monthly_DB[targetDate].scheduleCnt; sc++) {
                    m_Monthly_DB[targetDate].ScheduleContent[sc] = tempScheduleContent[sc];
                }

                m_Monthly_DB[targetDate].Schedule[sc] = wData[selectIndex].ID;
                m_Monthly_DB[targetDate].ScheduleContent[sc] = wData[selectIndex].Content;
                ++m_Monthly_DB[targetDate].scheduleCnt;
            }
            else {
                m_Monthly_DB[targetDate].Schedule = new long[1];
                m_Monthly_DB[targetDate].ScheduleContent = new String[1];
                m_Monthly_DB[targetDate].Schedule[0] = wData[selectIndex].ID;
                m_Monthly_DB[targetDate].ScheduleContent[0] = wData[selectIndex].Content;
                ++m_Monthly_DB[targetDate].scheduleCnt;
            }
        }
        else {
            // Skip a Google occurrence that has a cancelled exception (status "2") on this date
            if(wData[selectIndex].Html_uri != null) {
                // The scan runs only for entries with Html_uri set; other Google entries are
                // appended without it. It checks all m_DBScheduleCnt loaded entries, including the
                // selected one.
                for (int i = 0; i < m_DBScheduleCnt; i++) {
                    // A marker is matched by equal Content rather than by an ID, and must have
                    // Original_event and Status set, with Status "2". The selected entry's Content
                    // must be non-null, or equals throws.
                    if (wData[selectIndex].Content.equals(wData[i].Content) &&
                            wData[i].Original_event != null && wData[i].Status != null &&
                            wData[i].Status.equals("2")) {

                        Calendar compareDate = Calendar.getInstance();
                        // Original_instance_time is read as epoch milliseconds and turned into a
                        // date in the device's default time zone. It is then compared field by
                        // field with the block; both months are zero-based, so no offset is
                        // needed.
                        compareDate.setTimeInMillis(wData[i].Original_instance_time);

                        if(m_Monthly_DB[targetDate].Year == compareDate.get(Calendar.YEAR) &&
                                m_Monthly_DB[targetDate].Month == compareDate.get(Calendar.MONTH) &&
                                m_Monthly_DB[targetDate].Date == compareDate.get(Calendar.DAY_OF_MONTH))
                        {
                            addFlag = true;
                            break;
                        }
                    }
                }
            }

            // Otherwise the occurrence is appended with the same grow-by-one pattern, into Google
            // and GoogleContent.
            if (!addFlag) {
                if (m_Monthly_DB[targetDate].googleCnt != 0) {
                    long[] tempGoogle = new long[m_Monthly_DB[targetDate].googleCnt + 1];
                    String[] tempGoogleContent = new String[m_Monthly_DB[targetDate].googleCnt + 1];

                    for (int sc = 0; sc < m_Monthly_DB[targetDate].googleCnt; sc++) {
                        tempGoogle[sc] = 0;
                        tempGoogle[sc] = m_Monthly_DB[targetDate].Google[sc];
                    }

                    for (int sc = 0; sc < m_Monthly_DB[targetDate].googleCnt; sc++) {
                        tempGoogleContent[sc] = null;
                        tempGoogleContent[sc] = m_Monthly_DB[targetDate].GoogleContent[sc];
                    }

                    m_Monthly_DB[targetDate].Google = new long[m_Monthly_DB[targetDate].googleCnt + 1];
                    m_Monthly_DB[targetDate].GoogleContent = new String[m_Monthly_DB[targetDate].googleCnt + 1];

                    int sc;
                    for (sc = 0; sc < m_Monthly_DB[targetDate].googleCnt; sc++) {
                        m_Monthly_DB[targetDate].Google[sc] = tempGoogle[sc];
                    }
                    for (sc = 0; sc < m_Monthly_DB[targetDate].googleCnt; sc++) {
                        m_Monthly_DB[targetDate].GoogleContent[sc] = tempGoogleContent[sc];
                    }

                    m_Monthly_DB[targetDate].Google[sc] = wData[selectIndex].ID;
                    m_Monthly_DB[targetDate].GoogleContent[sc] = wData[selectIndex].Content;
                    ++m_Monthly_DB[targetDate].googleCnt;
                } else {
                    m_Monthly_DB[targetDate].Google = new long[1];
                    m_Monthly_DB[targetDate].GoogleContent = new String[1];
                    m_Monthly_DB[targetDate].Google[0] = wData[selectIndex].ID;
                    m_Monthly_DB[targetDate].GoogleContent[0] = wData[selectIndex].Content;
                    ++m_Monthly_DB[targetDate].googleCnt;
                }
            }
        }
    }
}
