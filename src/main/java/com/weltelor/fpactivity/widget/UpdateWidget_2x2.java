/*
 * Refreshes the 2x2 home-screen widget as a short-lived foreground service. Each start reads
 * today's date, builds one RemoteViews, and fills it with either today's schedules or today's
 * primary tasks, depending on a mode flag saved in shared preferences. onStartCommand must run
 * first, because it creates the shared views field and the today fields that schedulemode and
 * primarytaskmode read; either mode method then pushes the views to the widget. Tapping the title
 * restarts this service with a SWITCH extra that flips the mode, and tapping the body opens
 * WidgetReadyActivity. Before the service stops itself, an alarm is set for the next midnight to
 * trigger the next refresh.
 */
package com.weltelor.fpactivity.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.weltelor.fpactivity.Common.CommonDefine;
import com.weltelor.fpactivity.FileManager;
import com.weltelor.fpactivity.PrimaryTaskRepeat;
import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.ScheduleRepeat;
import com.weltelor.fpactivity.WidgetReadyActivity;
import com.weltelor.fpactivity.manager.db.DBManager;
import com.weltelor.fpactivity.manager.db.PrimaryManager;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

/**
 * onBind returns null, so this service is driven only through start intents, such as the ones
 * built by switchIntent and updateIntent.
 */
public class UpdateWidget_2x2 extends Service {
    private static final String TAG = "UpdateWidget_2x2";
    /**
     * The same string serves as the channel id for the foreground notification posted in
     * onStartCommand.
     */
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.weltelor.fpactivity";
    /**
     * Using a fixed id means repeated starts replace the same foreground notification instead of
     * adding new ones.
     */
    private static final int NOTIFICATION_ID = 99;

    /**
     * Created fresh in each onStartCommand and shared with the mode methods, which write into it
     * and hand it to AppWidgetManager; calling a mode method before onStartCommand would find it
     * null.
     */
    private RemoteViews views;
    /**
     * Holds today's date as a digit string: the year, then a two-digit month, then a two-digit
     * day, assigned in onStartCommand.
     */
    private String date;
    /**
     * Row count reported by DBManager for today's schedules; schedulemode uses it as the loop
     * bound over the returned array, so that array must hold at least this many entries.
     */
    private int m_DBCnt = 0;
    /**
     * startActivityIntent also parses this as the Intent data Uri when the widget is in schedule
     * mode.
     */
    final String _TABLE_NAME_ = "Schedule";
    final String[] _COLUMN_ = new String[]{
            "_id",
            "Content",
            "StartTime",
            "EndTime",
            "RepeatStartDate",
            "RepeatEndDate",
            "Repeat",
            "RepeatTime",
            "RepeatDayOfWeek",
            "RepeatWeekOrder",
            "CalendarType",
            "CreateTime",
            "ModifyTime",
            "IsAllDay",
            "Category",
            "Alarm",
            "NextAlarmTime",
            "GUIDKey",
            "IsSetRepeatEndTime"
    };
    /**
     * startActivityIntent parses this as the Intent data Uri when the widget is in primary-task
     * mode.
     */
    final String _TABLE_NAME_PRIMARYTASK = "PrimaryTask";
    final String[] _COLUMN_PRIMARYTASK = new String[]{
            "_id",
            "Content",
            "Priority",
            "Status",
            "TaskDate",
            "Repeat",
            "RepeatStartDate",
            "RepeatEndDate",
            "RepeatTime",
            "RepeatDayOfWeek",
            "RepeatWeekOrder",
            "GUIDKey"
    };

    /**
     * Calendar fields for today, captured at the start of onStartCommand; MONTH is zero-based
     * (January is 0), and DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    private int m_TodayYear = 0;
    private int m_TodayMonth = 0;
    private int m_TodayDate = 0;
    private int m_TodayDayOfWeek = 0;
    private int m_TodayDaysInMonth = 0;
    /**
     * 0 shows schedules and 1 shows primary tasks; the value is persisted under 2x2_MODE in the
     * WIDGET_MODE preferences, so the choice survives between service starts.
     */
    private int m_mode;

