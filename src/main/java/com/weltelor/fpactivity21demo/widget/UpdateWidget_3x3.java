/*
 * Rebuilds a 3x3 home-screen widget each time this service is started. onStartCommand records
 * today's date in shared fields, builds one RemoteViews and reads the stored mode flag, toggling
 * it when asked. It then hands off to schedulemode or primarytaskmode, which fill up to nine rows
 * from the database and push the views to every placed instance of MySimpleWidget_3x3. The today
 * fields, views and m_mode must be set in onStartCommand before either mode method or the
 * PendingIntent builders run. Clicking the title restarts the service to flip modes, clicking the
 * body opens WidgetReadyActivity for today, and each run re-arms an alarm for the next local
 * midnight.
 */
package com.weltelor.fpactivity21demo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.weltelor.fpactivity21demo.FileManager;
import com.weltelor.fpactivity21demo.PrimaryTaskRepeat;
import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.ScheduleRepeat;
import com.weltelor.fpactivity21demo.WidgetReadyActivity;
import com.weltelor.fpactivity21demo.manager.db.DBManager;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * Started, never bound, service that does all its work synchronously inside onStartCommand and
 * then stops itself.
 */
public class UpdateWidget_3x3 extends Service {

    private static final String TAG = "UpdateWidget_3x3";
    private int m_DBCnt = 0;
    final String _TABLE_NAME_ = "Schedule";
    final String[] _COLUMN_ = { "_id", "Content", "StartTime", "EndTime",
            "RepeatStartDate", "RepeatEndDate", "Repeat", "RepeatTime",
            "RepeatDayOfWeek", "RepeatWeekOrder", "CalendarType", "CreateTime",
            "ModifyTime", "IsAllDay", "Category", "Alarm", "NextAlarmTime",
            "GUIDKey", "IsSetRepeatEndTime" };

    final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
    final String[] _COLUMN_PRIMARYTASK = {"_id", "Content", "Priority", "Status", "TaskDate", "Repeat", "RepeatStartDate", "RepeatEndDate", "RepeatTime", "RepeatDayOfWeek", "RepeatWeekOrder", "GUIDKey"};

    /**
     * Today's date parts, set at the top of onStartCommand and read by both mode methods and
     * startActivityIntent; the month is zero-based, as Calendar returns it.
     */
    private int m_TodayYear = 0;
    private int m_TodayMonth = 0;
    private int m_TodayDate = 0;
    private int m_TodayDayOfWeek = 0;
    private String date;
    /**
     * The single RemoteViews built per start; the chosen mode method fills it in place before it
     * is pushed to the widget.
     */
    private RemoteViews views;

    private int m_TodayDaysInMonth = 0;
    /**
     * Parallel slot tables: entry i of each view id table names a view of display row i, so their
     * length of nine must match MAX_SCHEDULE_CNT and MAX_PRIMARYTASK_CNT, which bound the indexes
     * used on them.
     */
    private final int[] _ViewIdScheduleTextTable = {
            R.id.simple_widget_schedule_text1_3x3,
            R.id.simple_widget_schedule_text2_3x3,
            R.id.simple_widget_schedule_text3_3x3,
            R.id.simple_widget_schedule_text4_3x3,
            R.id.simple_widget_schedule_text5_3x3,
            R.id.simple_widget_schedule_text6_3x3,
            R.id.simple_widget_schedule_text7_3x3,
            R.id.simple_widget_schedule_text8_3x3,
            R.id.simple_widget_schedule_text9_3x3
    };

    private final int[] _ViewIdPrimarytaskLayoutTable = {
            R.id.simple_widget_primarytask_layout1_3x3,
            R.id.simple_widget_primarytask_layout2_3x3,
            R.id.simple_widget_primarytask_layout3_3x3,
            R.id.simple_widget_primarytask_layout4_3x3,
            R.id.simple_widget_primarytask_layout5_3x3,
            R.id.simple_widget_primarytask_layout6_3x3,
            R.id.simple_widget_primarytask_layout7_3x3,
            R.id.simple_widget_primarytask_layout8_3x3,
            R.id.simple_widget_primarytask_layout9_3x3
    };

