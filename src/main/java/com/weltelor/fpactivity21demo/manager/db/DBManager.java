/*
 * Reads schedule, task, log and mission rows from the app's local tables through DBAdapter, and
 * merges calendar-provider events read through GoogleCalendarDB into the schedule list.
 * readScheduleDB calls fpdbread and googledbread, then turns the rows of both cursors into
 * ScheduleManager entries with 14-digit yyyyMMddHHmmss strings. It keeps only events that touch
 * the requested days, maps RRULE parts onto the app's repeat fields and sorts the result by time
 * of day. primarydbread and plogRead build their own WHERE clauses and fill PrimaryManager and
 * PlogDB arrays. Each read method stores its array and count in fields, and the matching get...Cnt
 * methods report that count.
 */
package com.weltelor.fpactivity21demo.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.weltelor.fpactivity21demo.CalendarsColumns;
import com.weltelor.fpactivity21demo.EventsColumns;
import com.weltelor.fpactivity21demo.GMTCheck;
import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.db.PlogDB;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Column-name constants come from the two implemented interfaces. The instance keeps the last
 * array and count from each read method, so the getters below report the most recent call.
 */
public class DBManager  implements CalendarsColumns, EventsColumns
{
	private static final String TAG = "DBManager";
	/**
	 * When true, the WHERE clauses built by primarydbread and fpdbread are written to the log.
	 */
	boolean isDebug = false;
	/**
	 * Read once per instance; readScheduleDB uses it to pick between two sets of calendar column
	 * names.
	 */
	private final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	
	Context mContext;
	private Calendar mCalendar = null;
	private DBAdapter mDBAdapter;
	private ScheduleManager[] mScheduleDB;
	private PrimaryManager[] mPrimaryDB;
	private PlogDB[] mPlogDB;
	/**
	 * Number of filled entries from the last readScheduleDB, primarydbread and plogRead calls, in
	 * that order, returned by the matching getters.
	 */
	private int DBCnt =0,DBPrimaryCnt = 0,DBPlogCnt = 0;
	
	private final int MAX_BLOCK = 42;

	/**
	 * Stores the context and calendar and creates the adapter without opening it; open() or
	 * missionDB_read opens it.
	 */
	public DBManager(Context context, Calendar calendar) {
		mContext = context;
		mCalendar = calendar;
		mDBAdapter = new DBAdapter(mContext);
	}
	