    /**
     * Entry i is schedule row i, so position in this table is display order; its 15 entries match
     * MAX_SCHEDULE_CNT.
     */
    private final int[] _ViewIdScheduleTextTable = {
            R.id.simple_widget_schedule_text1_2x2,
            R.id.simple_widget_schedule_text2_2x2,
            R.id.simple_widget_schedule_text3_2x2,
            R.id.simple_widget_schedule_text4_2x2,
            R.id.simple_widget_schedule_text5_2x2,
            R.id.simple_widget_schedule_text6_2x2,
            R.id.simple_widget_schedule_text7_2x2,
            R.id.simple_widget_schedule_text8_2x2,
            R.id.simple_widget_schedule_text9_2x2,
            R.id.simple_widget_schedule_text10_2x2,
            R.id.simple_widget_schedule_text11_2x2,
            R.id.simple_widget_schedule_text12_2x2,
            R.id.simple_widget_schedule_text13_2x2,
            R.id.simple_widget_schedule_text14_2x2,
            R.id.simple_widget_schedule_text15_2x2
    };

    /**
     * This and the next three tables are parallel: index i in each names the container, status
     * icon, priority label and text of primary-task row i.
     */
    private final int[] _ViewIdPrimarytaskLayoutTable = {
            R.id.simple_widget_primarytask_layout1_2x2,
            R.id.simple_widget_primarytask_layout2_2x2,
            R.id.simple_widget_primarytask_layout3_2x2,
            R.id.simple_widget_primarytask_layout4_2x2,
            R.id.simple_widget_primarytask_layout5_2x2,
            R.id.simple_widget_primarytask_layout6_2x2,
            R.id.simple_widget_primarytask_layout7_2x2,
            R.id.simple_widget_primarytask_layout8_2x2,
            R.id.simple_widget_primarytask_layout9_2x2,
            R.id.simple_widget_primarytask_layout10_2x2,
            R.id.simple_widget_primarytask_layout11_2x2,
            R.id.simple_widget_primarytask_layout12_2x2,
            R.id.simple_widget_primarytask_layout13_2x2,
            R.id.simple_widget_primarytask_layout14_2x2,
            R.id.simple_widget_primarytask_layout15_2x2
    };

    private final int[] _ViewIdPrimarytaskStatusTable = {
            R.id.simple_widget_primarytask_status_imageview1_2x2,
            R.id.simple_widget_primarytask_status_imageview2_2x2,
            R.id.simple_widget_primarytask_status_imageview3_2x2,
            R.id.simple_widget_primarytask_status_imageview4_2x2,
            R.id.simple_widget_primarytask_status_imageview5_2x2,
            R.id.simple_widget_primarytask_status_imageview6_2x2,
            R.id.simple_widget_primarytask_status_imageview7_2x2,
            R.id.simple_widget_primarytask_status_imageview8_2x2,
            R.id.simple_widget_primarytask_status_imageview9_2x2,
            R.id.simple_widget_primarytask_status_imageview10_2x2,
            R.id.simple_widget_primarytask_status_imageview11_2x2,
            R.id.simple_widget_primarytask_status_imageview12_2x2,
            R.id.simple_widget_primarytask_status_imageview13_2x2,
            R.id.simple_widget_primarytask_status_imageview14_2x2,
            R.id.simple_widget_primarytask_status_imageview15_2x2
    };

    private final int[] _ViewIdPrimarytaskPriorityTable = {
            R.id.simple_widget_primarytask_priority_text1_2x2,
            R.id.simple_widget_primarytask_priority_text2_2x2,
            R.id.simple_widget_primarytask_priority_text3_2x2,
            R.id.simple_widget_primarytask_priority_text4_2x2,
            R.id.simple_widget_primarytask_priority_text5_2x2,
            R.id.simple_widget_primarytask_priority_text6_2x2,
            R.id.simple_widget_primarytask_priority_text7_2x2,
            R.id.simple_widget_primarytask_priority_text8_2x2,
            R.id.simple_widget_primarytask_priority_text9_2x2,
            R.id.simple_widget_primarytask_priority_text10_2x2,
            R.id.simple_widget_primarytask_priority_text11_2x2,
            R.id.simple_widget_primarytask_priority_text12_2x2,
            R.id.simple_widget_primarytask_priority_text13_2x2,
            R.id.simple_widget_primarytask_priority_text14_2x2,
            R.id.simple_widget_primarytask_priority_text15_2x2
    };