    private final int[] _ViewIdPrimarytaskStatusTable = {
            R.id.simple_widget_primarytask_status_imageview1_3x3,
            R.id.simple_widget_primarytask_status_imageview2_3x3,
            R.id.simple_widget_primarytask_status_imageview3_3x3,
            R.id.simple_widget_primarytask_status_imageview4_3x3,
            R.id.simple_widget_primarytask_status_imageview5_3x3,
            R.id.simple_widget_primarytask_status_imageview6_3x3,
            R.id.simple_widget_primarytask_status_imageview7_3x3,
            R.id.simple_widget_primarytask_status_imageview8_3x3,
            R.id.simple_widget_primarytask_status_imageview9_3x3
    };

    private final int[] _ViewIdPrimarytaskPriorityTable = {
            R.id.simple_widget_primarytask_priority_text1_3x3,
            R.id.simple_widget_primarytask_priority_text2_3x3,
            R.id.simple_widget_primarytask_priority_text3_3x3,
            R.id.simple_widget_primarytask_priority_text4_3x3,
            R.id.simple_widget_primarytask_priority_text5_3x3,
            R.id.simple_widget_primarytask_priority_text6_3x3,
            R.id.simple_widget_primarytask_priority_text7_3x3,
            R.id.simple_widget_primarytask_priority_text8_3x3,
            R.id.simple_widget_primarytask_priority_text9_3x3
    };

    private final int[] _ViewIdPrimarytaskTextTable = {
            R.id.simple_widget_primarytask_text1_3x3,
            R.id.simple_widget_primarytask_text2_3x3,
            R.id.simple_widget_primarytask_text3_3x3,
            R.id.simple_widget_primarytask_text4_3x3,
            R.id.simple_widget_primarytask_text5_3x3,
            R.id.simple_widget_primarytask_text6_3x3,
            R.id.simple_widget_primarytask_text7_3x3,
            R.id.simple_widget_primarytask_text8_3x3,
            R.id.simple_widget_primarytask_text9_3x3
    };

    /**
     * Indexed directly by a task's Status value, so statuses 0 to 5 map to these six icons in this
     * order; primarytaskmode skips the lookup for status 6.
     */
    private final int[] _DrawableIdPrimarytaskStatusTable = {
            R.drawable.icon_mt_completed_l,
            R.drawable.icon_mt_processing_l,
            R.drawable.icon_mt_delegation_completed_l,
            R.drawable.icon_mt_delegation_scheduled_l,
            R.drawable.icon_mt_forwarded_l,
            R.drawable.icon_mt_deleted_l
    };

    /**
     * 0 shows schedules and 1 shows primary tasks; it is persisted under 3X3_MODE and also read by
     * startActivityIntent to pick the data Uri.
     */
    private int m_mode;

    /**
     * Row caps: each list stops filling once this many rows are written, and neither may exceed
     * the slot tables' length.
     */
    private final int MAX_SCHEDULE_CNT = 9;
    private final int MAX_PRIMARYTASK_CNT = 9;

    /**
     * When true, the date is colored the same way as for day-of-week 1.
     */
    private boolean m_is_Holiday = false;

