/*
 * Builds the list of entries shown for one day, held in m_Year, m_Month (0-based, as
 * java.util.Calendar expects) and m_Day, by appending Schedule_DB records to arraylist.
 * setarray_holiday adds at most one all-day, read-only entry when the Holiday table has a name for
 * that day. setarray_google walks the cursor from GoogleCalendarDB and realigns all-day times to
 * local day bounds. It keeps non-repeating rows that overlap the day and repeating rows that
 * started before the day ends, then turns each RRULE into the numeric Repeat fields and computes
 * the half-hour slot position and height used for drawing. Repeating rows must also pass
 * getRepeatDate, and neither method clears arraylist, so it must exist beforehand and entries
 * accumulate across calls.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Activity whose shown methods fill arraylist for the viewed date. The implemented column
 * interfaces and listeners are not used by the code here.
 */
public class Schedule extends BaseActivity
                      implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns {

    /**
     * Receives one Schedule_DB per entry from both setarray methods. It must be non-null before
     * either runs, because both call add on it directly.
     */
    ArrayList<Schedule_DB> arraylist;
    /**
     * Together with m_Month and m_Year, names the viewed day. m_Month goes straight into
     * Calendar.set, so it is 0-based, and the yyyyMMdd strings add 1 to it.
     */
    private int m_Day;
    private int m_Month;
    private int m_Year;
    /**
     * Opened and closed within a single setarray_google call. It holds no state between calls.
     */
    private Cursor managedCursor;
    /**
     * Read once when the activity is built. setarray_google uses it to pick between two sets of
     * calendar column names.
     */
    private final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * The activity itself, passed to GoogleCalendarDB to open the calendar query.
     */
    private Context m_Context = this;

    /**
     * One display row, from either a holiday or a Google event. StartTime and EndTime are
     * 14-character yyyyMMddHHmmss strings whose fixed offsets are later read with substring.
     * ButtonStart_Y and ButtonHeight count half-hour slots, 48 to a day. The class is an inner
     * class, so each instance belongs to a Schedule.
     */
    public class Schedule_DB{
        long Id											;		//일정 index 값
        String Content                                  ;	    //일정 내용
        String StartTime								;		//일정 시작 시간 (형식 : YYYYMMDDHHMMSS)
        String EndTime									;		//일정 종료 시간 (형식 : YYYYMMDDHHMMSS)
        long RepeatStartDate							;		//반복 일정 시작 날짜
        long RepeatEndDate								;		//반복 일정 종료 날짜
        int Repeat										;       //일정 반복 옵션 - 0:반복없음, 1:매일, 2:매주, 3:매월 1일 식, 4:매월 둘째주 수요일 식, 5:매년
        int RepeatTime									;       //반복 주기 (매일 2일 간격 등에 사용)
        int RepeatDayOfWeek								;		//매주 반복시 요일 설정 (요일별 비트)
        int RepeatDay									;		//매월 반복시 일 설정 - 매월 1일 등
        int RepeatMonth									;		//매년 반복시 월 설정 - 5월 5일 어린이날 등
        int RepeatWeekOrder								;		//매월 반복시 몇째주 여부 설정 - 첫째주에서 다섯째주
        int CalendarType								;		//음력, 양력 구분 0 : 양력
        int LunarYear									;		//음력 - 년
        int LunarMonth									;	    //음력 - 월
        int LunarDay									;		//음력 - 일
        long Createtime									;		//일정 생성 시간
        int Allday										;       //일정 종일 유무 0 또는 1(종일)
        int Category									;       //일정 카테고리
        int Alarm										;       //일정 알람 설정
        String NextAlarmTime                    		;		//다음 알람 시간
        int IsDelete									;       //일정 삭제 여부
        String phonedatakey								;       //구글 일정 키값
        boolean isgooglecalendar                        ;       //구글 일정 유무
        int RepeatEnddateSet                            ;       //종료 날짜 설정 유무 0은 날짜 설정 없음, 1은 날짜 설정 있음
        String CalName                                  ;       //구글 캘린더 이름
        int ButtonStart_Y                               ;       //버튼 시작 y좌표
        int ButtonHeight                                ;       //버튼 높이
        int Color                                       ;       //구글 일정 색상
        String Status                                   ;       //구글 일정 상태
        int AccessLevel                                 ;       //구글 일정 접근레벨
        String Html_uri                                 ;       //구글 일정 화면 링크 형식
        String Original_event                           ;       //반복 일정의 경우 반복 일정 이벤트 ID
        Long Original_instance_time                     ;       //반복 일정의 경우 인스턴스 시작 시간
    }

    /**
     * Adds the holiday for the viewed day, if one exists, as an all-day entry spanning 00:00:00 to
     * 23:59:00. Holiday entries are marked as not Google, and their slot fields keep the default
     * 0.
     */
    private void setarray_holiday() {

        String StartDate;
        String EndDate;

        // Allocated before the lookup, but added only when a holiday name passes the length check
        // below.
        Schedule_DB _Schedule_DB = new Schedule_DB();

        // Loads the shared holiday table once. Later calls reuse Holiday._holidaydb without
        // reading it again.
        if(Holiday._holidaydb == null){
            Holiday hol = new Holiday(this);
            hol.readholiday();
        }

        // A null result means the day has no holiday, and the method then adds nothing.
        Holiday.holidayDB _holidayDB = Holiday.checkHoliday(m_Year, m_Month, m_Day);
        if(_holidayDB != null){
            // Names of zero or one character are skipped, so a blank entry in the table produces
            // no row.
            if(_holidayDB.holiday.length() > 1){

                // The Id comes from the holiday's date string. A value that is not numeric makes
                // parseLong throw, and that exception leaves this method.
                _Schedule_DB.Id = Long.parseLong(_holidayDB.holidaydate);
                _Schedule_DB.Content = _holidayDB.holiday;

                // Start and end share the same date; only the time suffixes appended below differ.
                // Example: month index 4, day 5 gives "…0505" with the year in front.
                StartDate = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
                EndDate = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
                _Schedule_DB.StartTime = StartDate + "000000";          //시작 시간
                _Schedule_DB.EndTime = EndDate + "235900";              //종료 시간
                _Schedule_DB.RepeatStartDate = 0;                       //반복 시작 날짜
                _Schedule_DB.RepeatEndDate = 0;                         //반복 종료 날짜
                _Schedule_DB.Repeat = 0;                                //반복 설정
                _Schedule_DB.RepeatTime = 0;                            //반복 주기
                _Schedule_DB.RepeatDayOfWeek = 0;                       //반복 요일
                _Schedule_DB.RepeatDay = 0;                             //반복 일
                _Schedule_DB.RepeatMonth = 0;                           //반복 월
                _Schedule_DB.RepeatWeekOrder = 0;                       //반복 주차
                _Schedule_DB.CalendarType = 0;                          //양력,음력 구분
                _Schedule_DB.LunarYear = 0;                             //음력 년
                _Schedule_DB.LunarMonth = 0;                            //음력 월
                _Schedule_DB.LunarDay = 0;                              //음력 일
                _Schedule_DB.Createtime = 0;                            //일정 생성 시간
                _Schedule_DB.Allday = 1;                                //종일 일정 여부
                _Schedule_DB.Category = 0;                              //일정 종류 카테고리
                _Schedule_DB.Alarm = 0;                                 //알람 설정
                _Schedule_DB.NextAlarmTime = null;                      //다음 알람 시간
                _Schedule_DB.phonedatakey = null;                       //구글 일정의 키값
                _Schedule_DB.RepeatEnddateSet = 0;                      //0:종료 날짜 설정 없음
                _Schedule_DB.isgooglecalendar = false;                  //구글 일정 여부
                _Schedule_DB.AccessLevel = 200;                         //읽기 전용 접근 레벨 200(CAL_ACCESS_READ)
                _Schedule_DB.Color = 0;                                 //색상 0
                _Schedule_DB.Status = null;                             //상태값 null
                _Schedule_DB.Html_uri = null;                           //Html URI null
                _Schedule_DB.Original_event = null;
                _Schedule_DB.Original_instance_time = 0L;

                // Only reached when a named holiday exists, so each call adds at most one row.
                arraylist.add(_Schedule_DB);
            }
        }
    }

    /**
     * Converts every calendar row from GoogleCalendarDB that touches the viewed day into a
     * Schedule_DB and appends it. The steps per row are: all-day time correction, an overlap
     * filter, text fields, RRULE parsing, slot geometry, and for repeats a final getRepeatDate
     * check.
     */
    private void setarray_google() {

        Schedule_DB _Schedule_DB;
        Long eastartmillis = 0L;
        Long eaendmillis = 0L;
        managedCursor = new GoogleCalendarDB(m_Context).get_GoogleCalendar();
        // The viewed day as yyyyMMdd. It is compared numerically with StartDate and EndDate when
        // multi-day rows are clipped.
        String refdate = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);

        final Calendar m_calendar = Calendar.getInstance();
        // set(y,m,d,h,m,s) leaves the milliseconds untouched, so the next line clears them to get
        // an exact 00:00:00.000 lower bound.
        m_calendar.set(m_Year, m_Month, m_Day, 0, 0, 0);
        m_calendar.set(Calendar.MILLISECOND, 0);
        Long zerodumetime = m_calendar.getTimeInMillis();

        // Hour 24 rolls over to 00:00 of the next day in the default lenient Calendar. This gives
        // the exclusive upper bound of the viewed day.
        m_calendar.set(m_Year, m_Month, m_Day, 24, 0, 0);
        m_calendar.set(Calendar.MILLISECOND, 0);
        Long midnightdumetime = m_calendar.getTimeInMillis();

        if (managedCursor != null) {
            if (managedCursor.moveToFirst()) {
                // The loop is driven by getCount, and each pass ends with moveToNext. A row that
                // is filtered out still advances the cursor at the end of the loop body.
                for (int i = 0; i < managedCursor.getCount(); i++) {
                    _Schedule_DB = new Schedule_DB();
                    Long startmillis;
                    Long endmillis;
                    startmillis = 0L;
                    endmillis = 0L;

                    // All-day rows have their stored start and end moved onto local midnight
                    // bounds before the overlap test. Other rows use dtstart and dtend unchanged.
                    if (managedCursor.getInt(managedCursor.getColumnIndex("allDay")) == 1) { // 구글의 allday 관련 보정작업

                        int edate;
                        TimeZone tz = TimeZone.getDefault();

                        String strTz = tz.getID();
                        // getRawOffset excludes daylight saving. Dividing by 1000 and then 3600
                        // turns milliseconds into hours, so a UTC+9 zone gives 9.0.
                        double deltaTime = tz.getRawOffset();
                        deltaTime = deltaTime / 1000.0 / 3600.0;
                        int deltaTime_01 = 0;

                        Calendar mCalendar_10 = Calendar.getInstance();
                        mCalendar_10.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtstart")));

                        Calendar mCalendar_01 = Calendar.getInstance();
                        // The int returned by gmt_check drives the shift below. A value of 0 only
                        // clears the minutes, seconds and milliseconds, because adding 0 hours
                        // changes nothing.
                        deltaTime_01 = GMTCheck.gmt_check(strTz, mCalendar_01, deltaTime_01, deltaTime);
                        if (deltaTime_01 >= 0) {
                            if (deltaTime_01 == 0) {
                                mCalendar_10.add(Calendar.HOUR_OF_DAY, 0);
                                mCalendar_10.set(Calendar.MINUTE, 0);
                                mCalendar_10.set(Calendar.SECOND, 0);
                                mCalendar_10.set(Calendar.MILLISECOND, 0);
                            } else {
                                mCalendar_10.set(Calendar.HOUR_OF_DAY, deltaTime_01);
                                mCalendar_10.set(Calendar.MINUTE, 0);
                                mCalendar_10.set(Calendar.SECOND, 0);
                                mCalendar_10.set(Calendar.MILLISECOND, 0);
                            }
                        }
                        // Negating and adding undoes the hour just set. If gmt_check returns 9 and
                        // dtstart reads 09:00 locally, the hour is set to 9 and then shifted back
                        // 9 hours to 00:00 of the same date. A negative value skips the set and
                        // moves the time forward instead, so -5 turns 19:00 into 00:00 of the next
                        // day.
                        deltaTime_01 = deltaTime_01 * -1;
                        mCalendar_10.add(Calendar.HOUR_OF_DAY, deltaTime_01);

                        // The day of month of the corrected start. It is compared below with the
                        // end's day of month to detect a row that crosses midnight.
                        edate = mCalendar_10.get(Calendar.DAY_OF_MONTH);

                        String m_String_StartDate = mCalendar_10.get(Calendar.YEAR) + ApplicationBase.pad(mCalendar_10.get(Calendar.MONTH) + 1) +
                                ApplicationBase.pad(mCalendar_10.get(Calendar.DATE)) + ApplicationBase.pad(mCalendar_10.get(Calendar.HOUR_OF_DAY)) +
                                ApplicationBase.pad(mCalendar_10.get(Calendar.MINUTE)) + ApplicationBase.pad(mCalendar_10.get(Calendar.SECOND));
                        startmillis = mCalendar_10.getTimeInMillis();

                        // mCalendar_10 is reused for the end. It now holds dtend, and startmillis
                        // was already captured above.
                        mCalendar_10.setTimeInMillis(managedCursor.getLong(managedCursor.getColumnIndex("dtend")));

                        Calendar mCalendar_11 = Calendar.getInstance();
                        // The end time goes through the same offset-and-shift steps as the start,
                        // with a fresh Calendar handed to gmt_check.
                        deltaTime_01 = GMTCheck.gmt_check(strTz, mCalendar_11, deltaTime_01, deltaTime);
                        if (deltaTime_01 >= 0) {
                            if (deltaTime_01 == 0) {
                                mCalendar_10.add(Calendar.HOUR_OF_DAY, 0);
                                mCalendar_10.set(Calendar.MINUTE, 0);
                                mCalendar_10.set(Calendar.SECOND, 0);
                                mCalendar_10.set(Calendar.MILLISECOND, 0);
                            } else {
                                mCalendar_10.set(Calendar.HOUR_OF_DAY, deltaTime_01);
                                mCalendar_10.set(Calendar.MINUTE, 0);
                                mCalendar_10.set(Calendar.SECOND, 0);
                                mCalendar_10.set(Calendar.MILLISECOND, 0);
                            }
                        }
                        deltaTime_01 = deltaTime_01 * -1;
                        mCalendar_10.add(Calendar.HOUR_OF_DAY, deltaTime_01);

                        int edate_01 = mCalendar_10.get(Calendar.DAY_OF_MONTH);

                        // An end at exactly 00:00 on another day is pulled back one minute, so the
                        // row ends on its last real day. An all-day row on the 5th with its end at
                        // 00:00 on the 6th therefore ends at 23:59 on the 5th. An end on a
                        // different day with a nonzero hour is pulled back a whole day instead.
                        if (mCalendar_10.get(Calendar.HOUR_OF_DAY) == 0 && mCalendar_10.get(Calendar.MINUTE) == 0 &&
                                mCalendar_10.get(Calendar.SECOND) == 0 && mCalendar_10.get(Calendar.MILLISECOND) == 0 &&
                                edate != edate_01) {
                            mCalendar_10.add(Calendar.MINUTE, -1);
                        } else if (edate != edate_01 && mCalendar_10.get(Calendar.HOUR_OF_DAY) > 0) {
                            mCalendar_10.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        endmillis = mCalendar_10.getTimeInMillis();

                        String m_String_EndDate = mCalendar_10.get(Calendar.YEAR) + ApplicationBase.pad(mCalendar_10.get(Calendar.MONTH) + 1) +
                                ApplicationBase.pad(mCalendar_10.get(Calendar.DATE)) + ApplicationBase.pad(mCalendar_10.get(Calendar.HOUR_OF_DAY)) +
                                ApplicationBase.pad(mCalendar_10.get(Calendar.MINUTE)) + ApplicationBase.pad(mCalendar_10.get(Calendar.SECOND));
                    } else {
                        // Timed rows keep their stored epoch milliseconds, and Calendar converts
                        // them to local fields when they are formatted.
                        startmillis = managedCursor.getLong(managedCursor.getColumnIndex("dtstart"));
                        endmillis = managedCursor.getLong(managedCursor.getColumnIndex("dtend"));
                    }

                    // 반복 없는 일정은 오늘과 겹치거나 끝나는 날이 없는 경우, 반복 일정은 오늘 이전에 시작한 경우 arraylist 추가 대상
                    if ((startmillis < midnightdumetime
                            && ((((managedCursor.getString(managedCursor.getColumnIndex("rrule")) == null) || (managedCursor.getString(managedCursor.getColumnIndex("rrule")).length() == 0))
                            && ((endmillis > zerodumetime) || ((startmillis.equals(endmillis)) && (endmillis.equals(zerodumetime)))))
                            || endmillis == 0))
                            || ((managedCursor.getString(managedCursor.getColumnIndex("rrule")) != null) && (managedCursor.getString(managedCursor.getColumnIndex("rrule")).length() > 0) && (startmillis < midnightdumetime))) {

                        // Id and phonedatakey both come from the row's _id column, the first as a
                        // number and the second as text.
                        _Schedule_DB.Id = managedCursor.getInt(managedCursor.getColumnIndex("_id"));
                        if (managedCursor.getString(managedCursor.getColumnIndex("title")) == null) {
                            _Schedule_DB.Content = getString(R.string.empty_title);
                        } else {
                            _Schedule_DB.Content = managedCursor.getString(managedCursor.getColumnIndex("title"));
                        }
                        int cal_color_index = 0;
                        // A linear scan of GoogleCalendarDB.CalID for this row's calendar_id. It
                        // stops at the first match, otherwise it ends at calcnt. The index found
                        // here selects CalName below.
                        for (; cal_color_index < GoogleCalendarDB.calcnt
                                && Integer.parseInt(managedCursor.getString(managedCursor.getColumnIndex("calendar_id"))) != GoogleCalendarDB.CalID[cal_color_index];
                             cal_color_index++) {
                        }

                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(startmillis);
                        // Formats the start as the fixed 14-character layout that the substring
                        // offsets further down depend on.
                        String m_String_StartDate = mCalendar.get(Calendar.YEAR) + ApplicationBase.pad(mCalendar.get(Calendar.MONTH) + 1) +
                                ApplicationBase.pad(mCalendar.get(Calendar.DATE)) + ApplicationBase.pad(mCalendar.get(Calendar.HOUR_OF_DAY)) +
                                ApplicationBase.pad(mCalendar.get(Calendar.MINUTE)) + ApplicationBase.pad(mCalendar.get(Calendar.SECOND));
                        _Schedule_DB.StartTime = m_String_StartDate;

                        if((mCalendar.get(Calendar.HOUR_OF_DAY) == 0) && (mCalendar.get(Calendar.MINUTE) == 0) && (mCalendar.get(Calendar.SECOND) == 0) && (mCalendar.get(Calendar.MILLISECOND) == 0) )
                        {
                            mCalendar.add(Calendar.MINUTE,-1);
                        }

                        // Repeating rows derive their end from start plus the duration column.
                        // Non-repeating rows take their end directly from endmillis.
                        if (((managedCursor.getString(managedCursor.getColumnIndex("rrule")) != null) && (managedCursor.getString(managedCursor.getColumnIndex("rrule")).length() != 0))) {

                            String m_dur_value = managedCursor.getString(managedCursor.getColumnIndex("duration"));
                            Duration duration = new Duration();
                            // A duration that fails to parse is only printed. The Duration object
                            // is still used for the end time on the next line.
                            try {
                                duration.parse(m_dur_value);
                            } catch (DateException ed) {
                                ed.printStackTrace();
                            }
                            mCalendar.setTimeInMillis(startmillis+duration.getMillis());
                            String m_String_EndDate = mCalendar.get(Calendar.YEAR) + ApplicationBase.pad(mCalendar.get(Calendar.MONTH) + 1) +
                                    ApplicationBase.pad(mCalendar.get(Calendar.DATE)) + ApplicationBase.pad(mCalendar.get(Calendar.HOUR_OF_DAY)) +
                                    ApplicationBase.pad(mCalendar.get(Calendar.MINUTE)) + ApplicationBase.pad(mCalendar.get(Calendar.SECOND));
                            _Schedule_DB.EndTime = m_String_EndDate;

                            // Stored as the number form of the yyyyMMddHHmmss start string,
                            // matching the layout of RepeatEndDate.
                            _Schedule_DB.RepeatStartDate = Long.parseLong(_Schedule_DB.StartTime);
                            // A fixed default used while no end is set. An UNTIL part in the rule
                            // replaces it and sets RepeatEnddateSet to 1.
                            _Schedule_DB.RepeatEndDate = 20510101000000L;
                            _Schedule_DB.RepeatEnddateSet = 0; //종료 날짜 Default로 미설정 상태로 한다.

                            if (managedCursor.getString(managedCursor.getColumnIndex("rrule")) == null) {
                                managedCursor.moveToNext();
                                continue;
                            }
                            String Freq = managedCursor.getString(managedCursor.getColumnIndex("rrule"));
                            // Splits the RRULE into parts such as FREQ=WEEKLY, INTERVAL=2 and
                            // BYDAY=MO,WE, which are then matched by substring.
                            String[] Freq_Split = Freq.split(";");

                            // Defaults to 1 and is replaced by an INTERVAL part, whose number
                            // follows the nine-character prefix INTERVAL=, so INTERVAL=2 gives 2.
                            // The FREQ branches never touch this field, so the order of the parts
                            // does not matter.
                            _Schedule_DB.RepeatTime = 1; //반복 주기 기본값은 1

                            //DB 의 정보를 바탕으로 데이터를 구성한다.
                            for (int index = 0; index < Freq_Split.length; index++) {
                                // Each part is tested with contains in this order. The FREQ value
                                // selects the branch, and the weekly and monthly branches rescan
                                // every part for BYDAY or BYMONTHDAY, so those parts are found
                                // wherever they sit in the rule.
                                if (Freq_Split[index].contains("DAILY")) {
                                    //일별 반복일 경우
                                    _Schedule_DB.Repeat = 1;
                                    _Schedule_DB.RepeatDayOfWeek = 0;
                                    _Schedule_DB.RepeatDay = 0;
                                    _Schedule_DB.RepeatMonth = 0;
                                    _Schedule_DB.RepeatWeekOrder = 0;
                                } else if (Freq_Split[index].contains("WEEKLY")) {
                                    //주별 반복일 경우
                                    _Schedule_DB.Repeat = 2;
                                    //요일 설정 - 월, 화, 수, 목, 금, 토, 일 중 하나 이상
                                    //일 : 64, 월 : 32, 화 : 16, 수 : 8, 목 : 4, 금 : 2, 토 : 1

                                    int Each_Repetition_DayOfWeek = 0;
                                    final int[] DAYS_OF_WEEK_IN_HEXA = {
                                            64,  //일
                                            32,  //월
                                            16,  //화
                                            8,   //수
                                            4,   //목
                                            2,   //금
                                            1,   //토
                                    };

                                    // Every day code found in a BYDAY part is ORed into the mask.
                                    // For example, BYDAY=MO,WE gives 32|8 = 40. Without a BYDAY
                                    // part, RepeatDayOfWeek keeps its default of 0.
                                    for (int index_02 = 0; index_02 < Freq_Split.length; index_02++) {

                                        if (Freq_Split[index_02].contains("BYDAY")) {
                                            if (Freq_Split[index_02].contains("SU")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[0];  //일
                                            } if (Freq_Split[index_02].contains("MO")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[1];  //월
                                            } if (Freq_Split[index_02].contains("TU")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[2];  //화
                                            } if (Freq_Split[index_02].contains("WE")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[3];	  //수
                                            } if (Freq_Split[index_02].contains("TH")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[4];  //목
                                            } if (Freq_Split[index_02].contains("FR")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[5];	  //금
                                            } if (Freq_Split[index_02].contains("SA")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[6];  //토
                                            }

                                            _Schedule_DB.RepeatDayOfWeek = Each_Repetition_DayOfWeek;
                                        }
                                    }

                                    _Schedule_DB.RepeatDay = 0;
                                    _Schedule_DB.RepeatMonth = 0;
                                    _Schedule_DB.RepeatWeekOrder = 1;
                                } else if (Freq_Split[index].contains("MONTHLY")) {

                                    // Repeat is set only when a BYMONTHDAY or BYDAY part exists. A
                                    // monthly rule with neither leaves Repeat at its default of 0,
                                    // so the row is later added without the getRepeatDate check.
                                    for (int index_02 = 0; index_02 < Freq_Split.length; index_02++) {

                                        if (Freq_Split[index_02].contains("BYMONTHDAY")) {
                                            _Schedule_DB.Repeat = 3;
                                            _Schedule_DB.RepeatDayOfWeek = 0;
                                            // Skips the eleven-character prefix BYMONTHDAY=, so
                                            // BYMONTHDAY=15 gives RepeatDay 15.
                                            _Schedule_DB.RepeatDay = Integer.parseInt(Freq_Split[index_02].substring(11));
                                            _Schedule_DB.RepeatWeekOrder = 1;

                                        } else if (Freq_Split[index_02].contains("BYDAY")) {
                                            //특징 : 몇 번째 주 X요일
                                            _Schedule_DB.Repeat = 4;
                                            int Each_Repetition_DayOfWeek = 0;
                                            final int[] DAYS_OF_WEEK_IN_HEXA = {
                                                    64,  //일
                                                    32,  //월
                                                    16,  //화
                                                    8,   //수
                                                    4,   //목
                                                    2,   //금
                                                    1,   //토
                                            };

                                            if (Freq_Split[index_02].contains("SU")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[0];  //일
                                            } if (Freq_Split[index_02].contains("MO")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[1];  //월
                                            } if (Freq_Split[index_02].contains("TU")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[2];  //화
                                            } if (Freq_Split[index_02].contains("WE")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[3];	  //수
                                            } if (Freq_Split[index_02].contains("TH")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[4];  //목
                                            } if (Freq_Split[index_02].contains("FR")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[5];	  //금
                                            } if (Freq_Split[index_02].contains("SA")) {
                                                Each_Repetition_DayOfWeek = Each_Repetition_DayOfWeek | DAYS_OF_WEEK_IN_HEXA[6];  //토
                                            }

                                            _Schedule_DB.RepeatDayOfWeek = Each_Repetition_DayOfWeek;
                                            _Schedule_DB.RepeatDay = 0;
                                            // The character after the six-character prefix BYDAY=
                                            // is the week ordinal. BYDAY=2WE gives 2, and
                                            // BYDAY=-1SU hits the minus branch. A part with no
                                            // number, such as BYDAY=WE, makes parseInt throw; the
                                            // exception is printed, and RepeatWeekOrder keeps
                                            // whatever value it already had.
                                            if ((Freq_Split[index_02].substring(6, 7)).equals("-")) {
                                                _Schedule_DB.RepeatWeekOrder = 5;  //-1은 제일 뒤 주라는 뜻으로 5로 치환하여 제일 뒷주로 설정한다.
                                            } else {
                                                try {
                                                    _Schedule_DB.RepeatWeekOrder = Integer.parseInt(Freq_Split[index_02].substring(6, 7));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Monthly rules do not use a month, so RepeatMonth is cleared
                                    // whichever sub-form matched.
                                    _Schedule_DB.RepeatMonth = 0;
                                } else if (Freq_Split[index].contains("YEARLY")) {
                                    //매년 연속 일정
                                    _Schedule_DB.Repeat = 5;
                                    _Schedule_DB.RepeatDayOfWeek = 0;
                                    // mCalendar currently holds the computed end, so it is reset
                                    // to the start before the day and month are read. RepeatMonth
                                    // is stored 1-based.
                                    mCalendar.setTimeInMillis(startmillis);
                                    _Schedule_DB.RepeatDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                                    _Schedule_DB.RepeatMonth = mCalendar.get(Calendar.MONTH) + 1;
                                    _Schedule_DB.RepeatWeekOrder = 1;

                                } else if (Freq_Split[index].contains("INTERVAL")){
                                    //반복 주기일 경우
                                    _Schedule_DB.RepeatTime = Integer.parseInt(Freq_Split[index].substring(9, Freq_Split[index].length()));

                                } else if (Freq_Split[index].contains("UNTIL")){
                                    //반복 종료가 설정되어 있는 경우
                                    _Schedule_DB.RepeatEndDate = Long.parseLong(Freq_Split[index].substring(6,14) + "000000");
                                    // RepeatEndDate keeps only the eight date digits after the
                                    // six-character prefix UNTIL= and appends 000000, so
                                    // UNTIL=YYYYMMDDT… becomes YYYYMMDD000000. Any time of day in
                                    // the rule is dropped.
                                    _Schedule_DB.RepeatEnddateSet = 1; //종료 날짜 설정 있음
                                }
                            }
                        }
                        else
                        {
                            // Non-repeating rows take their end straight from endmillis. For
                            // all-day rows this is the value already pulled back to the last day.
                            mCalendar.setTimeInMillis(endmillis);
                            String m_String_EndDate_01 = mCalendar.get(Calendar.YEAR) + ApplicationBase.pad(mCalendar.get(Calendar.MONTH) + 1) +
                                    ApplicationBase.pad(mCalendar.get(Calendar.DATE)) + ApplicationBase.pad(mCalendar.get(Calendar.HOUR_OF_DAY)) +
                                    ApplicationBase.pad(mCalendar.get(Calendar.MINUTE)) + ApplicationBase.pad(mCalendar.get(Calendar.SECOND));
                            _Schedule_DB.EndTime = m_String_EndDate_01;
                            _Schedule_DB.RepeatStartDate = 0;
                            _Schedule_DB.RepeatEndDate = 0;
                            _Schedule_DB.Repeat = 0;
                            _Schedule_DB.RepeatTime = 0;
                            _Schedule_DB.RepeatDayOfWeek = 0;
                            _Schedule_DB.RepeatDay = 0;
                            _Schedule_DB.RepeatMonth = 0;
                            _Schedule_DB.RepeatWeekOrder = 0;
                        }

                        _Schedule_DB.CalendarType = 0;  //양력일정
                        _Schedule_DB.LunarYear = 0;  //의미없음
                        _Schedule_DB.LunarMonth = 0; //의미없음
                        _Schedule_DB.LunarDay = 0; //의미없음
                        _Schedule_DB.Createtime = 0; //의미없음
                        // Keeps the cursor's all-day flag, 0 or 1, unchanged. The earlier time
                        // correction does not depend on this field.
                        _Schedule_DB.Allday = managedCursor.getInt(managedCursor.getColumnIndex("allDay"));
                        _Schedule_DB.Category = 0; //의미 없는 값
                        _Schedule_DB.Alarm = 0;  //구글 Reminder를 사용하지 않음
                        _Schedule_DB.NextAlarmTime = null;  //의미 없는 값
                        // The same _id as Id, kept as text to serve as the Google key.
                        _Schedule_DB.phonedatakey = managedCursor.getString(managedCursor.getColumnIndex("_id"));
                        _Schedule_DB.isgooglecalendar = true;
                        _Schedule_DB.CalName = GoogleCalendarDB.CalName[cal_color_index];
                        _Schedule_DB.Status = managedCursor.getString(managedCursor.getColumnIndex("eventStatus"));
                        // Read for every row. It only carries a meaning for instances of repeating
                        // events.
                        _Schedule_DB.Original_instance_time = managedCursor.getLong(managedCursor.getColumnIndex("originalInstanceTime"));
                        // Newer platform levels expose the calendar_ column names, older ones use
                        // the legacy names. Html_uri is read only in the legacy branch and
                        // otherwise stays null.
                        if(SDK_VERSION > 13){
                            _Schedule_DB.AccessLevel = managedCursor.getInt(managedCursor.getColumnIndex("calendar_access_level"));
                            _Schedule_DB.Color = managedCursor.getInt(managedCursor.getColumnIndex("calendar_color"));
                            _Schedule_DB.Original_event = managedCursor.getString(managedCursor.getColumnIndex("original_id"));
                        } else{
                            _Schedule_DB.AccessLevel = managedCursor.getInt(managedCursor.getColumnIndex("access_level"));
                            _Schedule_DB.Color = managedCursor.getInt(managedCursor.getColumnIndex("color"));
                            _Schedule_DB.Original_event = managedCursor.getString(managedCursor.getColumnIndex("originalEvent"));
                            _Schedule_DB.Html_uri = managedCursor.getString(managedCursor.getColumnIndex("htmlUri"));
                        }

                        // Reads the hour, minute and yyyyMMdd date from fixed offsets of the
                        // 14-character time strings.
                        int StartHour =  Integer.parseInt(_Schedule_DB.StartTime.substring(8, 10));
                        int StartMin = Integer.parseInt(_Schedule_DB.StartTime.substring(10, 12));
                        int EndHour =  Integer.parseInt(_Schedule_DB.EndTime.substring(8, 10));
                        int EndMin = Integer.parseInt(_Schedule_DB.EndTime.substring(10, 12));
                        Long StartDate = Long.parseLong(_Schedule_DB.StartTime.substring(0, 8));
                        Long EndDate = Long.parseLong(_Schedule_DB.EndTime.substring(0, 8));

                        // Clips a row spanning several dates to the viewed day. On its start date
                        // it runs to 23:59, on its end date it starts at 00:00, and on a middle
                        // date it covers 00:00 to 23:59. A row running from the 4th at 22:00 to
                        // the 6th at 02:00, viewed on the 5th, becomes hour 0 to 23:59.
                        if(EndDate > StartDate){
                            if(Long.parseLong(refdate) == StartDate){
                                EndHour = 23;
                                EndMin = 59;
                            }else if(Long.parseLong(refdate) == EndDate){
                                StartHour = 0;
                                StartMin = 0;
                            }else{
                                StartHour = 0;
                                EndHour = 23;
                                EndMin = 59;
                            }
                        }

                        // Y positions count half-hour slots, two per hour. A start at 9:40 on its
                        // own start day gives 9*2+1 = 19, and 9:10 gives 18. On any later day of a
                        // multi-day entry the minutes are ignored because refdate differs from
                        // StartDate, so a middle day starts at slot 0 even though StartMin is not
                        // reset there.
                        int btnstartY = 0;
                        int btnstartY_01 = StartHour*2;
                            if(StartMin < 30 || (EndDate > StartDate && Long.parseLong(refdate) != StartDate)){
                                btnstartY = btnstartY_01;
                            }else{
                                btnstartY = btnstartY_01 + 1;
                            }

                        // End slots round up to the next half hour. 10:45 gives 22, 10:30 gives
                        // 21, 10:00 gives 20 and 23:59 gives 48, so a clipped full day fills all
                        // 48 slots.
                        int btnendY = 0;
                        int btnendY_01 = EndHour*2;
                            if(EndMin > 30){
                                btnendY = btnendY_01 + 2;
                            }else if(EndMin > 0 && EndMin <= 30 ){
                                btnendY = btnendY_01 + 1;
                            }else{
                                btnendY = btnendY_01;
                            }

                        // A zero-length entry is widened to one slot so it can still be drawn. An
                        // entry at 9:00 to 9:00 gives 18 − 18 = 0, which becomes 1, while 9:40 to
                        // 10:45 gives 22 − 19 = 3.
                        int height = (btnendY - btnstartY);
                            if(height == 0)
                                height = 1;

                        _Schedule_DB.ButtonStart_Y = btnstartY;
                        _Schedule_DB.ButtonHeight = height;

                        // Repeating rows passed the overlap filter only because they started
                        // before the day ends. getRepeatDate decides whether they are added, and
                        // non-repeating rows are added directly.
                        if(_Schedule_DB.Repeat > 0){
                            if(getRepeatDate(_Schedule_DB.Repeat, _Schedule_DB)) {
                                arraylist.add(_Schedule_DB);
                            }
                        }else{
                            arraylist.add(_Schedule_DB);
                        }
                    }

                    // Advances at the end of every pass, including passes whose row failed the
                    // filter, so the loop visits each row once.
                    managedCursor.moveToNext();
                }
            }
            // Closed whether or not moveToFirst found any row. Each call opens a new cursor at its
            // start.
            managedCursor.close();
        }
    }

}
