/*
 * Builds the schedule list for one focused day (m_Year, m_Month, m_Day) and wires up its touch
 * gestures. fillData_List loads entries through Schedule_DB_Read into the static m_Schedule_DB
 * array and filters out repeat occurrences that are masked or covered by a modified instance. It
 * formats each remaining entry's time label, adds it as a ScheduleListItem and pads the list with
 * empty filler rows. A tap opens the edit screen or a dialog, depending on the entry's
 * isgooglecalendar flag, AccessLevel and Repeat value. A long press installs a temporary touch
 * listener: the user drags to one of six bottom icon zones and releases there to export, share or
 * delete the entry.
 */
package com.weltelor.fpactivity21demo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns {

    /**
     * Entries loaded for the focused day; only the first m_DBCnt slots are read. List rows keep an
     * index into this array, so a row is only meaningful while the array still holds the data the
     * list was built from.
     */
    public static Schedule_DB[]      m_Schedule_DB;
    public static int                m_DBCnt = 0;

    /**
     * Cancelled on finger release, together with the scroll timer, so no timer outlives a drag
     * gesture.
     */
    private CountDownTimer     m_CountDownTimer;
    /**
     * Restarts itself in onFinish, so once started it repeats until cancelled. It is cancelled
     * when the finger leaves the edge zones, leaves the icon area or is lifted.
     */
    private CountDownTimer     m_CountDownTimer_Hor_Scroll;

    private DBAdapter                m_DBAdapter_Schedule;
    private ScheduleMultiAdapter     m_ScheduleMultiAdapter;

    private ListView                 m_ListView_Schedule;
    private TextView                 m_ImageView_FingerTrace;

    private ArrayList<ScheduleListItem> m_ArrayList_ScheduleItem;
    private LinearLayout             schedule_primarytask_button, schedule_majortask_button, schedule_plog_button, schedule_google_cal_button, schedule_sms_button, schedule_ImageView_DeleteIcon;
    private LinearLayout             m_Linearlayout_Allday;

    /**
     * Duration and tick interval passed to each new scroll timer; they are not set in this code.
     */
    private long               m_MillisInFuture;
    private long               m_CountDownInterval;

    private TextView                 m_Schedule_TextView_ScheduleView;
    private TextView                    fullscreenmode_titleday;

    /**
     * Pixels per dp, used to turn every dp size below into pixels; for example 30 dp at density
     * 2.0 is 60 px.
     */
    private static float          density;

    private boolean            m_IsFullScreenMode;

    private int                m_Year;
    private int                m_Month;
    private int                m_Day;
    private Calendar           m_Current_Calendar;

    /**
     * Parallel to the listed entries: slot n holds the Id and the phonedatakey of the n-th visible
     * row, not of the n-th array entry. The arrays are not sized here, so they must have room for
     * every listed entry.
     */
    private Long[]             m_RowIds;
    private String[]           m_Phonedatakey;

    private Context            m_Context = this;
    /**
     * Counts the listed entries whose AccessLevel is anything other than 700.
     */
    private int                m_Count_Holiday = 0;
    private int                m_ScheduleListCnt = 0;

    /**
     * Rebuilds the whole day view: header texts, the entry rows, the tap and long-press handlers,
     * the filler rows and a new adapter. It relies on Schedule_DB_Read to refill m_Schedule_DB and
     * m_DBCnt before filtering.
     */
    private void fillData_List() {
        final int SCHEDULE_LIST_HEIGHT_INTERVAL_DP = 30;  // height of one list row in dp

        // Both counters are rebuilt from scratch on each call, because the loop below only ever
        // increments them.
        m_ScheduleListCnt = 0;
        m_Count_Holiday = 0;

        clearScreen();

        m_Schedule_TextView_ScheduleView.setText(" : " + getString(R.string.ScheduleList));
        m_Linearlayout_Allday.setVisibility(View.GONE);
        // m_Month is zero-based like Calendar.MONTH, hence the +1 for display; m_Month 2 shows as
        // month 3.
        fullscreenmode_titleday.setText(String.valueOf(m_Year) + getString(R.string.calendar_year) + (m_Month + 1) + getString(R.string.calendar_month) +
                m_Day + getString(R.string.calendar_day));

        LinearLayout fullscreenmode_layout = (LinearLayout) findViewById(R.id.schedule_list_fullscreenmode_layout);
        if(m_IsFullScreenMode) {
            fullscreenmode_layout.setVisibility(View.VISIBLE);
        }
        else {
            fullscreenmode_layout.setVisibility(View.GONE);
        }

        // Everything below reads m_Schedule_DB and m_DBCnt as this call leaves them.
        Schedule_DB_Read();

        m_ArrayList_ScheduleItem = new ArrayList<ScheduleListItem>();

        // There is no loop increment: every path advances i itself. Skipped entries bump only i,
        // while listed entries bump both i and m_ScheduleListCnt.
        for (int i = 0; i < m_DBCnt;) {
            if(m_Schedule_DB[i].Repeat > 0) {
                //check if this occurrence has been deleted
                boolean maskdata_exist = false;
                // Mask rows with DataType 2 whose RepeatFK equals this entry's key mark deleted
                // occurrences of a repeating entry. An occurrence counts as deleted only when a
                // mask row's StartDay and EndDay both equal its start and end strings exactly.
                Cursor cur = m_DBAdapter_Schedule.selectAll("Mask", "DataType=2 and RepeatFK='" + m_Schedule_DB[i].phonedatakey + "'", null, null, null, null);
                if(cur != null) {
                    int nCursorCount = cur.getCount();
                    if (nCursorCount > 0 && cur.moveToFirst()) {
                        for (int k = 0; k < nCursorCount; k++) {
                            String Starttime, Endtime;
                            // Times are yyyyMMddHHmmss strings. For a single-day entry, the
                            // occurrence on the focused day keeps characters 8–14 (HHmmss) and
                            // takes the focused yyyyMMdd as its prefix. A multi-day entry is
                            // compared using its stored times unchanged.
                            if (m_Schedule_DB[i].StartTime.substring(0, 8).equals(m_Schedule_DB[i].EndTime.substring(0, 8))) {
                                String todaydate = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
                                Starttime = todaydate + m_Schedule_DB[i].StartTime.substring(8, 14);
                                Endtime = todaydate + m_Schedule_DB[i].EndTime.substring(8, 14);
                            } else {
                                Starttime = m_Schedule_DB[i].StartTime;
                                Endtime = m_Schedule_DB[i].EndTime;
                            }

                            String maskstartdate = cur.getString(cur.getColumnIndex("StartDay"));
                            String maskenddate = cur.getString(cur.getColumnIndex("EndDay"));
                            if (maskstartdate.equals(Starttime) && maskenddate.equals(Endtime)) {
                                maskdata_exist = true;
                                break;
                            }
                            cur.moveToNext();
                        }
                    }
                }
                cur.close();
                // A masked occurrence is dropped without consuming a list row.
                if(maskdata_exist) {
                    i++;
                    continue;
                }

                // Check if exist of occurrence of this repeat event that has been modified in the same day
                if(m_Schedule_DB[i].Html_uri != null) {
                    boolean next = false;
                    for (int k = 0; k < m_DBCnt; k++) {
                        if(m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content) &&
                                m_Schedule_DB[k].Original_event != null &&
                                m_Schedule_DB[k].Status != null && m_Schedule_DB[k].Status.equals("2")) {
                            Calendar calendar = Calendar.getInstance();
                            // Original_instance_time is in epoch milliseconds. It is converted in
                            // the default time zone, because Calendar.getInstance uses it, before
                            // its year, month and day are compared.
                            calendar.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
                            if(m_Year == calendar.get(Calendar.YEAR) && m_Month == calendar.get(Calendar.MONTH) && m_Day == calendar.get(Calendar.DAY_OF_MONTH)) {
                                next = true;
                                break;
                            }
                        }
                    }
                    if(next) {
                        i++;
                        continue;
                    }
                }
            }

            // this item is modified occurrence of a repeat event
            if(m_Schedule_DB[i].Original_event != null) {
                i++;
                continue;
            }

            // Written at the row position m_ScheduleListCnt, so these arrays line up with the list
            // rows rather than with m_Schedule_DB.
            m_RowIds[m_ScheduleListCnt] = m_Schedule_DB[i].Id;
            m_Phonedatakey[m_ScheduleListCnt] = m_Schedule_DB[i].phonedatakey;

            String starttime = m_Schedule_DB[i].StartTime;
            String endtime = m_Schedule_DB[i].EndTime;
            boolean ismanydays = false;
            boolean isfirstday = false;
            boolean islastday = false;

            // Different yyyyMMdd prefixes make the entry multi-day. isfirstday or islastday is set
            // only when the focused day equals the start or the end date; on a middle day both
            // stay false.
            if (!starttime.substring(0, 8).equals(endtime.substring(0, 8))) {
                ismanydays = true;

                String focusday = String.valueOf(m_Year) + ApplicationBase.pad(m_Month + 1) + ApplicationBase.pad(m_Day);
                if(starttime.substring(0, 8).equals(focusday)) {
                    isfirstday = true;
                }
                else if(endtime.substring(0, 8).equals(focusday)){
                    islastday = true;
                }
            }

            // Characters 8–10 are the hour and 10–12 the minutes of the HHmmss part.
            int shour = Integer.parseInt(starttime.substring(8, 10));
            int sminute = Integer.parseInt(starttime.substring(10, 12));
            int ehour = Integer.parseInt(endtime.substring(8, 10));
            int eminute = Integer.parseInt(endtime.substring(10, 12));
            String sam_pm = "", eam_pm = "";

            // Converts to 12-hour form only when the device is not in 24-hour mode. Hour 15
            // becomes 3 PM, 12 stays 12 PM and 0 stays 00 AM. In 24-hour mode the markers stay
            // empty, so labels start with "[ ".
            if (!DateFormat.is24HourFormat(getBaseContext())) {
                if (shour < 12) {
                    sam_pm = "AM";
                } else {
                    sam_pm = "PM";
                    if (shour > 12) {
                        shour -= 12;
                    }
                }
                if (ehour < 12) {
                    eam_pm = "AM";
                } else {
                    eam_pm = "PM";
                    if (ehour > 12) {
                        ehour -= 12;
                    }
                }
            }

            String timetitle, temp_subject;

            // All-day entries get no time label. Multi-day entries show "[PM 03:00 ~]" on the
            // first day, "[~ AM 10:30]" on the last day and no label on middle days. Single-day
            // entries show the full range, such as "[AM 09:00 ~ PM 01:30]".
            if (m_Schedule_DB[i].Allday == 1) {
                timetitle = null;
                temp_subject = m_Schedule_DB[i].Content;
            } else {
                if (ismanydays) {
                    if(isfirstday) {
                        timetitle = "[" + sam_pm + " " + ApplicationBase.pad(shour) + ":" + ApplicationBase.pad(sminute) + " ~]";
                    }
                    else if(islastday) {
                        timetitle = "[~ " + eam_pm + " " + ApplicationBase.pad(ehour) + ":" + ApplicationBase.pad(eminute) + "]";
                    }
                    else {
                        timetitle = null;
                    }
                } else {
                    timetitle = "[" + sam_pm + " " + ApplicationBase.pad(shour) + ":" + ApplicationBase.pad(sminute)
                            + " ~ " + eam_pm + " " + ApplicationBase.pad(ehour) + ":" + ApplicationBase.pad(eminute) + "]";
                }
                temp_subject = m_Schedule_DB[i].Content;
            }

            boolean rep_flag;
            if(m_Schedule_DB[i].Repeat > 0) {
                rep_flag = true;
            }
            else {
                rep_flag = false;
            }

            // A Color of 0 means no colour code; any other value is passed on as its decimal
            // string.
            String colorcode = null;
            if(m_Schedule_DB[i].Color != 0) {
                colorcode = String.valueOf(m_Schedule_DB[i].Color);
            }
            int cat = m_Schedule_DB[i].Category;

            // The item stores i, the index into m_Schedule_DB, which the tap and long-press
            // handlers use to look the entry up again.
            m_ArrayList_ScheduleItem.add(new ScheduleListItem(i, timetitle, temp_subject, rep_flag, colorcode, cat));
            if(m_Schedule_DB[i].AccessLevel!=700) {
                m_Count_Holiday++;
            }

            i++;
            m_ScheduleListCnt++;
        }

        // The handlers are attached again on every rebuild and replace those from the previous
        // call.
        m_ListView_Schedule = (ListView) findViewById(R.id.schedule_ListView_List);
        m_ListView_Schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes m_ArrayList_ScheduleItem directly, which includes filler rows
                // whose content is null.
                ScheduleListItem p = m_ArrayList_ScheduleItem.get(position);
                Intent intent = new Intent(Schedule.this, ScheduleRegistration.class);

                // Entries without the isgooglecalendar flag behave as follows: AccessLevel 200
                // only shows a toast, repeating entries open dialog 1, and others open
                // ScheduleRegistration with _id and GUIDKey. Flagged entries are editable only at
                // AccessLevel 700, where repeating ones open dialog 6 and others pass GOOGLE_ID.
                if (p.getContent() != null) {
                    if(m_Schedule_DB[p.getIndex()].isgooglecalendar == false) {
                        if(m_Schedule_DB[p.getIndex()].AccessLevel == 200) {
                            Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
                        }
                        else if(m_Schedule_DB[p.getIndex()].Repeat > 0) {
                            onCreateDialog(1, p.getIndex());
                        }
                        else {
                            intent.putExtra("CALENDAR", "Franklin Planner");
                            intent.putExtra("_id", m_Schedule_DB[p.getIndex()].Id);
                            intent.putExtra("GUIDKey", m_Schedule_DB[p.getIndex()].phonedatakey);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }
                    else {
                        if(m_Schedule_DB[p.getIndex()].AccessLevel == 700) {
                            if(m_Schedule_DB[p.getIndex()].Repeat > 0) {
                                onCreateDialog(6, p.getIndex());
                            }
                            else {
                                intent.putExtra("CALENDAR", m_Schedule_DB[p.getIndex()].CalName);
                                intent.putExtra("GOOGLE_ID", m_Schedule_DB[p.getIndex()].Id);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }
                        }
                        else {
                            Toast.makeText(m_Context, getString(R.string.disable_edit), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Tapping a filler row opens ScheduleRegistration for a new entry, prefilled
                    // with the focused date and the current hour.
                    intent.putExtra("CALENDAR", "Franklin Planner");
                    intent.putExtra("YEAR", m_Year);
                    intent.putExtra("MONTH", m_Month);
                    intent.putExtra("DAY", m_Day);
                    // Calendar.HOUR is 0–11, with AM_PM given separately; at 15:00 TIME is 3 and
                    // AM is 1 (PM).
                    intent.putExtra("TIME", m_Current_Calendar.get(Calendar.HOUR));
                    intent.putExtra("AM", m_Current_Calendar.get(Calendar.AM_PM));

                    startActivity(intent);
                }
            }
        });

        m_ListView_Schedule.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Returning true consumes the long press, so neither full-screen mode nor a filler
                // row triggers an item click afterwards.
                if(m_IsFullScreenMode) {
                    return true;
                }

                ScheduleListItem p = m_ArrayList_ScheduleItem.get(position);
                if(p.getContent() == null) {
                    return true;
                }

                // Copied into finals because the touch listener below keeps using them after this
                // method returns.
                final int i = p.getIndex();
                final String Subject = m_Schedule_DB[i].Content;
                final Long mRowId = m_Schedule_DB[i].Id;
                final String mPhonedatakey = m_Schedule_DB[i].phonedatakey;

                // Drag the finger to one of the icon areas at the bottom and release to run its action
                m_ListView_Schedule.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        m_Schedule_DB[i].StartTime.substring(8, 12);
                        m_Schedule_DB[i].EndTime.substring(8, 12);

                        final float x1_value, y1_value;

                        // Coordinates are relative to the ListView.
                        x1_value = event.getX();
                        y1_value = event.getY();

                        final int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                        final int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

                        m_ImageView_FingerTrace.setVisibility(View.VISIBLE);
                        final AbsoluteLayout.LayoutParams paramimage = (AbsoluteLayout.LayoutParams) m_ImageView_FingerTrace.getLayoutParams();
                        // Places the trace label 45 dp left of and 35 dp below the finger; at
                        // density 2 a finger at x=300 puts it at x=210.
                        paramimage.x = (int) x1_value - (int) (45 * density);
                        paramimage.y = (int) y1_value + (int) (35 * density);
                        m_ImageView_FingerTrace.setLayoutParams(paramimage);

                        final double windowWidth = width;
                        // The screen width is split into six equal zones. On a screen 1080 px
                        // wide, aa is 180 and the zones end at 180, 360, 540, 720, 900 and 1080.
                        // All comparisons are strict, so a point exactly on a zone edge matches no
                        // zone.
                        double aa = (1.0 * windowWidth) / 6.0;
                        final double bb = aa * 2;
                        final double cc = aa * 3;
                        final double dd = aa * 4;
                        final double ee = aa * 5;
                        final double ff = aa * 6;

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // The icon area is the bottom 230 dp of the display height; at density
                            // 3 on a display 1920 px tall that means y above 1230.
                            if (y1_value > (height - (int) (230 * density))) {
                                // The previous scroll timer is cancelled before a new one may be
                                // assigned, so only the most recent timer keeps running. A new
                                // timer starts only within 40 dp of the left edge or beyond 250 dp
                                // from it.
                                if(m_CountDownTimer_Hor_Scroll!=null) {
                                    m_CountDownTimer_Hor_Scroll.cancel();
                                }
                                if (x1_value < (int) (40 * density)) {
                                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
                                        public void onTick(long millisUntilFinished) {
                                        }
                                        public void onFinish() {
                                            m_CountDownTimer_Hor_Scroll.start();
                                        }
                                    };
                                    m_CountDownTimer_Hor_Scroll.start();
                                } else if (x1_value > (int) (250 * density)) {
                                    m_CountDownTimer_Hor_Scroll = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
                                        public void onTick(long millisUntilFinished) {
                                        }
                                        public void onFinish() {
                                            m_CountDownTimer_Hor_Scroll.start();
                                        }
                                    };
                                    m_CountDownTimer_Hor_Scroll.start();
                                } else {
                                    if(m_CountDownTimer_Hor_Scroll!=null) {
                                        m_CountDownTimer_Hor_Scroll.cancel();
                                    }
                                }

                                // Highlights the zone under the finger and gives the other buttons
                                // the default colour.
                                if (x1_value < aa) {
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                } else if (aa < x1_value && x1_value < bb) {
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                } else if (bb < x1_value && x1_value < cc) {
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                } else if (cc < x1_value && x1_value < dd) {
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                } else if (dd < x1_value && x1_value < ee) {
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                } else if (ee < x1_value && x1_value < ff) {
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#d8a56b"));
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                }
                            } else {
                                // When the finger leaves the icon area, the scroll timer stops and
                                // every button returns to the default colour.
                                if(m_CountDownTimer_Hor_Scroll!=null) {
                                    m_CountDownTimer_Hor_Scroll.cancel();
                                }
                                schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Hiding the trace and detaching this listener before acting returns
                            // the list to normal touch handling for the next gesture.
                            m_ImageView_FingerTrace.setVisibility(View.GONE);
                            m_ListView_Schedule.setFocusableInTouchMode(false);
                            m_ListView_Schedule.setOnTouchListener(null);

                            if (m_CountDownTimer != null) {
                                m_CountDownTimer.cancel();
                            }
                            if (m_CountDownTimer_Hor_Scroll != null) {
                                m_CountDownTimer_Hor_Scroll.cancel();
                            }

                            // Releasing above the icon area does nothing but show a warning.
                            if (y1_value < (height - (int) (230 * density))) {
                                Toast.makeText(m_Context, getString(R.string.WarningIconArea), Toast.LENGTH_SHORT).show();
                            } else {
                                // Each zone restores its own button colour and then runs its
                                // action on the values captured at the long press.
                                if (x1_value < aa) {
                                    schedule_primarytask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    privatetaskexport(Subject);
                                } else if (aa < x1_value && x1_value < bb) {
                                    schedule_majortask_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    majorexport(Subject);
                                } else if (bb < x1_value && x1_value < cc) {
                                    schedule_plog_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    plogexport(Subject);
                                } else if (cc < x1_value && x1_value < dd) {
                                    schedule_google_cal_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    // Calendar export runs for entries with the isgooglecalendar
                                    // flag or an AccessLevel other than 200; a false result from
                                    // googleexport shows a toast.
                                    if(m_Schedule_DB[i].isgooglecalendar || m_Schedule_DB[i].AccessLevel != 200) {
                                        if (!googleexport(i, mRowId, mPhonedatakey)) {
                                            Toast.makeText(m_Context, getString(R.string.schedule_google_calendar_unable_export), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (dd < x1_value && x1_value < ee) {
                                    schedule_sms_button.setBackgroundColor(Color.parseColor("#62503b"));
                                    share(Subject);
                                } else if (ee < x1_value && x1_value < ff) {
                                    schedule_ImageView_DeleteIcon.setBackgroundColor(Color.parseColor("#62503b"));
                                    if (p.getContent() != null) {
                                        delete(i, mRowId, mPhonedatakey);
                                    }
                                }
                            }
                        }
                        // Returning true consumes every event, so the ListView does not scroll or
                        // select rows while the entry is being dragged.
                        return true;
                    }
                });

                return true;
            }
        });

        // Computes how many 30 dp rows fit in the display height minus 100 dp in full-screen mode
        // or 110 dp otherwise. At density 3 on a display 1920 px tall, that is (1920−330)/90 = 17
        // lines. With 5 entries, 12 filler rows are added.
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        if(m_IsFullScreenMode) {
            height -= (int) (100 * density);
        }
        else {
            height -= (int) (110 * density);
        }
        final int SCHEDULE_LIST_HEIGHT_INTERVAL = (int)(SCHEDULE_LIST_HEIGHT_INTERVAL_DP * density);
        int line = height/SCHEDULE_LIST_HEIGHT_INTERVAL;
        if(m_ScheduleListCnt<line) {
            for (int j = m_ScheduleListCnt; j < line; j++) {
                m_ArrayList_ScheduleItem.add(new ScheduleListItem(-1, null, null, false, null, -1));
            }
        }
        else {
            m_ArrayList_ScheduleItem.add(new ScheduleListItem(-1, null, null, false, null, -1));  // always one trailing empty line
        }
        // A new adapter is built on each rebuild over the freshly filled item list.
        m_ScheduleMultiAdapter = new ScheduleMultiAdapter(this, R.layout.schedule_item, m_ArrayList_ScheduleItem);
        m_ListView_Schedule.setAdapter(m_ScheduleMultiAdapter);
    }

}