    /**
     * Order matters here: date fields first, then the header, then the mode switch, then the list
     * fill for that mode, then the midnight alarm. The intent can be null on a sticky restart,
     * which is why the SWITCH read below checks for null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(System.currentTimeMillis());
        m_TodayYear = m_calendar.get(Calendar.YEAR);
        m_TodayMonth = m_calendar.get(Calendar.MONTH);
        m_TodayDate = m_calendar.get(Calendar.DATE);
        m_TodayDayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK);

        // The Calendar month is zero-based, hence the +1; for month index 2 and day 5 this appends
        // "03" and then "05" to the year.
        date = m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);

        views = new RemoteViews(getPackageName(),
                R.layout.simple_widget_layout_3x3);


        // Provisional click target for the title; each mode method later replaces it with
        // switchIntent. Both are service PendingIntents with request code 0 for the same
        // component, and extras don't count when matching, so FLAG_UPDATE_CURRENT makes them one
        // PendingIntent whose extras end up carrying SWITCH=1.
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_3x3,
                updateIntent());
        views.setTextViewText(R.id.simple_widget_date_textview_3x3, "" + m_TodayDate);




        // Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday. Each gets its own date color,
        // and the holiday flag shares the Sunday color. The mode methods recolor this view again
        // with their own palette.
        if (m_TodayDayOfWeek == 1 || m_is_Holiday) {
            views.setTextColor(
                    R.id.simple_widget_date_textview_3x3, Color.parseColor("#ea151f"));
        } else {
            if (m_TodayDayOfWeek == 7) {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#2450c1"));
            } else {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#3a331c"));
            }
        }

        // DAY_OF_WEEK runs from 1 to 7, so subtracting one indexes a seven-entry array; Tuesday
        // (3) reads element 2.
        String[] daysStr = getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview_3x3, ""
                + daysStr[m_TodayDayOfWeek - 1]);

        // A fresh Calendar set to today's year, month and day; its time-of-day fields keep the
        // current clock.
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
        views.setTextViewText(R.id.simple_widget_month_textview_3x3, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.MY));

        // Dots become underscores before the compare, so only the package whose name matches this
        // literal gets the alternate background.
        String pkgId = this.getPackageName().replace(".", "_");
        if(pkgId.equals("com_weltelor_fpactivitycouponollehsocial")) {

            views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
        }


        SharedPreferences pref = getSharedPreferences("WIDGET_MODE", Context.MODE_PRIVATE);
        // Only SWITCH == 1 toggles the mode. A missing extra yields the default 2 and a null
        // intent skips the read, so both just reload the stored mode. The toggled value is written
        // with commit, so it is stored before the list is drawn.
        if (intent != null && intent.getIntExtra("SWITCH", 2) == 1) {
            m_mode = pref.getInt("3X3_MODE", 0);
            if (m_mode == 0) {
                m_mode = 1;
            } else {
                m_mode = 0;
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("3X3_MODE", m_mode);
            editor.commit();
        } else {
            m_mode = pref.getInt("3X3_MODE", 0);
        }

        if (m_mode == 1) {
            //m_mode = 1:PrimaryTask
            primarytaskmode();
        } else {
            //m_mode = 0:Schedule
            schedulemode();
        }

        //-----Alarm ----//
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        long l = SystemClock.elapsedRealtime() + 1000;

        // Request code 0 and the same target intent match the alarm set by an earlier run, so the
        // cancel below clears it before re-arming.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0,
                new Intent(this, UpdateWidgetService_Service_3x3.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(mAlarmSender);
        Calendar temp_cal = Calendar.getInstance();
        temp_cal.setTimeInMillis(System.currentTimeMillis());
        // Zeroes the time of day and adds one day, giving the next local midnight: a run at 22:15
        // schedules 00:00:00.000 of the following day, and add rolls the month and year over when
        // needed.
        temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        temp_cal.set(Calendar.MILLISECOND, 0);
        temp_cal.add(Calendar.DATE, 1);
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps, so the shown date
        // changes at midnight without user action.
        am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);

        // The widget has already been pushed synchronously above, so stopping here leaves no
        // pending work.
        stopService(new Intent(UpdateWidget_3x3.this, UpdateWidget_3x3.class));
        this.onDestroy();

        return START_STICKY;
    }

    /**
     * Fills up to nine schedule rows for today. It reads events ordered by StartTime and drops
     * repeating ones not due today, plus those matched by the status-2 check below. Each remaining
     * event is formatted into content[], then the schedule slots are shown, the task slots hidden,
     * and the views pushed.
     */
    private void schedulemode() {
        ScheduleRepeat m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());
        String[] content = new String[MAX_SCHEDULE_CNT];
        int index = 0;
        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(System.currentTimeMillis());

        DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
        ScheduleManager[] scheduleManager;

        dbManager.open();
        String orderby = "StartTime";
        // Start and end are both the current calendar, so the query covers today. The count is
        // fetched separately and bounds the loop over the returned array, so the two must agree.
        scheduleManager = dbManager.readScheduleDB(m_calendar, m_calendar, orderby);
        int datacnt = dbManager.getScheduleDBcnt();
        dbManager.close();