    private final int[] _ViewIdPrimarytaskTextTable = {
            R.id.simple_widget_primarytask_text1_2x2,
            R.id.simple_widget_primarytask_text2_2x2,
            R.id.simple_widget_primarytask_text3_2x2,
            R.id.simple_widget_primarytask_text4_2x2,
            R.id.simple_widget_primarytask_text5_2x2,
            R.id.simple_widget_primarytask_text6_2x2,
            R.id.simple_widget_primarytask_text7_2x2,
            R.id.simple_widget_primarytask_text8_2x2,
            R.id.simple_widget_primarytask_text9_2x2,
            R.id.simple_widget_primarytask_text10_2x2,
            R.id.simple_widget_primarytask_text11_2x2,
            R.id.simple_widget_primarytask_text12_2x2,
            R.id.simple_widget_primarytask_text13_2x2,
            R.id.simple_widget_primarytask_text14_2x2,
            R.id.simple_widget_primarytask_text15_2x2
    };

    /**
     * Indexed directly by a task's Status value, so statuses 0 to 5 map to these icons in order;
     * primarytaskmode draws no icon for status 6.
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
     * Both limits are 15, equal to the view-id table lengths; raising either needs matching ids
     * and layout rows, or the row loops index past the tables.
     */
    private final int MAX_SCHEDULE_CNT = 15;
    private final int MAX_PRIMARYTASK_CNT = 15;

