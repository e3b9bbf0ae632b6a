/*
 * Finds the nearest upcoming schedule alarm in the Schedule table, books one RTC_WAKEUP broadcast
 * to AlarmService_Service for it, and then stops itself. onStartCommand first goes foreground and
 * cancels any earlier booking. It then calls get_alarmtime, which refreshes NextAlarmTime for each
 * repeating row before it queries the earliest remaining row. Repeating rows are moved forward by
 * getAlarmCalendar (lead time) and then getNextRepeatAlarm (recurrence rule). Both helpers read
 * the row that the shared m_Cursor_Schedule points at, so they must run while that cursor sits on
 * the row. The DBAdapter opened in onCreate is closed in onDestroy.
 */
package com.weltelor.fpactivity.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.weltelor.fpactivity.LunarCalendar;
import com.weltelor.fpactivity.LunarCalendarData;
import com.weltelor.fpactivity.manager.db.DBAdapter;

import java.util.Calendar;

public class AlarmService extends Service {
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.weltelor.fpactivity";
    private final static int NOTIFICATION_ID = 99;

    final String _TABLE_NAME_ = "Schedule";
    /**
     * Holds the last computed alarm as a 14-digit yyyyMMddHHmmss string with the seconds forced to
     * 00; it is written once for each repeating row in get_alarmtime.
     */
    private String            m_NextAlarmTime;

    private LunarCalendar _LunarCalendar = new LunarCalendar();
    /**
     * Overwritten by each SolarToLunar or LunarToSolar call in the yearly lunar case; only its
     * latest result is read.
     */
    private LunarCalendarData _LunarCaledarData = new LunarCalendarData();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shared by get_alarmtime, getNextRepeatAlarm and getAlarmCalendar; the helpers read columns
     * from whatever row it is on, and get_alarmtime reassigns it to the second query's result.
     */
    private Cursor m_Cursor_Schedule;
    private DBAdapter m_DBAdapter_Schedule;
    /**
     * Reset on each getcurrentDate call.
     */
    Calendar calendar;


    @Override
    public void onCreate() {
        super.onCreate();
        m_DBAdapter_Schedule = new DBAdapter(this);
        // Opened here so get_alarmtime can query and update; closed in onDestroy.
        m_DBAdapter_Schedule.open();
    }

