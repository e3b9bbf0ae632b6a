/*
 * Decides whether a repeating ScheduleManager item has an occurrence on a given day. isRepeatDate
 * first rejects non-repeating items and days outside the repeat range. It then tests the day
 * against the mode held in Repeat: daily, weekly on chosen weekdays, monthly by date, monthly by
 * week order and weekday, yearly by date, or yearly by week order and weekday. Dates are compared
 * as eight-digit yyyyMMdd integers, using lunar values when CalendarType is 1. A match counts only
 * for Google Calendar items, or when checkMask finds no Mask row hiding that occurrence.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.Calendar;

public class ScheduleRepeat {
	final String TAG = "ScheduleRepeat";
	Context mContext;
	
	public ScheduleRepeat(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns true when the Mask table holds an undeleted DataType 2 row linked through RepeatFK
	 * whose StartDay begins with the day's yyyyMMdd, which hides that single occurrence. getmonth
	 * is zero-based like Calendar.MONTH, hence the +1. A new DBAdapter is opened and closed on
	 * every call.
	 */
	private boolean checkMask(String phoneDataKey, int getyear, int getmonth, int getday) {
		boolean ret = false;
		
        String checkYear = String.valueOf(getyear);
        String checkMonth = ApplicationBase.pad(getmonth + 1);
        String checkDay = ApplicationBase.pad(getday);
        String selectWhere = "DataType=2 and RepeatFK='"+phoneDataKey+"' and substr(StartDay,1,8)='"+checkYear+checkMonth+checkDay+"' and IsDelete=0";
		
		DBAdapter db = new DBAdapter(mContext);
		db.open();
		Cursor c = db.selectAll("Mask", selectWhere, null, null, null, "ModifyTime DESC");
		if(c.getCount()>0) ret = true;
		c.close();
		db.close();
		
		return ret;
	}
	
	/**
	 * getmonth is zero-based, while the months inside RepeatStartDate and RepeatEndDate are
	 * one-based. The result stays false on every early exit and becomes true only when a mode
	 * matches and the occurrence is not masked.
	 */
	public boolean isRepeatDate(ScheduleManager m, int getyear, int getmonth, int getday) {
		boolean ret = false;

		if(m.Repeat == 0) return ret;
		// RepeatEndDate must parse as a number, and a value of 0 ends the check with false before
		// any date parsing.
		if(Long.parseLong(m.RepeatEndDate) == 0) return ret;
		
		Calendar cal = Calendar.getInstance();
		LunarCalendar lunar = new LunarCalendar();
		LunarCalendarData cLunarCal = new LunarCalendarData();
		String oriDate = "";
		
		// oriDate holds the target day as yyyyMMdd; for lunar items it holds the lunar equivalent,
		// so that it can be compared with the lunar start built below.
		if(m.CalendarType != 1) {
	        oriDate = String.valueOf(getyear); // 년
	        oriDate += ApplicationBase.pad(getmonth+1);
	        oriDate += ApplicationBase.pad(getday);
		}
		else {
			cLunarCal = lunar.SolarToLunar(getyear, getmonth+1, getday);
			oriDate = String.valueOf(cLunarCal.m_YearLunar); // 년
		    oriDate += ApplicationBase.pad(cLunarCal.m_Month);
		    oriDate += ApplicationBase.pad(cLunarCal.m_Day);
		    
		    if(cLunarCal.m_IsYoonDal) {
		    	// 음력인 경우 윤달이면 패스
		    	return ret;
		    }
		}		
		
		// 요일 비트: nREPEAT[i]는 Calendar.DAY_OF_WEEK (i+1)에 대응
		int[] nREPEAT = new int[7];
		nREPEAT[0] = 0x40;
		nREPEAT[1] = 0x20;
		nREPEAT[2] = 0x10;
		nREPEAT[3] = 0x08;
		nREPEAT[4] = 0x04;
		nREPEAT[5] = 0x02;
		nREPEAT[6] = 0x01;
		StringBuilder strP = new StringBuilder();		
		StringBuilder strRepeatStart = new StringBuilder();
		StringBuilder strRepeatEnd = new StringBuilder();
		
		strP.append(m.RepeatStartDate);
		strRepeatEnd.append(m.RepeatEndDate);
		
		int startNumYear = Integer.parseInt(strP.substring(0, 4));
		int startNumMonth = Integer.parseInt(strP.substring(4, 6));
		int startNumDay = Integer.parseInt(strP.substring(6, 8));
		// Only the leading eight digits are read. Dropping the first 14 characters and appending
		// the rebuilt date leaves a bare yyyyMMdd when the stored value is 14 characters long,
		// which the integer comparisons below rely on.
		strP.delete(0, 14);
		
		strP.append(String.valueOf(startNumYear));
		strP.append(ApplicationBase.pad(startNumMonth));
		strP.append(ApplicationBase.pad(startNumDay));

		int endNumYear = Integer.parseInt(strRepeatEnd.substring(0, 4));
		int endNumMonth = Integer.parseInt(strRepeatEnd.substring(4, 6));
		int endNumDay = Integer.parseInt(strRepeatEnd.substring(6, 8));
		strRepeatEnd.delete(0, 14);
			
		strRepeatEnd.append(String.valueOf(endNumYear));
		strRepeatEnd.append(ApplicationBase.pad(endNumMonth));
		strRepeatEnd.append(ApplicationBase.pad(endNumDay));
		
		if(m.CalendarType == 1) 
		{
			// For lunar items the start is replaced by its lunar equivalent, and cLunarCal keeps
			// that conversion for the monthly and yearly cases; the end date stays in solar form.
			strP.delete(0, 8);
			
			cLunarCal = lunar.SolarToLunar(startNumYear, startNumMonth, startNumDay);
			strP.append(String.valueOf(cLunarCal.m_YearLunar)); // 년
			strP.append(ApplicationBase.pad(cLunarCal.m_Month));
			strP.append(ApplicationBase.pad(cLunarCal.m_Day));
		}

		if(Integer.parseInt(oriDate) < Integer.parseInt(strP.toString())) return ret;
		
		if(Integer.parseInt(oriDate) > Integer.parseInt(strRepeatEnd.toString())) return ret;
	
		strRepeatStart.append(strP);	
		
		switch(m.Repeat) {	
			case 1: // 일 단위
			{
		  		Calendar calendar = Calendar.getInstance();  
		  		calendar.set(startNumYear, startNumMonth-1, startNumDay);
		  		long dateS = calendar.getTimeInMillis() / 1000 / 60 / 60 / 24;
		  		
		  		// Cloning keeps the same time of day in both calendars, so dividing each by the
		  		// milliseconds in a day yields day numbers whose difference counts whole days.
		  		Calendar calendarE = (Calendar) calendar.clone();
		  		calendarE.set(getyear, getmonth, getday);
		  		long dateE = calendarE.getTimeInMillis() / 1000 / 60 / 60 / 24;
		  		
				// Integer division truncates toward zero, so day numbers do not step evenly across
				// the epoch. When the start lies at or before it and the target at or after it,
				// dateE gains one.
				if((dateS < 0 || (dateS == 0 && startNumDay!=1)) && (dateE > 0 || (dateE == 0 && getday==1)))	dateE += 1;
				// Example: start day number 100, RepeatTime 3 and target day 106 give 6 % 3 == 0,
				// which is a match; target 105 gives 5 % 3 == 2, which is not.
				if( (dateE-dateS)%m.RepeatTime==0) {
					if(m.isGoogleCalendar == true) {
						ret = true;
					}
					else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
						ret = true;
					}
				}
				
			 	break;
			}
			case 2: // 주 단위
			{
				int[] setday = {0,0,0,0,0,0,0};
				int dayNum = 0;
				cal.set(Calendar.YEAR, startNumYear);
				cal.set(Calendar.MONTH, startNumMonth-1);
				cal.set(Calendar.DATE, startNumDay);
				
		  		long dateS = cal.getTimeInMillis() / 1000 / 60 / 60 / 24;

		  		Calendar calendar = (Calendar) cal.clone();
		  		calendar.set(getyear, getmonth, getday);
		  		long dateE = calendar.getTimeInMillis() / 1000 / 60 / 60 / 24;
					
		  		// setday collects the Calendar.DAY_OF_WEEK value, 1 to 7, of each weekday whose
		  		// bit is set in RepeatDayOfWeek, and dayNum counts them.
		  		for(int i=0; i < nREPEAT.length; i++) {
					if(nREPEAT[i] == (m.RepeatDayOfWeek & nREPEAT[i])) {
						setday[dayNum] = i+1;
						dayNum++;
					}						
				}
				long weekFirstDay;
				// weekFirstDay is the day number of the DAY_OF_WEEK 1 day of the week that
				// contains the start date.
				weekFirstDay = dateS - (cal.get(Calendar.DAY_OF_WEEK) -1);
				
				if((dateS < 0 || (dateS == 0 && startNumDay!=1)) && (dateE > 0 || (dateE == 0 && getday==1)))	dateE += 1;
				for(int i=0; i < dayNum; i++) {	
					// A selected weekday matches when the target lies a whole multiple of
					// RepeatTime weeks after that weekday in the start week. Example: weekFirstDay
					// 700 and setday 3 give day 702; with RepeatTime 2, target 716 is 14 days
					// later and matches.
					if( (dateE-(weekFirstDay + setday[i]-1))%(7*m.RepeatTime)==0) {
						if(m.isGoogleCalendar == true) {
							ret = true;
						}
						else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
							ret = true;
						}
						break;
					}	
				}
				
				break;
			}
			case 3:  // 월 반복(단위)
			{
				String t = m.RepeatStartDate;
				int arg3 = Integer.parseInt(t.substring(6, 8));
				
				cal.set(Calendar.YEAR, startNumYear);
				cal.set(Calendar.MONTH, startNumMonth-1);
				cal.set(Calendar.DATE, arg3);
				
				// The start day is read back through cal, but for lunar items the walk uses the
				// lunar year, month and day converted above instead.
				int getting_initial_day = cal.get(Calendar.DAY_OF_MONTH);
				if(m.CalendarType == 1) {
					startNumYear = cLunarCal.m_YearLunar;
					startNumMonth = cLunarCal.m_Month;
					getting_initial_day = cLunarCal.m_Day;
				}
								
				// Each pass builds the next occurrence as yyyyMMdd with the start day kept. It
				// stops once that value passes the end date or the target, and reports a hit on
				// equality.
				while(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
				{
					strRepeatStart.delete(0, 8);
					
					strRepeatStart.append(String.valueOf(startNumYear));
					strRepeatStart.append(ApplicationBase.pad(startNumMonth));
					strRepeatStart.append(ApplicationBase.pad(getting_initial_day));
					
					if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(strRepeatEnd.toString())) break;
				
					if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(oriDate)) break;
					
					if(Integer.parseInt(strRepeatStart.toString())==Integer.parseInt(oriDate)) {
						if(m.isGoogleCalendar == true) {
							ret = true;
						}
						else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
							ret = true;
						}
						break;
					}					
					
					// Months step by RepeatTime and wrap into later years. Example: month 11 plus
					// RepeatTime 3 gives 14, so the year grows by 13/12 = 1 and the month becomes
					// 13%12+1 = 2.
					startNumMonth = startNumMonth +m.RepeatTime;	
					
					if(startNumMonth > 12) {
						startNumYear = startNumYear+((startNumMonth-1)/12);
						startNumMonth = (startNumMonth-1)%12+1;
					}
				}	
				
				break;
			}
			
			case 4: // 월반복 (주인 경우)
			{
				int CalendarWeek_Setting;
				boolean bRepeatLoop_1 = true;
				
				// With no weekday bits set there is nothing to match, so the result stays false.
				if(m.RepeatDayOfWeek == 0) break;
				
				cal.set(Calendar.YEAR, startNumYear);
				
				while(bRepeatLoop_1 == true)
				{
					if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
					{			
						strRepeatStart.delete(0, 8);	
						
						cal.set(Calendar.YEAR, startNumYear);
						cal.set(Calendar.MONTH, startNumMonth-1);
						cal.set(Calendar.DATE,1);
											
						int day_class = cal.get(Calendar.DAY_OF_WEEK);
						
						// Only the first weekday whose bit is set is used, because the inner break
						// leaves the loop after it. If the month starts after that weekday, the
						// weekday's first occurrence falls in the next week of the month, so the
						// week order is raised by one before the day of week is set.
						for(int i=0; i < nREPEAT.length; i++) {
							if(nREPEAT[i] == (m.RepeatDayOfWeek & nREPEAT[i])) {
								if(day_class > i+1) {
									cal.set(Calendar.WEEK_OF_MONTH, m.RepeatWeekOrder+1);
								}
				
								else {
									cal.set(Calendar.WEEK_OF_MONTH, m.RepeatWeekOrder);
								}
								
								cal.set(Calendar.DAY_OF_WEEK, i+1);
							
								CalendarWeek_Setting = cal.get(Calendar.WEEK_OF_MONTH);
								
								if(CalendarWeek_Setting < m.RepeatWeekOrder) { 
											cal.add(Calendar.WEEK_OF_MONTH, -1);
								}
								
								int getting_RepeatDayOfWeek = cal.get(Calendar.DAY_OF_MONTH);
								
								strRepeatStart.append(String.valueOf(startNumYear));
								strRepeatStart.append(ApplicationBase.pad(startNumMonth));
								strRepeatStart.append(ApplicationBase.pad(getting_RepeatDayOfWeek));
								
								if(Integer.parseInt(strRepeatStart.toString()) <= Integer.parseInt(strRepeatEnd.toString()))
								{
									if(Integer.parseInt(strRepeatStart.toString()) == Integer.parseInt(oriDate))
								    {
										if(m.isGoogleCalendar == true) {
											ret = true;
										}
										else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
											ret = true;
										}
										bRepeatLoop_1 = false;
									}
								}
								break; 
							}
						}
						
						// The walk ends once the built date passes the end date or the target;
						// otherwise the month advances by RepeatTime, wrapping as in the monthly
						// case.
						if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(strRepeatEnd.toString())) 
						{
							bRepeatLoop_1 = false;
						}
						if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(oriDate)) 
						{
							bRepeatLoop_1 = false;
						}				
						
						startNumMonth = startNumMonth +m.RepeatTime;
						if(startNumMonth > 12) {
							startNumYear = startNumYear+((startNumMonth-1)/12);
							startNumMonth = (startNumMonth-1)%12+1;
						}	
					}
					else
					{
						bRepeatLoop_1 = false;
					}
				}
				
				break;
			}
				
			case 5: // 연반복(단위)
			{
				// Solar items repeat on the start month and day. The year held in cal steps by
				// RepeatTime until the built date passes the end date or the target.
				if(m.CalendarType == 0) {
					String t = m.RepeatStartDate;
					int arg3 = Integer.parseInt(t.substring(6, 8));
					
					cal.set(Calendar.YEAR, startNumYear);	
					cal.set(Calendar.MONTH, startNumMonth-1);
					cal.set(Calendar.DATE, arg3);
					
					int getting_initial_day_year = cal.get(Calendar.DATE);				
								
					while(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
					{
						strRepeatStart.delete(0, 8);
						
						int getting_YEAR_Setting = cal.get(Calendar.YEAR);
						
						strRepeatStart.append(String.valueOf(getting_YEAR_Setting));
						strRepeatStart.append(ApplicationBase.pad(startNumMonth));
						strRepeatStart.append(ApplicationBase.pad(getting_initial_day_year));
						
						if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
						{
							if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(oriDate)) 
							{
								if(Integer.parseInt(strRepeatStart.toString())==Integer.parseInt(oriDate)) {
									if(m.isGoogleCalendar == true) {
										ret = true;
									}
									else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
										ret = true;
									}
									break; 
								} 
							}	
							else break;
						}
						else break;
						
						getting_YEAR_Setting = getting_YEAR_Setting +m.RepeatTime;		
											
						cal.set(Calendar.YEAR, getting_YEAR_Setting);
					}

				}
				else {
					// Any CalendarType other than 0 lands here and repeats on the lunar month and
					// day taken from cLunarCal, which holds a lunar conversion only when
					// CalendarType is 1.
					int arg2 = 0;
					int arg3 = 0;
					
					// A start that converts into a month flagged m_IsYoonDal yields no yearly
					// match.
					if(cLunarCal.m_IsYoonDal) {
						break;
					}
					arg2 = cLunarCal.m_Month;	
					arg3 = cLunarCal.m_Day;
							
					cal.set(Calendar.YEAR, cLunarCal.m_YearLunar);				
					cal.set(Calendar.MONTH, arg2-1);
					cal.set(Calendar.DATE, arg3);
					
					int getting_initial_day_year = cal.get(Calendar.DATE);	
								
					while(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
					{
						strRepeatStart.delete(0, 8);	
						
						int getting_YEAR_Setting = cal.get(Calendar.YEAR);
						
						strRepeatStart.append(String.valueOf(getting_YEAR_Setting));
						strRepeatStart.append(ApplicationBase.pad(arg2));
						strRepeatStart.append(ApplicationBase.pad(arg3));
						
						if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
						{
							if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(oriDate)) 
							{
								if(Integer.parseInt(strRepeatStart.toString())==Integer.parseInt(oriDate)) {
									if(m.isGoogleCalendar == true) {
										ret = true;
									}
									else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
										ret = true;
									}
									break;
								}
							}
							else {
								break;
							}
						}
						else {
							break;
						}
						getting_YEAR_Setting = getting_YEAR_Setting +m.RepeatTime;
										
						cal.set(Calendar.YEAR, getting_YEAR_Setting);
					}
				}
				break;
			}
			
			case 6: // 연반복(주인경우)
			{			
				int CalendarWeek_Setting;
				boolean bRepeatLoop_2 = true;
				
				if(m.RepeatDayOfWeek == 0) break;
						
				// The month comes from the stored start date and stays fixed. Only the year
				// advances, by RepeatTime each pass, and the day is recomputed for that year's
				// month with the same week-order rule as the monthly case.
				int number_month= Integer.parseInt(m.RepeatStartDate.substring(4, 6));
							
				cal.set(Calendar.YEAR, startNumYear);
				cal.set(Calendar.MONTH, number_month-1);					
				
				while(bRepeatLoop_2 == true)
				{
					if(Integer.parseInt(strRepeatStart.toString())<=Integer.parseInt(strRepeatEnd.toString())) 
					{			
						strRepeatStart.delete(0, 8);	
						// cal keeps the year and month set before the loop, so resetting the date
						// to 1 lets day_class give the weekday on which the month starts.
						cal.set(Calendar.DATE,1);
						
						int day_class = cal.get(Calendar.DAY_OF_WEEK);
						
						for(int i=0; i < nREPEAT.length; i++) {
							if(nREPEAT[i] == (m.RepeatDayOfWeek & nREPEAT[i])) {
								if(day_class > i+1) {
									cal.set(Calendar.WEEK_OF_MONTH, m.RepeatWeekOrder+1);
								}
				
								else {
									cal.set(Calendar.WEEK_OF_MONTH, m.RepeatWeekOrder);
								}
								
								cal.set(Calendar.DAY_OF_WEEK, i+1);
							
								CalendarWeek_Setting = cal.get(Calendar.WEEK_OF_MONTH);
			
								if(CalendarWeek_Setting < m.RepeatWeekOrder) { 
									cal.add(Calendar.WEEK_OF_MONTH, -1);		
								}
								
								int getting_RepeatDayOfWeek = cal.get(Calendar.DAY_OF_MONTH);				
											
								strRepeatStart.append(String.valueOf(startNumYear));
								strRepeatStart.append(ApplicationBase.pad(number_month));
								strRepeatStart.append(ApplicationBase.pad(getting_RepeatDayOfWeek));
									
								if(Integer.parseInt(strRepeatStart.toString()) <= Integer.parseInt(strRepeatEnd.toString()))
								{
									if(Integer.parseInt(strRepeatStart.toString()) == Integer.parseInt(oriDate))
									{
										if(m.isGoogleCalendar == true) {
											ret = true;
										}
										else if(checkMask(m.Phonedatakey, getyear, getmonth, getday)==false) { 
											ret = true;
										}
										bRepeatLoop_2 = false;
									}
								}
								break; 
							}
						}
							if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(strRepeatEnd.toString())) 
							{
								bRepeatLoop_2 = false;
							}
							if(Integer.parseInt(strRepeatStart.toString())>Integer.parseInt(oriDate)) 
							{
								bRepeatLoop_2 = false;
							}
				
							startNumYear = startNumYear +m.RepeatTime;							
							
							cal.set(Calendar.YEAR, startNumYear);
						}
						else
						{
							bRepeatLoop_2 = false;
						}
					}
				break;
			}
				
			default: break;
		}
		return ret;
	}
}
