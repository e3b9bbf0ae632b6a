package com.weltelor.fpactivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;
import java.util.Calendar;

/**
 * Day view of schedules, with a time table and a list shown through a ViewFlipper. Touches swipe
 * between days, switch the view and full-screen mode, move a schedule by dragging its button, or
 * drop it on the bottom icon menu to export, share or delete it.
 */
public class Schedule extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener,
        View.OnClickListener {

    private Context m_Context = this;

    private int m_ScheduleTableCnt = 0;
    private int m_ScheduleListCnt = 0;// 리스트와 타임테이블 갯수를 세는 변수

    private LinearLayout m_MainLayout;
    private RelativeLayout m_RelativeLayout_Schedule;
    private ScrollView m_ScrollView_Schedule;

    private ViewFlipper m_ViewFlipper_Schedule;

    private int m_CurrentTag;

    private LinearLayout schedule_primarytask_button;
    private LinearLayout schedule_majortask_button;
    private LinearLayout schedule_plog_button;
    private LinearLayout schedule_google_cal_button;
    private LinearLayout schedule_sms_button;

    private Calendar m_Current_Calendar;
    private int m_Year;
    private int m_Month;
    private int m_Day;
    private int m_DayOfWeek;

    private ImageView m_schedule_icon_view;
    private int m_Count_Holiday = 0;

    private DBAdapter m_DBAdapter_Schedule;
    private ScheduleManager[] m_Schedule_DB;
    /**
     * Static, so the chosen view mode is shared by every instance of this activity and kept while
     * the process lives.
     */
    public static boolean m_IsTimeTableView = true;// 타임뷰와 리스뷰를 결정하는 변수

    private LinearLayout[] m_button_layout;

    private int mButtonindex = -1;// 터치한 버튼의 인덱스

    private LinearLayout schedule_ImageView_DeleteIcon;

    private float m_EndY;
    private float m_StartY;
    private int m_ScreenTableHeight;

    private boolean m_IsButtonMoving;
    private boolean m_HaveToGetY;

    private boolean m_IsButton_ActionDown;

    // Drag and Drop(SMS/EMAIL, GOOGLE, MAJOR TASK, DELET)
    private TextView m_ImageView_FingerTrace;
    private CountDownTimer m_CountDownTimer;
    private CountDownTimer m_CountDownTimer_Hor_Scroll;
    private long m_MillisInFuture;
    private long m_CountDownInterval;
    private boolean m_IsReachedToIconMenu;

    private boolean m_IsFullScreenMode;

    private static float density;

    // Icon Menu 좌우 스크롤
    private LinearLayout m_HorizontalScrollView_IconMenu;

    private int Allday_List_View;

    private float m_XAtDown;
    private float m_XAtUp;

    private float m_YAtDown;
    private float m_YAtUp;

    private CountDownTimer m_CountDownTimer_Calenda;
    private boolean m_bCountDownTimer;
    private TextView fullscreenmode_titleday;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        float original_x = event.getX();
        float original_y = event.getY();

        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        // Reset on every event, so the shared tail at the end runs only when this call's own
        // handling sets the flag.
        m_IsReachedToIconMenu = false;

        switch (v.getId()) {
            case R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow:
            case R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow:
            case R.id.schedule_list_fullscreenmode_Day:
            case R.id.schedule_RelativeLayout:
                // 다운
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_XAtDown = event.getX();
                    // 카운트 다운 타이머를 시작합니다.
                    m_CountDownTimer_Calenda.start();
                    m_bCountDownTimer = true;
                }
                // 업
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_XAtUp = event.getX();

                    // The release acts only while the flag set at ACTION_DOWN is still true. If
                    // anything cleared it in between, the release does nothing.
                    if(!m_bCountDownTimer)
                        break;

                    if(m_bCountDownTimer)
                    {
                        // 카운트 다운 타이머를 종료합니다.
                        m_CountDownTimer_Calenda.cancel();
                        m_bCountDownTimer = false;
                    }
                    // A left drag over 30 px or a right-arrow touch gives updateToday(2). A right
                    // drag over 30 px or a left-arrow touch gives updateToday(1). In the remaining
                    // range of -30 to 30 px, any delta below 10 gives updateToday(0), so only a
                    // rightward drag of 10 to 30 px calls none of them. For example, down at 200
                    // and up at 185 gives updateToday(0).
                    if (m_XAtDown - m_XAtUp > 30
                            || v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_RightArrow) {
                        updateToday(2);
                    }
                    else if (m_XAtUp - m_XAtDown > 30
                            || v.getId() == R.id.schedule_list_fullscreenmode_LinearLayout_LeftArrow) {
                        updateToday(1);
                    }
                    else {

                        if(m_XAtUp - m_XAtDown < 10)
                        {
                            updateToday(0);
                        }
                    }

                    viewmode_update();

                    if(m_IsTimeTableView)
                        schedulemodetime_update();
                }
                break;

            case R.id.calendar_info:
                break;

            case R.id.schedule_ScrollView:
                // The record is read through m_CurrentTag and the view through mButtonindex, so
                // the two must refer to the same schedule while a drag is active.
                int index = m_CurrentTag;

                if (mButtonindex == -1)// 임의로 버튼 인덱스에 -1값을 부여한 이유는
                {
                    // 여러버튼(리스트형)중에 터치한 인덱스를 알기 위해서임.
                    // (터치했을 경우 버튼에 인덱스를 부여함)
                    return false;// 별기능 없는 버튼은(버튼 그림자) 리턴한다.
                }

                // The screen width is split into six equal zones, left to right: primary task,
                // major task, plog, Google calendar, share, delete. At 480 px the edges are 80,
                // 160, 240, 320, 400 and 480. The comparisons are strict, so an x exactly on an
                // edge hits no zone.
                double rate_touch_width = width * 1.0 / 6.0;// Icon Menu - 각각의 버튼에 대한 터치 영역

                double rst_double1 = 2.0 * rate_touch_width;
                double rst_double2 = 3.0 * rate_touch_width;
                double rst_double3 = 4.0 * rate_touch_width;
                double rst_double4 = 5.0 * rate_touch_width;
                double rst_double5 = 6.0 * rate_touch_width;

                // 업이면
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release after a press gives the button its blue background back; the
                    // padding below is reset on every event.
                    if (m_IsButton_ActionDown) {
                        m_button_layout[mButtonindex]
                                .setBackgroundResource(R.drawable.schedule_time_bg_blue);
                    }
                }

                // Padding is reset on every event that reaches a dragged button.
                m_button_layout[mButtonindex].setPadding(10, 10, 10, 0);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 버튼 무빙이면
                    if (m_IsButtonMoving) {
                        // 버튼 원래 자리 - 시작, 끝 라인
                        String SchedulestartTime = m_Schedule_DB[index].StartTime;// "20100710100000"
                        String ScheduleEndTime = m_Schedule_DB[index].EndTime;// "20100711140000"

                        String contents = m_Schedule_DB[index].Content;
                        String guid = m_Schedule_DB[index].Phonedatakey;

                        m_ImageView_FingerTrace.setVisibility(View.GONE);
                        m_IsButtonMoving = false;
                        m_IsButton_ActionDown = false;
                        m_HaveToGetY = true;

                        if (m_CountDownTimer != null) {
                            m_CountDownTimer.cancel();
                        }
                        if (m_CountDownTimer_Hor_Scroll != null) {
                            m_CountDownTimer_Hor_Scroll.cancel();
                        }
                        m_ScreenTableHeight = ((ScrollView) findViewById(R.id.schedule_ScrollView)).getHeight();

                        // The drop counts as a drop on the icon menu only when the last move event
                        // was at or below the visible table. The table is reloaded first, so the
                        // dragged button goes back to its stored time whatever happens next.
                        if (m_EndY >= m_ScreenTableHeight) {
                            m_IsReachedToIconMenu = true;
                            fillData_TimeTable();

                            if (m_CountDownTimer != null) {
                                m_CountDownTimer.cancel();
                            }

                            // The release itself must also lie below the table, outside
                            // full-screen mode. Otherwise only the warning is shown, and break
                            // leads to the shared tail, which hides the finger trace for a
                            // release.
                            if (original_y < m_ScreenTableHeight || m_IsFullScreenMode) {
                                Toast.makeText(m_Context, getString(R.string.WarningIconArea),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // 여기는 실제 메뉴 대응하는 좌표임.
                            if (original_x < rate_touch_width) {
                                schedule_primarytask_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                privatetaskexport(contents);
                            } else if (rate_touch_width < original_x && original_x < rst_double1) {
                                schedule_majortask_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                majorexport(contents);
                            } else if (rst_double1 < original_x && original_x < rst_double2) {
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                plogexport(contents);
                            } else if (rst_double2 < original_x && original_x < rst_double3) {
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));

                                boolean isGoogleCalendar = m_Schedule_DB[index].isGoogleCalendar;

                                // Export is tried for every Google schedule and for local ones
                                // except AccessLevel 200. A false result from googleexport is
                                // reported with a toast, while a local AccessLevel 200 schedule
                                // gets no feedback.
                                if (isGoogleCalendar
                                        || m_Schedule_DB[index].AccessLevel != 200) {
                                    if (!googleexport(index, m_Schedule_DB[index].ID, guid)) {
                                        Toast.makeText(m_Context,
                                                getString(R.string.schedule_google_calendar_unable_export),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else if (rst_double3 < original_x && original_x < rst_double4) {
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                share(contents);
                            } else if (rst_double4 < original_x && original_x < rst_double5) {
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                // Delete runs only for a schedule with non-empty content.
                                if (contents.length() > 0) {

                                    delete(index, m_Schedule_DB[index].ID, guid);
                                }
                            }
                            // Returning here consumes the release and skips the shared tail; the
                            // finger trace was already hidden above.
                            return true;
                        }

                        /* 여기서 부터 뷰가 change됨 */
                        // 스케줄 했던 시간만큼 배경의 높이를 부여한다.
                        AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                .getLayoutParams());

                        // Before converting back to a time, the button is grown by 4dp and lifted
                        // by 2dp, then clamped between 0 and (int)(1488 * density). At density 1.5
                        // that is height + 6 px and y - 3 px.
                        parambtn.height += (int) (4 * density);// 설명하자면 테이블에 귀속되어 있으므로...
                        // 스크롤 높이값이 2*60에 종속되기 때문에
                        parambtn.y -= (int) (2 * density);

                        if (parambtn.y <= 0) {
                            parambtn.y = 0;
                        } else if (parambtn.y + parambtn.height >= (int) (1488 * density)) {
                            parambtn.y = (int) (1488 * density) - parambtn.height;
                        }
                        // Repeating schedules never take the dragged time directly. A same-day
                        // local one with AccessLevel other than 200 opens dialog 0, and a same-day
                        // Google one with AccessLevel 700 opens dialog 7. Other same-day cases get
                        // the disable_edit toast, and a multi-day one is left unchanged.
                        if (m_Schedule_DB[index].Repeat > 0) {
                            String startDate = m_Schedule_DB[index].StartTime.substring(0, 8);
                            String endDate = m_Schedule_DB[index].EndTime.substring(0, 8);

                            if (startDate.equals(endDate)) {

                                if (!m_Schedule_DB[index].isGoogleCalendar)// 현재 클릭한 일정이
                                // 로컬일 경우
                                {
                                    if (m_Schedule_DB[index].AccessLevel == 200) {
                                        Toast.makeText(m_Context,
                                                getString(R.string.disable_edit),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        onCreateDialog(0, index);
                                    }
                                } else// 구글일 경우
                                {
                                    if (m_Schedule_DB[index].AccessLevel == 700) {
                                        onCreateDialog(7, index);
                                    } else {
                                        fillData_TimeTable();
                                        Toast.makeText(m_Context,
                                                getString(R.string.disable_edit),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        }
                        ContentValues values = new ContentValues();

                        int startyear = Integer.parseInt(SchedulestartTime.substring(0, 4));
                        int startmonth = Integer.parseInt(SchedulestartTime.substring(4, 6));
                        int startday = Integer.parseInt(SchedulestartTime.substring(6, 8));
                        int endyear = Integer.parseInt(ScheduleEndTime.substring(0, 4));
                        int endmonth = Integer.parseInt(ScheduleEndTime.substring(4, 6));
                        int endday = Integer.parseInt(ScheduleEndTime.substring(6, 8));

                        String s_start = SchedulestartTime.substring(0, 8).toString();
                        String s_end = ScheduleEndTime.substring(0, 8).toString();

                        int start_plus_day = Integer.parseInt(s_start);
                        int end_plus_day = Integer.parseInt(s_end);
                        // A schedule whose start and end dates differ is never rewritten here. Its
                        // button was never moved during the drag, so no reload is needed.
                        if (start_plus_day != end_plus_day) {
                            break;
                        }

                        // Whole rows of (int)(60 * density) pixels give the hour, and a remainder
                        // of at least (int)(30 * density) gives :30, so dropped times snap to half
                        // hours. At density 1.5 a row is 90 px, so y = 800 gives 800 / 90 = 8 and
                        // 800 % 90 = 80 >= 45, which is 8:30.
                        int hour = Integer.parseInt(ApplicationBase.pad(parambtn.y
                                / (int) (60 * density)));
                        int hour2 = Integer.parseInt(ApplicationBase.pad((parambtn.y + parambtn.height)
                                / (int) (60 * density)));

                        int minute = 0;
                        if (parambtn.y % (int) (60 * density) >= (int) (30 * density)) {
                            minute = 30;
                        } else {
                            minute = 0;
                        }

                        int minute2 = 0;
                        if ((parambtn.y + parambtn.height) % (int) (60 * density) >= (int) (30 * density)) {
                            minute2 = 30;
                        } else {
                            minute2 = 0;
                        }

                        // A bottom edge on or past the 24th row boundary gives hour 24. It is
                        // stored as 23:59 so the end keeps the start date.
                        if (hour2 == 24) {
                            hour2 = 23;
                            minute2 = 59;
                        }

                        // 이 값을 포지션을 조합하여, 해당 일정을 개별 수정한다.

                        boolean isGoogleCalendar = m_Schedule_DB[index].isGoogleCalendar;
                        int accessLevel = m_Schedule_DB[index].AccessLevel;

                        // Only a Google schedule with AccessLevel 700 is written to the calendar
                        // provider. Other Google levels and local AccessLevel 200 get the
                        // disable_edit toast, and every other local schedule is written to the
                        // Schedule table.
                        if (isGoogleCalendar && accessLevel == 700) {
                            values = new ContentValues();
                            Calendar cal = Calendar.getInstance();
                            // Calendar months are zero-based, hence month - 1. Seconds and
                            // milliseconds are zeroed so dtstart and dtend fall exactly on the
                            // half hour, in the default time zone.
                            cal.set(startyear, startmonth - 1, startday, hour, minute, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            values.put("dtstart", cal.getTimeInMillis());
                            cal.set(endyear, endmonth - 1, endday, hour2, minute2, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            values.put("dtend", cal.getTimeInMillis());
                            Uri event_url = Uri.withAppendedPath(GoogleCalendarDB.eventsUri,
                                    String.valueOf(m_Schedule_DB[index].ID));

                            // The event row is addressed by appending the schedule ID to
                            // GoogleCalendarDB.eventsUri, and startsync follows the write.
                            getContentResolver().update(event_url, values, null, null);
                            startsync();
                        } else if (isGoogleCalendar && accessLevel != 700) {

                            Toast.makeText(m_Context, getString(R.string.disable_edit),
                                    Toast.LENGTH_SHORT).show();
                        } else {// 원래 로컬

                            if (accessLevel == 200) {
                                Toast.makeText(m_Context, getString(R.string.disable_edit),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Fields are joined as year, month, day, hour, minute and "00",
                                // the same shape as the StartTime example above. With two-digit
                                // padding, 8:30 ends the string with "083000".
                                values
                                        .put("StartTime", startyear
                                                + ApplicationBase.pad(startmonth)
                                                + ApplicationBase.pad(startday)
                                                + ApplicationBase.pad(hour)
                                                + ApplicationBase.pad(minute) + "00");
                                values.put("EndTime", endyear
                                        + ApplicationBase.pad(endmonth) + ApplicationBase.pad(endday)
                                        + ApplicationBase.pad(hour2)
                                        + ApplicationBase.pad(minute2) + "00");
                                values.put("ModifyTime",
                                        SystemDateFormat.getSystemNow());

                                // With an alarm set, the date part of the existing NextAlarmTime
                                // is kept and its time is replaced by the new start time. Without
                                // one, the column is cleared to null.
                                if (m_Schedule_DB[index].Alarm != 0) {
                                    String alarm = m_Schedule_DB[index].NextAlarmTime.substring(
                                            0, 4)
                                            + m_Schedule_DB[index].NextAlarmTime.substring(4, 6)
                                            + m_Schedule_DB[index].NextAlarmTime.substring(6, 8);

                                    values.put("NextAlarmTime", alarm
                                            + ApplicationBase.pad(hour)
                                            + ApplicationBase.pad(minute) + "00");
                                } else {
                                    // 알람 없음
                                    values.put("NextAlarmTime", (String) null);
                                }

                                // The row is matched on both _id and GUIDKey.
                                String where = "_id="
                                        + m_Schedule_DB[index].ID + " and "
                                        + "GUIDKey='"
                                        + m_Schedule_DB[index].Phonedatakey + "'";
                                DBadapteropen();
                                m_DBAdapter_Schedule
                                        .update("Schedule", values, where, null);
                                DBadapterClose();
                                // alarmupdate is called only after the row is written and the
                                // adapter closed.
                                alarmupdate();
                            }
                        }
                        // The table is reloaded on every path that reaches here, even after a
                        // refusal toast, so every button is redrawn at the position of its stored
                        // time.
                        fillData_TimeTable();
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (m_IsButtonMoving) {

                        AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                .getLayoutParams());
                        m_ImageView_FingerTrace.setVisibility(View.VISIBLE);

                        AbsoluteLayout.LayoutParams fingertraceparambtn = (AbsoluteLayout.LayoutParams) (m_ImageView_FingerTrace
                                .getLayoutParams());
                        // The trace is drawn 45dp left and 35dp below the finger. It sits 50dp
                        // lower when the all-day header is shown and 100dp higher in full-screen
                        // mode.
                        fingertraceparambtn.x = (int) x - (int) (45 * density);
                        fingertraceparambtn.y = (int) y + (int) (35 * density);

                        // All Day Header
                        if (Allday_List_View != 0) {
                            fingertraceparambtn.y += (int) (50 * density);
                        }

                        // 전체화면 - List 형식
                        if (m_IsFullScreenMode) {
                            fingertraceparambtn.y -= (int) (100 * density);
                        }

                        m_ImageView_FingerTrace.setLayoutParams(fingertraceparambtn);

                        // m_HaveToGetY flips on every move event, so only every second move event
                        // shifts the button. It is set back to true on release, so the next drag
                        // starts by taking a fresh start point.
                        if (m_HaveToGetY) {
                            m_HaveToGetY = false;
                            m_StartY = (int) event.getY();
                        } else {
                            // start line
                            String SchedulestartTime = m_Schedule_DB[index].StartTime;
                            String ScheduleEndTime = m_Schedule_DB[index].EndTime;

                            m_ScreenTableHeight = ((ScrollView) findViewById(R.id.schedule_ScrollView)).getHeight();

                            m_HaveToGetY = true;
                            m_EndY = (int) event.getY();

                            String s_start = SchedulestartTime.substring(0, 8).toString();
                            String s_end = ScheduleEndTime.substring(0, 8).toString();

                            int start_plus_day = Integer.parseInt(s_start);
                            int end_plus_day = Integer.parseInt(s_end);
                            // A schedule spanning several dates is never moved. It is only flagged
                            // as over the icon menu, so the shared tail draws the finger trace,
                            // and any autoscroll stops.
                            if (start_plus_day != end_plus_day) {
                                m_IsReachedToIconMenu = true;
                                if (m_CountDownTimer != null) {
                                    m_CountDownTimer.cancel();
                                }
                                break;
                            } else {
                                // Move events alternate between taking m_StartY and m_EndY, so
                                // this adds twice the distance between two consecutive move
                                // events. The cast applies before the doubling: 300.4 to 310.9
                                // gives (int)10.5 * 2 = 20 px.
                                parambtn.y += (int) (m_EndY - m_StartY) * 2;
                            }

                            // Once the finger is below the visible table, the button stops
                            // following and the shared tail takes over the trace and edge
                            // scrolling.
                            if (m_EndY >= m_ScreenTableHeight) {
                                m_IsReachedToIconMenu = true;
                                break;
                            } else if (parambtn.y > 0
                                    && parambtn.y + parambtn.height < (int) (1488 * density)) {
                                // Reached only while the button stays strictly inside the table,
                                // with top above 0 and bottom above (int)(1488 * density); the
                                // edge timer is stopped while the button follows.
                                if (m_CountDownTimer_Hor_Scroll != null) {
                                    m_CountDownTimer_Hor_Scroll.cancel();
                                }
                                Log.e("LDWLDW", "000 parambtn.y=" + parambtn.y);
                                m_button_layout[mButtonindex].setLayoutParams(parambtn);

                                // Within 50dp of the bottom of the visible table an autoscroll
                                // starts. Every tick scrolls 4dp and moves the button 4dp down.
                                if (m_EndY > m_ScreenTableHeight - (int) (50 * density)) {
                                    m_CountDownTimer = new CountDownTimer(m_MillisInFuture,
                                            m_CountDownInterval) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // buttonindex가 초기값인 , -1이 아닐때(가만히
                                            // 있으나,인식은 하고 있을때)
                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                m_ScrollView_Schedule.scrollBy(0,
                                                        (int) (4 * density));
                                                parambtn.y += (int) (4 * density);

                                                Log.e("LDWLDW", "111 parambtn.y=" + parambtn.y);
                                                m_button_layout[mButtonindex]
                                                        .setLayoutParams(parambtn);

                                                // The downward autoscroll stops when the button
                                                // bottom or the scroll position reaches the table
                                                // bound, or when a later move event has put m_EndY
                                                // back above the 50dp band. Reaching the bound also
                                                // snaps the scroll to it.
                                                if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == (int) (1488 * density)
                                                        || m_EndY < m_ScreenTableHeight - (int) (50
                                                        * density)) {
                                                    m_CountDownTimer.cancel();

                                                    if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                            || m_ScrollView_Schedule.getScrollY() == (int) (1488
                                                            * density)) {
                                                        m_ScrollView_Schedule.scrollTo(0,
                                                                (int) (1488 * density));
                                                    }
                                                }
                                            }

                                        }

                                        // onFinish restarts the timer while no stop condition
                                        // holds, so the scroll runs as a loop of m_MillisInFuture
                                        // periods. An mButtonindex of -1 stops it.
                                        @Override
                                        public void onFinish() {

                                            // buttonindex가 초기값인 , -1이 아닐때(가만히
                                            // 있으나,인식은 하고 있을때)
                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                if (parambtn.y + parambtn.height >= (int) (1488 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == (int) (1488
                                                        * density)
                                                        || m_EndY < m_ScreenTableHeight - (int) (50
                                                        * density)) {
                                                    m_CountDownTimer.cancel();
                                                } else {
                                                    m_CountDownTimer.start();

                                                }

                                            } else {
                                                m_CountDownTimer.cancel();
                                            }

                                        }
                                    };
                                    m_CountDownTimer.start();
                                } else if (m_EndY < (int) (50 * density)) {

                                    m_CountDownTimer = new CountDownTimer(m_MillisInFuture,
                                            m_CountDownInterval) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());

                                                m_ScrollView_Schedule.scrollBy(0,
                                                        -(int) (4 * density));

                                                parambtn.y -= (int) (4 * density);

                                                if (parambtn.y < 0) {
                                                    parambtn.y = 0;
                                                }

                                                Log.e("LDWLDW", "222 parambtn.y=" + parambtn.y);
                                                m_button_layout[mButtonindex]
                                                        .setLayoutParams(parambtn);
                                                // It stops at y 0, at scroll position 0, or when the
                                                // finger has left the top band. In the first two
                                                // cases it also snaps the scroll to the top.
                                                if (parambtn.y <= 0
                                                        || m_EndY > (int) (50 * density)
                                                        || m_ScrollView_Schedule.getScrollY() == 0) {
                                                    m_CountDownTimer.cancel();

                                                    if (parambtn.y <= 0
                                                            || m_ScrollView_Schedule.getScrollY() == 0) {
                                                        m_ScrollView_Schedule.scrollTo(0, 0);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {

                                            if (mButtonindex != -1) {
                                                AbsoluteLayout.LayoutParams parambtn = (AbsoluteLayout.LayoutParams) (m_button_layout[mButtonindex]
                                                        .getLayoutParams());
                                                if (parambtn.y > 0
                                                        && !(m_EndY > (int) (50 * density))
                                                        && m_ScrollView_Schedule.getScrollY() != 0) {
                                                    m_CountDownTimer.start();
                                                } else {
                                                    m_CountDownTimer.cancel();
                                                }
                                            } else {
                                                m_CountDownTimer.cancel();
                                            }
                                        }
                                    };
                                    m_CountDownTimer.start();
                                }
                            }

                            else {
                                // A button that would cross the bottom bound scrolls the table to
                                // its end and hands over to the icon menu handling.
                                if (parambtn.y + parambtn.height >= (int) (1488 * density)) {
                                    m_ScrollView_Schedule.scrollTo(0, (int) (1488 * density));
                                    m_IsReachedToIconMenu = true;
                                }

                                if (m_CountDownTimer != null) {
                                    m_CountDownTimer.cancel();
                                }
                                break;
                            }
                        }

                        // While dragging, the zone under the finger is highlighted with #d8a56b
                        // and the others are reset to #62503b. This band is the bottom 230dp of
                        // the screen height, not of the table, and above it all six are reset.
                        if (original_y > height - (int) (230 * density)) {
                            if (original_x < rate_touch_width) {
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rate_touch_width < original_x && original_x < rst_double1) {
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double1 < original_x && original_x < rst_double2) {
                                schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double2 < original_x && original_x < rst_double3) {
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double3 < original_x && original_x < rst_double4) {
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                            } else if (rst_double4 < original_x && original_x < rst_double5) {
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                        .parseColor("#d8a56b"));
                                schedule_primarytask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_plog_button
                                        .setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color
                                        .parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                            }
                        } else {
                            schedule_primarytask_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_majortask_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                            schedule_google_cal_button.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                            schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                            schedule_ImageView_DeleteIcon.setBackgroundColor(Color
                                    .parseColor("#62503b"));
                        }
                        // Consuming the move keeps the scroll view from scrolling under the
                        // dragged button.
                        return true;
                    }
                }
                // Touches without a drag in progress, and a release that moved a button, are
                // returned unconsumed, so the scroll view scrolls normally.
                return false;

            // The icon menu only resets its focus image and returns false, so the horizontal
            // scroll view still scrolls.
            case R.id.schedule_HorizontalScrollView_IconMenu:
                changeImageAsUnFocused(v.getId());
                return false;

            case R.id.schedule_linearlayout_flipper:
            case R.id.schedule_TextView_Title:
            case R.id.schedule_TextView_ScheduleView: {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    m_XAtDown = event.getX();
                    m_YAtDown = event.getY();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP){
                    m_XAtUp = event.getX();
                    m_YAtUp = event.getY();

                    // The vertical swipe tolerance is 50 raw pixels and is not scaled by density.
                    int nSwipeTolenaceY = 50;

                    // The full-screen title is refreshed on every release, before the gesture is
                    // classified. m_Month is zero-based, hence m_Month + 1.
                    LinearLayout fullscreenmode_layout =  ( LinearLayout ) findViewById( R.id.schedule_list_fullscreenmode_layout );

                    // Calendar title 변경
                    fullscreenmode_titleday.setText(
                                m_Year + getString( R.string.calendar_year ) + ( m_Month + 1 ) + getString( R.string.calendar_month )
                                + m_Day + getString( R.string.calendar_day ) );

                    // An upward swipe over 50 px hides the header, main layout and icon menu and
                    // enters full-screen mode; a downward one restores them. The list is refilled
                    // on each switch while in list view.
                    if(    m_YAtDown - m_YAtUp > nSwipeTolenaceY )
                    {
                        // 전체화면 모드
                        m_RelativeLayout_Schedule.setVisibility( View.GONE );
                        m_MainLayout.setVisibility( View.GONE );
                        m_HorizontalScrollView_IconMenu.setVisibility( View.GONE );
                        m_IsFullScreenMode = true;

                        // 전체화면이 될때마다 List데이터 갱신
                        if( m_IsTimeTableView == false )
                        {
                            fillData_List();
                        }

                        fullscreenmode_layout.setVisibility( View.VISIBLE );
                    }
                    else if( m_YAtUp - m_YAtDown > nSwipeTolenaceY )
                    {
                        // 전체화면 모드 해제
                        m_RelativeLayout_Schedule.setVisibility( View.VISIBLE );
                        m_MainLayout.setVisibility( View.VISIBLE );
                        m_HorizontalScrollView_IconMenu.setVisibility( View.VISIBLE );
                        m_IsFullScreenMode = false;

                        if( m_IsTimeTableView == false )
                        {
                            fillData_List();
                        }

                        fullscreenmode_layout.setVisibility( View.GONE );
                    }
                    else if (m_XAtUp > m_XAtDown || v.getId() == R.id.schedule_TextView_Title
                            || v.getId() == R.id.schedule_TextView_ScheduleView)
                    {
                        // Any other release that moves right, or that touched one of the title
                        // views, toggles between the time-table and list views. The icon is set to
                        // the other mode's image before the flag flips.
                        if(m_IsTimeTableView){
                            m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_list);
                        }else{
                            m_schedule_icon_view.setBackgroundResource(R.drawable.icon_view_time);
                        }
                        m_ViewFlipper_Schedule.showPrevious();
                        m_IsTimeTableView = !m_IsTimeTableView;
                        viewmode_update();

                        if(m_IsTimeTableView)
                            schedulemodetime_update();
                    }
                }
            }
            break;

            default:

                if( event.getAction( ) == MotionEvent.ACTION_DOWN )
                {
                    changeImageAsFocused( v.getId( ) );
                }
                else if( event.getAction( ) == MotionEvent.ACTION_UP )
                {
                    changeImageAsUnFocused( v.getId( ) );
                    Intent intent;
                    switch( v.getId( ) )
                    {
                    case R.id.schedule_LinearLayout_Regist:

                        intent = new Intent( this, ScheduleRegistration.class );
                        intent.putExtra( "CALENDAR", "Franklin Planner" );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY",  m_Day);
                        // HOUR is the 12-hour field, 0 to 11, so AM_PM is passed with it.
                        intent.putExtra( "TIME", m_Current_Calendar.get( Calendar.HOUR ) );
                        intent.putExtra( "AM", m_Current_Calendar.get( Calendar.AM_PM ) );

                        startActivity( intent );
                        break;
                    case R.id.schedule_ImageView_DeleteIcon:
                        // The toast replaces the deletion screen when nothing but holidays is
                        // shown. In time-table view that means no timed schedule and an all-day
                        // count not above the holiday count; in list view, a list count not above
                        // the holiday count.
                        if(    ( m_IsTimeTableView && m_ScheduleTableCnt == 0 && Allday_List_View - m_Count_Holiday <= 0 )
                            || ( !m_IsTimeTableView && m_ScheduleListCnt - m_Count_Holiday <= 0 ) )
                        {
                            Toast.makeText( this, getString( R.string.nothing_delete_will_schedule ), Toast.LENGTH_SHORT ).show( );
                            break;
                        }

                        intent = new Intent( this, ScheduleDeletion.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        startActivity( intent );
                        break;

                    case R.id.schedule_LinearLayout_Calendar:
                        intent = new Intent(this, ScheduleMonthly.class);
                        intent.putExtra("YEAR", m_Year);
                        intent.putExtra("MONTH", m_Month);
                        intent.putExtra("DAY", m_Day);
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity(intent);
                        // finish() after switching screens keeps this activity off the back stack.
                        // Registration and deletion do not finish, so they return here.
                        finish();
                        break;

                    case R.id.schedule_Button_GoogleIcon:
                        Toast.makeText( this, getString(R.string.Schedule_Drag_Google), Toast.LENGTH_SHORT ).show( );
                        break;
                    case R.id.schedule_Button_SmsEmailIcon:
                        Toast.makeText( this, getString(R.string.primaryTask_Drag_Share) , Toast.LENGTH_SHORT ).show( );
                        break;
                    case R.id.schedule_Button_PlogIcon:
                        intent = new Intent( this, Plog.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity( intent );
                        finish();
                        break;
                    case R.id.schedule_Button_PrimaryTaskIcon:
                        intent = new Intent( this, PrimaryTask.class );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        intent.putExtra("DAY_OF_WEEK", m_DayOfWeek);
                        startActivity( intent );
                        finish();
                        break;
                    case R.id.schedule_Button_MajorTaskIcon:
                        startActivity( new Intent( this, MajorTask.class) );
                        finish();
                        break;
                    case R.id.schedule_LinearLayout_MainMenu:
                        intent = new Intent( this, Main.class );
                        intent.putExtra( "VIEW", 1 );
                        intent.putExtra( "YEAR", m_Year );
                        intent.putExtra( "MONTH", m_Month );
                        intent.putExtra( "DAY", m_Day );
                        startActivity( intent );
                        finish( );
                        break;
                    }
                }
                break;
        }

        // 전체화면과 Icon Menu 컨트롤(표기)
        if ((event.getAction() == MotionEvent.ACTION_MOVE && m_IsReachedToIconMenu && !m_IsFullScreenMode) == true) {
            // Reached only for move events in which this call set m_IsReachedToIconMenu, and never
            // in full-screen mode; all other events hide the finger trace.
            m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
            AbsoluteLayout.LayoutParams fingertraceparambtn = (AbsoluteLayout.LayoutParams) (m_ImageView_FingerTrace
                    .getLayoutParams());
            fingertraceparambtn.x = (int) x - (int) (45 * density);// 터치한손가락에
            // 45설정하는
            // 이유는
            // 이미지가
            // 동그라미여서
            // 손가락이
            // 오른쪽으로
            // 치우치기
            // 때문에..
            fingertraceparambtn.y = (int) y + (int) (35 * density);

            if (Allday_List_View != 0) {
                fingertraceparambtn.y += (int) (50 * density);
            }

            m_ImageView_FingerTrace.setLayoutParams(fingertraceparambtn);

            // The bottom band is 230dp tall, or 280dp when the all-day header is shown. Inside it,
            // a finger within 40dp of the left edge or beyond 250dp from it starts an edge timer.
            if (original_y > height - (int) (Allday_List_View == 0 ? 230 * density : 280 * density)) {
                if (original_x < (int) (40 * density)) {
                    // 좌로
                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture,
                            m_CountDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            // These timers do nothing per tick and restart themselves in onFinish.
                            // They keep running until a move between the edges, a move out of the
                            // band, or the release cancels them.
                            m_CountDownTimer_Hor_Scroll.start();
                        }
                    };
                    m_CountDownTimer_Hor_Scroll.start();
                } else if (original_x > (int) (250 * density)) {

                    // 우로
                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture,
                            m_CountDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            m_CountDownTimer_Hor_Scroll.start();
                        }
                    };
                    m_CountDownTimer_Hor_Scroll.start();
                } else {
                    if (m_CountDownTimer_Hor_Scroll != null) {
                        m_CountDownTimer_Hor_Scroll.cancel();
                    }
                }

            } else {
                if (m_CountDownTimer_Hor_Scroll != null) {
                    m_CountDownTimer_Hor_Scroll.cancel();
                }
            }

        } else {
            m_ImageView_FingerTrace.setVisibility(View.GONE);
        }

        return true;
    }
}