        // ------ Clean Data ----- //
        for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
            views.setTextViewText(_ViewIdScheduleTextTable[i], "");
        }


        // ------ Fill Data ----- //
        if (datacnt > 0) {

            // The label lets the inner search below abandon the current entry outright.
            read:
            for (int i = 0; i < datacnt; i++) {
                // Repeat > 0 marks a repeating entry, and ScheduleRepeat decides whether today is
                // one of its occurrences; non-repeating entries pass straight through.
                if (scheduleManager[i].Repeat > 0) {
                    if (!m_ScheduleRepeat.isRepeatDate(scheduleManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)) {
                        continue;
                    }
                }
                // Skip the entry when a matching instance with status "2" exists for today
                if (scheduleManager[i].Html_uri != null) {
                    boolean next = false;
                    // Matching is by Content text alone across the whole list, entry i included.
                    // Any entry j with a non-null Original_event, Status "2" and an
                    // Original_instance_time on today's year, month and day causes i to be
                    // skipped.
                    for (int j = 0; j < datacnt; j++) {
                        if (scheduleManager[i].Content.equals(scheduleManager[j].Content) && scheduleManager[j].Original_event != null && scheduleManager[j].Status != null) {
                            if (scheduleManager[j].Status.equals("2")) {
                                Calendar calendar = Calendar.getInstance();
                                // Original_instance_time is epoch milliseconds, converted in the
                                // device's default time zone before the fields are compared.
                                calendar.setTimeInMillis(scheduleManager[j].Original_instance_time);
                                if (m_TodayYear == calendar.get(Calendar.YEAR) && m_TodayMonth == calendar.get(Calendar.MONTH) && m_TodayDate == calendar.get(Calendar.DAY_OF_MONTH)) {
                                    continue read;
                                }
                            }
                        }
                    }
                }
                String contentstr = scheduleManager[i].Content;
                String starthour, startminute, endhour, endminute;
                String sam_pm, eam_pm;
                // StartTime and EndTime are read as strings whose characters 8–9 hold the hour and
                // 10–11 the minute. A shorter string throws here, and non-digits throw in
                // parseInt.
                starthour = scheduleManager[i].StartTime.substring(8, 10);
                startminute = scheduleManager[i].StartTime.substring(10, 12);
                endhour = scheduleManager[i].EndTime.substring(8, 10);
                endminute = scheduleManager[i].EndTime.substring(10, 12);

                int shour, sminute, ehour, eminute;
                shour = Integer.parseInt(starthour);
                sminute = Integer.parseInt(startminute);
                ehour = Integer.parseInt(endhour);
                eminute = Integer.parseInt(endminute);

                // In 12-hour display, hours 0–11 are AM and 12–23 are PM, with 13–23 reduced by
                // 12: hour 14 becomes PM 2, 12 stays PM 12 and 0 stays AM 0. In 24-hour display
                // both markers are empty.
                if (DateFormat.is24HourFormat(getBaseContext())) {
                    sam_pm = "";
                    eam_pm = "";
                } else {
                    // Convert to the 12-hour clock
                    if (shour < 12) {
                        sam_pm = "AM";
                    } else {
                        sam_pm = "PM";
                        if (shour > 12)
                            shour -= 12;
                    }
                    if (ehour < 12) {
                        eam_pm = "AM";
                    } else {
                        eam_pm = "PM";
                        if (ehour > 12)
                            ehour -= 12;
                    }
                }

                // Allday 0 means a timed event. Its row is a bracketed "start ~ end" line, each
                // hour and minute passed through ApplicationBase.pad after its marker, then a
                // newline and the text. Any other Allday value shows only the text.
                if (scheduleManager[i].Allday == 0) {
                    content[index] = "[" + sam_pm + " "
                            + ApplicationBase.pad(shour)
                            + ":" + ApplicationBase.pad(sminute) + " ~ " + eam_pm
                            + " " + ApplicationBase.pad(ehour) + ":"
                            + ApplicationBase.pad(eminute) + "]" + "\n"
                            + contentstr;

                } else {
                    content[index] = contentstr;
                }
                // index counts only rows kept after filtering, so skipped entries use no slot; at
                // nine the loop ends even if more entries remain.
                if (++index >= MAX_SCHEDULE_CNT)
                    break;
            }
        }

        // Layout switch: hides every task row and shows every schedule row, the reverse of
        // primarytaskmode.
        for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
            views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.GONE);
            if (i < MAX_SCHEDULE_CNT) {
                views.setViewVisibility(_ViewIdScheduleTextTable[i],
                        View.VISIBLE);
            }
        }
        // line
        views.setViewVisibility(R.id.simple_widget_primarytask_text7line_3x3, View.GONE);

        views.setTextViewText(R.id.simple_widget_title_text_3x3,
                getString(R.string.primaryTask_Schedule));
        views.setImageViewResource(
                R.id.simple_widget_switchicon_imageview_3x3,
                R.drawable.w_widget_scheduleicon);

        // The body opens the app for today and the title toggles the mode; these replace the
        // provisional title handler set in onStartCommand.
        views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_3x3,
                startActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_3x3,
                switchIntent());

        views.setTextViewText(R.id.simple_widget_date_textview_3x3, ""
                + m_TodayDate);
        String[] daysStr = getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview_3x3, ""
                + daysStr[m_TodayDayOfWeek - 1]);

		// Uses this method's own calendar, taken at the current instant, rather than the header
		// calendar from onStartCommand.
		views.setTextViewText(
				R.id.simple_widget_month_textview_3x3,
				""
						+ SystemDateFormat.dateString(getApplicationContext(), m_calendar, SystemDateFormat.DateformatType.MY));

        // Recolors date, day and month together with this mode's palette, replacing the date color
        // set in onStartCommand. The rule is the same: day 1 or holiday, then day 7, then every
        // other day.
        if (m_TodayDayOfWeek == 1 || m_is_Holiday) {
            views.setTextColor(
                    R.id.simple_widget_date_textview_3x3, Color.parseColor("#c45e35"));
            views.setTextColor(
                    R.id.simple_widget_day_textview_3x3, Color.parseColor("#c45e35"));
            views.setTextColor(
                    R.id.simple_widget_month_textview_3x3, Color.parseColor("#c45e35"));
        } else {
            if (m_TodayDayOfWeek == 7) {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#6c93d0"));
                views.setTextColor(
                        R.id.simple_widget_day_textview_3x3, Color.parseColor("#6c93d0"));
                views.setTextColor(
                        R.id.simple_widget_month_textview_3x3, Color.parseColor("#6c93d0"));
            } else {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#49423a"));
                views.setTextColor(
                        R.id.simple_widget_day_textview_3x3, Color.parseColor("#49423a"));
                views.setTextColor(
                        R.id.simple_widget_month_textview_3x3, Color.parseColor("#49423a"));
            }
        }

        // ----- Clean Data ----- //
        for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
            // Blanks all nine slots, so rows past index show nothing when fewer events remain than
            // on the last update.
            views.setTextViewText(_ViewIdScheduleTextTable[i],
                    "");
        }

        // ------ fill Data ----- //
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                views.setTextViewText(_ViewIdScheduleTextTable[i],
                        content[i]);
            }
        }

        // Pushes the same RemoteViews to every placed instance of the MySimpleWidget_3x3 provider,
        // replacing their whole content.
        ComponentName componentname = new ComponentName(this,
                MySimpleWidget_3x3.class);

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this);
        appWidgetManager.updateAppWidget(componentname, views);
    }

    /**
     * Fills up to nine primary-task rows for today. It takes the sort order from a saved settings
     * file, reads today's tasks in that order and drops repeating tasks not due today. Each
     * remaining row gets a status icon, a priority label and its text before the views are pushed.
     * The database stays open from here until the read further down.
     */
    private void primarytaskmode() {
        PrimaryTaskRepeat m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());
        Calendar m_calendar = Calendar.getInstance();

        m_calendar.setTimeInMillis(System.currentTimeMillis());
        DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
        dbManager.open();


        final int FILLDATA_NONE = 0;
        final int FILLDATA_STATUS = 1;
        final int FILLDATA_PRIORITY = 2;
        final int FILLDATA_CONTENT = 3;
        int m_FillDataType = FILLDATA_NONE;
        String order = null;
        // Labels indexed by a task's Priority: 0–8 map to the nine letter-digit codes and 9 to the
        // localized Unknown string, so Priority must stay within 0–9.
        String[] m_Priorities = new String[10];
        m_Priorities[0] = "A0";
        m_Priorities[1] = "A1";
        m_Priorities[2] = "A2";
        m_Priorities[3] = "B0";
        m_Priorities[4] = "B1";
        m_Priorities[5] = "B2";
        m_Priorities[6] = "C0";
        m_Priorities[7] = "C1";
        m_Priorities[8] = "C2";
        m_Priorities[9] = this.getString(R.string.Unknown);

        FileManager m_FileManager = new FileManager(this);
        String m_StringData;
        String[] m_temp = new String[1];
        m_temp[0] = "";
        // The settings file is read as raw bytes and decoded with the platform default charset; a
        // null result keeps the default of no explicit order.
        byte[] m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
        if (m_ByteData != null) {
            m_StringData = new String(m_ByteData);
            if (m_StringData.contains("PRIMARYTASKORDERBY") == true) {
                // Every line is scanned, and a later PRIMARYTASKORDERBY line overrides an earlier
                // one. Within a line, CONTENT wins over STATUS, which wins over PRIORITY, and any
                // line without ASC counts as descending.
                m_temp = m_StringData.split("\n");
                for (int i = 0; i < m_temp.length; i++) {
                    if (m_temp[i].contains("PRIMARYTASKORDERBY") == true) {
                        if (m_temp[i].contains("CONTENT") == true) {
                            m_FillDataType = FILLDATA_CONTENT;
                            if (m_temp[i].contains("ASC") == true) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        } else if (m_temp[i].contains("STATUS") == true) {
                            m_FillDataType = FILLDATA_STATUS;
                            if (m_temp[i].contains("ASC") == true) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        } else if (m_temp[i].contains("PRIORITY") == true) {
                            m_FillDataType = FILLDATA_PRIORITY;
                            if (m_temp[i].contains("ASC") == true) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        }
                    }
                }
            }
        }

        // The chosen field leads in the chosen direction, and the other two follow ascending as
        // tie-breakers: PRIORITY without ASC gives "Priority DESC, Status ASC, Content ASC". order
        // is assigned whenever m_FillDataType is, so it is not null in these branches. With no
        // matching setting, OrderBy stays null and is passed on as is.
        String OrderBy = null;
        if (m_FillDataType == FILLDATA_STATUS) {
            if (order.equals("ASC") == true) {
                OrderBy = "Status ASC, Priority ASC, Content ASC";
            } else {
                OrderBy = "Status DESC, Priority ASC, Content ASC";
            }
        } else if (m_FillDataType == FILLDATA_PRIORITY) {
            if (order.equals("ASC") == true) {
                OrderBy = "Priority ASC, Status ASC, Content ASC";
            } else {
                OrderBy = "Priority DESC, Status ASC, Content ASC";
            }
        } else if (m_FillDataType == FILLDATA_CONTENT) {
            if (order.equals("ASC") == true) {
                OrderBy = "Content ASC, Priority ASC, Status ASC";
            } else {
                OrderBy = "Content DESC, Priority ASC, Status ASC";
            }
        }

        int index = 0;

        // The reverse of schedulemode's layout switch: task rows shown and schedule text hidden,
        // with the separator line shown as well.
        for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
            views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.VISIBLE);
            if (i < MAX_PRIMARYTASK_CNT) {
                views.setViewVisibility(_ViewIdScheduleTextTable[i], View.GONE);
            }
        }

        // line
        views.setViewVisibility(R.id.simple_widget_primarytask_text7line_3x3, View.VISIBLE);


        // Title, icon and both click targets mirror schedulemode, so the title again toggles the
        // mode and replaces the handler from onStartCommand.
        views.setTextViewText(R.id.simple_widget_title_text_3x3, this.getString(R.string.primaryTask_PrimaryTask));
        views.setImageViewResource(R.id.simple_widget_switchicon_imageview_3x3, R.drawable.w_widget_primarytaskicon);
        views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_3x3, startActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_3x3, switchIntent());

        views.setTextViewText(R.id.simple_widget_date_textview_3x3, ""
                + m_TodayDate);
        String[] daysStr = getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview_3x3, ""
                + daysStr[m_TodayDayOfWeek - 1]);
        views.setTextViewText(
                R.id.simple_widget_month_textview_3x3,
                ""
                        + SystemDateFormat.dateString(getApplicationContext(), m_calendar, SystemDateFormat.DateformatType.MY));

        // Same three-way coloring as schedulemode, applied to date, day and month.
        if (m_TodayDayOfWeek == 1 || m_is_Holiday) {
            views.setTextColor(
                    R.id.simple_widget_date_textview_3x3, Color.parseColor("#c45e35"));
            views.setTextColor(
                    R.id.simple_widget_day_textview_3x3, Color.parseColor("#c45e35"));
            views.setTextColor(
                    R.id.simple_widget_month_textview_3x3, Color.parseColor("#c45e35"));
        } else {
            if (m_TodayDayOfWeek == 7) {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#6c93d0"));
                views.setTextColor(
                        R.id.simple_widget_day_textview_3x3, Color.parseColor("#6c93d0"));
                views.setTextColor(
                        R.id.simple_widget_month_textview_3x3, Color.parseColor("#6c93d0"));
            } else {
                views.setTextColor(
                        R.id.simple_widget_date_textview_3x3, Color.parseColor("#49423a"));
                views.setTextColor(
                        R.id.simple_widget_day_textview_3x3, Color.parseColor("#49423a"));
                views.setTextColor(
                        R.id.simple_widget_month_textview_3x3, Color.parseColor("#49423a"));
            }
        }

        // ----- Clean Data ----- //
        for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
            // status
            views.setImageViewResource(
                    _ViewIdPrimarytaskStatusTable[i], 0);

            // An icon resource of 0 plus empty strings clears all nine rows, so tasks left from a
            // previous update vanish.
            views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
            views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
        }

        // The read comes after all view setup but before close; both range bounds are today's
        // calendar.
        PrimaryManager[] primaryManager = dbManager.primarydbread(m_calendar, m_calendar, OrderBy, 0);

        dbManager.close();
        // length is read directly from the returned array, so an empty result leaves every row
        // cleared.
        if (primaryManager.length > 0) {
            int datacnt = primaryManager.length;
            for (int i = 0; i < datacnt; i++) {
                int status = primaryManager[i].Status;
                int priority = primaryManager[i].Priority;
                String taskText = primaryManager[i].Content;

                // Same repeat filter as schedulemode, using PrimaryTaskRepeat to decide whether
                // today is an occurrence.
                if (primaryManager[i].Repeat > 0) {
                    if (!m_PrimaryTaskRepeat.isRepeatDate(primaryManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)) {
                        continue;
                    }
                }


                // Status 6 gets no icon, leaving the slot cleared above; the other statuses index
                // the six-icon table.
                if (status != 6) {
                    views.setImageViewResource(
                            _ViewIdPrimarytaskStatusTable[index],
                                    _DrawableIdPrimarytaskStatusTable[status]);
                }
                views.setTextViewText(
                        _ViewIdPrimarytaskPriorityTable[index], ""
                                + m_Priorities[priority]);
                views.setTextViewText(_ViewIdPrimarytaskTextTable[index], ""
                        + taskText);
                // index advances only for tasks actually shown, so filtered repeats leave no gaps.
                index++;
                if (index >= MAX_PRIMARYTASK_CNT) break;

            }
        }

        ComponentName componentname = new ComponentName(this,
                MySimpleWidget_3x3.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(componentname, views);
    }


    /**
     * Body click target: opens WidgetReadyActivity with today's year, zero-based month, day and
     * day-of-week as extras. The data Uri names the current mode. Data takes part in intent
     * matching while extras don't, so the two modes get separate PendingIntents even with request
     * code 0, and FLAG_UPDATE_CURRENT refreshes the date extras on each run.
     */
    private PendingIntent startActivityIntent() {
        Uri _uri = Uri.parse("PrimaryTask");
        if (m_mode == 0) {
            _uri = Uri.parse("Schedule");
        }
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
        // NEW_TASK is required when starting an activity from a service context; CLEAR_TOP reuses
        // an existing instance by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(_uri);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return (pi);
    }

    /**
     * Restarts this service with SWITCH=1, so onStartCommand flips the stored mode.
     */
    private PendingIntent switchIntent() {
        Intent intent = new Intent(this, UpdateWidget_3x3.class);
        intent.putExtra("SWITCH", 1);
        PendingIntent pi = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return (pi);
    }

    /**
     * Restarts this service with no extra, which redraws in the stored mode; it shares its
     * PendingIntent identity with switchIntent.
     */
    private PendingIntent updateIntent() {
        Intent intent = new Intent(this, UpdateWidget_3x3.class);
        PendingIntent pi = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return (pi);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two-digit zero padding for date parts: 5 becomes "05" and 12 stays "12".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
}
