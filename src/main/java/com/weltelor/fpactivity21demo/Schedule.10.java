/*
 * Moves, splits or removes recurring schedule entries on the day this screen shows, writing to the
 * app database through DBAdapter or, for Google-calendar entries, to the calendar provider. Both
 * edit methods read the entry from the shared m_Schedule_DB array by idx, and read the new time
 * from the layout position of the button at buttonindex. Times are 14-character yyyyMMddHHmmss
 * strings that are cut and rebuilt at fixed offsets. Each edit call ends with alarmupdate(), and
 * provider edits also call startsync(). Pressing back closes the adapter and returns to Main with
 * the date the screen was opened for.
 */
package com.weltelor.fpactivity21demo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;
import java.util.Calendar;

/**
 * Activity that turns drags of an entry's button into edits of one occurrence or of a whole
 * repeating series.
 */
public class Schedule extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CalendarsColumns, EventsColumns
{
	private DBAdapter m_DBAdapter_Schedule;
	/**
	 * Entries for the shown day, indexed by the idx argument of both edit methods.
	 */
	public static Schedule_DB[] m_Schedule_DB;
	/**
	 * Entry buttons; the one at buttonindex supplies the new times, so buttonindex must be set
	 * from its start value of -1 before edit mode 0 or 3 runs.
	 */
	private LinearLayout[] m_button_layout;
	private int buttonindex = -1;
	/**
	 * Displayed date; m_Month is zero-based, so every string built from it adds 1.
	 */
	private int m_Year, m_Month, m_Day;
	/**
	 * Must be non-null before getEndDate(), which clones it rather than changing it.
	 */
	private Calendar m_Calendar;
	/**
	 * The m_Before_* fields are a copy of the edited entry, taken at the start of
	 * repeatScheduleEditOne and reused by its branches.
	 */
	private int m_Before_Repetition_Idx;
	private int m_Before_Repetition_Time;
	private int m_Before_Repetition_WeekOrder;
	private int m_Before_Repetition_DayOfWeek;
	private int m_Before_Category;
	private Long m_Before_Repetition_EndDate;
	private String m_Before_Content;
	private int m_Before_Allday;
	private int m_Before_Alarm;
	private int m_Before_CalendarType;
	private int m_Before_repeatenddateset;	
	/**
	 * Pixel scale for the time grid: one hour is 62*density pixels tall and a half hour is
	 * 31*density.
	 */
	private static float density;
	
