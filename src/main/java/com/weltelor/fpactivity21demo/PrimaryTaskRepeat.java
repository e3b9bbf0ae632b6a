/*
 * Decides whether a repeating primary task falls on a given date, unless a mask entry for that
 * date hides it. The constructor loads the mask rows (DataType 1, not deleted) into a cursor once,
 * and isRepeatDate reuses that cursor through checkMask on every call, so mask rows added later
 * are not seen by this instance. isRepeatDate first rejects dates outside the task's start/end
 * range. It then tests the date by the rule that Repeat selects: day or week arithmetic for the
 * daily and weekly kinds, or stepping through generated occurrences for the monthly and yearly
 * kinds.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.Calendar;

public class PrimaryTaskRepeat {
	final String TAG = "ScheduleRepeat";
	Context mContext;
	/**
	 * Set by getMaskDB, so after construction it refers to the same cursor as mMaskCursor.
	 */
	Cursor m_Cursor;     

	/**
	 * Mask rows, newest ModifyTime first; shared by every checkMask call, which rewinds it each
	 * time.
	 */
	Cursor mMaskCursor;

	public PrimaryTaskRepeat(Context p_context)
	{	
		mContext = p_context;
		mMaskCursor = getMaskDB(1);
	}

	private Cursor getMaskDB(int m_type)
	{
		DBAdapter m_DBAdapter = new DBAdapter(mContext);
		m_DBAdapter.open();
		m_Cursor = m_DBAdapter.selectAll("Mask",
				"DataType="+m_type+" and IsDelete=0",null,null,null,"ModifyTime DESC");
		if (m_Cursor != null) {
			m_Cursor.moveToFirst();
		}
		// The adapter is closed right after the query, while the returned cursor stays in use by
		// checkMask.
		m_DBAdapter.close();
		return m_Cursor;
	}

	/**
	 * Month is zero-based, so year 2024, month 2, day 5 is matched against 20240305, compared with
	 * the first 8 characters of each row's StartDay and with RepeatFK equal to the key.
	 */
	private boolean checkMask(String m_Phonedatakey,int year,int month,int day)
	{
		boolean maskdata_exist = false;
		String m_Date = year+ApplicationBase.pad(month+1)+ApplicationBase.pad(day);
		if ( mMaskCursor!=null && mMaskCursor.moveToFirst()) {
			while (!mMaskCursor.isAfterLast())
			{
				String repeat_fk = mMaskCursor.getString(mMaskCursor.getColumnIndex("RepeatFK"));
				String maskdate = mMaskCursor.getString(mMaskCursor.getColumnIndex("StartDay")).substring(0, 8);
				if (repeat_fk.equals(m_Phonedatakey) && maskdate.equals(m_Date) )
				{
					maskdata_exist = true;
					// Jumping to the last row makes the following moveToNext leave the cursor
					// after the last row, which ends the scan at the first match.
					mMaskCursor.moveToLast();
				}
				mMaskCursor.moveToNext();
			}
		}
		
		return maskdata_exist;
	}

	/**
	 * Month is zero-based as in Calendar. Returns false when Repeat is 0, when the date is outside
	 * the range, when a mask hides it, or when no rule matches.
	 */
	public boolean isRepeatDate(PrimaryManager primaryManager, int year, int month, int day)
	{
		if(primaryManager.Repeat == 0)
		{
			return false;
		}
		
		
		Calendar calendar = Calendar.getInstance();

		String today = ""+year+ApplicationBase.pad(month+1)+ApplicationBase.pad(day);

		// Index i holds the RepeatDayOfWeek bit for Calendar day-of-week i+1, so 0x40 is Sunday
		// (1) and 0x01 is Saturday (7).
		int[] m_DaysOfWeekInHexa = {0x0040,0x0020,0x0010,0x0008,0x0004,0x0002,0x0001};

		// SETTING REPEAT DATE

		StringBuilder newdate = new StringBuilder();
		StringBuilder startdate = new StringBuilder();
		StringBuilder enddate = new StringBuilder();

		startdate.append(primaryManager.RepeatStartDate);

		enddate.append(primaryManager.RepeatEndDate);

		int startyear = Integer.parseInt(startdate.substring(0, 4));
		int startmonth = Integer.parseInt(startdate.substring(4, 6));
		int startday = Integer.parseInt(startdate.substring(6, 8));
		// Both dates must start with yyyyMMdd. delete removes at most the first 14 characters (it
		// clamps to the length), and the 8-digit date is rebuilt so that dates compare as
		// integers, e.g. 20240310 < 20240401.
		startdate.delete(0, 14);
		startdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));
		
		int endyear = Integer.parseInt(enddate.substring(0, 4));
		int endmonth = Integer.parseInt(enddate.substring(4, 6));
		int endday = Integer.parseInt(enddate.substring(6, 8));
		enddate.delete(0, 14);
		enddate.append(endyear).append(ApplicationBase.pad(endmonth)).append(ApplicationBase.pad(endday));

		// COMPARE TODAY WITH REPEAT DATES
		
		if(Integer.parseInt(today) < Integer.parseInt(startdate.toString()))
		{
			return false;
		}
		
		if(Integer.parseInt(today) > Integer.parseInt(enddate.toString()))
		{
			return false;
		}

		newdate.append(startdate);

		long RepeatDay;
		long FocusDay;
		
		switch(primaryManager.Repeat)
		{
			case 1:	//"Daily"

				Calendar CalendarCloneRepeatDay = Calendar.getInstance();
				CalendarCloneRepeatDay.set(startyear, startmonth-1, startday);
				// Adding the zone and DST offsets puts the milliseconds on local time before
				// dividing into whole days, so both dates are counted on the same local-day grid.
				// Both calendars keep the current time of day, which cancels in the difference.
				RepeatDay = ((CalendarCloneRepeatDay.getTimeInMillis()+CalendarCloneRepeatDay.get(Calendar.ZONE_OFFSET)+CalendarCloneRepeatDay.get(Calendar.DST_OFFSET))/1000)/60/60/24;
				Calendar CalendarCloneFocusDay = (Calendar)CalendarCloneRepeatDay.clone();
				CalendarCloneFocusDay.set(year, month, day);
				FocusDay = ((CalendarCloneFocusDay.getTimeInMillis()+CalendarCloneFocusDay.get(Calendar.ZONE_OFFSET)+CalendarCloneFocusDay.get(Calendar.DST_OFFSET))/1000)/60/60/24;

				//today 기간 보정
				if((RepeatDay < 0 || (RepeatDay == 0 && startday!=1)) && (FocusDay > 0 || (FocusDay == 0 && day==1)))
				{
					// Integer division truncates toward zero, so a start before the epoch gets a
					// day number one higher than a floor would give, unlike a focus day after it;
					// incrementing FocusDay keeps the gap between them whole.
					FocusDay++;
				}
				
				// Matches every RepeatTime-th day from the start: with RepeatTime 3 and start day
				// 100, days 103 and 106 match and 104 does not. RepeatTime must not be 0, since
				// long modulo by zero throws.
				if(((FocusDay-RepeatDay)%primaryManager.RepeatTime == 0))
				{
					if(checkMask(primaryManager.Phonedatakey,year,month,day))
					{
						// A masked occurrence leaves the switch, and the method returns false.
						break;
					}
					
					return true;
				}
				
				break;

			case 2: //"Weekly"

				int DayofWeek_Cnt = 0;
				int[] DayofWeek_Val = {0,0,0,0,0,0,0};
				calendar.set(Calendar.YEAR,startyear);
				calendar.set(Calendar.MONTH,startmonth-1);
				calendar.set(Calendar.DATE,startday);
				// Unlike the daily case, these day numbers are taken from epoch milliseconds with
				// no zone or DST offset.
				RepeatDay = ((calendar.getTimeInMillis()/1000)/60/60/24);
				Calendar CalendarCloneFocusDay2 = (Calendar)calendar.clone();
				CalendarCloneFocusDay2.set(year, month, day);
				FocusDay = (CalendarCloneFocusDay2.getTimeInMillis()/1000)/60/60/24;

				for(int i=0;i<m_DaysOfWeekInHexa.length;i++)
				{
					// Collects the selected weekdays as day-of-week numbers in Sunday-first order,
					// packed at the front of DayofWeek_Val.
					if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & primaryManager.RepeatDayOfWeek))
					{
						DayofWeek_Val[DayofWeek_Cnt] = i+1;
						DayofWeek_Cnt++;
					}
				}

				long startSunday = RepeatDay-(calendar.get(Calendar.DAY_OF_WEEK)-1); //체크하고자하는 초기 날짜가 속해있는 주의 일요일.

				//today 기간 보정
				if((RepeatDay < 0 || (RepeatDay == 0 && startday!=1)) && (FocusDay > 0 || (FocusDay == 0 && day==1)))
				{
					FocusDay++;
				}
				
				for(int i=0;i<DayofWeek_Cnt;i++)
				{
					// A weekday matches when the focus day is a whole number of RepeatTime-week
					// periods after that weekday in the start week. Example: startSunday 1000,
					// Monday (2) selected and RepeatTime 2 give target 1001, and focus 1015 gives
					// 14 % 14 == 0.
					if (((FocusDay - (startSunday+(DayofWeek_Val[i]-1)))%(7*primaryManager.RepeatTime) == 0))
					{
						if(checkMask(primaryManager.Phonedatakey,year,month,day))
						{
							// This break only leaves the weekday loop; the switch then ends and
							// false is returned.
							break;
						}
						
						return true;
					}
				}
				
				break;

			case 3: //"Monthly"

				int repeatday = Integer.parseInt(primaryManager.RepeatStartDate.substring(6, 8));
				calendar.set(Calendar.YEAR,startyear);
				calendar.set(Calendar.MONTH,startmonth-1);
				calendar.set(Calendar.DATE,repeatday);
				startday = calendar.get(Calendar.DATE);

				// Walks occurrences forward from the start month by RepeatTime months until one
				// equals today, passes today, or passes the end date. The day of month is never
				// adjusted, so a day such as 31 only matches in months that have it.
				while(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString()))
				{
					newdate.delete(0, 8);
					newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

					if(Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()))
					{
						break;
					}
					if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(today))
					{
						if(Integer.parseInt(newdate.toString()) == Integer.parseInt(today))
						{
							if(checkMask(primaryManager.Phonedatakey,year,month,day))
							{
								break;
							}
							
							return true;
						}

						startmonth += primaryManager.RepeatTime;

						if(startmonth > 12)
						{
							// Wraps the month into 1..12 and carries whole years: month 11 plus
							// RepeatTime 3 gives 14, so yearcnt is 1 and the result is month 2 of
							// the next year.
							int yearcnt = (startmonth-1)/12;
							startmonth = (startmonth-1)%12+1;
							startyear += yearcnt;
						}

					}
					else
					{
						break;
					}
				}
				
				break;

			case 4: 	// "Monthly By Week Order"

				// With no weekday bit set there is no occurrence to generate.
				if(primaryManager.RepeatDayOfWeek == 0)
				{
					break;
				}

				calendar.set(Calendar.YEAR,startyear);

				while(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString()))
				{
					newdate.delete(0, 8);

					calendar.set(Calendar.YEAR,startyear);
					calendar.set(Calendar.MONTH,startmonth-1);
					calendar.set(Calendar.DATE,1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);

					for(int i=0;i<m_DaysOfWeekInHexa.length;i++)
					{
						if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & primaryManager.RepeatDayOfWeek))
						{
							int WeekofDay = i+1;
							if(DayOfFirst  > WeekofDay)
							{
								// When the 1st falls after the wanted weekday, that weekday's
								// first occurrence lies in the month's second week, so the week
								// index shifts by one. With Sunday-first weeks, order 2, Tuesday
								// and a Thursday 1st give week 3, which is the 13th.
								calendar.set(Calendar.WEEK_OF_MONTH, primaryManager.RepeatWeekOrder+1);
							}
							else
							{
								calendar.set(Calendar.WEEK_OF_MONTH, primaryManager.RepeatWeekOrder);
							}
							calendar.set(Calendar.DAY_OF_WEEK,WeekofDay);

							if(calendar.get(Calendar.WEEK_OF_MONTH) < primaryManager.RepeatWeekOrder)
							{
								calendar.add(Calendar.WEEK_OF_MONTH, -1);
							}

							startday = calendar.get(Calendar.DATE);

							newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

							if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())
									&& Integer.parseInt(newdate.toString()) == Integer.parseInt(today))
							{
								return !checkMask(primaryManager.Phonedatakey,year,month,day);
							}
							// Only the first selected weekday in Sunday-first order is used; the
							// loop stops after it.
							break;
						}
					}

					// Advances by RepeatTime months while the generated date has not passed today,
					// with the same year carry as the monthly case.
					if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(today))
					{
						startmonth += primaryManager.RepeatTime;

						if(startmonth > 12)
						{
							int yearcnt = (startmonth-1)/12;
							startmonth = (startmonth-1)%12+1;
							startyear += yearcnt;
						}
					}
					else
					{
						break;
					}
				}
				
				break;

			case 5: // "Yearly"

				// Yearly occurrences keep the start month and day. The year is read from the
				// calendar and grows by RepeatTime on each pass, e.g. a 2020 start with RepeatTime
				// 2 tries 2020, 2022, 2024.
				startmonth = Integer.parseInt(primaryManager.RepeatStartDate.substring(4, 6));
				int repeatday2 = Integer.parseInt(primaryManager.RepeatStartDate.substring(6, 8));
				calendar.set(Calendar.YEAR,startyear);
				calendar.set(Calendar.MONTH,startmonth-1);
				calendar.set(Calendar.DATE,repeatday2);
				startday = calendar.get(Calendar.DATE);

				while(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString()))
				{
					newdate.delete(0, 8);

					startyear = calendar.get(Calendar.YEAR);
					newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

					if(Integer.parseInt(newdate.toString()) > Integer.parseInt(enddate.toString()))
					{
						break;
					}
					if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(today))
					{
						if(Integer.parseInt(newdate.toString()) == Integer.parseInt(today))
						{
							if(checkMask(primaryManager.Phonedatakey,year,month,day))
							{
								break;
							}
							
							return true;
						}

						startyear += primaryManager.RepeatTime;
						calendar.set(Calendar.YEAR,startyear);
					}		
					else
					{
						break;
					}
				}
				
				break;

			case 6: //"Yearly By Week Order"

				if(primaryManager.RepeatDayOfWeek == 0)
				{
					break;
				}

				// The calendar stays in the start month; each pass resets it to the 1st and
				// recomputes the weekday position for the current year.
				int repeatmonth = Integer.parseInt(primaryManager.RepeatStartDate.substring(4, 6));
				calendar.set(Calendar.YEAR,startyear);
				calendar.set(Calendar.MONTH,repeatmonth-1);

				while(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString()))
				{
					newdate.delete(0, 8);

					calendar.set(Calendar.DATE,1);
					int DayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);

					for(int i=0;i<m_DaysOfWeekInHexa.length;i++)
					{
						if(m_DaysOfWeekInHexa[i] == (m_DaysOfWeekInHexa[i] & primaryManager.RepeatDayOfWeek))
						{
							int WeekofDay = i+1;
							if(DayOfFirst  > WeekofDay)
							{
								calendar.set(Calendar.WEEK_OF_MONTH, primaryManager.RepeatWeekOrder+1);
							}
							else
							{
								calendar.set(Calendar.WEEK_OF_MONTH, primaryManager.RepeatWeekOrder);
							}
							calendar.set(Calendar.DAY_OF_WEEK,WeekofDay);

							if(calendar.get(Calendar.WEEK_OF_MONTH) < primaryManager.RepeatWeekOrder)
							{
								calendar.add(Calendar.WEEK_OF_MONTH, -1);
							}

							startday = calendar.get(Calendar.DATE);

							newdate.append(startyear).append(ApplicationBase.pad(startmonth)).append(ApplicationBase.pad(startday));

							if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(enddate.toString())
									&& Integer.parseInt(newdate.toString()) == Integer.parseInt(today))
							{
								return !checkMask(primaryManager.Phonedatakey,year,month,day);
							}
							break;
						}
					}

					if(Integer.parseInt(newdate.toString()) <= Integer.parseInt(today))
					{
						// Steps to the next candidate year; the weekday date is recomputed on the
						// next pass.
						startyear += primaryManager.RepeatTime;
						calendar.set(Calendar.YEAR,startyear);
					}
					else
					{
						break;
					}
				}
				
				break;
		}

		return false;
	}
}
