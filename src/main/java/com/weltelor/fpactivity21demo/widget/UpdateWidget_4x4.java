/*
 * Refreshes a 4x4 home-screen widget with today's date, up to twelve of today's schedule entries
 * and up to twelve of today's primary tasks, then books the next refresh for the coming local
 * midnight. onStartCommand records today's year, month, day and weekday in fields, builds one
 * RemoteViews, wires the tap targets and the date header, and then calls schedulemode and
 * primarytaskmode in that order. Both methods fill slots in that shared RemoteViews and each
 * pushes it to every MySimpleWidget_4x4 instance, so the second push carries both lists. The
 * service stops itself once the alarm is set.
 */
package com.weltelor.fpactivity21demo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.format.DateFormat;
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

public class UpdateWidget_4x4 extends Service {
    private static final String TAG = "UpdateWidget_4x4";

    /**
     * Shared by onStartCommand, schedulemode and primarytaskmode; it must be created before either
     * fill method runs, and each run starts from a fresh layout.
     */
    private RemoteViews views;

    private int m_DBCnt = 0;

    final String _TABLE_NAME_ = "Schedule";

    final String[] _COLUMN_ = new String[] { BaseColumns._ID, "Content", "StartTime", "EndTime",
            "RepeatStartDate", "RepeatEndDate", "Repeat", "RepeatTime",
            "RepeatDayOfWeek", "RepeatWeekOrder", "CalendarType", "CreateTime",
            "ModifyTime", "IsAllDay", "Category", "Alarm",
            "NextAlarmTime", "GUIDKey", "IsSetRepeatEndTime" };

    final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
    final String[] _COLUMN_PRIMARYTASK = new String[] { BaseColumns._ID, "Content", "Priority",
            "Status", "TaskDate", "Repeat", "RepeatStartDate",
            "RepeatEndDate", "RepeatTime", "RepeatDayOfWeek",
            "RepeatWeekOrder" };

    /**
     * Today's date, set at the start of onStartCommand and read by both fill methods and the
     * PendingIntent builders; month is the zero-based Calendar value.
     */
    private int m_TodayYear = 0;
    private int m_TodayMonth = 0;
    private int m_TodayDate = 0;
    private int m_TodayDayOfWeek = 0;
    private int m_TodayDaysInMonth = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Everything below works from this single snapshot of the current time, so the header, the
        // lists and the intent extras agree on which day is today.
        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(System.currentTimeMillis());