    /**
     * Replaced inside get_alarmtime with a version that carries the CONTENT and DATE extras, and
     * onStartCommand then books that replacement.
     */
    private PendingIntent mAlarmSender;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // From O on, a channel must exist before the notification can use it; the pre-O branch
        // builds the notification without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // 채널 만들기
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE,
                            "+ Planner Service",
                            NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);


            // 채널 연결하기
            Intent it = new Intent(this, AlarmService.class);
            PendingIntent pendingIntent; // context, requestCode, intent, flags
            // On API 31 and later a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // passed there; older versions get 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, it, 0);
            }

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                    .setContentIntent(pendingIntent) //pendingIntent 연결
                    .build();
            // Both branches call startForeground with the same id before any database work runs.
            startForeground(NOTIFICATION_ID, notification);
        }else{

            // 채널 연결하기
            Intent it = new Intent(this, AlarmService.class);
            PendingIntent pendingIntent; // context, requestCode, intent, flags
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, it, 0);
            }
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentIntent(pendingIntent) //pendingIntent 연결
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }





        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this extras-free intent matches a broadcast
        // booked earlier with extras, and cancel drops it; when no alarm is found below, the old
        // booking stays cancelled.
        mAlarmSender = PendingIntent.getBroadcast(this,0,new Intent(this, AlarmService_Service.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(mAlarmSender);



        Calendar alarm_time = get_alarmtime();
        // 현재 DB에서 제일 가까운 알람 업데이트 하고 종료.
        if(alarm_time == null)
        {
            stopService(new Intent(this, AlarmService.class));
            // onDestroy is also called directly here; its null check and reset keep the adapter
            // from being closed twice when the system calls it again.
            this.onDestroy();
            return START_STICKY;
        }
        Calendar curcal = Calendar.getInstance();
        curcal.setTimeInMillis(System.currentTimeMillis());

        // Each add shifts one field by its difference from alarm_time, so curcal ends on
        // alarm_time's date and time but keeps the current milliseconds; e.g. now 10:20:33 and
        // alarm 11:05:00 gives +1 hour, -15 minutes and -33 seconds.
        curcal.add(Calendar.YEAR, alarm_time.get(Calendar.YEAR) - curcal.get(Calendar.YEAR));
        curcal.add(Calendar.MONTH, alarm_time.get(Calendar.MONTH) - curcal.get(Calendar.MONTH));
        curcal.add(Calendar.DAY_OF_MONTH, alarm_time.get(Calendar.DAY_OF_MONTH) - curcal.get(Calendar.DAY_OF_MONTH));
        curcal.add(Calendar.HOUR_OF_DAY, alarm_time.get(Calendar.HOUR_OF_DAY) - curcal.get(Calendar.HOUR_OF_DAY));
        curcal.add(Calendar.MINUTE, alarm_time.get(Calendar.MINUTE) - curcal.get(Calendar.MINUTE));
        curcal.add(Calendar.SECOND, alarm_time.get(Calendar.SECOND) - curcal.get(Calendar.SECOND));
        // mAlarmSender here is the one get_alarmtime rebuilt with the row's extras.
        alarmManager.set(AlarmManager.RTC_WAKEUP, curcal.getTimeInMillis(), mAlarmSender);
        stopService(new Intent(this, AlarmService.class));
        this.onDestroy();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_DBAdapter_Schedule != null)
            m_DBAdapter_Schedule.close();
        m_DBAdapter_Schedule = null;
    }


    /**
     * Returns the time of the earliest due alarm, or null. A first query picks alarmed, undeleted
     * rows: one-off ones whose NextAlarmTime is after now, and repeating ones whose RepeatEndDate
     * is after now. Each repeating row gets NextAlarmTime recomputed and saved. A second query
     * keeps future rows, drops those whose GUIDKey and NextAlarmTime match a Mask row's RepeatFK
     * and StartDay, and sorts by NextAlarmTime so the first row is nearest. As a side effect it
     * rebuilds mAlarmSender with that row's Content and StartTime.
     */
    private Calendar get_alarmtime()
    {
        String where = "(Alarm!=0 and Repeat = 0" + " and " + "NextAlarmTime > '" + getcurrentDate() + "'" + " and "  + "IsDelete = 0) " + " or " +
                "(Alarm!=0 and Repeat != 0" + " and " + "RepeatEndDate > '" + getcurrentDate() + "'" + " and "  + "IsDelete = 0) ";

        Log.i("JHP", String.format( "select * from Schedule where %s", where));
        Calendar cal = Calendar.getInstance();


        m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_, where, null, null, null, "NextAlarmTime");

        if(m_Cursor_Schedule != null)
        {
            int Alarmcnt = m_Cursor_Schedule.getCount();
            Log.i("JHP", String.format("Alarmcnt = %d", Alarmcnt));

            if (Alarmcnt == 0) {
                // No candidates at all, so the second query is never run.
                return null;
            }
            m_Cursor_Schedule.moveToFirst();

            // One-off rows are skipped in this loop; their stored NextAlarmTime is used as it is.
            for(int i=0; i<Alarmcnt; ++i)
            {
                // 반복 알람 > 다음회차 알람이랑 바꾸기
                if (m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Repeat")) != 0)
                {
                    Calendar cal_now = Calendar.getInstance();
                    cal_now.setTimeInMillis(System.currentTimeMillis());
                    Calendar cal_foralarm = Calendar.getInstance();
                    // RepeatStartDate is read as a long and turned into its digits,
                    // yyyyMMddHHmmss; the substrings below assume exactly 14 of them, and the
                    // month is reduced by 1 because Calendar months count from 0.
                    String m_time = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("RepeatStartDate"))+"";
                    cal_foralarm.set(Integer.parseInt(m_time.substring(0,4)),Integer.parseInt(m_time.substring(4,6))-1,Integer.parseInt(m_time.substring(6,8)));
                    cal_foralarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m_time.substring(8,10)));
                    cal_foralarm.set(Calendar.MINUTE, Integer.parseInt(m_time.substring(10,12)));
                    cal_foralarm.set(Calendar.SECOND, Integer.parseInt(m_time.substring(12,14)));
                    // The lead time is applied first, so the check against now and the stepping in
                    // getNextRepeatAlarm work on the alarm moment rather than the event start;
                    // e.g. a 09:00 start with Alarm 3 becomes 08:45.
                    cal_foralarm = getAlarmCalendar(cal_foralarm);
                    if (cal_foralarm.compareTo(cal_now) < 0)
                        cal_foralarm = getNextRepeatAlarm(cal_foralarm);
                    // The seconds are written as 00, so a moment of 09:00:30 is stored to the
                    // minute only.
                    m_NextAlarmTime =  "" + cal_foralarm.get(Calendar.YEAR)
                            + pad(cal_foralarm.get(Calendar.MONTH) + 1)
                            + pad(cal_foralarm.get(Calendar.DAY_OF_MONTH))
                            + pad(cal_foralarm.get(Calendar.HOUR_OF_DAY))
                            + pad(cal_foralarm.get(Calendar.MINUTE))
                            + "00";

                    ContentValues values = new ContentValues();
                    values.put("NextAlarmTime", m_NextAlarmTime);

                    // Updates only this row, matched by its _id.
                    String where2 = "_id=" + m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("_id"));
                    m_DBAdapter_Schedule.update("Schedule", values, where2, null);
                }

                m_Cursor_Schedule.moveToNext();
            }

            // A null RepeatEndDate passes both end-date tests; a repeating row that has an end
            // date must also have its NextAlarmTime fall before it.
            String where2 = "Alarm!=0" + " and " + "NextAlarmTime > '" + getcurrentDate() + "'" + " and " + "IsDelete = 0 " +
                    " and " + "(RepeatEndDate > '" + getcurrentDate() + "'" + " or RepeatEndDate is null)" + " and " +
                    "(Repeat = 0 or RepeatEndDate is null or NextAlarmTime < RepeatEndDate)" + " and " +
                    "(select count(_id) from Mask where Schedule.GUIDKey = Mask.RepeatFK and " +
                    " Schedule.NextAlarmTime = Mask.StartDay) = 0";

            Log.i("JHP", String.format( "select * from Schedule where %s", where2));

            m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_, where2, null, null, null, "NextAlarmTime");

            int Alarmcnt2 = m_Cursor_Schedule.getCount();
            Log.i("JHP", String.format("Alarmcnt2 = %d", Alarmcnt2));

            // Every candidate was filtered out, for example by a Mask match.
            if (Alarmcnt2 == 0)
                return null;

            m_Cursor_Schedule.moveToFirst();

            // These extras travel in the broadcast and are read by AlarmService_Service.
            Bundle bundle = new Bundle();
            bundle.putString("CONTENT", m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("Content")));
            bundle.putString("DATE", m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("StartTime")));

            mAlarmSender = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmService_Service.class).putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // NextAlarmTime is parsed with the same 14-digit layout; cal keeps the milliseconds it
            // had from getInstance.
            cal.set(Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(0, 4)),
                    Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(4, 6)) - 1,
                    Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(6, 8)));

            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(8, 10)));
            cal.set(Calendar.MINUTE, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(10, 12)));
            cal.set(Calendar.SECOND, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(12, 14)));

            return cal;
        }
        else
            return null;
    }


    /**
     * Steps cal forward by the current row's Repeat code and RepeatTime interval until it is at or
     * after now, stopping once it reaches RepeatEndDate. Case 1 steps days; 2 picks chosen
     * weekdays every n weeks; 3 keeps the same day every n months; 4 uses RepeatWeekOrder's week
     * and a weekday every n months; 5 keeps the same date every n years, solar or lunar by
     * CalendarType; 6 is like 4 but steps years.
     */
    private Calendar getNextRepeatAlarm(Calendar cal)
    {
        // Day-of-week bit flags, Sunday first
        int[] dayno = {0b1000000, 0b100000, 0b10000, 0b1000, 0b100, 0b10, 0b1};
        // Collects 1-based weekday numbers (1 = Sunday, as in Calendar.DAY_OF_WEEK) for the bits
        // that are set; maxDay counts them.
        int[] saveday = {0,0,0,0,0,0,0};
        Calendar cal_now = Calendar.getInstance();
        cal_now.setTimeInMillis(System.currentTimeMillis());

        Calendar cal_end = Calendar.getInstance();
        // RepeatEndDate is parsed with the same 14-digit layout as RepeatStartDate.
        String m_time = m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("RepeatEndDate"))+"";
        cal_end.set(Integer.parseInt(m_time.substring(0,4)),Integer.parseInt(m_time.substring(4,6))-1,Integer.parseInt(m_time.substring(6,8)));
        cal_end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m_time.substring(8,10)));
        cal_end.set(Calendar.MINUTE, Integer.parseInt(m_time.substring(10,12)));
        cal_end.set(Calendar.SECOND, Integer.parseInt(m_time.substring(12,14)));

        switch(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Repeat")))
        {
            case 1:
                // E.g. with RepeatTime 2 and cal three days before now, two steps of 2 days leave
                // cal one day after now.
                while(cal.compareTo(cal_end) < 0 && cal.compareTo(cal_now) < 0)
                {
                    cal.add(Calendar.DATE,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                }
                break;

            case 2:
                int maxDay = 0;
                for (int i = 0; i < 7; )
                {
                    // Bit i stands for day i+1, so mask 0b100010 gives saveday {2, 6}, which is
                    // Monday and Friday.
                    if( dayno[i] == (dayno[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek"))))
                    {
                        saveday[maxDay] = i + 1;
                        maxDay++;
                    }
                    i++;
                }

                if (m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) >= 6 || m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) <= 7)
                {
                    int tempno = 0;
                    for(int i = 0; i<maxDay; i++)
                    {
                        if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) == 6)
                            tempno = 1;

                        else if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) == 7)
                            tempno = 3;

                        // Moves each weekday back by the lead days for Alarm 6 (1) or Alarm 7 (3)
                        // and wraps it into 1–7; e.g. Sunday (1) minus 3 is -2, plus 7 gives 5
                        // (Thursday).
                        saveday[i] -= tempno;
                        if(saveday[i] < 1)
                            saveday[i] += 7;
                    }
                }

                while(cal.compareTo(cal_end) < 0)
                {
                    for(int i = 0; i < maxDay; i++)
                    {
                        // Each pass resets cal to the Sunday of its week and adds the offset, so
                        // saveday 6 gives Sunday + 5 days, which is Friday. Days are checked in
                        // ascending order, so the earliest one not before now is returned.
                        cal.set(Calendar.DAY_OF_WEEK, 1);
                        cal.add(Calendar.DATE, saveday[i] - 1);
                        if(cal.compareTo(cal_now) >= 0)
                            return cal;
                    }

                    // No match this week, so the loop jumps RepeatTime weeks and tries again.
                    cal.add(Calendar.WEEK_OF_YEAR, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));

                }
                break;

            case 3:
                int startDay = cal.get(Calendar.DAY_OF_MONTH);
                while(cal.compareTo(cal_end) < 0)
                {
                    if(cal.compareTo(cal_now) >= 0)
                        return cal;

                    // The day is set to 1 before adding months so that a 31st cannot spill into
                    // the next month; it is then restored but clamped, so startDay 31 in a 30-day
                    // month gives 30.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.MONTH,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                    cal.set(Calendar.DAY_OF_MONTH, Math.min(startDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                break;

            case 4:
                while(cal.compareTo(cal_end) < 0)
                {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    int firstwd = cal.get(Calendar.DAY_OF_WEEK);

                    for (int i = 0; i < 7;)
                    {
                        if( dayno[i] == (dayno[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek"))))
                        {

                            // Only the first set bit is used because of the break below. If the
                            // 1st falls after the target weekday, that weekday's week 1 lies in
                            // the month before, so the week order gets +1; e.g. a month starting
                            // Wednesday (4) with target Monday (2).
                            if(firstwd > i + 1)
                                cal.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder")) + 1 );
                            else
                                cal.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder")) );

                            cal.set(Calendar.DAY_OF_WEEK, i + 1);
                            break;
                        }
                        i++;
                    }
                    if(cal.compareTo(cal_now) >= 0)
                        return cal;

                    cal.add(Calendar.MONTH,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                }
                break;


            case 5:
                if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("CalendarType")) == 0)
                {
                    while(cal.compareTo(cal_end) < 0)
                    {
                        if(cal.compareTo(cal_now) >= 0)
                            return cal;

                        cal.add(Calendar.YEAR,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                    }
                }
                else
                {
                    // cal, cal_end and cal_now are converted with SolarToLunar into Calendar
                    // fields, compared and stepped in that form; only the value being returned is
                    // converted back with LunarToSolar.
                    _LunarCaledarData = _LunarCalendar.SolarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                    cal.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month - 1, _LunarCaledarData.m_Day);
                    _LunarCaledarData = _LunarCalendar.SolarToLunar(cal_end.get(Calendar.YEAR), cal_end.get(Calendar.MONTH) + 1, cal_end.get(Calendar.DATE));
                    cal_end.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month - 1, _LunarCaledarData.m_Day);
                    _LunarCaledarData = _LunarCalendar.SolarToLunar(cal_now.get(Calendar.YEAR), cal_now.get(Calendar.MONTH) + 1, cal_now.get(Calendar.DATE));
                    cal_now.set(_LunarCaledarData.m_YearLunar, _LunarCaledarData.m_Month - 1, _LunarCaledarData.m_Day);

                    while(cal.compareTo(cal_end) < 0)
                    {
                        if(cal.compareTo(cal_now) >= 0)
                        {
                            _LunarCaledarData =_LunarCalendar.LunarToSolar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), _LunarCalendar.IsLeapYear(cal.get(Calendar.YEAR)));
                            cal.set(_LunarCaledarData.m_Year, _LunarCaledarData.m_Month - 1, _LunarCaledarData.m_Day);
                            return cal;
                        }
                        cal.add(Calendar.YEAR,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                    }
                }
                break;

            case 6:
                // Places the date the same way as case 4, but steps RepeatTime years, so the month
                // stays the same.
                while(cal.compareTo(cal_end) < 0)
                {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    int firstwd = cal.get(Calendar.DAY_OF_WEEK);
                    for (int i = 0; i < 7;)
                    {
                        if( dayno[i] == (dayno[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek"))))
                        {
                            if(firstwd > i + 1)
                                cal.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder")) + 1);
                            else
                                cal.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder")) );

                            cal.set(Calendar.DAY_OF_WEEK, i + 1);
                            break;
                        }
                        i++;
                    }
                    if(cal.compareTo(cal_now) >= 0)
                        return cal;

                    cal.add(Calendar.YEAR,  m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
                }
                break;
        }

        // Reached when the end date comes first or when the Repeat code has no case.
        return cal;
    }



    /**
     * Subtracts the lead time for the row's Alarm code in place and returns the same object: 2 is
     * 5 minutes, 3 is 15, 4 is 30, 5 is one hour, 6 one day, 7 three days, 8 seven days; other
     * codes leave cal unchanged.
     */
    private Calendar getAlarmCalendar( Calendar cal)
    {
        switch(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")))
        {
            case 2:
                cal.add(Calendar.MINUTE , -5);
                break;
            case 3:
                cal.add(Calendar.MINUTE , -15);
                break;
            case 4:
                cal.add(Calendar.MINUTE , -30);
                break;
            case 5:
                cal.add(Calendar.HOUR_OF_DAY , -1);
                break;
            case 6:
                cal.add(Calendar.DATE , -1);
                break;
            case 7:
                cal.add(Calendar.DATE , -3);
                break;
            case 8:
                cal.add(Calendar.DATE , -7);
                break;
            default:
                break;
        }

        return cal;
    }


    /**
     * Returns now as a 14-digit yyyyMMddHHmmss number that the queries compare against the
     * schedule columns; e.g. a time of 9:05:07 ends in 090507.
     */
    private Long getcurrentDate()
    {
        calendar = Calendar.getInstance();
        Long currentDate = Long.parseLong(calendar.get(Calendar.YEAR) + pad(calendar.get(Calendar.MONTH) + 1)

                + pad(calendar.get(Calendar.DAY_OF_MONTH)) + pad(calendar.get(Calendar.HOUR_OF_DAY)) + pad(calendar.get(Calendar.MINUTE)) +  pad(calendar.get(Calendar.SECOND)));

        return currentDate;
    }

    /**
     * Gives two digits for 0–99: pad(7) is "07" and pad(12) is "12".
     */
    private static String pad(int c)
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
}
