/*
 * Reads schedule, primary-task and log rows from the app's database through DBAdapter, plus event
 * rows from the device calendar through GoogleCalendarDB, and turns them into arrays of
 * ScheduleManager, PrimaryManager and PlogDB objects for a date range. ReadScheduleDB is the main
 * path. It takes cursors from fpdbread and googledbread and copies planner rows and then calendar
 * rows into one array. It works out each item's start row and height on a half-hour grid and sorts
 * the filled slots by start time of day. Each Read method keeps its result array and its filled
 * count in fields, which the get...Cnt methods report later. Call open before any read; close
 * drops the adapter for good.
 */
package com.weltelor.fpactivity.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.weltelor.fpactivity.CalendarsColumns;
import com.weltelor.fpactivity.EventsColumns;
import com.weltelor.fpactivity.GMTCheck;
import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.db.PlogDB;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds one adapter and the last result of each read. The count fields tell callers how many
 * leading array slots hold data, because ReadScheduleDB can leave unused slots at the end of its
 * array.
 */
public class DBManager implements CalendarsColumns, EventsColumns {
    private static final String TAG = "DBManager";

    Context mContext;

    /**
     * When true, the built SQL WHERE clauses are written to the log under TAG; nothing in this
     * class sets it.
     */
    boolean isDebug = false;

    /**
     * Created in the constructor and set to null by close; the read methods query through it.
     */
    private DBAdapter mDBAdapter;

    private ScheduleManager[] mScheduleDB;
    private PrimaryManager[] mPrimaryDB;
    private PlogDB[] mPlogDB;

    /**
     * Chooses which calendar column names ReadScheduleDB reads: above 13 it uses
     * calendar_access_level, calendar_color and original_id, otherwise the older names plus
     * htmlUri.
     */
    private final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Number of filled ScheduleManager slots, reset at the start of every ReadScheduleDB. It can
     * be smaller than the array length because skipped rows take no slot.
     */
    private int m_DBCnt = 0;
    /**
     * Set from the cursor count. It is not reset when the query returns null, so it then keeps the
     * value from the previous call.
     */
    private int m_DBPrimaryCnt = 0;
    private int m_DBPlogCnt = 0;

    /**
     * Only builds the adapter; open must still be called before any read.
     */
    public DBManager(Context context) {
        mContext = context;
        mDBAdapter = new DBAdapter(mContext);
    }

    /**
     * Must run before ReadScheduleDB, ReadPrimaryDB or ReadPlogDB, since each of them queries
     * through mDBAdapter.
     */
    public void open() {
        mDBAdapter.open();
    }

    /**
     * Calling this twice does nothing the second time, because the field is null by then. After
     * it, this instance has no adapter left, so reads need a new DBManager.
     */
    public void close() {
        if (mDBAdapter != null) {
            mDBAdapter.close();
            mDBAdapter = null;
        }
    }