	@Override
	public void onBackPressed()
	{
		// Closed and cleared before leaving so the adapter is not held after this screen ends.
		if(m_DBAdapter_Schedule != null){
			m_DBAdapter_Schedule.close();
			m_DBAdapter_Schedule = null;
		}
		
		// Return to the main screen, keeping the date this screen was opened for
		Intent intent = new Intent(this, Main.class);
		// The date comes from the intent that opened this screen; a missing extra is passed on as
		// 0.
		Intent i = getIntent();
		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Builds the day before the displayed date as yyyyMMdd, followed by the time digits of the old
	 * series end date. For example, day 1 rolls back to the last day of the previous month.
	 */
	private StringBuilder getEndDate()
	{
		
		// The old end date prints as 14 digits (yyyyMMddHHmmss); an end date of 0 adds no time here.
		String endtime = m_Before_Repetition_EndDate != 0 ? m_Before_Repetition_EndDate.toString().substring(8, 14) : "";
		// A clone, so the shared m_Calendar keeps its value.
		Calendar calendar = (Calendar) m_Calendar.clone();
		// Only year, month and day are set; the time of day comes from the clone and does not
		// appear in the output.
		calendar.set(m_Year, m_Month, m_Day);
		// add() carries across month and year boundaries, which a plain day-1 subtraction would
		// not.
		calendar.add(Calendar.DATE, -1);
		
		// Callers read the result at fixed offsets, so each padded field must yield two digits.
		StringBuilder SB_EndDatet = new StringBuilder()
		.append("" + calendar.get(Calendar.YEAR))
		.append(ApplicationBase.pad(calendar.get(Calendar.MONTH)+1))
		.append(ApplicationBase.pad(calendar.get(Calendar.DATE)))
		.append(endtime);
	
		return SB_EndDatet;
	}
	/**
	 * Edits only the displayed occurrence of a series. Mode 1 hides it with a Mask row. Mode 0
	 * hides it and inserts a one-off entry at the button's new time. Mode 2 ends the series the
	 * day before, and mode 3 also starts a copy of the series from today at the new time. Any
	 * other mode only refreshes alarms.
	 */
	private void repeatScheduleEditOne(int i, int idx)
	{
		m_Before_Content = m_Schedule_DB[idx].Content;
		m_Before_Repetition_Idx = m_Schedule_DB[idx].Repeat;
		m_Before_Repetition_Time = m_Schedule_DB[idx].RepeatTime;
		m_Before_Repetition_WeekOrder = m_Schedule_DB[idx].RepeatWeekOrder;
		m_Before_Repetition_DayOfWeek = m_Schedule_DB[idx].RepeatDayOfWeek;
		m_Before_Repetition_EndDate = m_Schedule_DB[idx].RepeatEndDate;
		m_Before_Allday = m_Schedule_DB[idx].Allday;
		m_Before_Category = m_Schedule_DB[idx].Category;
		m_Before_Alarm = m_Schedule_DB[idx].Alarm;
		m_Before_CalendarType = m_Schedule_DB[idx].CalendarType;
		m_Before_repeatenddateset = m_Schedule_DB[idx].RepeatEnddateSet;
		ContentValues ContentValues_EditOne = new ContentValues();
		// The displayed date as yyyyMMdd; the time digits are appended to it.
		String todaydate = m_Year + ApplicationBase.pad(m_Month+1) + ApplicationBase.pad(m_Day);
		StringBuilder Starttime = new StringBuilder().append(todaydate), Endtime = new StringBuilder().append(todaydate);
		// Characters 8 to 14 are the HHmmss of the series, so StartTime and EndTime must be at
		// least 14 characters long.
		Starttime.append(m_Schedule_DB[idx].StartTime.substring(8, 14));
		Endtime.append(m_Schedule_DB[idx].EndTime.substring(8, 14));
	
		if(i == 1)//제외
		{
			
			// The Mask row names the series by RepeatFK and the occurrence by its day and series
			// times; ChildFK 0 means no replacement entry.
			ContentValues_EditOne.put("DataType", 2);
			ContentValues_EditOne.put("RepeatFK", m_Schedule_DB[idx].phonedatakey);
			ContentValues_EditOne.put("ChildFK", 0);		
			ContentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			ContentValues_EditOne.put("StartDay", Starttime.toString());
			ContentValues_EditOne.put("EndDay", Endtime.toString());	
			ContentValues_EditOne.put("IsDelete", 0);			
			m_DBAdapter_Schedule.insert("Mask", null, ContentValues_EditOne);
			
		}
		else if(i == 0)//수정
		{
			// Turns the button's pixel position into times. With density 2, an hour is 124 px. A
			// top y of 310 gives hour 310/124 = 2 with remainder 62, and 62 >= 62 rounds to minute
			// 30, so the start is 02:30.
			AbsoluteLayout.LayoutParams paramBtn = (AbsoluteLayout.LayoutParams)m_button_layout[buttonindex].getLayoutParams();
			int shour, sminute, ehour, eminute;
			shour = Integer.parseInt(ApplicationBase.pad(paramBtn.y/(int)(62*density)));
			ehour = Integer.parseInt(ApplicationBase.pad((paramBtn.y+paramBtn.height)/(int)(62*density)));
			
			sminute = paramBtn.y%(int)(62*density);
			if(sminute >= (int)(31*density)) sminute = 30;
			else sminute = 0;
			eminute = (paramBtn.y+paramBtn.height)%(int)(62*density);
			
			if(eminute >= (int)(31*density)) eminute = 30;
			else eminute = 0;		
			
			// A bottom edge at the end of the grid gives hour 24, which is clamped to 23:59 so the
			// end stays on the same day.
			if(ehour == 24){
				ehour = 23;
				eminute = 59;
			}
			
			// The builders are emptied and refilled with the new times in place of the series
			// times.
			Starttime.delete(0, Starttime.length());
			Endtime.delete(0, Endtime.length());
			
			Starttime.append(todaydate).append(ApplicationBase.pad(shour)).append(ApplicationBase.pad(sminute)).append("00");
			Endtime.append(todaydate).append(ApplicationBase.pad(ehour)).append(ApplicationBase.pad(eminute)).append("00");
						
			ContentValues_EditOne.put("CreateTime", SystemDateFormat.getSystemNow());
			ContentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			ContentValues_EditOne.put("Content", m_Before_Content);
			ContentValues_EditOne.put("StartTime", Starttime.toString());
			ContentValues_EditOne.put("EndTime", Endtime.toString());
			ContentValues_EditOne.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
			// Zeroed repetition fields make the inserted copy a single, non-repeating entry.
			ContentValues_EditOne.put("Repeat", 0);
			ContentValues_EditOne.put("RepeatTime", 0);
			ContentValues_EditOne.put("RepeatDayOfWeek", 0);
			ContentValues_EditOne.put("RepeatWeekOrder", 0);
			ContentValues_EditOne.put("RepeatStartDate", 0);
			ContentValues_EditOne.put("RepeatEndDate", 0);
			ContentValues_EditOne.put("IsDelete", 0);
			ContentValues_EditOne.put("IsAllDay", m_Before_Allday);
			ContentValues_EditOne.put("Category", m_Before_Category);
			ContentValues_EditOne.put("Alarm", m_Before_Alarm);
			ContentValues_EditOne.put("CalendarType", m_Before_CalendarType);
			// insert returns the new row id, and its GUIDKey is then read back because the Mask
			// row links to the child by GUIDKey, not by _id.
			long id = m_DBAdapter_Schedule.insert("Schedule", null, ContentValues_EditOne);
			Cursor cur = m_DBAdapter_Schedule.select("Schedule", new String[]{"GUIDKey"}, "_id="+id, null, null, null, null);
			
			// The occurrence is masked only when the new row can be read back.
			if(cur != null && cur.getCount() > 0 && cur.moveToFirst()){
				Starttime.delete(0, Starttime.length());
				Endtime.delete(0, Endtime.length());
				// The Mask row gets the series' original times so that it matches the occurrence
				// being replaced, not the new one.
				Starttime.append(todaydate).append(m_Schedule_DB[idx].StartTime.substring(8, 14));
				Endtime.append(todaydate).append(m_Schedule_DB[idx].EndTime.substring(8, 14));
				ContentValues_EditOne.clear();
				ContentValues_EditOne.put("DataType", 2);
				ContentValues_EditOne.put("RepeatFK", m_Schedule_DB[idx].phonedatakey);
				ContentValues_EditOne.put("ChildFK", cur.getString(cur.getColumnIndex("GUIDKey")));	
				ContentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				ContentValues_EditOne.put("StartDay", Starttime.toString());
				ContentValues_EditOne.put("EndDay", Endtime.toString());	
				ContentValues_EditOne.put("IsDelete", 0);	
				m_DBAdapter_Schedule.insert("Mask", null, ContentValues_EditOne);
			}
		}
		else if(i == 2 || i == 3)
		{
			// Modes 2 and 3 first truncate the series so that it ends the day before the displayed
			// date.
			ContentValues_EditOne.put("IsSetRepeatEndTime", 1);
			// A series with no end date takes the occurrence's end time.
			ContentValues_EditOne.put("RepeatEndDate", getEndDate().append(m_Before_Repetition_EndDate != 0 ? "" : Endtime.substring(8, 14)).toString());
			ContentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			
			// Only the series row with this id and this GUIDKey is changed.
			String Where = "_id=" + m_Schedule_DB[idx].Id + " and GUIDKey='" + m_Schedule_DB[idx].phonedatakey + "'";
			
			m_DBAdapter_Schedule.update("Schedule", ContentValues_EditOne, Where, null);
			
			// Mode 3 then inserts a new series that keeps the old repetition settings but starts
			// today at the dragged time.
			if(i == 3)
			{
				AbsoluteLayout.LayoutParams paramBtn = (AbsoluteLayout.LayoutParams)m_button_layout[buttonindex].getLayoutParams();
				int shour, sminute, ehour, eminute;
				shour = Integer.parseInt(ApplicationBase.pad(paramBtn.y/(int)(62*density)));
				ehour = Integer.parseInt(ApplicationBase.pad((paramBtn.y+paramBtn.height)/(int)(62*density)));
				
				sminute = paramBtn.y%(int)(62*density);
				if(sminute >= (int)(31*density)) sminute = 30;
				else sminute = 0;
				eminute = (paramBtn.y+paramBtn.height)%(int)(62*density);
				
				if(eminute >= (int)(31*density)) eminute = 30;
				else eminute = 0;		
				
				if(ehour == 24){
					ehour = 23;
					eminute = 59;
				}
				
				Starttime.delete(0, Starttime.length());
				Endtime.delete(0, Endtime.length());
				
				Starttime.append(todaydate).append(ApplicationBase.pad(shour)).append(ApplicationBase.pad(sminute)).append("00");
				Endtime.append(todaydate).append(ApplicationBase.pad(ehour)).append(ApplicationBase.pad(eminute)).append("00");
							
				ContentValues_EditOne.clear();
				ContentValues_EditOne.put("CreateTime", SystemDateFormat.getSystemNow());
				ContentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				ContentValues_EditOne.put("Content", m_Before_Content);
				ContentValues_EditOne.put("StartTime", Starttime.toString());
				ContentValues_EditOne.put("EndTime", Endtime.toString());
				ContentValues_EditOne.put("IsSetRepeatEndTime", m_Before_repeatenddateset);
				ContentValues_EditOne.put("Repeat", m_Before_Repetition_Idx);
				ContentValues_EditOne.put("RepeatTime", m_Before_Repetition_Time);
				ContentValues_EditOne.put("RepeatDayOfWeek", m_Before_Repetition_DayOfWeek);
				ContentValues_EditOne.put("RepeatWeekOrder", m_Before_Repetition_WeekOrder);
				// The new series begins at the new start time on the displayed date.
				ContentValues_EditOne.put("RepeatStartDate", Starttime.toString());
				// An old end date is carried over; a zero end date is stored as NULL, for a series
				// with no end.
				if(m_Before_Repetition_EndDate != 0)
					ContentValues_EditOne.put("RepeatEndDate", m_Before_Repetition_EndDate.toString());
				else
					ContentValues_EditOne.putNull("RepeatEndDate");
				ContentValues_EditOne.put("IsDelete", 0);
				ContentValues_EditOne.put("IsAllDay", m_Before_Allday);
				ContentValues_EditOne.put("Category", m_Before_Category);
				ContentValues_EditOne.put("Alarm", m_Before_Alarm);
				ContentValues_EditOne.put("CalendarType", m_Before_CalendarType);
				m_DBAdapter_Schedule.insert("Schedule", null, ContentValues_EditOne);

			}
		}		
		
		// Runs after every mode, including an unknown mode.
		alarmupdate();
	}
	
	/**
	 * Edits every occurrence of a series. Mode 1 sets IsDelete on the series row. Mode 0 moves the
	 * whole series to the button's new time of day: local rows get new time digits, and provider
	 * events get rebuilt start, end, duration and rrule values.
	 */
	private void repeatScheduleEditAll(int i, int idx)
	{
		if(i == 1)
		{
			ContentValues ContentValues_Delete = new ContentValues();
			ContentValues_Delete.put("ModifyTime", SystemDateFormat.getSystemNow());
			// A soft delete: the row stays and is marked with IsDelete 1.
			ContentValues_Delete.put("IsDelete", 1);
			String Where = "_id=" + m_Schedule_DB[idx].Id + " and GUIDKey='" + m_Schedule_DB[idx].phonedatakey + "'";
			m_DBAdapter_Schedule.update("Schedule", ContentValues_Delete, Where, null);			
		}
		else if(i == 0)
		{
			ContentValues cv = new ContentValues();
			AbsoluteLayout.LayoutParams paramBtn = (AbsoluteLayout.LayoutParams)m_button_layout[buttonindex].getLayoutParams();
			// RepeatEndDate is appended in its number form, so a zero end date becomes "0" and is
			// not rewritten.
			StringBuilder Starttime = new StringBuilder().append(m_Schedule_DB[idx].StartTime),
			Endtime = new StringBuilder().append(m_Schedule_DB[idx].EndTime),
			RepeatStarttime = new StringBuilder().append(m_Schedule_DB[idx].RepeatStartDate),
			RepeatEndtime = new StringBuilder().append(m_Schedule_DB[idx].RepeatEndDate);
			int shour, sminute, ehour, eminute;
			shour = Integer.parseInt(ApplicationBase.pad(paramBtn.y/(int)(62*density)));
			ehour = Integer.parseInt(ApplicationBase.pad((paramBtn.y+paramBtn.height)/(int)(62*density)));
			
			sminute = paramBtn.y%(int)(62*density);
			if(sminute >= (int)(31*density)) sminute = 30;
			else sminute = 0;
			eminute = (paramBtn.y+paramBtn.height)%(int)(62*density);
			if(eminute >= (int)(31*density)) eminute = 30;
			else eminute = 0;
						
			if(ehour == 24){
				ehour = 23;
				eminute = 59;
			}
			
			if(!m_Schedule_DB[idx].isgooglecalendar){
				// delete(8, 14) removes HHmmss and the append puts the new time there, so each
				// stored date keeps its day and only its time changes.
				Starttime.delete(8, 14);
				Starttime.append(ApplicationBase.pad(shour)).append(ApplicationBase.pad(sminute)).append("00");
				Endtime.delete(8, 14);
				Endtime.append(ApplicationBase.pad(ehour)).append(ApplicationBase.pad(eminute)).append("00");
				RepeatStarttime.delete(8, 14);
				RepeatStarttime.append(ApplicationBase.pad(shour)).append(ApplicationBase.pad(sminute)).append("00");
				// A zero end date means the series is open-ended and is left as it is.
				if(m_Schedule_DB[idx].RepeatEndDate != 0){
					RepeatEndtime.delete(8, 14);
					RepeatEndtime.append(ApplicationBase.pad(ehour)).append(ApplicationBase.pad(eminute)).append("00");
				}
				
				cv.put("StartTime", Starttime.toString());
				cv.put("EndTime", Endtime.toString());
				cv.put("ModifyTime", SystemDateFormat.getSystemNow());
				cv.put("RepeatStartDate", RepeatStarttime.toString());
				if(m_Schedule_DB[idx].RepeatEndDate != 0)
					cv.put("RepeatEndDate", RepeatEndtime.toString());
				
				String Where = "_id=" + m_Schedule_DB[idx].Id + " and GUIDKey='" + m_Schedule_DB[idx].phonedatakey + "'";
				m_DBAdapter_Schedule.update("Schedule", cv, Where, null);
			}else{
				// For provider events, Id is used as the event id in the events URI.
				ContentValues event = new ContentValues();
				
				Calendar mtempstart_calendar = Calendar.getInstance();
				// The date comes from the first 8 characters of StartTime, and the time comes from
				// the dragged button, in the default time zone.
				mtempstart_calendar.set(Integer.parseInt(Starttime.substring(0, 4)), Integer.parseInt(Starttime.substring(4, 6))-1,
						Integer.parseInt(Starttime.substring(6, 8)));
				mtempstart_calendar.set(Calendar.HOUR_OF_DAY, shour);
				mtempstart_calendar.set(Calendar.MINUTE, sminute);
				mtempstart_calendar.set(Calendar.SECOND, 0);
				mtempstart_calendar.set(Calendar.MILLISECOND, 0);			
				Calendar mtempend_calendar = (Calendar)mtempstart_calendar.clone();
				mtempend_calendar.set(Calendar.HOUR_OF_DAY, ehour);
				mtempend_calendar.set(Calendar.MINUTE, eminute);
				mtempend_calendar.set(Calendar.SECOND, 0);
				mtempend_calendar.set(Calendar.MILLISECOND, 0);
				
				// An all-day event is written as 09:00 on its day to 09:00 on the next day, with
				// the UTC time zone.
				if(m_Schedule_DB[idx].Allday == 1){ //All-Day
					mtempstart_calendar.set(Calendar.HOUR_OF_DAY, 9);
					mtempstart_calendar.set(Calendar.MINUTE, 0);
					mtempstart_calendar.set(Calendar.SECOND, 0);
					mtempstart_calendar.set(Calendar.MILLISECOND, 0);
					event.put("dtstart", mtempstart_calendar.getTimeInMillis());
					
					mtempend_calendar.add(Calendar.DATE, 1);
					mtempend_calendar.set(Calendar.HOUR_OF_DAY, 9);
					mtempend_calendar.set(Calendar.MINUTE, 0);
					mtempend_calendar.set(Calendar.SECOND, 0);
					mtempend_calendar.set(Calendar.MILLISECOND, 0);
					event.put("dtend", mtempend_calendar.getTimeInMillis());
					event.put("eventTimezone", "UTC");
				}else{
					event.put("DTSTART", mtempstart_calendar.getTimeInMillis());
					event.put("DTEND", mtempend_calendar.getTimeInMillis());
					// Duration in whole seconds; for example, 02:30 to 04:00 is 5,400,000 ms,
					// which gives "P5400S".
					String temp_duration = "P" + (mtempend_calendar.getTimeInMillis() - mtempstart_calendar.getTimeInMillis())/1000 + "S";
					
					event.put("duration", temp_duration);
					
					String rule = null;
					// Repeat codes 1, 2, 3 or 4, and 5 map to daily, weekly, monthly and yearly
					// rules; 3 uses a day of month and 4 uses a weekday order.
					if(m_Schedule_DB[idx].Repeat == 1){//Daily
						rule = "FREQ=DAILY;WKST=SU";
					}else if(m_Schedule_DB[idx].Repeat == 2){//Weekly
						rule = "FREQ=WEEKLY;WKST=SU;BYDAY=";
				
						// RepeatDayOfWeek is a 7-bit mask whose leftmost digit, after zero-padding
						// to 7, is Sunday. For example, 0x22 is 100010, which pads to 0100010 and
						// gives MO and FR.
						String temp_week = Integer.toBinaryString(m_Schedule_DB[idx].RepeatDayOfWeek);
						String temp_rule;
						int length = temp_week.length();
						if(length < 7){
							temp_week = "";
							for(int j = 0; j < 7-length; j++){
								temp_week = temp_week.concat("0");
							}
							temp_week = temp_week.concat(Integer.toBinaryString(m_Schedule_DB[idx].RepeatDayOfWeek));							
						}
						
						if(temp_week.substring(0, 1).equals("1")){
							rule = rule.concat("SU,");
						}
						if(temp_week.substring(1, 2).equals("1")){
							rule = rule.concat("MO,");
						}
						if(temp_week.substring(2, 3).equals("1")){
							rule = rule.concat("TU,");
						}
						if(temp_week.substring(3, 4).equals("1")){
							rule = rule.concat("WE,");
						}
						if(temp_week.substring(4, 5).equals("1")){
							rule = rule.concat("TH,");
						}
						if(temp_week.substring(5, 6).equals("1")){
							rule = rule.concat("FR,");
						}
						if(temp_week.substring(6, 7).equals("1")){
							rule = rule.concat("SA,");
						}
						// Copies every character but the last to drop the trailing comma, giving
						// "FREQ=WEEKLY;WKST=SU;BYDAY=MO,FR".
						int temp_cnt = rule.length();
						temp_rule = rule;
						rule = "";
						for(int j = 0; j < temp_cnt-1; j++){
							rule = rule.concat(temp_rule.substring(j, j+1));
						}	
					}else if(m_Schedule_DB[idx].Repeat == 3 || m_Schedule_DB[idx].Repeat == 4){//Monthly
						rule = "FREQ=MONTHLY";
						if(m_Schedule_DB[idx].Repeat == 3){//DATE
							rule = rule.concat(";BYMONTHDAY=" + m_Schedule_DB[idx].RepeatDay + ";");
						}else if(m_Schedule_DB[idx].Repeat == 4){//WEEK
							int m_Repetition_DayOfWeek = m_Schedule_DB[idx].RepeatDayOfWeek;
							// The week order comes before a two-letter day; only a single-bit mask
							// matches a day. For example, order 2 with 0x20 becomes "BYDAY=2MO",
							// after the trailing ';' is cut below.
							rule = rule.concat(";BYDAY=" + m_Schedule_DB[idx].RepeatWeekOrder);
	
							if(m_Repetition_DayOfWeek == 0x40){
								rule = rule.concat("SU;");
							}else if(m_Repetition_DayOfWeek == 0x20){
								rule = rule.concat("MO;");
							}else if(m_Repetition_DayOfWeek == 0x10){
								rule = rule.concat("TU;");
							}else if(m_Repetition_DayOfWeek == 0x8){
								rule = rule.concat("WE;");
							}else if(m_Repetition_DayOfWeek == 0x4){
								rule = rule.concat("TH;");
							}else if(m_Repetition_DayOfWeek == 0x2){
								rule = rule.concat("FR;");
							}else if(m_Repetition_DayOfWeek == 0x1){
								rule = rule.concat("SA;");
							}
							
							int temp_cnt = rule.length();
							String temp_rule = rule;
							rule = "";
							for(int j = 0; j < temp_cnt-1; j++){
								rule = rule.concat(temp_rule.substring(j, j+1));
							}	
											
						}		
					}else if(m_Schedule_DB[idx].Repeat == 5 || m_Schedule_DB[idx].Repeat == 6){//Year
						if(m_Schedule_DB[idx].Repeat == 5){
							rule = "FREQ=YEARLY";
						}
					}
					
					// UNTIL is the end date at the start time, shifted back 9 hours and
					// written with a trailing 'Z'.
					if(rule != null && m_Schedule_DB[idx].RepeatEnddateSet == 1){
						// UNTIL uses the date from RepeatEndDate and the time of day from
						// RepeatStartDate. A start time of 05:00 becomes 20:00 on the day before,
						// because add() rolls the date back.
						Calendar temp_cal = Calendar.getInstance();
						temp_cal.set(Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatEndDate)).substring(0, 4)),
								Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatEndDate)).substring(4, 6))-1,
								Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatEndDate)).substring(6, 8)),
								Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatStartDate)).substring(8, 10)),
								Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatStartDate)).substring(10, 12)),
								Integer.parseInt(String.valueOf((m_Schedule_DB[idx].RepeatStartDate)).substring(12, 14))
								);
						temp_cal.add(Calendar.HOUR_OF_DAY, -9);
						rule = rule.concat(";UNTIL="+temp_cal.get(Calendar.YEAR)+ApplicationBase.pad(temp_cal.get(Calendar.MONTH)+1)+ApplicationBase.pad(temp_cal.get(Calendar.DATE))+"T");				
						rule = rule.concat(ApplicationBase.pad(temp_cal.get(Calendar.HOUR_OF_DAY))+ApplicationBase.pad(temp_cal.get(Calendar.MINUTE))+ApplicationBase.pad(temp_cal.get(Calendar.SECOND))+"Z");
					}
					// INTERVAL is written only above 1, since a rule without it repeats every
					// period.
					if(rule != null && m_Schedule_DB[idx].RepeatTime > 1){
						rule = rule.concat(";INTERVAL=" + m_Schedule_DB[idx].RepeatTime);
					}
					// Repeat 6 sets no FREQ; its stored rule is kept.
					if(rule != null) event.put("rrule", rule);
				}
					
				// The event is changed in place through the provider, and startsync() runs after
				// it.
				Uri updateEventUri = Uri.withAppendedPath(GoogleCalendarDB.eventsUri, String.valueOf(m_Schedule_DB[idx].Id));
				getContentResolver().update(updateEventUri, event, null, null);
				
				startsync();
			}
		}
		// Runs after either mode, and after any other value of i.
		alarmupdate();
	}
}