	/**
	 * Builds one list from both sources: app schedule rows first, then calendar events that touch
	 * the day range. It then sorts the filled part by start time of day. The array is sized for
	 * every row of both cursors, but rows can be skipped, so only the first DBCnt entries are
	 * filled and the tail stays null. Callers must use getScheduleDBcnt(). Both cursors are closed
	 * here.
	 */
	public ScheduleManager[] readScheduleDB(Calendar startCal, Calendar endCal, String orderby) {
		// Reset before filling so the count matches only this call's array.
		DBCnt =0 ;
		int googlecnt = 0, fpcnt = 0;
		
		Cursor googledbcursor = googledbread(startCal, endCal, orderby);
 		if( googledbcursor != null)
			googlecnt = googledbcursor.getCount();
		
		Cursor fpdbcursor = fpdbread(startCal, endCal, orderby);
		if(fpdbcursor != null)
			fpcnt = fpdbcursor.getCount();
		
		// Upper bound; skipped rows leave null slots at the end.
		mScheduleDB = new ScheduleManager[fpcnt+googlecnt] ;
		 
		
		/**첫번째 FPdb**/
		if(fpdbcursor != null)
		{
			fpdbcursor.moveToFirst();
			
			for(int i=0; i< fpcnt ; i++)
			{
				mScheduleDB[DBCnt] = new ScheduleManager();
				mScheduleDB[DBCnt].ID = fpdbcursor.getLong(fpdbcursor.getColumnIndex("_id"));
				mScheduleDB[DBCnt].Content = fpdbcursor.getString(fpdbcursor.getColumnIndex("Content"));
				mScheduleDB[DBCnt].StartTime = fpdbcursor.getString(fpdbcursor.getColumnIndex("StartTime"));
				mScheduleDB[DBCnt].EndTime = ApplicationBase.convertTimeFormat(fpdbcursor.getString(fpdbcursor.getColumnIndex("EndTime")));
				
				// Rows whose StartTime or EndTime has fewer than 14 characters (yyyyMMddHHmmss)
				// are skipped. Because DBCnt does not advance, the half-filled entry at that slot
				// is replaced by the next row.
				if(mScheduleDB[DBCnt].StartTime.length() >= 14 && mScheduleDB[DBCnt].EndTime.length() >=14){
					
					
					mScheduleDB[DBCnt].RepeatStartDate = fpdbcursor.getString(fpdbcursor.getColumnIndex("RepeatStartDate"));
					mScheduleDB[DBCnt].RepeatEndDate = fpdbcursor.getString(fpdbcursor.getColumnIndex("RepeatEndDate"));
					mScheduleDB[DBCnt].Repeat = fpdbcursor.getInt(fpdbcursor.getColumnIndex("Repeat"));
					mScheduleDB[DBCnt].RepeatTime = fpdbcursor.getInt(fpdbcursor.getColumnIndex("RepeatTime"));
					mScheduleDB[DBCnt].RepeatDayOfWeek = fpdbcursor.getInt(fpdbcursor.getColumnIndex("RepeatDayOfWeek"));
					mScheduleDB[DBCnt].RepeatWeekOrder = fpdbcursor.getInt(fpdbcursor.getColumnIndex("RepeatWeekOrder"));
					mScheduleDB[DBCnt].CalendarType = fpdbcursor.getInt(fpdbcursor.getColumnIndex("CalendarType"));
					
					// Local rows carry no calendar-provider fields, so those are zeroed or nulled.
					mScheduleDB[DBCnt].isgooglecalendar = false;
					mScheduleDB[DBCnt].Allday = fpdbcursor.getInt(fpdbcursor.getColumnIndex("IsAllDay"));
					mScheduleDB[DBCnt].AccessLevel = 0;
					mScheduleDB[DBCnt].Color = 0;
					mScheduleDB[DBCnt].Status = null;
					mScheduleDB[DBCnt].Html_uri = null;
					mScheduleDB[DBCnt].Original_event = null;
					mScheduleDB[DBCnt].Original_instance_time = 0;
					// GUIDKey links the entry back to its local row.
					mScheduleDB[DBCnt].Phonedatakey = fpdbcursor.getString(fpdbcursor.getColumnIndex("GUIDKey"));
					
					DBCnt ++;
				}
					
				fpdbcursor.moveToNext();
			}
			fpdbcursor.close();
		}
		
		/**두번째 구글db**/
		if(googledbcursor != null)
		{
			Long myStartTime = Long.valueOf(0);
			Long mytemp_time = Long.valueOf(0);
			
			// Clones keep the caller's calendars unchanged. The window runs from 00:00:00.000 of
			// the start day to 23:59:59.999 of the end day, in epoch milliseconds, so it can be
			// compared with dtstart and dtend.
			Calendar mybegin_c = (Calendar) startCal.clone();
			Calendar myend_c = (Calendar) endCal.clone();
			
			mybegin_c.set(Calendar.HOUR_OF_DAY, 00);
			mybegin_c.set(Calendar.MINUTE, 00);
			mybegin_c.set(Calendar.SECOND, 00);
			mybegin_c.set(Calendar.MILLISECOND, 000);
			Long start_date = mybegin_c.getTimeInMillis();
			
			myend_c.set(Calendar.HOUR_OF_DAY, 23);
			myend_c.set(Calendar.MINUTE, 59);
			myend_c.set(Calendar.SECOND, 59);
			myend_c.set(Calendar.MILLISECOND, 999);
			Long end_date = myend_c.getTimeInMillis();
			
			Calendar mycalculateEDate = Calendar.getInstance();
			
			// moveToFirst returns false for an empty cursor, so the loop is skipped and the cursor
			// is only closed.
			if(googledbcursor.moveToFirst())
			{
				for(int i = 0; i < googledbcursor.getCount() ; i++)
				{
					Long start_time = Long.valueOf(0);
					Long end_time = Long.valueOf(0);
	
					
					// All-day events get their start and end shifted by an hour offset derived
					// from GMTCheck.gmt_check; timed events keep dtstart and dtend as they are.
					// allDay is read as a string and parsed as an int.
					if(Integer.parseInt(googledbcursor.getString(googledbcursor.getColumnIndex("allDay"))) == 1) //allday 일경우
					{
						TimeZone mytimezone = TimeZone.getDefault();
						String locationText = mytimezone.getID();
						int gmt_okay = 0;
						// Raw zone offset in hours, without daylight saving. For example, an
						// offset of 32400000 ms gives 32400000 / 1000 / 3600 = 9.0.
						double gmt_Time = (double) mytimezone.getRawOffset();
						gmt_Time = gmt_Time / 1000.0 / 3600.0;
			
						//시작시간
						 Calendar temp_calendar = Calendar.getInstance();
						 temp_calendar.setTimeInMillis((googledbcursor.getLong(googledbcursor.getColumnIndex("dtstart"))));
						 
						 Calendar calendar_02 = Calendar.getInstance();
		
						 // The value returned by gmt_check is negated and added in whole hours.
						 // The same steps repeat for the end below, with a fresh Calendar.
						 gmt_okay = -1*GMTCheck.gmt_check(locationText, calendar_02, gmt_okay, gmt_Time); 
						 
						 temp_calendar.add(Calendar.HOUR_OF_DAY, gmt_okay);
						 // Day of month after the shift, compared with the end's day to detect a
						 // span that crosses midnight.
						 int s_Date = temp_calendar.get(Calendar.DAY_OF_MONTH);

						 String date_temp = temp_calendar.get(Calendar.YEAR)+ ApplicationBase.pad(temp_calendar.get(Calendar.MONTH)+1)+ ApplicationBase.pad(temp_calendar.get(Calendar.DAY_OF_MONTH))+ ApplicationBase.pad(temp_calendar.get(Calendar.HOUR_OF_DAY))+ ApplicationBase.pad(temp_calendar.get(Calendar.MINUTE))+ ApplicationBase.pad(temp_calendar.get(Calendar.SECOND));
							
						 start_time = temp_calendar.getTimeInMillis();
						 
						 //엔드타임
						 temp_calendar.setTimeInMillis((googledbcursor.getLong(googledbcursor.getColumnIndex("dtend"))));
						 Calendar calendar_03 = Calendar.getInstance();
	
						 gmt_okay = -1*GMTCheck.gmt_check(locationText, calendar_03, gmt_okay, gmt_Time); 
						 
						 temp_calendar.add(Calendar.HOUR_OF_DAY, gmt_okay);
						 int e_Date_01 = temp_calendar.get(Calendar.DAY_OF_MONTH);
						 
						 // An end exactly at midnight on a different day is moved back one minute,
						 // so a one-day event ending at day 6 00:00 becomes day 5 23:59. Any other
						 // end on a different day from the start is moved back a whole day. Ends
						 // on the start's day are kept.
						 if(temp_calendar.get(Calendar.HOUR_OF_DAY) == 0 && temp_calendar.get(Calendar.MINUTE) == 0 && temp_calendar.get(Calendar.SECOND) == 0 && temp_calendar.get(Calendar.MILLISECOND) == 0  && s_Date != e_Date_01)
						 {
							 temp_calendar.add(Calendar.MINUTE, -1);
						 }
						 else if( s_Date != e_Date_01)
						 {
							 temp_calendar.add(Calendar.DAY_OF_MONTH, -1);
						 }
						 
						 end_time = temp_calendar.getTimeInMillis();
						 
						 date_temp = temp_calendar.get(Calendar.YEAR)+ ApplicationBase.pad(temp_calendar.get(Calendar.MONTH)+1)+ ApplicationBase.pad(temp_calendar.get(Calendar.DAY_OF_MONTH))+ ApplicationBase.pad(temp_calendar.get(Calendar.HOUR_OF_DAY))+ ApplicationBase.pad(temp_calendar.get(Calendar.MINUTE))+ ApplicationBase.pad(temp_calendar.get(Calendar.SECOND));
							
					}
					else
					{
						start_time = googledbcursor.getLong(googledbcursor.getColumnIndex("dtstart"));
						end_time = googledbcursor.getLong(googledbcursor.getColumnIndex("dtend"));
					}
					
					// 조회 기간에 걸치는 일정만 추가
					if(   start_time < end_date && (
								( (googledbcursor.getString(googledbcursor.getColumnIndex("rrule"))== null) || (googledbcursor.getString(googledbcursor.getColumnIndex("rrule")).length()==0)) 
								&&
									(end_time > start_date || start_time.equals(end_time) && (end_time.equals(start_date)))
								 || (end_time == 0 ))
							 || !(googledbcursor.getString(googledbcursor.getColumnIndex("rrule"))== null) && (googledbcursor.getString(googledbcursor.getColumnIndex("rrule")).length()>0) && (start_time < end_date)
					   )
					{
						// Reached when the event passes the filter above. With no rrule, it must
						// start before end_date and then either end after start_date, be
						// zero-length exactly at start_date, or have end_time 0. With an rrule, it
						// only needs to start before end_date, because later occurrences are not
						// expanded here.
						int cal_pos_array;
						mScheduleDB[DBCnt] = new ScheduleManager();
						// Calendar rows use the event _id as ID and, further down, as
						// Phonedatakey.
						mScheduleDB[DBCnt].ID = googledbcursor.getInt(googledbcursor.getColumnIndex("_id"));
						
						// A null title gets the app's empty-title string.
						if(googledbcursor.getString(googledbcursor.getColumnIndex("title"))==null)
							mScheduleDB[DBCnt].Content = mContext.getString(R.string.empty_title);
						else
							mScheduleDB[DBCnt].Content = googledbcursor.getString(googledbcursor.getColumnIndex("title")) ;
						 
	
						// Linear search for the event's calendar_id among GoogleCalendarDB.CalID.
						// The loop leaves cal_pos_array at the first match, or at calcnt when none
						// matches, and that index later selects CalName.
						for(cal_pos_array = 0 ;  (cal_pos_array < GoogleCalendarDB.calcnt) && (Integer.parseInt(googledbcursor.getString(googledbcursor.getColumnIndex("calendar_id")))!=GoogleCalendarDB.CalID[cal_pos_array]); cal_pos_array ++){}
						 
						 
						Calendar temp_calendar = Calendar.getInstance();
						temp_calendar.setTimeInMillis(start_time);
						// Start instant formatted as the year followed by padded month, day, hour,
						// minute and second, the same yyyyMMddHHmmss shape used by local rows and
						// read by select_sort.
						String date = temp_calendar.get(Calendar.YEAR)+ ApplicationBase.pad(temp_calendar.get(Calendar.MONTH)+1)+ ApplicationBase.pad(temp_calendar.get(Calendar.DAY_OF_MONTH))+ ApplicationBase.pad(temp_calendar.get(Calendar.HOUR_OF_DAY))+ ApplicationBase.pad(temp_calendar.get(Calendar.MINUTE))+ ApplicationBase.pad(temp_calendar.get(Calendar.SECOND));
						mScheduleDB[DBCnt].StartTime = date;
						
						 if( temp_calendar.get(Calendar.HOUR_OF_DAY) == 0 && temp_calendar.get(Calendar.MINUTE) == 0 && temp_calendar.get(Calendar.SECOND) == 0 && temp_calendar.get(Calendar.MILLISECOND) == 0 )
							 temp_calendar.add(Calendar.MINUTE, -1);
									
						// Without an rrule, the end comes from end_time and every repeat field is
						// zeroed.
						if( googledbcursor.getString(googledbcursor.getColumnIndex("rrule"))==null || googledbcursor.getString(googledbcursor.getColumnIndex("rrule")).length() == 0)
						{
							temp_calendar.setTimeInMillis(end_time);
							date = temp_calendar.get(Calendar.YEAR)+ ApplicationBase.pad(temp_calendar.get(Calendar.MONTH)+1)+ ApplicationBase.pad(temp_calendar.get(Calendar.DAY_OF_MONTH))+ ApplicationBase.pad(temp_calendar.get(Calendar.HOUR_OF_DAY))+ ApplicationBase.pad(temp_calendar.get(Calendar.MINUTE))+ ApplicationBase.pad(temp_calendar.get(Calendar.SECOND));
							mScheduleDB[DBCnt].EndTime = date;  
	
							mScheduleDB[DBCnt].RepeatStartDate = "";
							mScheduleDB[DBCnt].RepeatEndDate = "";
							mScheduleDB[DBCnt].Repeat = 0;
							mScheduleDB[DBCnt].RepeatTime = 0;
							mScheduleDB[DBCnt].RepeatDayOfWeek = 0;
							mScheduleDB[DBCnt].RepeatDay = 0;
							mScheduleDB[DBCnt].RepeatMonth = 0;
							mScheduleDB[DBCnt].RepeatWeekOrder = 0;
							
						}
						else //반복 일정
						{
							// Repeating events get start_time plus the parsed duration column as
							// their end, for example P3600S adds one hour. A parse failure is only
							// printed, and the unparsed Duration is then used.
							String m_dur_value = googledbcursor.getString(googledbcursor.getColumnIndex("duration"));
								
							Duration  duration = new Duration();
							try {
								duration.parse(m_dur_value);
							} catch (DateException e) {
								e.printStackTrace();
							}
	
							temp_calendar.setTimeInMillis(start_time+duration.getMillis());
							date = temp_calendar.get(Calendar.YEAR)+ ApplicationBase.pad(temp_calendar.get(Calendar.MONTH)+1)+ ApplicationBase.pad(temp_calendar.get(Calendar.DAY_OF_MONTH))+ ApplicationBase.pad(temp_calendar.get(Calendar.HOUR_OF_DAY))+ ApplicationBase.pad(temp_calendar.get(Calendar.MINUTE))+ ApplicationBase.pad(temp_calendar.get(Calendar.SECOND));
							
							mScheduleDB[DBCnt].EndTime = date;  
							// The repeat range starts at the event's start. RepeatEndDate keeps
							// this fixed default until an UNTIL part overwrites it and sets
							// RepeatEnddateSet to 1.
							mScheduleDB[DBCnt].RepeatStartDate = mScheduleDB[DBCnt].StartTime; 
							mScheduleDB[DBCnt].RepeatEndDate = "20510101000000";
							mScheduleDB[DBCnt].RepeatEnddateSet = 0; //repeat end date 유무 상태
							
	
							if( googledbcursor.getString(googledbcursor.getColumnIndex("rrule")) == null)
							{
								googledbcursor.moveToNext();
								continue;
							}
							
							// The rule is split on ';' and each part is tested with contains(), so
							// FREQ, BYDAY, BYMONTHDAY, INTERVAL and UNTIL parts can come in any
							// order. Repeat becomes 1 for daily, 2 weekly, 3 monthly by date, 4
							// monthly by weekday and 5 yearly.
							String rules[] = googledbcursor.getString(googledbcursor.getColumnIndex("rrule")).split(";");
							
							// Default interval of 1, replaced when an INTERVAL part is present.
							mScheduleDB[DBCnt].RepeatTime =1;
							for(int index = 0; index < rules.length; index++)
							{
								if( rules[index].contains("DAILY") ) {
		                            // Daily case
		                            mScheduleDB[DBCnt].Repeat = 1;
		                            mScheduleDB[DBCnt].RepeatDayOfWeek = 0;
		                            mScheduleDB[DBCnt].RepeatDay = 0;
		                            mScheduleDB[DBCnt].RepeatMonth = 0;
									mScheduleDB[DBCnt].RepeatWeekOrder = 0;
									
		                        }
		                       else if ( rules[index].contains("WEEKLY") ) {
		                            mScheduleDB[DBCnt].Repeat = 2;
		                            int m_Each_Repetition_DayOfWeek = 0;
		                            
		                            // Weekday bits run from Sunday = 64 down to Saturday = 1. For
		                            // example, BYDAY=MO,WE,FR gives 32 | 8 | 2 = 42.
		                            int DAYS_OF_WEEK_IN_HEXA[] = {0x01<<6, 0x01<<5, 0x01<<4, 0x01<<3, 0x01<<2, 0x01<<1, 0x01<<0};
		                            for(int _index = 0; _index <rules.length; _index++)
		                            {
		                            	// Every part is scanned for BYDAY, wherever the FREQ part
		                            	// sits. A weekly rule without BYDAY gets no
		                            	// RepeatDayOfWeek here.
		                            	if(rules[_index].contains("BYDAY"))
		                            	{
		                            		if(rules[_index].contains("SU"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[0];
			                            	if(rules[_index].contains("MO"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[1];
			                            	if(rules[_index].contains("TU"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[2];
			                            	if(rules[_index].contains("WE"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[3];
			                            	if(rules[_index].contains("TH"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[4];
			                            	if(rules[_index].contains("FR"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[5];
			                            	if(rules[_index].contains("SA"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[6];
			                            	
			                            	mScheduleDB[DBCnt].RepeatDayOfWeek = m_Each_Repetition_DayOfWeek;
		                            	}
			                        }
		                            
		                            mScheduleDB[DBCnt].RepeatDay = 0;
		                            mScheduleDB[DBCnt].RepeatMonth = 0;
		                            mScheduleDB[DBCnt].RepeatWeekOrder = 1;
		                        }
				                else if ( rules[index].contains("MONTHLY") )
				                {
		                            // Monthly case
		                        	for(int _index = 0; _index<rules.length;_index++)
		                        	{
		                        		// A MONTHLY rule is classified by scanning all parts.
		                        		// BYMONTHDAY gives Repeat 3 with a day of month; BYDAY
		                        		// gives Repeat 4 with a weekday mask and week order. If
		                        		// both appear, the later part overwrites Repeat and the
		                        		// day fields.
		                        		if(rules[_index].contains("BYMONTHDAY")) // 매달 특정 날짜
		                        		{
		                        			mScheduleDB[DBCnt].Repeat = 3;
		                        			mScheduleDB[DBCnt].RepeatDayOfWeek = 0;
		                        			// substring(11) drops "BYMONTHDAY=" (11 chars), so
		                        			// "BYMONTHDAY=15" gives 15. With several days listed,
		                        			// only the first is kept.
		                        			mScheduleDB[DBCnt].RepeatDay = Integer.parseInt(rules[_index].substring(11).split(",")[0]);
		                        			mScheduleDB[DBCnt].RepeatWeekOrder = 1;
				                        }
				                        
										else if(rules[_index].contains("BYDAY")) //매달 특정 요일 
										{
											mScheduleDB[DBCnt].Repeat = 4;
											int m_Each_Repetition_DayOfWeek = 0;
											int DAYS_OF_WEEK_IN_HEXA[] = {0x01<<6, 0x01<<5, 0x01<<4, 0x01<<3, 0x01<<2, 0x01<<1, 0x01<<0};
											
				                            if(rules[_index].contains("SU"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[0];
			                            	if(rules[_index].contains("MO"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[1];
			                            	if(rules[_index].contains("TU"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[2];
			                            	if(rules[_index].contains("WE"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[3];
			                            	if(rules[_index].contains("TH"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[4];
			                            	if(rules[_index].contains("FR"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[5];
			                            	if(rules[_index].contains("SA"))
			                            		m_Each_Repetition_DayOfWeek |= DAYS_OF_WEEK_IN_HEXA[6];
			                            	
			                            	mScheduleDB[DBCnt].RepeatDayOfWeek = m_Each_Repetition_DayOfWeek;
			                            	mScheduleDB[DBCnt].RepeatDay = 0;
			                            	 
			                            	// "BYDAY=" is six characters, so character 6 holds the
			                            	// week number. BYDAY=2TU gives week order 2, while
			                            	// BYDAY=-1SU has '-' there and is stored as 5.
			                            	if(rules[_index].substring(6, 7).equals("-"))
			                            	{
				                            	mScheduleDB[DBCnt].RepeatWeekOrder = 5;
			                            	}
			                            	else
			                            	{
			                            		// A part such as BYDAY=TU with no number has a
			                            		// letter at position 6, so parseInt throws. The
			                            		// exception is printed and RepeatWeekOrder keeps its
			                            		// earlier value.
			                            		try {
			                            		mScheduleDB[DBCnt].RepeatWeekOrder = Integer.parseInt(rules[_index].substring(6, 7));
			                            		}catch(Exception e)
			                            		{
			                            			e.printStackTrace();
			                            		}
			                            	}
				                            
				                            
										}
				                      }
								        
									   // RepeatMonth is cleared for every monthly rule, whether or
									   // not BYMONTHDAY or BYDAY matched.
									   mScheduleDB[DBCnt].RepeatMonth = 0;
									}
									else if ( rules[index].contains("YEARLY") ) {
				                        
		                            // Yearly rules use a week order of 1 and no weekday mask.
		                            mScheduleDB[DBCnt].Repeat = 5;
		                            mScheduleDB[DBCnt].RepeatDayOfWeek = 0;
		                            // temp_calendar is reset to the start instant, so day and
		                            // month come from the start.
		                            temp_calendar.setTimeInMillis(start_time);
		                            mScheduleDB[DBCnt].RepeatDay = temp_calendar.get(Calendar.DAY_OF_MONTH);
		                            mScheduleDB[DBCnt].RepeatMonth = temp_calendar.get(Calendar.MONTH) + 1;	// Calendar의 month는 0부터 시작
									mScheduleDB[DBCnt].RepeatWeekOrder = 1;
									
		                       }
									else if ( rules[index].contains("INTERVAL") )
									{
										// "INTERVAL=" is nine characters, so INTERVAL=2 gives a
										// RepeatTime of 2.
										mScheduleDB[DBCnt].RepeatTime = Integer.parseInt(rules[index].substring(9,rules[index].length()));
										
									}
									else if( rules[index].contains("UNTIL") ) //repeat_enddate untill -> eddate
									{
										// "UNTIL=" is six characters, so characters 6 to 13 are
										// the yyyyMMdd date. It is padded with 000000 to the
										// 14-digit form, which drops any time of day in the UNTIL
										// value.
										mScheduleDB[DBCnt].RepeatEndDate = rules[index].substring(6,14) + "000000";
										mScheduleDB[DBCnt].RepeatEnddateSet = 1;
									}
							} // rules loop finish
						} //else rrule are not null

						// Fields with no calendar-provider counterpart get zero or null: calendar
						// type, lunar date, creation time, category, alarm and next alarm time.
						mScheduleDB[DBCnt].CalendarType = 0;
						mScheduleDB[DBCnt].LunarYear = 0;
						mScheduleDB[DBCnt].LunarMonth = 0;
						mScheduleDB[DBCnt].LunarDay = 0;
						mScheduleDB[DBCnt].Createtime = 0;
						// allDay is read again as a string and parsed, as in the branch test
						// above.
						mScheduleDB[DBCnt].Allday = Integer.parseInt(googledbcursor.getString(googledbcursor.getColumnIndex("allDay")));
						mScheduleDB[DBCnt].Category = 0; 
						mScheduleDB[DBCnt].Alarm = 0; //alarm하지 않고
						mScheduleDB[DBCnt].NextAlarmTime = null;
						
						mScheduleDB[DBCnt].Phonedatakey = googledbcursor.getString(googledbcursor.getColumnIndex("_id"));
						mScheduleDB[DBCnt].isgooglecalendar = true;
						mScheduleDB[DBCnt].CalName = GoogleCalendarDB.CalName[cal_pos_array];
						mScheduleDB[DBCnt].Status = googledbcursor.getString(googledbcursor.getColumnIndex("eventStatus"));
						mScheduleDB[DBCnt].Original_instance_time = googledbcursor.getLong(googledbcursor.getColumnIndex("originalInstanceTime"));

						// Above API level 13, the access level, color and original-event columns
						// are read under different names. Html_uri is read only on the older
						// branch, so on newer levels it is not set here.
						if(SDK_VERSION > 13)
						{
							mScheduleDB[DBCnt].AccessLevel = googledbcursor.getInt(googledbcursor.getColumnIndex("calendar_access_level"));
							mScheduleDB[DBCnt].Color = googledbcursor.getInt(googledbcursor.getColumnIndex("calendar_color"));
							mScheduleDB[DBCnt].Original_event = googledbcursor.getString(googledbcursor.getColumnIndex("original_id"));
						}
						else
						{
							mScheduleDB[DBCnt].AccessLevel = googledbcursor.getInt(googledbcursor.getColumnIndex("access_level"));
							mScheduleDB[DBCnt].Color = googledbcursor.getInt(googledbcursor.getColumnIndex("color"));
							mScheduleDB[DBCnt].Original_event = googledbcursor.getString(googledbcursor.getColumnIndex("originalEvent"));
							mScheduleDB[DBCnt].Html_uri = googledbcursor.getString(googledbcursor.getColumnIndex("htmlUri"));
						}
						
						// Advances only for accepted events, so rejected rows use no slot.
						DBCnt++;
					}
					
					googledbcursor.moveToNext();
				}
			}
			
			googledbcursor.close();
		}
		
		// Only the first DBCnt entries are sorted; the null tail is left alone.
		select_sort(mScheduleDB, DBCnt);//시간 순서대로 저장

		return mScheduleDB;
	}


	/**
	 * Reads PrimaryTask rows into a new array, comparing dates as yyyyMMdd numbers built by
	 * getTaskDate. Mode 1003 replaces the given range with a fixed past-week query, so startdate
	 * and enddate then play no part in the WHERE clause.
	 */
	public PrimaryManager[] primarydbread(Calendar startdate, Calendar enddate, String orderby, int mStartPrimaryMode)
	{
		String _COLUMN_PRIMARY[] = { "_id", "Content", "TaskDate", "RepeatStartDate",
										"RepeatEndDate", "Repeat", "RepeatTime",
										"RepeatDayOfWeek", "CreateTime", "Priority", "RepeatWeekOrder",
										"GUIDKey", "Status" };
		
		/** cursor select the data from local database **/
		long start = getTaskDate(startdate.get(Calendar.YEAR),
				startdate.get(Calendar.MONTH) + 1,
				startdate.get(Calendar.DAY_OF_MONTH));
		long end = getTaskDate(enddate.get(Calendar.YEAR),
				enddate.get(Calendar.MONTH) + 1,
				enddate.get(Calendar.DAY_OF_MONTH));
		
		String strWhere;
		// In mode 1003, rows must fall from seven days ago inclusive up to today exclusive. They
		// must also be not deleted, not delayed, have Repeat other than 1, and have Status 1, 3 or
		// 6.
		if (mStartPrimaryMode == 1003) {
			// 일주일 이내에 달성되지 못한 할일
			strWhere = "IsDelete= 0 AND IsDelayed!=1 AND Repeat!=1 AND Status IN (1,3,6) AND TaskDate>="
					+ getBeforeOneWeek() + " AND TaskDate<" + getCurrentDateOfWeek();
		} else {
			// Otherwise, a row matches when its TaskDate lies in start..end inclusive, or when it
			// repeats and its repeat range overlaps the window. A RepeatEndDate of 0 counts as a
			// repeat with no end.
			strWhere = "IsDelete = 0 And "
					+ 	"(	"
					+ "		(TaskDate <= '"+ end + "' "
					+ "		 And TaskDate >= '" + start + "' "
					
					+ "	)" + "	or  (	" 
					+ "		(Repeat > 0	) "
					
					+ "		And "
					+ "		(RepeatStartDate <= '"+ end + "' "
					+ "			 And "
					+ "			(RepeatEndDate = 0 "
					+ "				or RepeatEndDate >= '"+ start + "' "
					+ "			) "
					+ "		) " + "	)" + ") ";
		}
		if(isDebug)
			Log.i(TAG, "primarytask query  === "+strWhere);
		
		Cursor m_Cursor = mDBAdapter.select("PrimaryTask", _COLUMN_PRIMARY,
				strWhere, null, null, null, orderby);
		if (m_Cursor != null) {
			
			// DBPrimaryCnt and mPrimaryDB change only when a cursor is returned.
			m_Cursor.moveToFirst();
			
			DBPrimaryCnt = m_Cursor.getCount();		
			mPrimaryDB = new PrimaryManager[m_Cursor.getCount()];
			// The cursor advances in the for header after each row is copied.
			for (int i = 0; i < DBPrimaryCnt; i++, m_Cursor.moveToNext()) 
			{
				mPrimaryDB[i] = new PrimaryManager();
				mPrimaryDB[i].ID = m_Cursor.getLong(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[0]));
				mPrimaryDB[i].Content = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[1]));
				mPrimaryDB[i].TaskDate = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[2]));
				mPrimaryDB[i].RepeatStartDate = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[3]));
				mPrimaryDB[i].RepeatEndDate = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[4]));
				mPrimaryDB[i].Repeat = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[5]));
				mPrimaryDB[i].RepeatTime = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[6]));
				mPrimaryDB[i].RepeatDayOfWeek = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[7]));
				mPrimaryDB[i].CreateTime = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[8]));
				mPrimaryDB[i].Priority = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[9]));
				mPrimaryDB[i].RepeatWeekOrder = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[10]));
				mPrimaryDB[i].Phonedatakey = m_Cursor.getString(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[11]));
				mPrimaryDB[i].Status = m_Cursor.getInt(m_Cursor.getColumnIndex(_COLUMN_PRIMARY[12]));
			}
			
			m_Cursor.close();
		}
		return mPrimaryDB;
	}
	
	/** 오늘날짜로부터 1주일전 **/
	private Long getBeforeOneWeek() {
		// Seven calendar days before now in local time, as yyyyMMdd. Calendar.add crosses month
		// and year boundaries, so day 3 of a month yields a date in the previous month.
		Long lngCurrentDate = Long.valueOf(0);
		Calendar mCalculateCurrentDate = Calendar.getInstance();
		mCalculateCurrentDate.setTimeInMillis(System.currentTimeMillis());

		mCalculateCurrentDate.add(Calendar.DAY_OF_MONTH, -7);
		int currentYear = mCalculateCurrentDate.get(Calendar.YEAR);
		int currentMon = mCalculateCurrentDate.get(Calendar.MONTH);
		int currentDate = mCalculateCurrentDate.get(Calendar.DAY_OF_MONTH);
		
		lngCurrentDate = Long.parseLong(currentYear + ApplicationBase.pad(currentMon+1) + ApplicationBase.pad(currentDate));
		return lngCurrentDate;
	}
	
	/** 오늘날짜 **/
	private Long getCurrentDateOfWeek() {
		// Today in local time as yyyyMMdd, used as the exclusive upper bound in mode 1003.
		Long lngCurrentDate = Long.valueOf(0);
		Calendar mCalculateCurrentDate = Calendar.getInstance();
		mCalculateCurrentDate.setTimeInMillis(System.currentTimeMillis());

		int currentYear = mCalculateCurrentDate.get(Calendar.YEAR);
		int currentMon = mCalculateCurrentDate.get(Calendar.MONTH);
		int currentDate = mCalculateCurrentDate.get(Calendar.DAY_OF_MONTH);
		
		lngCurrentDate = Long.parseLong(currentYear + ApplicationBase.pad(currentMon+1) + ApplicationBase.pad(currentDate) );
		return lngCurrentDate;
	}

	/**
	 * Joins the year with the month and day, each passed through ApplicationBase.pad, into one
	 * yyyyMMdd number. The month is 1-based, since callers add 1 to Calendar.MONTH.
	 */
	private long getTaskDate(int year, int month, int day) {
		Long TaskDate = Long.parseLong(year + ApplicationBase.pad(month) + ApplicationBase.pad(day));
		return TaskDate;
	}

	
	/**
	 * Reads Plog rows whose CreateTime lies from 00:00:00 of the start day through 00:00:00 of the
	 * end day, both as 14-digit yyyyMMddHHmmss numbers. Entries later on the end day fall outside
	 * the range.
	 */
	public PlogDB[] plogRead(Calendar startdate, Calendar enddate, String orderby)
	{

		DBPlogCnt = 0;
		Long start = Long.parseLong(startdate.get(Calendar.YEAR) + ApplicationBase.pad(startdate.get(Calendar.MONTH)+1) + ApplicationBase.pad(startdate.get(Calendar.DAY_OF_MONTH))+"000000");
		Long end = Long.parseLong(enddate.get(Calendar.YEAR) + ApplicationBase.pad(enddate.get(Calendar.MONTH)+1) + ApplicationBase.pad(enddate.get(Calendar.DAY_OF_MONTH) )+"000000");
		
		String strWhere = "IsDelete = 0 And "
				+ 	"( 	(CreateTime <= '"+ end + "' 		And CreateTime >= '" + start + "' 	) )";
		// plog data 읽기
		Cursor plog_cursor = mDBAdapter.selectAll("Plog", strWhere, null, null, null, orderby);
		if(plog_cursor != null)
			DBPlogCnt = plog_cursor.getCount();
		mPlogDB = new PlogDB[DBPlogCnt]; //plog db 배열선언

		// The cursor is walked from its last row backward, so the array holds rows in the reverse
		// of orderby.
		plog_cursor.moveToLast();
		for(int i = 0; i< DBPlogCnt;i++)
		{
			mPlogDB[i] = new PlogDB();
			mPlogDB[i]._id = plog_cursor.getLong(plog_cursor.getColumnIndex("_id"));
			mPlogDB[i].GUIDKey = plog_cursor.getString(plog_cursor.getColumnIndex("GUIDKey"));
			// CreateTime is only assigned when present; otherwise the PlogDB default remains.
			if(plog_cursor.getString(plog_cursor.getColumnIndex("CreateTime")) != null)
				mPlogDB[i].CreateTime = plog_cursor.getString(plog_cursor.getColumnIndex("CreateTime"));
			mPlogDB[i].Content = plog_cursor.getString(plog_cursor.getColumnIndex("Content"));
			mPlogDB[i].GroupGUID = plog_cursor.getString(plog_cursor.getColumnIndex("GroupGUID"));
			
			// Latitude and longitude are copied only when Location is set; without a Location, all
			// three are null.
			if(plog_cursor.getString(plog_cursor.getColumnIndex("Location")) != null)
			{
				mPlogDB[i].Location = plog_cursor.getString(plog_cursor.getColumnIndex("Location"));
				mPlogDB[i].Latitude = plog_cursor.getString(plog_cursor.getColumnIndex("Latitude"));
				mPlogDB[i].Longitude = plog_cursor.getString(plog_cursor.getColumnIndex("Longitude"));
				
			}
			else
			{
				mPlogDB[i].Location = null;
				mPlogDB[i].Latitude = null;
				mPlogDB[i].Longitude = null;
			}
			
			plog_cursor.moveToPrevious();
		}
		
		return mPlogDB;
	}
	
	/**
	 * Returns the calendar-event cursor from GoogleCalendarDB. The date range and orderby are not
	 * applied here, so readScheduleDB filters each row itself.
	 */
	public Cursor googledbread(Calendar startdate, Calendar enddate, String orderby)
	{		
		Cursor googlecursor;

		GoogleCalendarDB gdbCalendarDB = new GoogleCalendarDB(mContext);
		googlecursor = gdbCalendarDB.get_GoogleCalendar();
		
		if(googlecursor == null)
			googlecursor = null;
		
		return googlecursor; // 이벤트 cursor 값 반환
	}
	
	/**
	 * Works on clones, so the caller's calendars are untouched. The window is built as
	 * yyyyMMddHHmmss numbers from 000000 of the start day to 235959 of the end day.
	 */
	public Cursor fpdbread(Calendar startCal, Calendar endCal, String orderby) 
	{
		Calendar startdate = (Calendar) startCal.clone();
		Calendar enddate = (Calendar) endCal.clone();
		
		startdate.set(Calendar.HOUR_OF_DAY, 00);
		startdate.set(Calendar.MINUTE, 00);
		startdate.set(Calendar.SECOND, 00);
		startdate.set(Calendar.MILLISECOND, 000);
		
		enddate.set(Calendar.HOUR_OF_DAY, 23);
		enddate.set(Calendar.MINUTE, 59);
		enddate.set(Calendar.SECOND, 59);
		enddate.set(Calendar.MILLISECOND, 999);
		
		Long start = Long.parseLong(startdate.get(Calendar.YEAR) + ApplicationBase.pad(startdate.get(Calendar.MONTH) + 1) + ApplicationBase.pad(startdate.get(Calendar.DAY_OF_MONTH)) + "000000");
		Long end = Long.parseLong(enddate.get(Calendar.YEAR) + ApplicationBase.pad(enddate.get(Calendar.MONTH) + 1) + ApplicationBase.pad(enddate.get(Calendar.DAY_OF_MONTH)) + "235959");

		// A row matches when it overlaps the window, meaning it starts by end and ends at or after
		// start. It also matches when it repeats and its repeat range overlaps; a RepeatEndDate of
		// 0 counts as an open-ended repeat.
		String strWhere = "IsDelete = 0 And " + "(	"
				+ "(StartTime <= '" + end + "' " 
				+ "		 And EndTime >= '" + start + "' "
				+ "	)" + "	or  (	" 
				+ "		(Repeat > 0	) "
				+ "		And (RepeatStartDate <= '" +	end + "' "
				+ "			 And (RepeatEndDate = 0 "
				+ "				or RepeatEndDate >= '" + start + "' "
				+ "			) " + "		) " + "	)" + ") ";
		if(isDebug)
			Log.i(TAG, "schedule query === "+strWhere);
		Cursor fpdbcursor = mDBAdapter.selectAll("Schedule", strWhere, null, null, null, orderby);
		if (fpdbcursor== null)
			fpdbcursor = null;

		return fpdbcursor;
	}
	
	/**
	 * Selection sort of the first m_DBCnt entries by the hour and minute of StartTime only. Events
	 * on different days are ordered by time of day alone, so 09:30 comes before 20:15 whatever
	 * their dates.
	 */
	private void select_sort(ScheduleManager[] m_Schedule_DB, int m_DBCnt)
	{
		// One-slot holder for the current minimum entry while scanning.
		ScheduleManager[] min_m_Schedule_DB = new ScheduleManager[1];
		
		for(int i =0; i<m_DBCnt-1;i++)
		{
			int minindex = i;
			// StartTime characters 8-9 and 10-11 hold the hour and minute. Joined, they give an
			// HHmm value such as 905 for 09:05, which is compared as an int.
			int compareToDB = Integer.parseInt(ApplicationBase.pad(Integer.parseInt(m_Schedule_DB[i].StartTime.substring(8, 10))) + ApplicationBase.pad(Integer.parseInt(m_Schedule_DB[i].StartTime.substring(10, 12))));
			int temp_min;
			int min = compareToDB;
			min_m_Schedule_DB[0] = m_Schedule_DB[i];
			
			for( int j = i+1; j< m_DBCnt;j++)
			{
				temp_min = Integer.parseInt(ApplicationBase.pad(Integer.parseInt(m_Schedule_DB[j].StartTime.substring(8, 10))) + ApplicationBase.pad(Integer.parseInt(m_Schedule_DB[j].StartTime.substring(10, 12))));
	            // The strict comparison keeps the first of equal times as the minimum, but the
	            // swap below can still move equal entries out of their earlier order.
	            if (min > temp_min) {
	                min  = temp_min;
	                minindex = j; // index 가 제일 작은것이 있다면 index accept
	                min_m_Schedule_DB[0] = m_Schedule_DB[j];
	            }
			}
			
			// Swap: the old entry at i moves to the minimum's slot and the minimum takes slot i.
			// When minindex equals i, both lines write the same entry back.
			m_Schedule_DB[minindex] = m_Schedule_DB[i];
			m_Schedule_DB[i] = min_m_Schedule_DB[0];
		}
	}
	
	/**
	 * Valid length of the array from the last readScheduleDB call; entries past it are null.
	 */
	public int getScheduleDBcnt()
	{
		return DBCnt;
	}
	
	/**
	 * Row count from the last primarydbread call that returned a cursor.
	 */
	public int getPrimayDBCnt()
	{
		return DBPrimaryCnt;
	}
	
	public int getPlogDBCnt()
	{
		return DBPlogCnt;
	}
	
	/**
	 * Opens the adapter, then reads the first non-deleted Mission row for the given GUIDKey.
	 * sqlEscapeString wraps the key in quotes and escapes any embedded quotes. If no row exists or
	 * Content is empty, a fixed message string is returned; otherwise the stored Content is
	 * returned.
	 */
	public String missionDB_read(String _data)
	{
		String result_data;
		
		mDBAdapter.open();
		Cursor m_Cursor_Personal_Mission = mDBAdapter.select("Mission", 
				new String[] { "_id", "Content" },
				"GUIDKey="+ DatabaseUtils.sqlEscapeString(String.valueOf(_data))+ " and IsDelete=0",
				null, null, null, null);
		m_Cursor_Personal_Mission.moveToFirst();
		if(m_Cursor_Personal_Mission.getCount() == 0)
		{	result_data = "작성한 사명서가 없습니다."; }
		else if(m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content")).length() == 0)
		{	result_data = "작성한 사명서가 없습니다."; }
		else {
			result_data = m_Cursor_Personal_Mission.getString(m_Cursor_Personal_Mission.getColumnIndex("Content"));
		}
		
		if(m_Cursor_Personal_Mission != null)
			m_Cursor_Personal_Mission.close();
		
		return result_data;
	}
	
	public void open() {
		mDBAdapter.open();
	}
	
	/**
	 * After close, the adapter reference is dropped, so open() on this instance can no longer
	 * reach an adapter. A second close() does nothing.
	 */
	public void close() {
		if (mDBAdapter != null) {
			mDBAdapter.close();
			mDBAdapter = null;
		}
	}
}