    /**
     * Combined with Sunday when choosing the red date colour; onStartCommand and both mode methods
     * check it.
     */
    private boolean m_is_Holiday = false;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // On API 26 and later, a notification must go to an existing channel, so the channel is
        // created first (re-creating an existing id only updates it); IMPORTANCE_NONE keeps the
        // service notification from alerting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE,
                            "+ Planner Service",
                            NotificationManager.IMPORTANCE_NONE);

            notificationManager.createNotificationChannel(notificationChannel);

            final Intent notificationIntent = new Intent(this, UpdateWidget_2x2.class);

            final PendingIntent pendingIntent;
            // API 31 and later require an explicit mutability flag on every PendingIntent, hence
            // FLAG_IMMUTABLE here and in the other builders.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0,
                            notificationIntent, 0);
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                            .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);

        }else{
            // Below API 26 there are no channels, so the builder is created without a channel id.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, UpdateWidget_2x2.class), 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentIntent(contentIntent);
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);
        }

        // This local Calendar shadows the date field, which is why the field is assigned through
        // this.date below.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        m_TodayYear = date.get(Calendar.YEAR);
        m_TodayMonth = date.get(Calendar.MONTH);
        m_TodayDate = date.get(Calendar.DATE);
        m_TodayDayOfWeek = date.get(Calendar.DAY_OF_WEEK);

        // pad turns the zero-based month into a two-digit, one-based month: MONTH 2 gives pad(3) =
        // "03", and day 7 gives "07", so the string is the four-digit year followed by those two
        // pairs.
        this.date = m_TodayYear + pad(m_TodayMonth + 1) + pad(m_TodayDate);
        // A new RemoteViews is built on each start, so nothing from an earlier refresh carries
        // over; everything shown must be set again below.
        views = new RemoteViews(getPackageName(), R.layout.simple_widget_layout_2x2);
        // Both mode methods later set this same view's click to switchIntent, which replaces this
        // binding before the views are pushed.
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, updateIntent());
        views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate);

        // These colours are replaced by the mode methods, which recolour the date, day and month
        // views with their own palette.
        if(m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday){
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#ea151f")); //赤
        }else if(m_TodayDayOfWeek == Calendar.SATURDAY){
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#2450c1")); //青
        }else{
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#3a331c")); //黒
        }

        String[] _DaysOfWeek_ = this.getResources().getStringArray(R.array.DaysOfWeek);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives a zero-based index (Saturday, 7,
        // becomes index 6); the DaysOfWeek array must start at Sunday and hold seven names.
        views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + _DaysOfWeek_[m_TodayDayOfWeek-1]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(m_TodayYear, m_TodayMonth, m_TodayDate);
        views.setTextViewText(R.id.simple_widget_month_textview_2x2, SystemDateFormat.dateString(this, calendar, SystemDateFormat.DateformatType.MY));

        // A SWITCH extra of 1, as set by switchIntent, toggles the stored mode and commits it
        // synchronously before drawing. Any other value, including the default 2 when the extra is
        // absent, just reads the stored mode, which is 0 if never saved.
        SharedPreferences PrefManager_mode = getSharedPreferences("WIDGET_MODE", MODE_PRIVATE);
        if(intent.getIntExtra("SWITCH", 2) == 1) {
            m_mode = PrefManager_mode.getInt("2x2_MODE", 0);
            // A stored 0 becomes 1; a stored 1, or any other value, becomes 0.
            if(m_mode == 0){
                m_mode = 1;
            }else {
                m_mode = 0;
            }

            SharedPreferences.Editor editor = PrefManager_mode.edit();
            editor.putInt("2x2_MODE", m_mode);
            editor.commit();
        }else{
            m_mode = PrefManager_mode.getInt("2x2_MODE", 0);
        }

        // Any mode other than 1 falls back to the schedule list.
        if(m_mode == 1) {
            primarytaskmode();
        }else{
            schedulemode();
        }

        // Before the next refresh is scheduled, any earlier alarm for the same broadcast
        // PendingIntent (request code 0, same target class) is cancelled, so only one stays
        // pending.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, UpdateWidgetService_Service_2x2.class), PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, UpdateWidgetService_Service_2x2.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        am.cancel(pendingIntent);
        // Finds the next midnight: today's date at 00:00:00 with milliseconds zeroed (the
        // six-field set leaves MILLISECOND untouched), then plus one day. A run at 15:42 gives
        // tomorrow at 00:00:00.000, and add rolls month and year ends over.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.set(
                calendar1.get(Calendar.YEAR),
                calendar1.get(Calendar.MONTH),
                calendar1.get(Calendar.DATE),
                0, 0, 0
        );
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar1.add(Calendar.DATE, 1);
        // 翌日0時に更新
        am.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pendingIntent);
        // All the work above runs synchronously inside this call, so the service stops itself once
        // the widget and alarm are set; the direct onDestroy call only runs the superclass method.
        stopService(new Intent(this, UpdateWidget_2x2.class));
        onDestroy();

        return START_STICKY;
    }

    /**
     * Fills the schedule rows with today's entries, up to MAX_SCHEDULE_CNT of them, as a
     * time-range line plus content, then sets the title for schedule mode and pushes the views.
     */
    private void schedulemode(){
        ScheduleRepeat scheduleRepeat = new ScheduleRepeat(getApplicationContext());
        // Holds the formatted row texts, with index equal to row position; only the first cnt
        // entries are filled.
        String str[]= new String[MAX_SCHEDULE_CNT];
        int i = 0;
        int j = 0;
        int cnt = 0;
        int startHour = 0, startMinute = 0, endHour = 0, endMinute = 0;
        String startampm = "", endampm = "";

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());

        //DBデータ読み込み
        DBManager DBmanager = new DBManager(getApplicationContext());
        DBmanager.open();
        // Reads today's schedules ordered by the StartTime column; the count comes from a separate
        // call made before close.
        ScheduleManager[] schedules = DBmanager.ReadScheduleDB(date,date,"StartTime");
        m_DBCnt = DBmanager.getScheduleDBcnt();
        DBmanager.close();

        //表示クリア
        for(i=0;i<MAX_SCHEDULE_CNT;i++) {
            views.setTextViewText(_ViewIdScheduleTextTable[i], "");
        }

        // i counts the rows filled and j walks the DB results; a schedule is shown when it does
        // not repeat (Repeat <= 0) or when ScheduleRepeat says it falls on today.
        if(m_DBCnt>0){
            i=0;
            for(j=0;j<m_DBCnt;j++) {
                // リピート(繰り返しスケジュール)のチェック
                if((schedules[j].Repeat <= 0)||(scheduleRepeat.isRepeatDate(schedules[j], m_TodayYear, m_TodayMonth, m_TodayDate) == true)){
                    // 同じ内容で今日の日付のステータス"2"のインスタンスがあれば表示しない
                    boolean is_imported_scedule = false;

                    // For an entry with an Html_uri, looks for an entry with the same Content, a
                    // non-null Original_event and Status "2" whose Original_instance_time is
                    // today; if one exists, the entry is not shown. This scan is quadratic in the
                    // row count.
                    if(schedules[j].Html_uri != null){

                        for (int k = 0; k < m_DBCnt; k++) {
                            if ((schedules[j].Content.equals(schedules[k].Content))       //同じスケジュールを検索
                                    && (schedules[k].Original_event != null)
                                    && (schedules[k].Status != null) && (schedules[k].Status.equals("2"))) {

                                Calendar getday = Calendar.getInstance();
                                getday.setTimeInMillis(schedules[k].Original_instance_time);

                                if ((m_TodayYear == getday.get(Calendar.YEAR))
                                        && (m_TodayMonth == getday.get(Calendar.MONTH))
                                        && (m_TodayDate == getday.get(Calendar.DATE))) {
                                    is_imported_scedule = true;
                                }
                            }
                        }
                    }
                    if (is_imported_scedule == false) {
                        String content = schedules[j].Content;

                        //時刻生成
                        startHour= Integer.parseInt(schedules[j].StartTime.substring(8,10));
                        startMinute= Integer.parseInt(schedules[j].StartTime.substring(10,12));
                        endHour= Integer.parseInt(schedules[j].EndTime.substring(8,10));
                        endMinute= Integer.parseInt(schedules[j].EndTime.substring(10,12));

                        // In 24-hour mode the hours stay as read and the AM/PM strings stay empty,
                        // because they are assigned only in the 12-hour branch.
                        if(DateFormat.is24HourFormat(getBaseContext())){

                        }else {
                            // In 12-hour mode, hours 0-11 are AM and unchanged (0 shows as 00), 12
                            // is PM 12, and 13-23 are PM minus 12, so 15 becomes PM 03.
                            if(startHour<12){
                                startampm = "AM";
                            }else{
                                startampm = "PM";
                                if (startHour > 12){
                                    startHour -= 12;
                                }
                            }
                            if(endHour<12){
                                endampm = "AM";
                            }else{
                                endampm = "PM";
                                if (endHour > 12){
                                    endHour -= 12;
                                }
                            }
                        }

                        // A timed entry (Allday 0) gets a bracketed range such as "[PM 03:00 ~ PM
                        // 04:30]", then a newline and the content; an all-day entry shows only its
                        // content.
                        if(schedules[j].Allday == 0){
                            str[i] = "[" + startampm + " " + ApplicationBase.pad(startHour) + ":" + ApplicationBase.pad(startMinute) + " ~ " + endampm + " " + ApplicationBase.pad(endHour) + ":" + ApplicationBase.pad(endMinute) + "]"+"\n" + content;
                        }else{
                            str[i] = content;
                        }

                        i++;
                        // Stops after the 15th shown row; any further DB entries are not
                        // displayed.
                        if(i>=MAX_SCHEDULE_CNT) {
                            break;
                        }
                    }
                }
            }
            cnt = i;
        }


        //表示作成
        for (i = 0; i < MAX_SCHEDULE_CNT; i++) {
            views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.GONE);
            if (i < MAX_PRIMARYTASK_CNT) {
                views.setViewVisibility(_ViewIdScheduleTextTable[i], View.VISIBLE);
            }
        }

        views.setTextViewText(R.id.simple_widget_title_text_2x2, "" + getString(R.string.primaryTask_Schedule));
        views.setImageViewResource(R.id.simple_widget_switchicon_imageview_2x2, R.drawable.w_widget_scheduleicon);
        views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_2x2, startActivityIntent());
        // In this mode, the body opens WidgetReadyActivity and the title flips the widget to
        // primary-task mode.
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, switchIntent());
        views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate);
        String[] _DaysOfWeek_ = this.getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + _DaysOfWeek_[m_TodayDayOfWeek - 1]);
        views.setTextViewText(R.id.simple_widget_month_textview_2x2, "" + SystemDateFormat.dateString(getApplicationContext(), date, SystemDateFormat.DateformatType.MY));

        if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday) {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#c45e35")); //赤
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#c45e35")); //赤
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#c45e35")); //赤
        } else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#6c93d0")); //青
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#6c93d0")); //青
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#6c93d0")); //青
        } else {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#49423a")); //黒
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#49423a")); //黒
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#49423a")); //黒
        }

        // Blanks all rows, then writes the cnt formatted texts into the first rows in order,
        // leaving the rest empty.
        for (i=0; i<15; i++) {
            views.setTextViewText(_ViewIdScheduleTextTable[i], "");
        }

        if(cnt>0) {
            for (int z = 0; z < cnt; z++) {
                views.setTextViewText(_ViewIdScheduleTextTable[z], str[z]);
            }
        }

        // updateAppWidget with a ComponentName replaces the views of every placed
        // MySimpleWidget_2x2 instance.
        ComponentName thisWidget = new ComponentName(this, MySimpleWidget_2x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Shows up to MAX_PRIMARYTASK_CNT of today's primary tasks, each with a status icon, priority
     * label and content, sorted by the order stored in PrimaryTaskSetting.db.
     */
    private void primarytaskmode(){
        PrimaryTaskRepeat primaryTaskRepeat = new PrimaryTaskRepeat(getApplicationContext());

        int i = 0;
        int j = 0;
        int cnt = 0;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());

        //DBデータ読み込み
        DBManager DBmanager = new DBManager(getApplicationContext());
        // The DB stays open while the sort-setting file is parsed, and is closed after
        // ReadPrimaryDB.
        DBmanager.open();
        PrimaryManager primary[];
        String sortStr = null;

        String[] m_priority = CommonDefine.GetPriorities(this);

        String[] tempString;
        final String PRIMARYTASKORDERBY = "PRIMARYTASKORDERBY";
        int type = 0; // 1:ステータス, 2:優先度, 3:タイトル
        String order = null;
        FileManager FileManage = new FileManager(this);
        // Each line of the settings file containing PRIMARYTASKORDERBY picks the sort key by the
        // first of CONTENT, STATUS or PRIORITY it contains; ASC in the line means ascending, and
        // anything else descending. A later matching line overrides an earlier one, and with no
        // file or no match, type stays 0.
        byte[] out = FileManage.loadData("PrimaryTaskSetting.db");
        if(out != null){
            String str = new String(out);
            if(str.contains(PRIMARYTASKORDERBY)){
                tempString = str.split("\n");
                for (String s : tempString){
                    if(s.contains(PRIMARYTASKORDERBY)){
                        if(s.contains("CONTENT")){
                            type = 3; // 3:タイトル
                            if(s.contains("ASC")){
                                order = "ASC";
                            }else{
                                order = "DES";
                            }
                        }else if(s.contains("STATUS")){
                            type = 1; // 1:ステータス
                            if(s.contains("ASC")){
                                order = "ASC";
                            }else{
                                order = "DES";
                            }
                        }else if(s.contains("PRIORITY")){
                            type = 2; // 2:優先度
                            if(s.contains("ASC")){
                                order = "ASC";
                            }else{
                                order = "DES";
                            }
                        }
                    }
                }
            }
        }

        // The chosen key comes first, followed by fixed ascending tie-breakers, so STATUS
        // descending gives "Status DESC, Priority ASC, Content ASC". With type 0, sortStr stays
        // null and is passed to ReadPrimaryDB as is.
        if (type == 1) {
            if(order.equals("ASC")) {
                sortStr = "Status ASC, Priority ASC, Content ASC";
            }else{
                sortStr = "Status DESC, Priority ASC, Content ASC";
            }
        } else if (type == 2) {
            if(order.equals("ASC")) {
                sortStr = "Priority ASC, Status ASC, Content ASC";
            }else{
                sortStr = "Priority DESC, Status ASC, Content ASC";
            }
        } else if (type == 3) {
            if(order.equals("ASC")) {
                sortStr = "Content ASC, Priority ASC, Status ASC";
            }else{
                sortStr = "Content DESC, Priority ASC, Status ASC";
            }
        }

        //表示作成
        for (i = 0; i < MAX_PRIMARYTASK_CNT; i++) {
            views.setViewVisibility(_ViewIdPrimarytaskLayoutTable[i], View.VISIBLE);
            if (i < MAX_SCHEDULE_CNT) {
                views.setViewVisibility(_ViewIdScheduleTextTable[i], View.GONE);
            }
        }

        views.setTextViewText(R.id.simple_widget_title_text_2x2, "" + getString(R.string.primaryTask_PrimaryTask));
        views.setImageViewResource(R.id.simple_widget_switchicon_imageview_2x2, R.drawable.w_widget_primarytaskicon);
        views.setOnClickPendingIntent(R.id.simple_widget_layout_linear_2x2, startActivityIntent());
        views.setOnClickPendingIntent(R.id.simple_widget_title_layout_2x2, switchIntent());
        views.setTextViewText(R.id.simple_widget_date_textview_2x2, "" + m_TodayDate);
        String[] _DaysOfWeek_ = this.getResources().getStringArray(R.array.DaysOfWeek);
        views.setTextViewText(R.id.simple_widget_day_textview_2x2, "" + _DaysOfWeek_[m_TodayDayOfWeek - 1]);
        views.setTextViewText(R.id.simple_widget_month_textview_2x2, "" + SystemDateFormat.dateString(getApplicationContext(), date, SystemDateFormat.DateformatType.MY));
        if (m_TodayDayOfWeek == Calendar.SUNDAY || m_is_Holiday) {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#c45e35")); //赤
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#c45e35")); //赤
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#c45e35")); //赤
        } else if (m_TodayDayOfWeek == Calendar.SATURDAY) {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#6c93d0")); //青
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#6c93d0")); //青
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#6c93d0")); //青
        } else {
            views.setTextColor(R.id.simple_widget_date_textview_2x2, Color.parseColor("#49423a")); //黒
            views.setTextColor(R.id.simple_widget_day_textview_2x2, Color.parseColor("#49423a")); //黒
            views.setTextColor(R.id.simple_widget_month_textview_2x2, Color.parseColor("#49423a")); //黒
        }

        // Sets every row's icon to resource 0 and its texts to empty, so rows beyond today's task
        // count show nothing.
        for (i=0; i<15; i++) {
            views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], 0);
            views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "");
            views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "");
        }

        //DBデータ読み込み
        primary = DBmanager.ReadPrimaryDB(date,date,sortStr,0);
        DBmanager.close();

        //表示作成
        i=0;
        // z walks the results and i counts the rows drawn, so a repeating task not due today
        // leaves no gap.
        if(primary.length>0) {
            for (int z = 0; z < primary.length; z++) {
                int status = primary[z].Status;
                int priority= primary[z].Priority;
                String content = primary[z].Content;

                // リピート(繰り返しスケジュール)のチェック
                if ((primary[z].Repeat <= 0) || (primaryTaskRepeat.isRepeatDate(primary[z], m_TodayYear, m_TodayMonth, m_TodayDate) == true)) {

                    // Status 6 gets no icon; other values index _DrawableIdPrimarytaskStatusTable
                    // directly, and the priority value indexes the labels from
                    // CommonDefine.GetPriorities.
                    if(status != 6) {
                        views.setImageViewResource(_ViewIdPrimarytaskStatusTable[i], _DrawableIdPrimarytaskStatusTable[status]);
                    }
                    views.setTextViewText(_ViewIdPrimarytaskPriorityTable[i], "" + m_priority[priority]);
                    views.setTextViewText(_ViewIdPrimarytaskTextTable[i], "" + content);

                    i++;
                    // Stops after the 15th drawn row; any later tasks are not shown.
                    if(i>=MAX_PRIMARYTASK_CNT) {
                        break;
                    }
                }
            }
        }

        ComponentName thisWidget = new ComponentName(this, MySimpleWidget_2x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Builds the body tap action, which opens WidgetReadyActivity with today's year, zero-based
     * month, day and day of week, plus the current mode's table name as data. PendingIntent
     * matching compares data but not extras, so the data keeps the two modes apart, and
     * FLAG_UPDATE_CURRENT refreshes the extras to today on each refresh.
     */
    private PendingIntent startActivityIntent() {
        Uri uri;
        if(m_mode == 0) {
            uri = Uri.parse(_TABLE_NAME_);
        }else{
            uri = Uri.parse(_TABLE_NAME_PRIMARYTASK);
        }

        Intent intent = new Intent(UpdateWidget_2x2.this, WidgetReadyActivity.class);
        intent.putExtra("YEAR", m_TodayYear);
        intent.putExtra("MONTH", m_TodayMonth);
        intent.putExtra("DAY", m_TodayDate);
        intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);

        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
        // existing WidgetReadyActivity in that task instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);

        final PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(UpdateWidget_2x2.this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(UpdateWidget_2x2.this,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Title tap action: restarts this service with SWITCH 1, which onStartCommand reads to flip
     * the mode. It shares request code 0 and component with updateIntent; since extras are ignored
     * when matching, both resolve to one PendingIntent, and FLAG_UPDATE_CURRENT writes SWITCH 1
     * into it.
     */
    private PendingIntent switchIntent() {
        Intent intent = new Intent(this, UpdateWidget_2x2.class);
        intent.putExtra("SWITCH", 1);

        final PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Restarts this service without SWITCH, so onStartCommand keeps the stored mode; it is bound
     * to the title before a mode method rebinds that view.
     */
    private PendingIntent updateIntent() {
        Intent intent = new Intent(this, UpdateWidget_2x2.class);

        final PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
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
     * Zero-pads date parts to two digits: 7 gives "07", 12 stays "12", and values of 100 or more
     * are returned unpadded.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
}