        m_TodayYear = m_calendar.get(Calendar.YEAR);
        m_TodayMonth = m_calendar.get(Calendar.MONTH);
        m_TodayDate = m_calendar.get(Calendar.DAY_OF_MONTH);
        m_TodayDayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK);

        // Month is zero-based, so one is added before padding; for MONTH 2 and DAY_OF_MONTH 7 the
        // suffix becomes "0307".
        date = m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);

        views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_4x4);

        // Each region gets its own tap action: the two list areas open WidgetReadyActivity for
        // their section, and the title area reruns this service.
        views.setOnClickPendingIntent(R.id.simple_widget_primarytask_layout_4x4, startPrimarytaskActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_schedule_layout_4x4, startScheduleActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_4x4, updateIntent());

        views.setTextViewText(R.id.simple_widget_date_textview_4x4, "" + m_TodayDate);
        // The day number takes one color on Sunday or when the holiday flag is set, a second on
        // Saturday and a third on other days.
        if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday) {
            views.setTextColor(R.id.simple_widget_date_textview_4x4, Color.parseColor("#ea151f"));
        } else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
            views.setTextColor(R.id.simple_widget_date_textview_4x4, Color.parseColor("#2450c1"));
        } else {
            views.setTextColor(R.id.simple_widget_date_textview_4x4, Color.parseColor("#3a331c"));
        }

        String[] daysStr = getResources().getStringArray(R.array.DaysOfWeek);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives
        // index 0 for Sunday up to 6 for Saturday; the array needs at least seven entries.
        views.setTextViewText(R.id.simple_widget_day_textview_4x4, "" + daysStr[m_TodayDayOfWeek - 1]);

        Calendar calendar = Calendar.getInstance();
        // A fresh Calendar set to today's date feeds the month-and-year header text.
        calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
        views.setTextViewText(R.id.simple_widget_month_textview_4x4, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.MY));

        // Dots become underscores before the comparison, so only one specific package name
        // switches the widget background.
        String PFName = getPackageName().replace(".", "_");
        if (PFName.equals("com_weltelor_fpactivitycouponollehsocial")) {
            views.setImageViewResource(R.id.widget_bg, R.drawable.widget_bg_ollehsocial);
        }

        // Schedule slots are filled and pushed first; the task slots are then added to the same
        // views and pushed again.
        schedulemode();

        primarytaskmode();

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        long triggerAtMillis = SystemClock.elapsedRealtime() + 1 * 1000;

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same broadcast PendingIntent each
        // run, so the cancel below removes the alarm booked by an earlier run before a new one is
        // set.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 0, new Intent(this, UpdateWidgetService_Service_4x4.class), PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(mAlarmSender);

        Calendar temp_cal = Calendar.getInstance();
        temp_cal.setTimeInMillis(System.currentTimeMillis());

        // Hour, minute, second and millisecond are zeroed and one day added, so a refresh at 15:20
        // gives a trigger at 00:00:00.000 of the next day.
        temp_cal.set(temp_cal.get(Calendar.YEAR), temp_cal.get(Calendar.MONTH), temp_cal.get(Calendar.DATE), 0, 0, 0);
        temp_cal.set(Calendar.MILLISECOND, 0);
        temp_cal.add(Calendar.DATE, 1);

        // RTC_WAKEUP uses wall-clock time and can wake the device, so the refresh fires at local
        // midnight even while asleep.
        am.set(AlarmManager.RTC_WAKEUP, temp_cal.getTimeInMillis(), mAlarmSender);

        // The service does one refresh per start and then stops itself; later refreshes come from
        // the alarm or a tap on the title.
        stopService(new Intent(this, UpdateWidget_4x4.class));
        this.onDestroy();

        return Service.START_STICKY;
    }

    /**
     * Twelve schedule text slots in display order; the loops run to MAX_SCHEDULE_CNT, so this
     * table must hold at least that many ids.
     */
    private final int[] _ViewIdScheduleTextTable = new int[] { R.id.simple_widget_schedule_text1_4x4, R.id.simple_widget_schedule_text2_4x4, R.id.simple_widget_schedule_text3_4x4,
            R.id.simple_widget_schedule_text4_4x4, R.id.simple_widget_schedule_text5_4x4, R.id.simple_widget_schedule_text6_4x4, R.id.simple_widget_schedule_text7_4x4,
            R.id.simple_widget_schedule_text8_4x4, R.id.simple_widget_schedule_text9_4x4, R.id.simple_widget_schedule_text10_4x4, R.id.simple_widget_schedule_text11_4x4,
            R.id.simple_widget_schedule_text12_4x4 };

    /**
     * This table and the next two are parallel: entry i of each belongs to task row i, and each
     * needs at least MAX_PRIMARYTASK_CNT ids.
     */
    private final int[] _ViewIdPrimarytaskStatusTable = new int[] { R.id.simple_widget_primarytask_status_imageview1_4x4, R.id.simple_widget_primarytask_status_imageview2_4x4,
            R.id.simple_widget_primarytask_status_imageview3_4x4, R.id.simple_widget_primarytask_status_imageview4_4x4, R.id.simple_widget_primarytask_status_imageview5_4x4,
            R.id.simple_widget_primarytask_status_imageview6_4x4, R.id.simple_widget_primarytask_status_imageview7_4x4, R.id.simple_widget_primarytask_status_imageview8_4x4,
            R.id.simple_widget_primarytask_status_imageview9_4x4, R.id.simple_widget_primarytask_status_imageview10_4x4, R.id.simple_widget_primarytask_status_imageview11_4x4,
            R.id.simple_widget_primarytask_status_imageview12_4x4 };

    private final int[] _ViewIdPrimarytaskPriorityTable = new int[] { R.id.simple_widget_primarytask_priority_text1_4x4, R.id.simple_widget_primarytask_priority_text2_4x4,
            R.id.simple_widget_primarytask_priority_text3_4x4, R.id.simple_widget_primarytask_priority_text4_4x4, R.id.simple_widget_primarytask_priority_text5_4x4,
            R.id.simple_widget_primarytask_priority_text6_4x4, R.id.simple_widget_primarytask_priority_text7_4x4, R.id.simple_widget_primarytask_priority_text8_4x4,
            R.id.simple_widget_primarytask_priority_text9_4x4, R.id.simple_widget_primarytask_priority_text10_4x4, R.id.simple_widget_primarytask_priority_text11_4x4,
            R.id.simple_widget_primarytask_priority_text12_4x4 };

    private final int[] _ViewIdPrimarytaskTextTable = new int[] { R.id.simple_widget_primarytask_text1_4x4, R.id.simple_widget_primarytask_text2_4x4,
            R.id.simple_widget_primarytask_text3_4x4, R.id.simple_widget_primarytask_text4_4x4, R.id.simple_widget_primarytask_text5_4x4, R.id.simple_widget_primarytask_text6_4x4,
            R.id.simple_widget_primarytask_text7_4x4, R.id.simple_widget_primarytask_text8_4x4, R.id.simple_widget_primarytask_text9_4x4, R.id.simple_widget_primarytask_text10_4x4,
            R.id.simple_widget_primarytask_text11_4x4, R.id.simple_widget_primarytask_text12_4x4 };

    /**
     * Indexed directly by a task's Status value, so it covers Status 0 through 5; Status 6 is
     * handled by leaving the icon empty.
     */
    private final int[] _DrawableIdPrimarytaskStatusTable = new int[] { R.drawable.icon_mt_completed_l, R.drawable.icon_mt_processing_l, R.drawable.icon_mt_delegation_completed_l,
            R.drawable.icon_mt_delegation_scheduled_l, R.drawable.icon_mt_forwarded_l, R.drawable.icon_mt_deleted_l };

    private String date;

    private final int MAX_SCHEDULE_CNT = 12;
    private final int MAX_PRIMARYTASK_CNT = 12;

    /**
     * Read only when choosing the day-number color.
     */
    private boolean m_is_Holiday = false;

    /**
     * Fills the schedule slots with today's entries in StartTime order, skipping repeating entries
     * that do not fall on today and instances cancelled for today, and stops at twelve.
     */
    private void schedulemode() {
        ScheduleRepeat m_ScheduleRepeat = new ScheduleRepeat(getApplicationContext());

        String[] content = new String[MAX_SCHEDULE_CNT];
        String contentstr;
        String starthour, startminute, endhour, endminute;
        int shour, sminute, ehour, eminute;
        String sam_pm, eam_pm;

        int index = 0;

        boolean next = false;

        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(System.currentTimeMillis());

        // Connection is opened only for the read and count, and closed before the rows are
        // processed.
        DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
        dbManager.open();

        String orderby = "StartTime";
        ScheduleManager[] scheduleManager = dbManager.readScheduleDB(m_calendar, m_calendar, orderby);

        // The loops index scheduleManager up to this count, so it must not exceed the returned
        // array's length.
        int datacnt = dbManager.getScheduleDBcnt();

        dbManager.close();

        // All slots are blanked first, so entries left over from a previous refresh disappear when
        // fewer rows remain today.
        for (int i = 0; i < MAX_SCHEDULE_CNT; i++) {
            views.setTextViewText(_ViewIdScheduleTextTable[i], "");
        }

        if (datacnt > 0) {
            for (int i = 0; i < datacnt; i++) {
                // Non-repeating rows pass straight through; a repeating row is kept only when
                // isRepeatDate reports an occurrence on today's date.
                if (scheduleManager[i].Repeat > 0 && !m_ScheduleRepeat.isRepeatDate(scheduleManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)) {
                    continue;
                }

                // Skip an event whose instance for today was cancelled (status "2") by an exception entry
                next = false;
                // The cancellation search runs only for rows with a non-null Html_uri, and looks
                // at other rows with identical Content that carry both Original_event and Status.
                if (scheduleManager[i].Html_uri != null) {
                    for (int k = 0; k < datacnt; k++) {
                        if (scheduleManager[i].Content.equals(scheduleManager[k].Content)) {
                            if (scheduleManager[k].Original_event == null || scheduleManager[k].Status == null) {
                                continue;
                            }

                            if (scheduleManager[k].Status.equals("2")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(scheduleManager[k].Original_instance_time);
                                // Only the calendar date of Original_instance_time is compared, so
                                // a status "2" entry for any time today hides the event for the
                                // whole day.
                                if (m_TodayYear == calendar.get(Calendar.YEAR) && m_TodayMonth == calendar.get(Calendar.MONTH) && m_TodayDate == calendar.get(Calendar.DATE)) {
                                    next = true;
                                    break;
                                }
                            }
                        }

                    }
                }

                if (next) {
                    next = false;
                    continue;
                }

                contentstr = scheduleManager[i].Content;
                // StartTime and EndTime must be at least twelve characters, with the hour at
                // positions 8-9 and the minute at 10-11; for "...1430" these yield 14 and 30.
                starthour = scheduleManager[i].StartTime.substring(8, 10);
                startminute = scheduleManager[i].StartTime.substring(10, 12);
                endhour = scheduleManager[i].EndTime.substring(8, 10);
                endminute = scheduleManager[i].EndTime.substring(10, 12);

                shour = Integer.parseInt(starthour);
                sminute = Integer.parseInt(startminute);
                ehour = Integer.parseInt(endhour);
                eminute = Integer.parseInt(endminute);

                // In 24-hour mode the markers are empty and hours stay as stored; in 12-hour mode
                // hours above 12 drop by 12, so 14 gives "PM" and 2, 12 stays "PM" 12, and 0 stays
                // "AM" 0.
                if (DateFormat.is24HourFormat(getBaseContext())) {
                    sam_pm = "";
                    eam_pm = "";
                } else {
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
                // Timed entries get a bracketed range on the first line, so start 14:30 and end
                // 15:00 in 12-hour mode give "[PM 02:30 ~ PM 03:00]" followed by a newline and the
                // content; all-day entries show only the content.
                if (scheduleManager[i].Allday == 0) {
                    content[index] = "[" + sam_pm + " " + ApplicationBase.pad(shour) + ":" + ApplicationBase.pad(sminute) + " ~ " + eam_pm + " " + ApplicationBase.pad(ehour) + ":" + ApplicationBase.pad(eminute) + "]" + "\n" + contentstr;
                } else {
                    content[index] = contentstr;
                }
                index++;

                // Caps output at the slot count so content and _ViewIdScheduleTextTable are never
                // indexed past their twelfth entry.
                if (index >= MAX_SCHEDULE_CNT) {
                    break;
                }
            }
        }

        if (index > 0) {
            for (int i = 0; i < index; i++) {
                views.setTextViewText(_ViewIdScheduleTextTable[i], content[i]);
            }
        }

        ComponentName componentname;
        AppWidgetManager appWidgetManager;

        // Pushes the whole current RemoteViews to every instance of the widget provider, not just
        // one widget id.
        componentname = new ComponentName(this, MySimpleWidget_4x4.class);
        appWidgetManager = AppWidgetManager.getInstance(this);

        appWidgetManager.updateAppWidget(componentname, views);
    }

    /**
     * Reads the sort choice from a settings file, loads today's primary tasks in that order, and
     * fills up to twelve rows with status icon, priority label and text.
     */
    private void primarytaskmode() {
        PrimaryTaskRepeat m_PrimaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());

        int status, priority;
        String taskText;

        int index = 0;

        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(System.currentTimeMillis());

        DBManager dbManager = new DBManager(getApplicationContext(), m_calendar);
        dbManager.open();

        final int FILLDATA_NONE = 0;
        final int FILLDATA_STATUS = 1;
        final int FILLDATA_PRIORITY = 2;
        final int FILLDATA_CONTENT = 3;

        int m_FillDataType = FILLDATA_NONE;
        String OrderBy = null;
        String order = null;

        // A task's Priority value indexes this table directly, so values 0 to 8 map to the
        // letter-digit labels and 9 to the localized Unknown string.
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
        m_Priorities[9] = getString(R.string.Unknown);

        FileManager m_FileManager = new FileManager(this);
        String m_StringData = "";
        String[] m_temp = new String[1];
        m_temp[0] = "";

        // A missing file leaves m_FillDataType at FILLDATA_NONE, so OrderBy stays null and the
        // read uses no explicit order.
        byte[] m_ByteData = m_FileManager.loadData("PrimaryTaskSetting.db");
        if (m_ByteData != null) {
            m_StringData = new String(m_ByteData);

            if (m_StringData.contains("PRIMARYTASKORDERBY")) {
                m_temp = m_StringData.split("\n");

                // Every line holding the key is checked, and a later matching line overrides an
                // earlier one; within a line CONTENT is tested before STATUS, then PRIORITY.
                for (int i = 0; i < m_temp.length; i++) {
                    if (m_temp[i].contains("PRIMARYTASKORDERBY")) {
                        if (m_temp[i].contains("CONTENT")) {
                            m_FillDataType = FILLDATA_CONTENT;
                            // Anything other than "ASC" on the line counts as descending; only the
                            // test order.equals("ASC") reads this value later.
                            if (m_temp[i].contains("ASC")) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        } else if (m_temp[i].contains("STATUS")) {
                            m_FillDataType = FILLDATA_STATUS;
                            if (m_temp[i].contains("ASC")) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        } else if (m_temp[i].contains("PRIORITY")) {
                            m_FillDataType = FILLDATA_PRIORITY;
                            if (m_temp[i].contains("ASC")) {
                                order = "ASC";
                            } else {
                                order = "DES";
                            }
                        }
                    }
                }
            }
        }

        // The chosen column leads the sort and the other two act as ascending tie-breakers; with
        // STATUS descending, equal statuses still sort by Priority then Content ascending.
        if (m_FillDataType == FILLDATA_STATUS) {
            if (order.equals("ASC")) {
                OrderBy = "Status ASC, Priority ASC, Content ASC";
            } else {
                OrderBy = "Status DESC, Priority ASC, Content ASC";
            }
        } else if (m_FillDataType == FILLDATA_PRIORITY) {
            if (order.equals("ASC")) {
                OrderBy = "Priority ASC, Status ASC, Content ASC";
            } else {
                OrderBy = "Priority DESC, Status ASC, Content ASC";
            }
        } else if (m_FillDataType == FILLDATA_CONTENT) {
            if (order.equals("ASC")) {
                OrderBy = "Content ASC, Priority ASC, Status ASC";
            } else {
                OrderBy = "Content DESC, Priority ASC, Status ASC";
            }
        }

        // Each row's icon, priority and text are cleared before filling, so rows not reused this
        // refresh come out empty.
        for (int i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
            views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
            views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
            views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
        }

        PrimaryManager[] primaryManager = dbManager.primarydbread(m_calendar, m_calendar, OrderBy, 0);

        dbManager.close();

        // Here the array length is the count, unlike the schedule path, which asks the DBManager
        // for a separate count.
        if (primaryManager.length > 0) {
            int datacnt = primaryManager.length;

            for (int i = 0; i < datacnt; i++) {
                status = primaryManager[i].Status;

                priority = primaryManager[i].Priority;

                taskText = primaryManager[i].Content;

                // Same repeat rule as the schedule list: a repeating task is kept only when
                // isRepeatDate confirms today is one of its dates.
                if (primaryManager[i].Repeat > 0 && !m_PrimaryTaskRepeat.isRepeatDate(primaryManager[i], m_TodayYear, m_TodayMonth, m_TodayDate)) {
                    continue;
                }

                // Status 6 has no icon in the drawable table, so that row keeps the cleared image
                // and still shows its priority and text.
                if (status != 6) {
                    views.setImageViewResource(_ViewIdPrimarytaskStatusTable[index], _DrawableIdPrimarytaskStatusTable[status]);
                }
                views.setTextViewText(_ViewIdPrimarytaskPriorityTable[index], "" + m_Priorities[priority]);
                views.setTextViewText(_ViewIdPrimarytaskTextTable[index], "" + taskText);

                index++;
                // Stops at twelve filled rows so the three parallel view tables are never overrun;
                // skipped repeating tasks do not use up a row.
                if (index >= MAX_PRIMARYTASK_CNT) {
                    break;
                }
            }
        }

        ComponentName componentname;
        AppWidgetManager appWidgetManager;

        componentname = new ComponentName(this, MySimpleWidget_4x4.class);
        appWidgetManager = AppWidgetManager.getInstance(this);

        appWidgetManager.updateAppWidget(componentname, views);
    }

    /**
     * Both activity intents use request code 0 with FLAG_UPDATE_CURRENT, but their different data
     * Uris make them distinct PendingIntents, so each keeps its own target section and date
     * extras.
     */
    private PendingIntent startPrimarytaskActivityIntent() {
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri className = Uri.parse("PrimaryTask");
        intent.setData(className);

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private PendingIntent startScheduleActivityIntent() {
        Intent intent = new Intent(this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri className = Uri.parse("Schedule");
        intent.setData(className);

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * Tapping the title starts this service again, which reruns the whole refresh and rebooks the
     * midnight alarm.
     */
    private PendingIntent updateIntent() {

        Intent intent = new Intent(this, UpdateWidget_4x4.class);
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Left-pads to two digits for values below 10, so 5 becomes "05" while 12 stays "12".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
}
