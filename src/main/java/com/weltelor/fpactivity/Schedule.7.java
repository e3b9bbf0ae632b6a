package com.weltelor.fpactivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;
import java.util.Calendar;

/**
 * 일정 추가/수정/추가화면
 * <p>
 * 이 클래스는 일정을 추가/수정/삭제하기 위한 화면을 제공하는 클래스이다.
 */
public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener, View.OnClickListener {

    private DBAdapter m_DBAdapter_Schedule;

    /**
     * 이벤트 정보를 저장할 배열
     */
    private ScheduleManager[] m_Schedule_DB;

    private int m_Year;
    private int m_Month;
    private int m_Day;
    private Calendar m_Calendar;
    private int m_Before_Repetition_Time;
    private Long m_Before_Repetition_EndDate;
    private int m_Before_Repetition_DayOfWeek;
    private int m_Before_Repetition_WeekOrder;
    private int m_Before_Repetition_Idx;
    private String m_Before_Content;
    private int m_Before_Allday;
    private int m_Before_Category;
    private int m_Before_CalendarType;
    private int m_Before_Alarm;
    private int m_Before_repeatenddateset;

    private static float density;
    private int mButtonindex = -1;
    private LinearLayout[] m_button_layout;

    @Override
    public void onBackPressed() {
        // Back always reopens Main in view 1 on the date this screen was opened with. Missing
        // extras come through as 0.
        Intent intent = new Intent(this, Main.class);
        Intent view_gubun = getIntent();

        int view = 1;
        int year = view_gubun.getIntExtra("YEAR", 0);
        int month = view_gubun.getIntExtra("MONTH", 0);
        int day = view_gubun.getIntExtra("DAY", 0);

        intent.putExtra("VIEW", view);
        intent.putExtra("YEAR", year);
        intent.putExtra("MONTH", month);
        intent.putExtra("DAY", day);

        startActivity(intent);
        // finish() runs before super.onBackPressed(), so this screen is not left on the stack
        // under the new Main.
        finish();

        super.onBackPressed();
    }

    /**
     * 반복 끝일자 구하기
     *
     * @return 현재 날짜 전날에 기존 반복 종료 시각을 붙인 값 (yyyyMMddHHmmss)
     */
    private StringBuilder getEndDate() {
        // This needs the stored end date as a 14-digit yyyyMMddHHmmss value. Only its HHmmss part
        // is kept.
        String time = m_Before_Repetition_EndDate.toString();
        time = time.substring(8, 14);

        // The code works on a clone so the shared m_Calendar is not moved. Calendar.add rolls
        // across months and years, so the first of a month becomes the last day of the previous
        // month.
        Calendar c = (Calendar) m_Calendar.clone();
        c.set(m_Year, m_Month, m_Day);
        c.add(Calendar.DATE, -1);
        StringBuilder end = new StringBuilder();
        end.append(c.get(Calendar.YEAR))
                .append(ApplicationBase.pad(c.get(Calendar.MONTH) + 1))
                .append(ApplicationBase.pad(c.get(Calendar.DATE)))
                .append(time);

        return end;
    }

    /**
     * 특정 파트만 수정시
     * <p>
     * 그루핑 설정하기 위한 값을 구함. <br>
     * 분리전 기존 일정은 마지막 날로 수정하여 분리 잘라낸 부분은 새롭게 데이터를 입력함. <br>
     * 특정 파트만 해제시 기존 값을 그대로 살림.
     *
     * @param select 0~3 (0:시작기점, 1:선택된 값만, 2:이전, 3:이후)
     * @param position 입력하려는 데이터가 들어간 선택된 공간의 포지션값
     */
    private void repeatScheduleEditOne(int select, int position) {
        // Snapshot the occurrence before any write, because the select 2/3 branch rewrites
        // RepeatEndDate and select 3 rebuilds the new series from these copies.
        m_Before_Content = this.m_Schedule_DB[position].Content;
        m_Before_Repetition_Idx = this.m_Schedule_DB[position].Repeat;
        m_Before_Repetition_Time = this.m_Schedule_DB[position].RepeatTime;
        m_Before_Repetition_WeekOrder = this.m_Schedule_DB[position].RepeatWeekOrder;
        m_Before_Repetition_DayOfWeek = this.m_Schedule_DB[position].RepeatDayOfWeek;
        // RepeatEndDate must be a numeric string here. Long.parseLong throws on null or empty
        // text, before anything is written.
        m_Before_Repetition_EndDate = Long.parseLong(this.m_Schedule_DB[position].RepeatEndDate);
        m_Before_Allday = this.m_Schedule_DB[position].Allday;
        m_Before_Category = this.m_Schedule_DB[position].Category;
        m_Before_Alarm = this.m_Schedule_DB[position].Alarm;
        m_Before_CalendarType = this.m_Schedule_DB[position].CalendarType;
        m_Before_repeatenddateset = this.m_Schedule_DB[position].RepeatEnddateSet;

        ContentValues values = new ContentValues();

        String currday = m_Year + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
        StringBuilder start = new StringBuilder();
        StringBuilder end = new StringBuilder();
        start.append(currday);
        end.append(currday);
        start.append(this.m_Schedule_DB[position].StartTime.substring(8, 14));
        end.append(this.m_Schedule_DB[position].EndTime.substring(8, 14));

        int hour;
        int hOld;
        int MinOld;
        int min;

        // This adds only a Mask row for this day, linked to the series through RepeatFK. ChildFK
        // is 0 because no replacement Schedule row is created.
        if (select == 1) {
            values.put("DataType", 2);
            values.put("RepeatFK", this.m_Schedule_DB[position].Phonedatakey);
            values.put("ChildFK", 0);
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("StartDay", start.toString());
            values.put("EndDay", end.toString());
            values.put("IsDelete", 0);
            DBadapteropen();
            m_DBAdapter_Schedule.insert("Mask", null, values);
            DBadapterClose();
        } else if (select == 0) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

            // Each hour of the grid is (int)(60 * density) pixels, and the top edge is snapped to
            // the half hour below it. With density 1.5, one hour is 90 px, so y = 675 gives hour
            // 7; the remainder 45 is at least 45, so the start is 07:30.
            hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));

            hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));

            // Minutes are only ever 0 or 30, depending on whether the remainder reaches half an
            // hour of pixels.
            MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;
            min = ((params.y + params.height) % (int) (60 * density)) >= (int) (30 * density) ? 30
                    : 0;

            //날짜 오날값+1로 설정됨. - 1 기존값 +1
            if (hour == 24) {
                hour = 23;
                min = 59;
            }

            //정리..
            start.delete(0, start.length());
            end.delete(0, end.length());

            start.append(currday)
                    .append(ApplicationBase.pad(hOld))
                    .append(ApplicationBase.pad(MinOld))
                    .append("00");
            end.append(currday)
                    .append(ApplicationBase.pad(hour))
                    .append(ApplicationBase.pad(min))
                    .append("00");

            values.put("CreateTime", SystemDateFormat.getSystemNow());
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("Content", m_Before_Content);
            values.put("StartTime", start.toString());
            values.put("EndTime", end.toString());
            values.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
            // The copy is a single event, so every repeat field is zeroed.
            values.put("Repeat", 0);
            values.put("RepeatTime", 0);
            values.put("RepeatDayOfWeek", 0);
            values.put("RepeatWeekOrder", 0);
            values.put("RepeatStartDate", 0);
            values.put("RepeatEndDate", 0);
            values.put("IsDelete", 0);
            values.put("IsAllDay", m_Before_Allday);
            values.put("Category", m_Before_Category);
            values.put("Alarm", m_Before_Alarm);
            values.put("CalendarType", m_Before_CalendarType);

            DBadapteropen();
            // The insert must come first so the new row's GUIDKey can be read back. If no row is
            // found, no Mask row is written.
            long new_idx = m_DBAdapter_Schedule.insert("Schedule", null, values);

            Cursor cursor_schedulekey = m_DBAdapter_Schedule.select("Schedule",
                    new String[]{"GUIDKey"},
                    "_id=" + new_idx, null, null, null, null);

            if (!(cursor_schedulekey == null || (cursor_schedulekey.getCount() <= 0))) {
                if (cursor_schedulekey.moveToFirst()) {
                    start.delete(0, start.length());
                    end.delete(0, end.length());

                    // The Mask row keeps the occurrence's original times, not the dragged ones.
                    start.append(currday).append(this.m_Schedule_DB[position].StartTime.substring(8, 14));
                    end.append(currday).append(this.m_Schedule_DB[position].EndTime.substring(8, 14));
                    values.clear();

                    values.put("DataType", 2);
                    values.put("RepeatFK", this.m_Schedule_DB[position].Phonedatakey);
                    values.put("ChildFK", cursor_schedulekey.getString(cursor_schedulekey
                            .getColumnIndex("GUIDKey")));
                    values.put("ModifyTime", SystemDateFormat.getSystemNow());
                    values.put("StartDay", start.toString());
                    values.put("EndDay", end.toString());
                    values.put("IsDelete", 0);
                    m_DBAdapter_Schedule.insert("Mask", null, values);
                }
            }
            DBadapterClose();
        } else if (select == 2 || select == 3) {
            values.put("IsSetRepeatEndTime", 1);
            values.put("RepeatEndDate", getEndDate().toString());
            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            String where = "_id=" + this.m_Schedule_DB[position].ID + " and "
                    + "GUIDKey='"
                    + this.m_Schedule_DB[position].Phonedatakey + "'";
            DBadapteropen();
            m_DBAdapter_Schedule.update("Schedule", values,
                    where, null);
            DBadapterClose();

            // For select 3, a new series starts on the selected day with the dragged times. It
            // carries over the old repeat rule and the old end date.
            if (select == 3) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

                hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));
                MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;

                hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));

                min = (params.y + params.height) % (int) (60 * density) >= (int) (30 * density) ? 30
                        : 0;

                if (hour == 24) {
                    hour = 23;
                    min = 59;
                }

                //정리..
                start.delete(0, start.length());
                end.delete(0, end.length());

                start.append(currday).append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld)).append("00");
                end.append(currday).append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min)).append("00");

                values.clear();

                values.put("CreateTime", SystemDateFormat.getSystemNow());
                values.put("ModifyTime", SystemDateFormat.getSystemNow());
                values.put("Content", m_Before_Content);
                values.put("StartTime", start.toString());
                values.put("EndTime", end.toString());
                values.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
                values.put("Repeat", m_Before_Repetition_Idx);
                values.put("RepeatTime", m_Before_Repetition_Time);
                values.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);
                values.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);
                // The new series starts at the new first occurrence, including its dragged time.
                values.put("RepeatStartDate", start.toString());
                // Long is unboxed against 0. A stored end date of 0 is written as NULL instead of
                // "0".
                if (m_Before_Repetition_EndDate != 0) {
                    values.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
                } else {
                    values.putNull("RepeatEndDate");
                }
                values.put("IsDelete", 0);
                values.put("IsAllDay", m_Before_Allday);
                values.put("Category", m_Before_Category);
                values.put("Alarm", m_Before_Alarm);
                values.put("CalendarType", m_Before_CalendarType);
                DBadapteropen();
                m_DBAdapter_Schedule.insert("Schedule", null, values);
                DBadapterClose();
            }
        }
        // Alarms are refreshed once, after whichever writes the select value caused.
        alarmupdate();
    }

    /**
     * 그루핑 전체 수정시
     * <p>
     * select 값이 1일때 모든 그루핑 정보가 삭제됨.
     *
     * @param select   0~1 (0:시작기점, 1:선택된 값만)
     * @param position 입력하려는 데이터가 들어간 선택된 공간의 포지션값
     */
    private void repeatScheduleEditAll(int select, int position) {
        // This deletes logically: the row is kept and IsDelete is set to 1.
        if (select == 1) {
            //수정된 데이터값을 저장
            ContentValues values = new ContentValues();

            values.put("ModifyTime", SystemDateFormat.getSystemNow());
            values.put("IsDelete", 1);

            String where = "_id=" + this.m_Schedule_DB[position].ID + " and "
                    + "GUIDKey='"
                    + this.m_Schedule_DB[position].Phonedatakey + "'";

            DBadapteropen();
            m_DBAdapter_Schedule.update("Schedule", values,
                    where, null);
            DBadapterClose();

        } else if (select == 0) {
            ContentValues values = new ContentValues();
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.m_button_layout[mButtonindex].getLayoutParams();

            StringBuilder start = new StringBuilder(), end = new StringBuilder(), repeatstart = new StringBuilder(), repeatend = new StringBuilder();

            start.append(this.m_Schedule_DB[position].StartTime);
            end.append(this.m_Schedule_DB[position].EndTime);
            repeatstart.append(this.m_Schedule_DB[position].RepeatStartDate);
            repeatend.append(this.m_Schedule_DB[position].RepeatEndDate);

            int hOld = Integer.parseInt(ApplicationBase.pad(params.y / (int) (60 * density)));
            int hour = Integer.parseInt(ApplicationBase.pad((params.y + params.height) / (int) (60 * density)));
            // This uses the same half-hour snapping as the single-occurrence edit.
            int MinOld = params.y % (int) (60 * density) >= (int) (30 * density) ? 30 : 0;
            int min = ((params.y + params.height) % (int) (60 * density)) >= (int) (30 * density) ? 30
                    : 0;

            //날짜 오날값+1로 설정됨. - 1 기존값 +1
            if (hour == 24) {
                hour = 23;
                min = 59;
            }

            //정리..
            if(!this.m_Schedule_DB[position].isGoogleCalendar) {
                // Characters 8 to 14 are the HHmmss part. Only the time is replaced, and the
                // stored dates stay. This needs all four strings to be at least 14 characters
                // long.
                start.delete(8, 14);
                end.delete(8, 14);
                repeatstart.delete(8, 14);
                repeatend.delete(8, 14);

                start.append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld))
                        .append("00");
                end.append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min))
                        .append("00");

                // The repeat start and end take the same dragged times as the event itself.
                repeatstart.append(ApplicationBase.pad(hOld)).append(ApplicationBase.pad(MinOld))
                        .append("00");
                repeatend.append(ApplicationBase.pad(hour)).append(ApplicationBase.pad(min))
                        .append("00");

                values.put("StartTime", start.toString());
                values.put("EndTime", end.toString());
                values.put("ModifyTime", SystemDateFormat.getSystemNow());
                values.put("RepeatStartDate", repeatstart.toString());
                values.put("RepeatEndDate", repeatend.toString());
                DBadapteropen();
                m_DBAdapter_Schedule.update("Schedule", values,
                        "_id=" + this.m_Schedule_DB[position].ID + " and "
                                + "GUIDKey='"
                                + this.m_Schedule_DB[position].Phonedatakey + "'", null);
                DBadapterClose();
            } else {
                // Calendar-provider events are updated through the events URI by ID instead of the
                // local Schedule table.
                ContentValues values_google = new ContentValues();
                //yyyyMMddHHmmss

                Calendar beginTime = Calendar.getInstance();
                // The date for the provider event comes from the stored StartTime (yyyyMMdd), not
                // from the selected day.
                int year = Integer.parseInt(start.substring(0,4));
                int month = Integer.parseInt(start.substring(4,6));
                int day = Integer.parseInt(start.substring(6,8));

                beginTime.set(year, month - 1, day);
                beginTime.set(Calendar.HOUR_OF_DAY, hOld);
                beginTime.set(Calendar.MINUTE, MinOld);
                beginTime.set(Calendar.SECOND, 0);
                beginTime.set(Calendar.MILLISECOND, 0);

                Calendar endTime = (Calendar) beginTime.clone();
                endTime.set(Calendar.HOUR_OF_DAY, hour);
                endTime.set(Calendar.MINUTE, min);
                endTime.set(Calendar.SECOND, 0);
                endTime.set(Calendar.MILLISECOND, 0);

                if(this.m_Schedule_DB[position].Allday == 1) {
                    //종일 이벤트의 경우 설정된 시간이 올바르지 않음
                    // UTC-0 timezone ( local time에서 9시간만큼 빼면 된다. )
                    beginTime.set(Calendar.HOUR_OF_DAY, 9);
                    beginTime.set(Calendar.MINUTE, 0);
                    beginTime.set(Calendar.SECOND, 0);
                    beginTime.set(Calendar.MILLISECOND, 0);
                    values_google.put("dtstart", beginTime.getTimeInMillis());

                    // The all-day end is one day after the start date, whatever the dragged end
                    // time was.
                    endTime.add(Calendar.DAY_OF_MONTH, 1);
                    endTime.set(Calendar.HOUR_OF_DAY, 9);
                    endTime.set(Calendar.MINUTE, 0);
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);
                    values_google.put("dtend", endTime.getTimeInMillis());
                    values_google.put("eventTimezone", "UTC");//이벤트 타임존
                } else {
                    values_google.put("DTSTART", beginTime.getTimeInMillis());
                    values_google.put("DTEND", endTime.getTimeInMillis());

                    // The duration is written in seconds in RFC 5545 form. A 90-minute event gives
                    // "P5400S".
                    long duration = (endTime.getTimeInMillis() - beginTime.getTimeInMillis()) / 1000;
                    values_google.put("duration", "P"+duration+ "S");

                    String rrule_result = null;

                    if(this.m_Schedule_DB[position].Repeat == 1) {
                        rrule_result = "FREQ=DAILY;WKST=SU";
                    } else if(this.m_Schedule_DB[position].Repeat == 2) {
                        //BYDAY에 각 요일 표시 ( "SU", "MO", ... )
                        rrule_result = "FREQ=WEEKLY;WKST=SU;BYDAY=";

                        String SelectedExtraDay = "";
                        // RepeatDayOfWeek is a 7-bit mask, left-padded to seven binary digits. The
                        // first digit (value 64) is Sunday and the last (value 1) is Saturday.
                        // Example: 65 gives "1000001", which becomes BYDAY=SU,SA.
                        String SelectedExtraDay_temp = Integer.toBinaryString(this.m_Schedule_DB[position].RepeatDayOfWeek);

                        int SelectedExtraDay_temp_size = SelectedExtraDay_temp.length();
                        if(SelectedExtraDay_temp_size < 7) {
                            for(int i=0; i < (7-SelectedExtraDay_temp_size); i++) {
                                SelectedExtraDay = SelectedExtraDay.concat("0");
                            }
                            SelectedExtraDay = SelectedExtraDay.concat(Integer.toBinaryString(this.m_Schedule_DB[position].RepeatDayOfWeek));
                        } else {
                            SelectedExtraDay = SelectedExtraDay_temp;
                        }

                        if(SelectedExtraDay.substring(0, 1).equals("1"))
                            rrule_result = rrule_result.concat("SU,");
                        if(SelectedExtraDay.substring(1, 2).equals("1"))
                            rrule_result = rrule_result.concat("MO,");
                        if(SelectedExtraDay.substring(2, 3).equals("1"))
                            rrule_result = rrule_result.concat("TU,");
                        if(SelectedExtraDay.substring(3, 4).equals("1"))
                            rrule_result = rrule_result.concat("WE,");
                        if(SelectedExtraDay.substring(4, 5).equals("1"))
                            rrule_result = rrule_result.concat("TH,");
                        if(SelectedExtraDay.substring(5, 6).equals("1"))
                            rrule_result = rrule_result.concat("FR,");
                        if(SelectedExtraDay.substring(6, 7).equals("1"))
                            rrule_result = rrule_result.concat("SA,");

                        // 마지막 한 글자를 잘라냄
                        int rrule_size = rrule_result.length();
                        String rrule_temp = "";
                        for (int i = 0; i < rrule_size-1; i++) {
                            rrule_temp = rrule_temp.concat(rrule_result.substring(i, i+1));
                        }
                        rrule_result = rrule_temp;
                    } else if ((this.m_Schedule_DB[position].Repeat == 3) || (this.m_Schedule_DB[position].Repeat == 4)) {

                        rrule_result = "FREQ=MONTHLY";
                        // Repeat 3 repeats on a day of the month and Repeat 4 on a weekday
                        // position. Both use FREQ=MONTHLY.
                        if(this.m_Schedule_DB[position].Repeat == 3) {
                            rrule_result = rrule_result.concat(";BYMONTHDAY="+this.m_Schedule_DB[position].RepeatDay+";");
                        } else if(this.m_Schedule_DB[position].Repeat == 4) {
                            rrule_result = rrule_result.concat(";BYDAY="+this.m_Schedule_DB[position].RepeatWeekOrder);

                            int rrule_size = rrule_result.length();
                            String rrule_temp = "";

                            for (int i = 0; i < rrule_size-1; i++) {
                                rrule_temp = rrule_temp.concat(rrule_result.substring(i, i+1));
                            }
                            rrule_result = rrule_temp;
                        }

                    } else if ((this.m_Schedule_DB[position].Repeat == 5) || (this.m_Schedule_DB[position].Repeat == 6)) {
                        // Only Repeat 5 sets a FREQ. For Repeat 6, rrule_result stays null unless
                        // the steps below append to it.
                        if(this.m_Schedule_DB[position].Repeat == 5) {
                            rrule_result = "FREQ=YEARLY";
                        }
                    }

                    // UNTIL takes the yyyyMMdd of RepeatEndDate and the time of day of
                    // RepeatStartDate, shifted back nine hours, and marks it as UTC with Z. A
                    // 10:30:00 start gives T013000Z. Both fields must be at least 14 digits, or
                    // substring throws.
                    if(this.m_Schedule_DB[position].RepeatEnddateSet == 1) {
                        Calendar RepeatEndDate_temp = Calendar.getInstance();

                        String RepeatEndDate = String.valueOf(this.m_Schedule_DB[position].RepeatEndDate);
                        String RepeatStartDate = String.valueOf(this.m_Schedule_DB[position].RepeatStartDate);
                        RepeatEndDate_temp.set(Integer.parseInt(RepeatEndDate.substring(0, 4)),
                                Integer.parseInt(RepeatEndDate.substring(4, 6))-1,
                                Integer.parseInt(RepeatEndDate.substring(6, 8)),
                                Integer.parseInt(RepeatStartDate.substring(8, 10)),
                                Integer.parseInt(RepeatStartDate.substring(10, 12)),
                                Integer.parseInt(RepeatStartDate.substring(12, 14)));

                        RepeatEndDate_temp.add(Calendar.HOUR_OF_DAY, -9);

                        rrule_result = rrule_result.concat(";UNTIL=");
                        rrule_result = rrule_result.concat(RepeatEndDate.substring(0, 8)+"T");
                        rrule_result = rrule_result.concat(ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.HOUR_OF_DAY)) + ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.MINUTE)) + ApplicationBase.pad(RepeatEndDate_temp.get(Calendar.SECOND)) + "Z");
                    }

                    // INTERVAL is added only above 1, since 1 is the RFC 5545 default.
                    if(this.m_Schedule_DB[position].RepeatTime > 1) {
                        rrule_result = rrule_result.concat(";INTERVAL="+this.m_Schedule_DB[position].RepeatTime);
                    }

                    values_google.put("rrule", rrule_result);
                }
                Uri uri = Uri.withAppendedPath(GoogleCalendarDB.eventsUri, String.valueOf(this.m_Schedule_DB[position].ID));
                getContentResolver().update(uri, values_google, null, null);
                // A sync is requested after the provider update so the change is pushed out.
                startsync();
            }
        }
        // Alarms are rescheduled after every branch, including the deletion.
        alarmupdate();
    }
    private void startsync() {
        ApplicationBase.requestSync(getApplicationContext());
    }
}
