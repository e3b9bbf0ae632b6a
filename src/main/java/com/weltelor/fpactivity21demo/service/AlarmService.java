/*
 * Schedules one wake-up alarm for the earliest upcoming reminder in the Schedule table, then stops
 * itself. Each start first cancels the pending broadcast. get_alarmtime then moves each repeating
 * row whose series is still running to its next occurrence after now, using getAlarmCalendar and
 * getNextRepeatAlarm, and writes that time to NextAlarmTime. It then re-queries for the earliest
 * unmasked row, whose Content and StartTime ride on the PendingIntent aimed at
 * AlarmService_Service. onStartCommand hands that row's time to AlarmManager. The helpers read the
 * row m_Cursor_Schedule points at, so they must run only while that cursor sits on the row being
 * processed.
 */
package com.weltelor.fpactivity21demo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.weltelor.fpactivity21demo.LunarCalendar;
import com.weltelor.fpactivity21demo.LunarCalendarData;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmService extends Service {

	/**
	 * Opened in onCreate and closed in onDestroy; get_alarmtime queries and updates through it, so
	 * it must be open whenever onStartCommand runs.
	 */
	private DBAdapter m_DBAdapter_Schedule;
	/**
	 * Current result set of get_alarmtime; getNextRepeatAlarm, getLeadDays and getAlarmCalendar
	 * read columns of the row it is positioned on, and the second query replaces it.
	 */
	private Cursor m_Cursor_Schedule;
	
	
	/**
	 * Broadcast to AlarmService_Service; onStartCommand builds a bare one to cancel with, and
	 * get_alarmtime rebuilds it with the chosen row's extras before it goes to AlarmManager.
	 */
	private PendingIntent mAlarmSender;

	/**
	 * Next trigger of a repeating row in the 14-digit layout with seconds fixed at 00, written
	 * back to NextAlarmTime.
	 */
	private String m_NextAlarmTime;
	private LunarCalendar _LunarCalendar = new LunarCalendar();
	/**
	 * Holds the latest SolarToLunar or LunarToSolar result in the lunar yearly branch of
	 * getNextRepeatAlarm.
	 */
	private LunarCalendarData _LunarCaledarData = new LunarCalendarData();
	
	Calendar calendar;
	
	final String _TABLE_NAME_ 						= "Schedule";
	
	/**
	 * The service is only started, never bound, so binding yields null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Opens the database once per service instance, before any onStartCommand call uses it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		m_DBAdapter_Schedule = new DBAdapter(this);
		m_DBAdapter_Schedule.open();

	}

	/**
	 * Each call replaces any pending alarm with one for the earliest upcoming reminder, or leaves
	 * none when get_alarmtime finds nothing, and stops the service either way.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
    	// Request code 0 and the same target class make this match the PendingIntent set on an
    	// earlier run, because PendingIntent matching ignores extras; that is what lets cancel
    	// clear the old alarm.
    	mAlarmSender = PendingIntent.getBroadcast(this,
        0, new Intent(this, AlarmService_Service.class), PendingIntent.FLAG_UPDATE_CURRENT);

		am.cancel(mAlarmSender);
		
		Calendar Alarm_time = get_alarmtime();
		// Null means no row qualifies, so the old alarm stays cancelled and no new one is set.
		if(Alarm_time == null){
			stopService(new Intent(AlarmService.this, AlarmService.class));
			onDestroy();
		}
		else{
	    	// Starts from now and shifts each field by its difference from the target, ending on
	    	// the target's year through second while keeping the current milliseconds. For
	    	// example, now 14:20:05 and a target of 09:00:00 two days later give DATE +2,
	    	// HOUR_OF_DAY -5, MINUTE -20 and SECOND -5.
	    	Calendar scalendar = Calendar.getInstance();
	    	scalendar.setTimeInMillis(System.currentTimeMillis());

	    	scalendar.add(Calendar.YEAR, Alarm_time.get(Calendar.YEAR) - scalendar.get(Calendar.YEAR));
	    	scalendar.add(Calendar.MONTH, Alarm_time.get(Calendar.MONTH) - scalendar.get(Calendar.MONTH));
	    	scalendar.add(Calendar.DATE, Alarm_time.get(Calendar.DATE) - scalendar.get(Calendar.DATE));
	        scalendar.add(Calendar.HOUR_OF_DAY, Alarm_time.get(Calendar.HOUR_OF_DAY) - scalendar.get(Calendar.HOUR_OF_DAY));
	        scalendar.add(Calendar.MINUTE, Alarm_time.get(Calendar.MINUTE) - scalendar.get(Calendar.MINUTE));
	        scalendar.add(Calendar.SECOND, Alarm_time.get(Calendar.SECOND) - scalendar.get(Calendar.SECOND));

	    	// RTC_WAKEUP fires at this wall-clock time even while the device sleeps.
	    	am.set(AlarmManager.RTC_WAKEUP, scalendar.getTimeInMillis(), mAlarmSender);
			stopService(new Intent(AlarmService.this, AlarmService.class));
			this.onDestroy();
		}
			

    	// START_STICKY asks the system to recreate the service if it is killed after this returns.
    	return START_STICKY;
	}

	/**
	 * onStartCommand calls this directly and the system calls it again on stop, so the null check
	 * keeps the adapter from being closed twice.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(m_DBAdapter_Schedule != null) {
			m_DBAdapter_Schedule.close();
			m_DBAdapter_Schedule = null;
		}

		
	}
	
	/**
	 * Returns the earliest pending alarm time, with mAlarmSender already carrying that row's text,
	 * or null when no row qualifies. Times are compared as 14-digit yyyyMMddHHmmss values from
	 * getcurrentDate.
	 */
	private Calendar get_alarmtime(){
	    // First pass: one-off rows whose alarm is still ahead plus repeating rows whose series has
	    // not ended; only the repeating ones are updated below.
	    String m_Selection = "(Alarm!=0 and Repeat = 0 and NextAlarmTime > '" + getcurrentDate() +"' and IsDelete = 0) "
	    		+ " or (Alarm!=0 and Repeat != 0 and RepeatEndDate > '"+  getcurrentDate() +"' and IsDelete = 0) ";
	    Log.i("JHP", String.format("select * from Schedule where %s", m_Selection));
	    Calendar l_calendar = Calendar.getInstance();
	    
		m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_, m_Selection, null, null, null, "NextAlarmTime");
		if( m_Cursor_Schedule != null ) {
			int Alarmcnt = m_Cursor_Schedule.getCount();
		    Log.i("JHP", String.format("Alarmcnt = %d", Alarmcnt));
			
			if(Alarmcnt == 0){
				return null;
			}
			
			
			
			m_Cursor_Schedule.moveToFirst();

			// Walks the rows by count; the helpers read the current cursor position, so moveToNext
			// must stay after the update.
			while(Alarmcnt > 0){
				if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Repeat")) != 0){
					Calendar Todaycalendar = Calendar.getInstance();
					Todaycalendar.setTimeInMillis(System.currentTimeMillis());
					Calendar repeatalarmcalendar = Calendar.getInstance();
					// RepeatStartDate is a 14-digit long, yyyyMMddHHmmss, split by position; a
					// month of 03 becomes index 2 because Calendar months start at 0.
					String repeatalarmdate = String.valueOf(m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("RepeatStartDate")));
					repeatalarmcalendar.set(Integer.parseInt(repeatalarmdate.substring(0, 4)),
							Integer.parseInt(repeatalarmdate.substring(4, 6))-1,
							Integer.parseInt(repeatalarmdate.substring(6, 8))
							);
					repeatalarmcalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(repeatalarmdate.substring(8, 10)));
					repeatalarmcalendar.set(Calendar.MINUTE, Integer.parseInt(repeatalarmdate.substring(10, 12)));
					repeatalarmcalendar.set(Calendar.SECOND, Integer.parseInt(repeatalarmdate.substring(12, 14)));

					// Moves back by the row's lead time first, so the comparison with now and any
					// advancing below work on alarm times, not event times.
					repeatalarmcalendar = getAlarmCalendar(repeatalarmcalendar);
					if(repeatalarmcalendar.compareTo(Todaycalendar) < 0){
						//반복일정중 알람시간이 이미 타임아웃 된 일정(오늘이전의 것들)을 오늘이후의 반복일정을 구해서 가져온다.
						repeatalarmcalendar = getNextRepeatAlarm(repeatalarmcalendar);
					}
					
					// Seconds are forced to 00; the result keeps the 14-digit layout the queries
					// compare against.
					m_NextAlarmTime = String.valueOf(repeatalarmcalendar.get(Calendar.YEAR))
					+ pad((repeatalarmcalendar.get(Calendar.MONTH)+1))
					+ pad(repeatalarmcalendar.get(Calendar.DATE))
					+ pad(repeatalarmcalendar.get(Calendar.HOUR_OF_DAY))
					+ pad(repeatalarmcalendar.get(Calendar.MINUTE))
					+ "00";
				
					ContentValues contentValues = new ContentValues();
					contentValues.put("NextAlarmTime", m_NextAlarmTime);
					
					// Updates only this row by _id; the open cursor still holds the values it read
					// before, hence the re-query below.
					String whereClause = "_id=" + m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("_id"));
		
					m_DBAdapter_Schedule.update(_TABLE_NAME_, contentValues, whereClause, null);
			
				}
				
				m_Cursor_Schedule.moveToNext();
				Alarmcnt--;
			}
			
			
			//====== 위에서 일정 업데이트가 되었기 때문에 다시 가져온다.
			    String m_Seletion2 = "Alarm!=0 and NextAlarmTime > '" + getcurrentDate() +"' and IsDelete = 0  "
			    		+ "and (RepeatEndDate > '" + getcurrentDate() +"'"
			    		+ " or RepeatEndDate is null) "
			    		+ "and (select count(_id) from Mask where Schedule.GUIDKey = Mask.RepeatFK and  Schedule.NextAlarmTime = Mask.StartDay) = 0"; //<- 여기가 MASK 일정을 가져오지 않게 하는 부분
			    // The second selection built above takes rows with an alarm still ahead that are
			    // not deleted and whose series is unended or has no end. It also requires that no
			    // Mask row has RepeatFK equal to GUIDKey and StartDay equal to NextAlarmTime, so
			    // masked occurrences are skipped.
			    Log.i("JHP", String.format("select * from Schedule where %s", m_Seletion2));
				m_Cursor_Schedule = m_DBAdapter_Schedule.selectAll(_TABLE_NAME_, m_Seletion2, null, null, null, "NextAlarmTime");
				int Alarmcnt2 = m_Cursor_Schedule.getCount();
			    Log.i("JHP", String.format("Alarmcnt2 = %d", Alarmcnt2));

				if(Alarmcnt2 == 0){
					return null;
				}
				// Ordering by NextAlarmTime makes the first row the soonest alarm; later rows are
				// not used.
				m_Cursor_Schedule.moveToFirst();
				
				Bundle bundle = new Bundle();
				bundle.putString("CONTENT", m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("Content")));
				bundle.putString("DATE", m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("StartTime")));
				// Swaps in a broadcast carrying this row's Content and StartTime, which
				// AlarmService_Service forwards; FLAG_UPDATE_CURRENT replaces the extras on the
				// matching PendingIntent.
				mAlarmSender = PendingIntent.getBroadcast(this,
				0, new Intent(this, AlarmService_Service.class).putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT);
	
				// Copies the 14 digits of NextAlarmTime into the returned calendar; onStartCommand
				// uses only year through second from it.
				l_calendar.set(Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(0, 4)),
						Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(4, 6))-1,
						Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(6, 8)));
				l_calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(8, 10)));
				l_calendar.set(Calendar.MINUTE, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(10, 12)));
				l_calendar.set(Calendar.SECOND, Integer.parseInt(m_Cursor_Schedule.getString(m_Cursor_Schedule.getColumnIndex("NextAlarmTime")).substring(12, 14)));
				
			
		}
		
		else{
			return null;
		}
		
		return l_calendar;
	}

	/**
	 * Advances a repeating row's alarm time, already shifted by its lead, to the first occurrence
	 * at or after now under the row's Repeat rule, mutating and returning the same calendar. The
	 * loops also stop at RepeatEndDate; a result that is not ahead of now is dropped by the second
	 * query in get_alarmtime.
	 */
	private Calendar getNextRepeatAlarm(Calendar calendar){
		// Weekday bits: index i maps to day value i+1, so 0x40 is Calendar.SUNDAY (1) and 0x01 is
		// SATURDAY (7).
		int[] m_DaysOfWeekInHexa = {	0x40,	0x20,	0x10,	0x08,	0x04,	0x02,	0x01	};
		Calendar Todaycalendar = Calendar.getInstance();
		Todaycalendar.setTimeInMillis(System.currentTimeMillis());
		Calendar repeatenddate = Calendar.getInstance();
		// RepeatEndDate uses the same 14-digit layout as RepeatStartDate.
		String repeatend = String.valueOf(m_Cursor_Schedule.getLong(m_Cursor_Schedule.getColumnIndex("RepeatEndDate")));
		repeatenddate.set(Integer.parseInt(repeatend.substring(0, 4)), Integer.parseInt(repeatend.substring(4, 6))-1, Integer.parseInt(repeatend.substring(6, 8)));
		repeatenddate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(repeatend.substring(8, 10)));
		repeatenddate.set(Calendar.MINUTE, Integer.parseInt(repeatend.substring(10, 12)));
		repeatenddate.set(Calendar.SECOND, Integer.parseInt(repeatend.substring(12, 14)));

		switch(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Repeat"))){
			case 1: //매일
				// Adds RepeatTime days until reaching now or the end date; with an interval of 3,
				// a time 8 days back takes three steps and lands 1 day ahead.
				while(calendar.compareTo(repeatenddate) < 0
						&& calendar.compareTo(Todaycalendar) < 0
						){
					calendar.add(Calendar.DATE, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
				}
				break;
			case 2: //매주
				int DayofWeek_Cnt = 0;
				int DayofWeek_Val[] = {0,0,0,0,0,0,0};
				// Collects the selected weekdays in ascending Sunday-first order; for example,
				// 0x14 gives Tuesday (3) and Thursday (5).
				for (int i=0; i < m_DaysOfWeekInHexa.length; i++) {

					if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek")))){
						DayofWeek_Val[DayofWeek_Cnt] = i+1;
						DayofWeek_Cnt++;
					}
				}

				// The calendar was already moved back by the lead, so the weekdays move back too:
				// Alarm 6 subtracts 1 and Alarm 7 subtracts 3, adding 7 to anything below 1. For
				// example, Monday (2) with a 3-day lead becomes 6, Friday. Other codes subtract 0,
				// and Alarm 8's 7-day lead already lands on the same weekday.
				if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) >= 6
					|| m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) <= 7){
					int repeattime = 0;
					for(int i=0; i<DayofWeek_Cnt; i++){
						if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) == 6){
							repeattime = 1;
						}
						else if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm")) == 7){
							repeattime = 3;
						}
						DayofWeek_Val[i] = DayofWeek_Val[i] - repeattime;
						if(DayofWeek_Val[i] < 1){
							DayofWeek_Val[i] = DayofWeek_Val[i] + 7;
						}
					}
					// Wrapping can break the ascending order, so the used part is re-sorted; the
					// search below returns the first match in this order.
					Arrays.sort(DayofWeek_Val, 0, DayofWeek_Cnt);
				}
				
				// Each pass tries every selected weekday of the calendar's current week, keeping
				// its time of day, and returns the first at or after now; otherwise it jumps
				// RepeatTime weeks.
				while(calendar.compareTo(repeatenddate) < 0){
					for(int i=0; i < DayofWeek_Cnt; i++){
						// Resets to DAY_OF_WEEK 1 before each offset, so the adds do not pile up
						// across weekdays.
						calendar.set(Calendar.DAY_OF_WEEK, 1);
						calendar.add(Calendar.DATE, DayofWeek_Val[i]-1);
						if(calendar.compareTo(Todaycalendar) >= 0)
							return calendar;
					}
					
					calendar.add(Calendar.WEEK_OF_YEAR, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
				}

				break;
			case 3: //매달
				while(calendar.compareTo(repeatenddate) < 0
					&& calendar.compareTo(Todaycalendar) < 0){
					// Monthly: adds RepeatTime months; Calendar clamps a day past the month's end,
					// such as 31, to that month's last day.
					calendar.add(Calendar.MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
				}

				break;
			case 4: //매달(주차별)
				// Adds the lead back to the alarm time, now and the end date, so the week-of-month
				// search runs on event dates; the lead is taken off again after the loop.
				calendar.add(Calendar.DATE, getLeadDays());
				Todaycalendar.add(Calendar.DATE, getLeadDays());
				repeatenddate.add(Calendar.DATE, getLeadDays());
				while(calendar.compareTo(repeatenddate) < 0){
					calendar.set(Calendar.DATE,1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);
					int WeekofDay = 0;
					// Uses only the first selected weekday. When the 1st falls later in a
					// Sunday-first week than that weekday, week 1 has no such day, so
					// RepeatWeekOrder+1 is used; for example, a 1st on Wednesday (4), target
					// Monday (2) and order 2 give week 3, the second Monday.
					for (int i=0; i < m_DaysOfWeekInHexa.length; i++) {

						if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek"))
								)				
						){
							WeekofDay = i+1;
							if(DayOfFirst > WeekofDay)
								calendar.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder") ) + 1);
							else
								calendar.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder") ) );
							calendar.set(Calendar.DAY_OF_WEEK, WeekofDay);
							break;
						}
					}

					// Stops at the first computed day at or after now; otherwise it steps
					// RepeatTime months and recomputes from the 1st.
					if(calendar.compareTo(Todaycalendar) >= 0)
						break;
						
					calendar.add(Calendar.MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
				}

				calendar.add(Calendar.DATE, -getLeadDays());
				break;
			case 5:	//매해
				// CalendarType 0 steps solar years; any other value repeats on the same lunar
				// date.
				if(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("CalendarType")) == 0){
					//양력
					while(calendar.compareTo(repeatenddate) < 0
							&& calendar.compareTo(Todaycalendar) < 0 ){
						calendar.add(Calendar.YEAR, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
					}
					break;
				}
				else{
					//음력
					//반복 알람 날짜를 음력으로 변환
					_LunarCaledarData = _LunarCalendar.SolarToLunar(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) +1,
					calendar.get(Calendar.DATE)
					);
					
					// From here the three calendars hold lunar year, month and day in their
					// Calendar fields, so compareTo and adding YEAR work in lunar terms; times of
					// day are kept.
					calendar.set(_LunarCaledarData.m_YearLunar, (_LunarCaledarData.m_Month-1), (_LunarCaledarData.m_Day));
					
					//반복 종료일을 음력으로 변환
					_LunarCaledarData = _LunarCalendar.SolarToLunar(repeatenddate.get(Calendar.YEAR),
							repeatenddate.get(Calendar.MONTH) +1,
							repeatenddate.get(Calendar.DATE)
							);
					
					repeatenddate.set(_LunarCaledarData.m_YearLunar, (_LunarCaledarData.m_Month-1), (_LunarCaledarData.m_Day));
					
					//현재날짜를 음력으로 변환
					_LunarCaledarData = _LunarCalendar.SolarToLunar(Todaycalendar.get(Calendar.YEAR),
							Todaycalendar.get(Calendar.MONTH) +1,
							Todaycalendar.get(Calendar.DATE)
							);
					
					Todaycalendar.set(_LunarCaledarData.m_YearLunar, (_LunarCaledarData.m_Month-1), (_LunarCaledarData.m_Day));
					
					while(calendar.compareTo(repeatenddate) < 0){
						if(calendar.compareTo(Todaycalendar) >= 0){
							//찾은 음력 날짜를 다시 양력으로 변환
							_LunarCaledarData = _LunarCalendar.LunarToSolar(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+1), calendar.get(Calendar.DATE), _LunarCalendar.IsLeapYear(calendar.get(Calendar.YEAR)));
							// Converts the found lunar date back to solar, passing whether that
							// lunar year is a leap year, then leaves the loop.
							calendar.set(_LunarCaledarData.m_Year, (_LunarCaledarData.m_Month -1), _LunarCaledarData.m_Day);
							break;
						}
						calendar.add(Calendar.YEAR, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
					}
				}
				
				break;
			case 6: //매해(주차별)
				
				// Same week-of-month search as case 4, but stepping RepeatTime years, so the month
				// of the alarm time is kept.
				calendar.add(Calendar.DATE, getLeadDays());
				Todaycalendar.add(Calendar.DATE, getLeadDays());
				repeatenddate.add(Calendar.DATE, getLeadDays());
				while(calendar.compareTo(repeatenddate) < 0){
					calendar.set(Calendar.DATE,1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);
					int WeekofDay = 0;
					for (int i=0; i < m_DaysOfWeekInHexa.length; i++) {

						if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatDayOfWeek"))
								)){
							
							WeekofDay = i+1;
							if(DayOfFirst > WeekofDay)
								calendar.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder") ) + 1);
							else
								calendar.set(Calendar.WEEK_OF_MONTH, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatWeekOrder") ) );
							calendar.set(Calendar.DAY_OF_WEEK, WeekofDay);
							break;
						}
					}

					if(calendar.compareTo(Todaycalendar) >= 0)
						break;
						
					calendar.add(Calendar.YEAR, m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("RepeatTime")));
				}
				calendar.add(Calendar.DATE, -getLeadDays());

			break;
		}
		
		return calendar;
	}
	
	
	/**
	 * Returns the whole days that getAlarmCalendar takes off for the row's Alarm code, or 0.
	 */
	private int getLeadDays(){
		switch(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm"))) {
			case 6:
				return 1;
			case 7:
				return 3;
			case 8:
				return 7;
		}
		return 0;
	}

	/**
	 * Moves the calendar back by the lead for the row's Alarm code: 5, 15 or 30 minutes for codes
	 * 2 to 4, one hour for 5, and 1, 3 or 7 days for 6 to 8. Other codes, including 1, leave it
	 * unchanged; the argument itself is mutated and returned.
	 */
	private Calendar getAlarmCalendar(Calendar calendar){
		switch(m_Cursor_Schedule.getInt(m_Cursor_Schedule.getColumnIndex("Alarm"))) {
			case 2:
				calendar.add(Calendar.MINUTE, -5);
				break;
			case 3:
				calendar.add(Calendar.MINUTE, -15);
				break;
			case 4:
				calendar.add(Calendar.MINUTE, -30);
				break;
			case 5:
				calendar.add(Calendar.HOUR_OF_DAY, -1);
				break;
			case 6:
				calendar.add(Calendar.DATE, -1);
				break;
			case 7:
				calendar.add(Calendar.DATE, -3);
				break;
			case 8:
				calendar.add(Calendar.DATE, -7);
				break;
		}
		return calendar;
	}
	
	/**
	 * Now as a 14-digit yyyyMMddHHmmss number, so 9:05:03 in the morning ends in 090503; it also
	 * overwrites the calendar field.
	 */
	private Long getcurrentDate(){
		Long TaskDate;
     	calendar = Calendar.getInstance();
	
		TaskDate = Long.parseLong( String.valueOf(calendar.get(Calendar.YEAR))								+ pad((calendar.get(Calendar.MONTH)+1))
							   						+ pad(calendar.get(Calendar.DATE))
							   						+ pad(calendar.get(Calendar.HOUR_OF_DAY))
							   						+ pad(calendar.get(Calendar.MINUTE))
							   						+ pad(calendar.get(Calendar.SECOND)) );
		return TaskDate;
	}
	
	/**
	 * Zero-pads 0 to 9 to two digits, so 7 gives "07"; the fixed width keeps the 14-digit values
	 * aligned for comparison.
	 */
	private static String pad(int c){
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
			
	}
	
}