    /**
     * The array is sized for every row of both cursors before any filtering. Rows that are skipped
     * leave slots past getScheduleDBcnt() unused, so callers should iterate only up to that count.
     * Start and end times are handled as yyyyMMddHHmmss strings.
     */
    public ScheduleManager[] ReadScheduleDB(Calendar frmDate, Calendar toDate, String sort) {
        m_DBCnt = 0;

        // Day key of frmDate in the same yyyyMMdd form getTaskDate builds; Calendar months are
        // zero-based, hence the +1. Both loops compare it with each item's start and end day to
        // clip multi-day items to this day.
        String today = frmDate.get(Calendar.YEAR) + ApplicationBase.pad(frmDate.get(Calendar.MONTH) + 1) + ApplicationBase.pad(frmDate.get(Calendar.DATE));

        //GoogleCalendar read
        Cursor myGoogleCalendar = this.googledbread(frmDate, toDate, sort);
        // Stays 0 when the cursor is null, so a missing source adds no slots to the array.
        int google_count = 0;

        if (myGoogleCalendar != null) {
            google_count = myGoogleCalendar.getCount();
        }

        //plan.
        Cursor myPlanner = this.fpdbread(frmDate, toDate, sort);
        int planner_count = 0;

        if (myPlanner != null) {
            planner_count = myPlanner.getCount();
        }

        mScheduleDB = new ScheduleManager[google_count + planner_count];

        //plan.
        if (myPlanner != null) {
            // nCnt counts cursor rows visited, while m_DBCnt counts items kept. The two drift
            // apart whenever a row is skipped.
            int nCnt = 0;
            myPlanner.moveToFirst();
            while (nCnt < planner_count) {
                mScheduleDB[m_DBCnt] = new ScheduleManager();
                mScheduleDB[m_DBCnt].ID = myPlanner.getLong(myPlanner.getColumnIndex("_id"));
                mScheduleDB[m_DBCnt].Content = myPlanner.getString(myPlanner.getColumnIndex("Content"));
                mScheduleDB[m_DBCnt].StartTime = myPlanner.getString(myPlanner.getColumnIndex("StartTime"));
                // Only EndTime goes through convertTimeFormat; StartTime is taken as stored.
                mScheduleDB[m_DBCnt].EndTime = ApplicationBase.convertTimeFormat(myPlanner.getString(myPlanner.getColumnIndex("EndTime")));

                // Rows shorter than 14 characters are skipped before the substring parsing below,
                // which needs hour and minute at positions 8 to 11. Because m_DBCnt is not
                // advanced, the next kept row overwrites this slot's object.
                if (mScheduleDB[m_DBCnt].StartTime.length() < 14 || mScheduleDB[m_DBCnt].EndTime.length() < 14) {
                    nCnt++;
                    myPlanner.moveToNext();
                    continue;
                }

                mScheduleDB[m_DBCnt].RepeatStartDate = myPlanner.getString(myPlanner.getColumnIndex("RepeatStartDate"));
                mScheduleDB[m_DBCnt].RepeatEndDate = myPlanner.getString(myPlanner.getColumnIndex("RepeatEndDate"));
                mScheduleDB[m_DBCnt].Repeat = myPlanner.getInt(myPlanner.getColumnIndex("Repeat"));
                mScheduleDB[m_DBCnt].RepeatTime = myPlanner.getInt(myPlanner.getColumnIndex("RepeatTime"));
                mScheduleDB[m_DBCnt].RepeatDayOfWeek = myPlanner.getInt(myPlanner.getColumnIndex("RepeatDayOfWeek"));
                mScheduleDB[m_DBCnt].RepeatWeekOrder = myPlanner.getInt(myPlanner.getColumnIndex("RepeatWeekOrder"));
                mScheduleDB[m_DBCnt].CalendarType = myPlanner.getInt(myPlanner.getColumnIndex("CalendarType"));
                // Planner items are marked as not coming from the calendar. The fields that follow
                // have no planner counterpart and get fixed defaults.
                mScheduleDB[m_DBCnt].isGoogleCalendar = false;
                mScheduleDB[m_DBCnt].Allday = myPlanner.getInt(myPlanner.getColumnIndex("IsAllDay"));
                //구글에 없는 옵션
                mScheduleDB[m_DBCnt].AccessLevel = 0;
                mScheduleDB[m_DBCnt].Color = 0;
                mScheduleDB[m_DBCnt].Status = null;
                mScheduleDB[m_DBCnt].Html_uri = null;
                mScheduleDB[m_DBCnt].Original_event = null;
                mScheduleDB[m_DBCnt].Original_instance_time = 0L;
                mScheduleDB[m_DBCnt].Phonedatakey = myPlanner.getString(myPlanner.getColumnIndex("GUIDKey"));
                //구글에 없는 옵션 end.

                if (mScheduleDB[m_DBCnt].RepeatStartDate == "0" || mScheduleDB[m_DBCnt].RepeatEndDate == "0" || mScheduleDB[m_DBCnt].RepeatTime == 0) {
                    // Clears the repeat kind so the item is treated as one-off; a RepeatTime of 0
                    // alone is enough to reach this.
                    mScheduleDB[m_DBCnt].Repeat = 0;
                }
                // 일정 위치 체크
                int nbuttonwidth = 0;

                // Hour and minute come from characters 8 to 11 of yyyyMMddHHmmss and the day from
                // characters 0 to 7. For example "…0930…" gives 9 and 30.
                int startHh = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(8, 10));
                int startMm = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(10, 12));
                int endHh = Integer.parseInt(mScheduleDB[m_DBCnt].EndTime.substring(8, 10));
                int endMm = Integer.parseInt(mScheduleDB[m_DBCnt].EndTime.substring(10, 12));
                Long startDate = Long.parseLong(mScheduleDB[m_DBCnt].StartTime.substring(0, 8));
                Long endDate = Long.parseLong(mScheduleDB[m_DBCnt].EndTime.substring(0, 8));

                //날짜가 다른 경우에 대한 시작시간과 종료시간의 변경처리.
                if (endDate > startDate) {
                    // Clips an item that spans several days to the shown day. If today is its
                    // start day, it runs to 23:59. If today is its end day, it starts at 00:00.
                    // Otherwise the start hour becomes 0 and the end becomes 23:59. Example: 22:00
                    // on day D to 02:00 on day D+1, with today = D+1, gives 00:00 to 02:00.
                    if (Long.parseLong(today) != startDate) {
                        if (Long.parseLong(today) == endDate) {
                            startHh = 0;
                            startMm = 0;
                        } else {
                            startHh = 0;
                            endMm = 59;
                            endHh = 23;
                        }
                    } else {
                        endMm = 59;
                        endHh = 23;
                    }
                }
                //날짜가 다른 경우에 대한 시작시간과 종료시간의 변경처리 end.

                // case: 홀수 row 30분인 경우
                nbuttonwidth = startHh * 2;
                // The grid has two rows per hour, so the start row is hour×2, plus one for minutes
                // of 30 or more. Example: 9:45 gives 19.
                if (startMm >= 30) nbuttonwidth += 1;

                mScheduleDB[m_DBCnt].ButtonStart_Y = nbuttonwidth;

                // The end row rounds the end time up to the next half-hour mark: minutes above 30
                // add 2, minutes 1 to 30 add 1, and 0 adds nothing. Example: 11:15 gives 23, so
                // with a start of 19 the height is 4.
                nbuttonwidth = endHh * 2;

                if (endMm > 30) {
                    nbuttonwidth += 2;
                } else if (endMm > 0 && endMm <= 30) {
                    nbuttonwidth += 1;
                }

                nbuttonwidth = nbuttonwidth - mScheduleDB[m_DBCnt].ButtonStart_Y;
                // A zero height, as when start and end are both 10:00 (20 − 20), is raised to 1 so
                // the item still takes up one row; negative values are left as they are.
                if (nbuttonwidth == 0) nbuttonwidth = 1;
                mScheduleDB[m_DBCnt].ButtonHeight = nbuttonwidth;

                m_DBCnt++;
                nCnt++;
                myPlanner.moveToNext();
            }
            // The planner cursor is closed here. The calendar cursor is closed after its own loop
            // below.
            myPlanner.close();
        }

        //googlecalendr
        if (myGoogleCalendar != null) {
            int nCnt = 0;

            // Works on clones so the caller's Calendars are not changed. frmTime is midnight of
            // frmDate and toTime is the last millisecond of toDate; the range filter below uses
            // both.
            Calendar frm = (Calendar) frmDate.clone();
            Calendar to = (Calendar) toDate.clone();

            frm.set(Calendar.HOUR_OF_DAY, 0);
            frm.set(Calendar.MINUTE, 0);
            frm.set(Calendar.SECOND, 0);
            frm.set(Calendar.MILLISECOND, 0);

            Long frmTime = frm.getTimeInMillis();
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);
            to.set(Calendar.MILLISECOND, 999);
            Long toTime = to.getTimeInMillis();
            // moveToFirst returns false on an empty cursor, so the loop is skipped, but the cursor
            // is still closed further down.
            if (myGoogleCalendar.moveToFirst() == true) {
                while (nCnt < myGoogleCalendar.getCount()) {

                    Long start = null, end = null;

                    // allDay is read as a string and parsed. For all-day events both dtstart and
                    // dtend are moved by hours from GMTCheck.gmt_check, with the sign flipped,
                    // before they are used.
                    if (Integer.parseInt(myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("allDay"))) == 1) {

                        double temp = 1.0f;

                        TimeZone tz = TimeZone.getDefault();
                        String timeZone = tz.getID();

                        // getRawOffset gives the zone's standard offset in milliseconds, without
                        // daylight saving. It is turned into hours as a double: 32,400,000 ms
                        // gives 32,400 s and then 9.0 h.
                        temp = tz.getRawOffset();
                        temp = temp / 1000;
                        temp = temp / 60 / 60;
                        double tz_value = temp;

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(myGoogleCalendar.getLong(myGoogleCalendar.getColumnIndex("dtstart")));
                        Calendar nowcal = Calendar.getInstance();
                        // The first shift uses the current time and a previous-shift argument of
                        // 0. The second call, for dtend, passes the already negated value from
                        // this one.
                        int nday = GMTCheck.gmt_check(timeZone, nowcal, 0, tz_value);
                        nday = nday * (-1);
                        c.add(Calendar.HOUR_OF_DAY, nday);

                        // The start's day of month is kept so the end can be compared with it
                        // after shifting.
                        int dtstartcalender = c.get(Calendar.DATE);

                        start = c.getTimeInMillis();

                        c.setTimeInMillis(myGoogleCalendar.getLong(myGoogleCalendar.getColumnIndex("dtend")));

                        nday = GMTCheck.gmt_check(timeZone, Calendar.getInstance(), nday, tz_value);
                        nday = nday * (-1);
                        c.add(Calendar.HOUR_OF_DAY, nday);

                        int dtendcalendar = c.get(Calendar.DATE);

                        int temphh = c.get(Calendar.HOUR_OF_DAY);
                        int tempmm = c.get(Calendar.MINUTE);
                        int tempss = c.get(Calendar.SECOND);
                        int tempms = c.get(Calendar.MILLISECOND);

                        // An end that falls exactly on midnight of another day is pulled back one
                        // minute, so an event from D 00:00 to D+1 00:00 ends at D 23:59:00. A
                        // non-midnight end on another day is pulled back a whole day. Only the day
                        // of month is compared.
                        if (temphh == 0 && tempmm == 0 && tempss == 0 && tempms == 0 && dtstartcalender != dtendcalendar) {
                            c.add(Calendar.MINUTE, -1);
                        } else {
                            if (dtstartcalender != dtendcalendar) {
                                c.add(Calendar.DAY_OF_MONTH, -1);
                            }
                        }

                        end = c.getTimeInMillis();

                    } else {
                        // Timed events use the stored millisecond values as they are.
                        start = myGoogleCalendar.getLong(myGoogleCalendar.getColumnIndex("dtstart"));
                        end = myGoogleCalendar.getLong(myGoogleCalendar.getColumnIndex("dtend"));
                    }

                    // 조회 기간에 걸리는 일정(또는 반복 일정)만 사용
                    boolean noRule = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")) == null || myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")).length() == 0;
                    // Keeps a row when it starts before toTime and meets one of three tests. It
                    // has no rule and ends after frmTime. It has no rule and is zero-length
                    // exactly at frmTime. Its end is 0, or it has a rule. Recurring rows therefore
                    // only need to start before the end of the range. Rows that fail take no slot.
                    if (!(start < toTime && ((noRule && (end > frmTime || (start.equals(end) && end.equals(frmTime)))) || end == 0 || !noRule))) {
                        nCnt++;
                        myGoogleCalendar.moveToNext();
                        continue;
                    }

                    mScheduleDB[m_DBCnt] = new ScheduleManager();
                    // Calendar IDs are read with getInt, while planner IDs are read with getLong.
                    mScheduleDB[m_DBCnt].ID = myGoogleCalendar.getInt(myGoogleCalendar.getColumnIndex("_id"));

                    if (myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("title")) == null) {
                        // A null title is replaced by the app's empty_title string resource.
                        mScheduleDB[m_DBCnt].Content = mContext.getString(R.string.empty_title);
                    } else {
                        mScheduleDB[m_DBCnt].Content = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("title"));
                    }

                    //이벤트의 달력 이름 가져 오기
                    int k;
                    // Finds the index of this event's calendar_id in GoogleCalendarDB.CalID. The
                    // same index is used for GoogleCalendarDB.CalName further down, so the two
                    // arrays are read as parallel.
                    for (k = 0; k < GoogleCalendarDB.calcnt; k++) {
                        if (Integer.parseInt(myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("calendar_id"))) == GoogleCalendarDB.CalID[k]) {
                            break;
                        }
                    }
                    //이벤트의 달력 이름 가져 오기. end.

                    Calendar c2 = Calendar.getInstance();
                    // StartTime is built from the (possibly shifted) start millis as
                    // yyyyMMddHHmmss in the default zone.
                    c2.setTimeInMillis(start);

                    String date = "";

                    date += c2.get(Calendar.YEAR);
                    date += ApplicationBase.pad(c2.get(Calendar.MONTH) + 1);
                    date += ApplicationBase.pad(c2.get(Calendar.DATE));

                    date += ApplicationBase.pad(c2.get(Calendar.HOUR_OF_DAY));
                    date += ApplicationBase.pad(c2.get(Calendar.MINUTE));
                    date += ApplicationBase.pad(c2.get(Calendar.SECOND));

                    mScheduleDB[m_DBCnt].StartTime = date;

                    if (c2.get(Calendar.HOUR_OF_DAY) == 0 && c2.get(Calendar.MINUTE) == 0 && c2.get(Calendar.SECOND) == 0 && c2.get(Calendar.MILLISECOND) == 0) {
                        // The shifted c2 only matters for a recurring row with no duration value.
                        // Its EndTime is then built from c2, so it equals StartTime, or is one
                        // minute earlier for a midnight start. The non-recurring branch reloads c2
                        // from end.
                        c2.add(Calendar.MINUTE, -1);
                    }

                    //반복관련 설정 부분
                    if (myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")) != null && myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")).length() != 0) {

                        // For recurring rows the duration column is used rather than dtend. It is
                        // parsed with calendarcommon2's Duration, so "PT1H" adds 3,600,000 ms. If
                        // parsing fails, the end falls back to the start.
                        String durationstring = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("duration"));

                        if (durationstring != null) {
                            Duration duration = new Duration();
                            try {
                                duration.parse(durationstring);
                                end = start + duration.getMillis();
                                c2.setTimeInMillis(end);
                            } catch (DateException e) {
                                end = start;
                                c2.setTimeInMillis(end);
                                e.printStackTrace();
                            }
                        }

                        date = "";
                        date += c2.get(Calendar.YEAR);
                        date += ApplicationBase.pad(c2.get(Calendar.MONTH) + 1);
                        date += ApplicationBase.pad(c2.get(Calendar.DATE));
                        date += ApplicationBase.pad(c2.get(Calendar.HOUR_OF_DAY));
                        date += ApplicationBase.pad(c2.get(Calendar.MINUTE));
                        date += ApplicationBase.pad(c2.get(Calendar.SECOND));

                        mScheduleDB[m_DBCnt].EndTime = date;
                        // The repeat window starts at StartTime. The end is a fixed default string
                        // with RepeatEnddateSet 0, and only an UNTIL part replaces it.
                        mScheduleDB[m_DBCnt].RepeatStartDate = mScheduleDB[m_DBCnt].StartTime;
                        mScheduleDB[m_DBCnt].RepeatEndDate = "20510101000000";
                        mScheduleDB[m_DBCnt].RepeatEnddateSet = 0;

                        String str;
                        if (myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")) == null) {
                            // 얻을수 있는 rule이 null인 경우는 DB에러 또는 데이터 오류
                            nCnt++;
                            myGoogleCalendar.moveToNext();
                            continue;
                        }

                        // The rule is split on ';' into NAME=VALUE parts, and each part is tested
                        // with contains. "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" gives three parts,
                        // which set Repeat 2, RepeatTime 2 and a day mask of 40.
                        String[] temp4 = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("rrule")).split(";");
                        int i = 0;

                        // The interval defaults to 1 and is overwritten only by an INTERVAL part.
                        mScheduleDB[m_DBCnt].RepeatTime = 1;

                        for (int m = 0; m < temp4.length; m++) {
                            if (temp4[m].contains("DAILY")) {// 매일 반복 일때
                                mScheduleDB[m_DBCnt].Repeat = 1;
                                mScheduleDB[m_DBCnt].RepeatDayOfWeek = 0;
                                mScheduleDB[m_DBCnt].RepeatDay = 0;
                                mScheduleDB[m_DBCnt].RepeatMonth = 0;
                                mScheduleDB[m_DBCnt].RepeatWeekOrder = 0;
                            } else if (temp4[m].contains("WEEKLY")) {// 매주 반복 일때
                                // Weekly rows scan every part again for BYDAY and OR in one bit
                                // per weekday, from SU=64 down to SA=1. BYDAY=MO,WE gives 32|8 =
                                // 40.
                                mScheduleDB[m_DBCnt].Repeat = 2;
                                int day_check_tmp = 0;
                                int i_fp_byday[] = {64, 32, 16, 8, 4, 2, 1};//SU, MO, TU, WE, TH, FR, SA

                                for (i = 0; i < temp4.length; i++) {
                                    if (temp4[i].contains("BYDAY")) {//주간, 월간 요일 체크

                                        if (temp4[i].contains("SU")) {
                                            day_check_tmp = i_fp_byday[0] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("MO")) {
                                            day_check_tmp = i_fp_byday[1] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("TU")) {
                                            day_check_tmp = i_fp_byday[2] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("WE")) {
                                            day_check_tmp = i_fp_byday[3] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("TH")) {
                                            day_check_tmp = i_fp_byday[4] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("FR")) {
                                            day_check_tmp = i_fp_byday[5] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("SA")) {
                                            day_check_tmp = i_fp_byday[6] | day_check_tmp;
                                        }
                                        mScheduleDB[m_DBCnt].RepeatDayOfWeek = day_check_tmp;
                                    }
                                }
                                mScheduleDB[m_DBCnt].RepeatDay = 0;
                                mScheduleDB[m_DBCnt].RepeatMonth = 0;
                                mScheduleDB[m_DBCnt].RepeatWeekOrder = 1;
                            } else if (temp4[m].contains("MONTHLY")) { // 매월 반복 일때
                                    // The monthly default is Repeat 3 on the start's day of month,
                                    // taken from StartTime characters 6 and 7. A BYDAY part
                                    // switches it to Repeat 4 with a weekday mask and no fixed
                                    // day.
                                    mScheduleDB[m_DBCnt].Repeat = 3;
                                    mScheduleDB[m_DBCnt].Repeat = 3; // 매달 n 째 일반복
                                    mScheduleDB[m_DBCnt].RepeatDayOfWeek = 0;
                                    mScheduleDB[m_DBCnt].RepeatDay = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(6, 8));  // 시작일
                                    mScheduleDB[m_DBCnt].RepeatWeekOrder = 1;  // 1번째 요일에만 되도록
                                for (i = 0; i < temp4.length; i++) {
                                    if (temp4[i].contains("BYDAY")) {
                                        mScheduleDB[m_DBCnt].Repeat = 4; // 매달 i 번째 요일 반복

                                        int day_check_tmp = 0;
                                        int i_fp_byday[] = {64, 32, 16, 8, 4, 2, 1};//SU, MO, TU, WE, TH, FR, SA

                                        if (temp4[i].contains("SU")) {
                                            day_check_tmp = i_fp_byday[0] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("MO")) {
                                            day_check_tmp = i_fp_byday[1] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("TU")) {
                                            day_check_tmp = i_fp_byday[2] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("WE")) {
                                            day_check_tmp = i_fp_byday[3] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("TH")) {
                                            day_check_tmp = i_fp_byday[4] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("FR")) {
                                            day_check_tmp = i_fp_byday[5] | day_check_tmp;
                                        }
                                        if (temp4[i].contains("SA")) {
                                            day_check_tmp = i_fp_byday[6] | day_check_tmp;
                                        }

                                        mScheduleDB[m_DBCnt].RepeatDayOfWeek = day_check_tmp;
                                        mScheduleDB[m_DBCnt].RepeatDay = 0;

                                        // Character 6 is the one right after "BYDAY=". "BYDAY=2TU"
                                        // gives week order 2 and mask 16, and "BYDAY=-1FR" gives
                                        // 5. A non-digit there, as in "BYDAY=TU", throws inside
                                        // the try, so the order stays 1.
                                        if (temp4[i].substring(6, 7).equals("-")) {
                                            mScheduleDB[m_DBCnt].RepeatWeekOrder = 5;
                                        } else {
                                            try {
                                                mScheduleDB[m_DBCnt].RepeatWeekOrder = Integer.parseInt(temp4[i].substring(6, 7));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                mScheduleDB[m_DBCnt].RepeatMonth = 0;
                            } else if (temp4[m].contains("YEARLY")) { // 매년 일반복
                                // Yearly rows repeat on the start's month (StartTime characters 4
                                // and 5) and day (characters 6 and 7).
                                mScheduleDB[m_DBCnt].Repeat = 5;
                                mScheduleDB[m_DBCnt].RepeatDayOfWeek = 0;
                                mScheduleDB[m_DBCnt].RepeatDay = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(6, 8));
                                mScheduleDB[m_DBCnt].RepeatMonth = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(4, 6));
                                mScheduleDB[m_DBCnt].RepeatWeekOrder = 1;
                            } else if (temp4[m].contains("INTERVAL")) {
                                // Index 9 is just past "INTERVAL=", so "INTERVAL=3" gives 3.
                                mScheduleDB[m_DBCnt].RepeatTime = Integer.parseInt(temp4[m].substring(9, temp4[m].length()));
                            } else if (temp4[m].contains("UNTIL")) {
                                // The eight characters after "UNTIL=" are taken as the date and
                                // "000000" is added, so any time part of the rule's value is
                                // dropped.
                                str = temp4[m].substring(6, 14);
                                str += "000000";
                                mScheduleDB[m_DBCnt].RepeatEndDate = str;
                                mScheduleDB[m_DBCnt].RepeatEnddateSet = 1; //종료일자 있는 경우
                            }
                        }
                    } else {
                        // Non-recurring rows take EndTime from the (possibly adjusted) end millis,
                        // and every repeat field is zeroed.
                        c2 = Calendar.getInstance();
                        c2.setTimeInMillis(end);

                        date = "";
                        date += c2.get(Calendar.YEAR);
                        date += ApplicationBase.pad(c2.get(Calendar.MONTH) + 1);
                        date += ApplicationBase.pad(c2.get(Calendar.DATE));
                        date += ApplicationBase.pad(c2.get(Calendar.HOUR_OF_DAY));
                        date += ApplicationBase.pad(c2.get(Calendar.MINUTE));
                        date += ApplicationBase.pad(c2.get(Calendar.SECOND));

                        mScheduleDB[m_DBCnt].EndTime = date;

                        mScheduleDB[m_DBCnt].RepeatStartDate = "";
                        mScheduleDB[m_DBCnt].RepeatEndDate = "";
                        mScheduleDB[m_DBCnt].Repeat = 0;
                        mScheduleDB[m_DBCnt].RepeatTime = 0;
                        mScheduleDB[m_DBCnt].RepeatDayOfWeek = 0;
                        mScheduleDB[m_DBCnt].RepeatDay = 0;
                        mScheduleDB[m_DBCnt].RepeatMonth = 0;
                        mScheduleDB[m_DBCnt].RepeatWeekOrder = 0;
                    }
                    //반복관련 설정 부분 end.

                    mScheduleDB[m_DBCnt].CalendarType = 0;
                    // Lunar, category, alarm and creation fields have no calendar counterpart and
                    // are zeroed or nulled.
                    mScheduleDB[m_DBCnt].LunarYear = 0;
                    mScheduleDB[m_DBCnt].LunarMonth = 0;
                    mScheduleDB[m_DBCnt].LunarDay = 0;
                    mScheduleDB[m_DBCnt].Createtime = 0;
                    mScheduleDB[m_DBCnt].Allday = Integer.parseInt(myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("allDay")));
                    mScheduleDB[m_DBCnt].Category = 0;
                    mScheduleDB[m_DBCnt].Alarm = 0;
                    mScheduleDB[m_DBCnt].NextAlarmTime = null;
                    // Calendar items are keyed by the provider's _id as a string, while planner
                    // items use their GUIDKey.
                    mScheduleDB[m_DBCnt].Phonedatakey = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("_id"));
                    mScheduleDB[m_DBCnt].isGoogleCalendar = true;
                    mScheduleDB[m_DBCnt].CalName = GoogleCalendarDB.CalName[k];
                    mScheduleDB[m_DBCnt].Status = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("eventStatus"));
                    mScheduleDB[m_DBCnt].Original_instance_time = myGoogleCalendar.getLong(myGoogleCalendar.getColumnIndex("originalInstanceTime"));
                    if (SDK_VERSION > 13) {
                        mScheduleDB[m_DBCnt].AccessLevel = myGoogleCalendar.getInt(myGoogleCalendar.getColumnIndex("calendar_access_level"));
                        mScheduleDB[m_DBCnt].Color = myGoogleCalendar.getInt(myGoogleCalendar.getColumnIndex("calendar_color"));
                        mScheduleDB[m_DBCnt].Original_event = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("original_id"));
                    } else {
                        mScheduleDB[m_DBCnt].AccessLevel = myGoogleCalendar.getInt(myGoogleCalendar.getColumnIndex("access_level"));
                        mScheduleDB[m_DBCnt].Color = myGoogleCalendar.getInt(myGoogleCalendar.getColumnIndex("color"));
                        mScheduleDB[m_DBCnt].Original_event = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("originalEvent"));
                        // Html_uri is assigned only on this older-platform branch.
                        mScheduleDB[m_DBCnt].Html_uri = myGoogleCalendar.getString(myGoogleCalendar.getColumnIndex("htmlUri"));
                    }

                    // 일정 위치 체크
                    int nbuttonwidth = 0;

                    // Same grid computation and multi-day clipping as in the planner loop; a
                    // change to one should be mirrored in the other.
                    int startHh = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(8, 10));
                    int startMm = Integer.parseInt(mScheduleDB[m_DBCnt].StartTime.substring(10, 12));
                    int endHh = Integer.parseInt(mScheduleDB[m_DBCnt].EndTime.substring(8, 10));
                    int endMm = Integer.parseInt(mScheduleDB[m_DBCnt].EndTime.substring(10, 12));
                    Long startDate = Long.parseLong(mScheduleDB[m_DBCnt].StartTime.substring(0, 8));
                    Long endDate = Long.parseLong(mScheduleDB[m_DBCnt].EndTime.substring(0, 8));

                    //날짜가 다른 경우에 대한 시작시간과 종료시간의 변경처리.
                    if (endDate > startDate) {
                        if (Long.parseLong(today) != startDate) {
                            if (Long.parseLong(today) == endDate) {
                                startMm = 0;
                                startHh = 0;
                            } else {
                                startHh = 0;
                                endMm = 59;
                                endHh = 23;
                            }
                        } else {
                            endMm = 59;
                            endHh = 23;
                        }
                    }
                    //날짜가 다른 경우에 대한 시작시간과 종료시간의 변경처리 end.

                    // case: 홀수 row 30분인 경우
                    nbuttonwidth = startHh * 2;
                    if (startMm >= 30) nbuttonwidth += 1;

                    mScheduleDB[m_DBCnt].ButtonStart_Y = nbuttonwidth;

                    nbuttonwidth = endHh * 2;

                    if (endMm > 30) {
                        nbuttonwidth += 2;
                    } else if (endMm > 0 && endMm <= 30) {
                        nbuttonwidth += 1;
                    }

                    nbuttonwidth = nbuttonwidth - mScheduleDB[m_DBCnt].ButtonStart_Y;
                    if (nbuttonwidth == 0) nbuttonwidth = 1;
                    mScheduleDB[m_DBCnt].ButtonHeight = nbuttonwidth;

                    m_DBCnt++;
                    nCnt++;
                    myGoogleCalendar.moveToNext();
                }
            }
            // Closed even when moveToFirst failed, so an empty cursor is released as well.
            myGoogleCalendar.close();
        }

        // Only the first m_DBCnt slots are sorted, so the unused slots at the end are never read.
        select_sort(mScheduleDB, m_DBCnt);

        return mScheduleDB;
    }

    /**
     * Queries the PrimaryTask table. When viewMode is 1003, frmDate and toDate are ignored. That
     * filter picks undeleted, undelayed rows whose Repeat is not 1 and whose Status is 1, 3 or 6,
     * with TaskDate in the seven days before today and today excluded. Any other mode takes rows
     * whose TaskDate falls inside the range, plus repeating rows whose window overlaps it.
     */
    public PrimaryManager[] ReadPrimaryDB(Calendar frmDate, Calendar toDate, String sort, int viewMode) {
        // The copy loop reads columns by position in this array, so reordering entries changes
        // which field gets which column.
        String[] Fields = {
                "_id"
                , "Content"
                , "TaskDate"
                , "RepeatStartDate"
                , "RepeatEndDate"
                , "Repeat"
                , "RepeatTime"
                , "RepeatDayOfWeek"
                , "CreateTime"
                , "Priority"
                , "RepeatWeekOrder"
                , "GUIDKey"
                , "Status"
        };

        // Range ends as yyyyMMdd numbers. They are quoted in the SQL and compared with TaskDate,
        // RepeatStartDate and RepeatEndDate.
        long taskDateStart = getTaskDate(frmDate.get(Calendar.YEAR), frmDate.get(Calendar.MONTH) + 1, frmDate.get(Calendar.DATE));
        long taskDateEnd = getTaskDate(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH) + 1, toDate.get(Calendar.DATE));

        String condition = "";

        if (viewMode == 1003) {
            condition = "IsDelete= 0 AND IsDelayed!=1 AND Repeat!=1 AND Status IN (1,3,6)" +
                    " AND TaskDate>=" + getBeforeOneWeek() + " AND TaskDate<" + getCurrentDateOfWeek();
        } else {
            condition = "IsDelete = 0" +

                    " And (" +
                    "\t(TaskDate <= '" + taskDateEnd + "'" +
                    "\t\t And TaskDate >= '" + taskDateStart + "'" +
                    "\t)" +

                    "\t or " +

                    " (" +
                    "\t\t(Repeat > 0" +
                    "\t\t)" +
                    "\t\t And " +
                    "\t\t(RepeatStartDate <= '" + taskDateEnd + "'" +
                    "\t\t\t And " +
                    "\t\t\t(RepeatEndDate = 0" +
                    "\t\t\t\t or RepeatEndDate >= '" + taskDateStart + "'" +
                    "\t\t\t)" +
                    "\t\t)" +
                    "\t)" +
                    ")";
        }

        if (isDebug) Log.i(TAG, "primarytask query  === " + condition);

        // The where clause is passed with no selection arguments, and sort is passed through
        // unchanged.
        Cursor c = mDBAdapter.select("PrimaryTask", Fields, condition, null, null, null, sort);

        // When the query returns null, mPrimaryDB and m_DBPrimaryCnt keep what an earlier call
        // left, or null and 0 on the first call.
        if (c != null) {
            c.moveToFirst();
            m_DBPrimaryCnt = c.getCount();
            // Sized to the exact row count, so unlike the schedule array every slot is filled.
            mPrimaryDB = new PrimaryManager[m_DBPrimaryCnt];
            for (int i = 0; i < m_DBPrimaryCnt; i++) {
                mPrimaryDB[i] = new PrimaryManager();
                mPrimaryDB[i].ID = c.getLong(c.getColumnIndex(Fields[0]));
                mPrimaryDB[i].Content = c.getString(c.getColumnIndex(Fields[1]));
                mPrimaryDB[i].TaskDate = c.getString(c.getColumnIndex(Fields[2]));
                mPrimaryDB[i].RepeatStartDate = c.getString(c.getColumnIndex(Fields[3]));
                mPrimaryDB[i].RepeatEndDate = c.getString(c.getColumnIndex(Fields[4]));
                mPrimaryDB[i].Repeat = c.getInt(c.getColumnIndex(Fields[5]));
                mPrimaryDB[i].RepeatTime = c.getInt(c.getColumnIndex(Fields[6]));
                mPrimaryDB[i].RepeatDayOfWeek = c.getInt(c.getColumnIndex(Fields[7]));
                mPrimaryDB[i].CreateTime = c.getString(c.getColumnIndex(Fields[8]));
                mPrimaryDB[i].Priority = c.getInt(c.getColumnIndex(Fields[9]));
                mPrimaryDB[i].RepeatWeekOrder = c.getInt(c.getColumnIndex(Fields[10]));
                mPrimaryDB[i].Phonedatakey = c.getString(c.getColumnIndex(Fields[11]));
                mPrimaryDB[i].Status = c.getInt(c.getColumnIndex(Fields[12]));

                // Same repeat-clearing rule as in the planner loop of ReadScheduleDB.
                if (mPrimaryDB[i].RepeatStartDate == "0" || mPrimaryDB[i].RepeatEndDate == "0" || mPrimaryDB[i].RepeatTime == 0) {
                    mPrimaryDB[i].Repeat = 0;
                }
                c.moveToNext();
            }
            c.close();
        }
        return mPrimaryDB;
    }

    /**
     * Reads undeleted Plog rows whose CreateTime lies between the start of frmDate and the end of
     * toDate as 14-digit numbers. They are copied from the last cursor row to the first, so the
     * array is in the reverse of sort.
     */
    public PlogDB[] ReadPlogDB(Calendar frmDate, Calendar toDate, String sort) {
        m_DBPlogCnt = 0;
        String condition;

        String strdate = frmDate.get(Calendar.YEAR) + "";
        strdate += ApplicationBase.pad(frmDate.get(Calendar.MONTH) + 1);
        strdate += ApplicationBase.pad(frmDate.get(Calendar.DATE));
        // The range spans from 000000 on frmDate to 235959 on toDate, so entries created during
        // toDate match.
        strdate += "000000";

        Long start = Long.parseLong(strdate);

        strdate = toDate.get(Calendar.YEAR) + "";
        strdate += ApplicationBase.pad(toDate.get(Calendar.MONTH) + 1);
        strdate += ApplicationBase.pad(toDate.get(Calendar.DATE));
        strdate += "235959";

        Long end = Long.parseLong(strdate);

        condition = "IsDelete = 0 And ( " +
                "\t(CreateTime <= '" + end + "'" +
                " \t\tAnd CreateTime >= '" + start + "'" +
                " \t) " +
                ")";

        // All columns are selected; the loop then reads the ones it needs by name.
        Cursor c = mDBAdapter.selectAll("Plog", condition, null, null, null, sort);

        // A null cursor leaves the count at 0, which gives an empty array and skips the loop, so c
        // is never dereferenced in that case.
        if (c != null) {
            m_DBPlogCnt = c.getCount();
        }

        int nCnt = 0;

        mPlogDB = new PlogDB[m_DBPlogCnt];

        if (c != null) {
            // Starting at the last row and stepping back reverses the order: rows A, B, C end up
            // as C, B, A.
            c.moveToLast();
        }
        while (nCnt < m_DBPlogCnt) {
            mPlogDB[nCnt] = new PlogDB();
            mPlogDB[nCnt]._id = c.getLong(c.getColumnIndex("_id"));
            mPlogDB[nCnt].GUIDKey = c.getString(c.getColumnIndex("GUIDKey"));
            // CreateTime is copied only when it is not null; otherwise PlogDB's own value stays.
            if (c.getString(c.getColumnIndex("CreateTime")) != null) {
                mPlogDB[nCnt].CreateTime = c.getString(c.getColumnIndex("CreateTime"));
            }
            mPlogDB[nCnt].Content = c.getString(c.getColumnIndex("Content"));
            mPlogDB[nCnt].GroupGUID = c.getString(c.getColumnIndex("GroupGUID"));

            // A null Location also nulls the latitude and longitude, whatever is stored in them.
            if (c.getString(c.getColumnIndex("Location")) != null) {
                mPlogDB[nCnt].Location = c.getString(c.getColumnIndex("Location"));
                mPlogDB[nCnt].Latitude = c.getString(c.getColumnIndex("Latitude"));
                mPlogDB[nCnt].Longitude = c.getString(c.getColumnIndex("Longitude"));
            } else {
                mPlogDB[nCnt].Location = null;
                mPlogDB[nCnt].Latitude = null;
                mPlogDB[nCnt].Longitude = null;
            }
            nCnt++;
            c.moveToPrevious();
        }
        if (c != null) {
            c.close();
        }

        return mPlogDB;
    }

    /**
     * sort is not used. The cursor from get_GoogleCalendar is returned as it is, null included,
     * and ReadScheduleDB closes it.
     */
    public Cursor googledbread(Calendar frmDate, Calendar toDate, String sort) {
        Cursor myCalendar;

        GoogleCalendarDB gCal = new GoogleCalendarDB(mContext);
        myCalendar = gCal.get_GoogleCalendar(frmDate, toDate);

        if (myCalendar != null) {
            return myCalendar;
        }

        return null;
    }

    /**
     * Returns open Schedule rows that overlap the range or repeat into it; the caller must close
     * the cursor. It works on clones so the caller's Calendars are not changed.
     */
    public Cursor fpdbread(Calendar frmDate, Calendar toDate, String sort) {
        Cursor myPlanner;

        String condition;

        frmDate = (Calendar) frmDate.clone();
        toDate = (Calendar) toDate.clone();
        frmDate.set(Calendar.HOUR_OF_DAY, 0);
        frmDate.set(Calendar.MINUTE, 0);
        frmDate.set(Calendar.SECOND, 0);
        frmDate.set(Calendar.MILLISECOND, 0);

        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);
        toDate.set(Calendar.MILLISECOND, 999);

        //planner date read

        String strdate = frmDate.get(Calendar.YEAR) + "";
        strdate += ApplicationBase.pad(frmDate.get(Calendar.MONTH) + 1);
        strdate += ApplicationBase.pad(frmDate.get(Calendar.DATE));
        // Start is 000000 on frmDate and end is 235959 on toDate, both as yyyyMMddHHmmss numbers.
        strdate += "000000";

        Long start = Long.parseLong(strdate);

        strdate = toDate.get(Calendar.YEAR) + "";
        strdate += ApplicationBase.pad(toDate.get(Calendar.MONTH) + 1);
        strdate += ApplicationBase.pad(toDate.get(Calendar.DATE));
        strdate += "235959";
        Long end = Long.parseLong(strdate);

        // The overlap test takes StartTime ≤ end and EndTime ≥ start, so an item from 23:00 the
        // previous day to 01:00 on frmDate is included. Repeating rows only need their repeat
        // window to touch the range, and RepeatEndDate = 0 counts as open-ended.
        condition = "IsDelete = 0" +

                " And (" +
                "\t(StartTime <= '" + end + "'" +
                "\t\t And EndTime >= '" + start + "'" +
                "\t)" +

                "\t or " +

                " (" +
                "\t\t(Repeat > 0" +
                "\t\t)" +
                "\t\t And " +
                "\t\t(RepeatStartDate <= '" + end + "'" +
                "\t\t\t And " +
                "\t\t\t(RepeatEndDate = 0" +
                "\t\t\t\t or RepeatEndDate >= '" + start + "'" +
                "\t\t\t)" +
                "\t\t)" +
                "\t)" +
                ")";

        if (isDebug) Log.i(TAG, "schedule query === " + condition);

        myPlanner = mDBAdapter.selectAll("Schedule", condition, null, null, null, sort);

        if (myPlanner != null) {
            return myPlanner;
        }

        return null;
    }

    //DB 시간순 sort
    private void select_sort(ScheduleManager[] arry, int cnt) {
        // Selection sort on the time of day alone, as the HHmm number from StartTime characters 8
        // to 11 ("0930" gives 930); dates are ignored. Sorting uses the raw StartTime, not the
        // clipped grid start, so an item that began at 22:00 the day before sorts as 22:00. Swaps
        // can change the order of items with equal times.
        ScheduleManager[] tmp = new ScheduleManager[1];
        int min, hh, mm;
        String str1;

        for (int i = 0; i < cnt - 1; i++) {
            min = i;

            str1 = ApplicationBase.pad(Integer.parseInt(arry[i].StartTime.substring(8, 10)));
            str1 += ApplicationBase.pad(Integer.parseInt(arry[i].StartTime.substring(10, 12)));
            hh = Integer.parseInt(str1);

            tmp[0] = arry[i];

            for (int j = i + 1; j < cnt; j++) {
                str1 = ApplicationBase.pad(Integer.parseInt(arry[j].StartTime.substring(8, 10)));
                str1 += ApplicationBase.pad(Integer.parseInt(arry[j].StartTime.substring(10, 12)));
                mm = Integer.parseInt(str1);

                // Strict greater-than keeps the first of several equal minimum keys as the
                // candidate.
                if (hh > mm) {
                    min = j;
                    tmp[0] = arry[j];
                    hh = mm;
                }
            }
            arry[min] = arry[i];
            arry[i] = tmp[0];
        }
    }

    //년월일을 yyyyMMdd 형식의 숫자로 변환
    private long getTaskDate(int year, int month, int DATE) {
        // Joins the parts as text and parses the whole string, so each part's width sets the digit
        // positions.
        String taskDate = year + "";
        taskDate += ApplicationBase.pad(month);
        taskDate += ApplicationBase.pad(DATE);
        return (long) Long.valueOf(taskDate);
    }

    /**
     * 오늘 날짜 (yyyyMMdd)
     */
    private Long getCurrentDateOfWeek() {
        // Today's date from the current clock in the default zone. The 1003 filter uses it as the
        // upper bound, with today itself excluded.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        month++;
        String temp = year + "";
        temp += ApplicationBase.pad(month);
        temp += ApplicationBase.pad(date);
        return Long.parseLong(temp);
    }

    private Long getBeforeOneWeek() {
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add carries the change across month and year boundaries. The result is the
        // inclusive lower bound of the 1003 filter.
        cal2.add(Calendar.DATE, -7);
        int year = cal2.get(Calendar.YEAR);
        int month = cal2.get(Calendar.MONTH);
        int date = cal2.get(Calendar.DATE);
        month++;
        String temp = year + "";
        temp += ApplicationBase.pad(month);
        temp += ApplicationBase.pad(date);
        return Long.parseLong(temp);
    }

    /**
     * Number of filled leading slots from the last ReadScheduleDB; this can be less than the array
     * length.
     */
    public int getScheduleDBcnt() {
        return m_DBCnt;

    }

    /**
     * Row count from the last ReadPrimaryDB whose query returned a cursor.
     */
    public int getPrimayDBCnt() {
        return m_DBPrimaryCnt;
    }

    /**
     * Row count from the last ReadPlogDB, and 0 when its query returned null.
     */
    public int getPlogDBCnt() {
        return m_DBPlogCnt;
    }
}
