/*
 * Keeps a table of national holidays: holidaysave rewrites the Holiday database table from a
 * built-in list of 20 rows, readholiday loads that table into the static _holidaydb array and
 * holidaycnt, and checkHoliday scans the array for one date. An entry matches either on the
 * Gregorian month and day or, when IsSolar is 0, on the lunar month and day returned by
 * LunarCalendar. checkHoliday reads only the static state, so readholiday has to run first; until
 * then holidaycnt is 0 and every lookup returns null. While isGlobal is true, checkHoliday returns
 * null before reading anything.
 */
package com.weltelor.fpactivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.weltelor.fpactivity.manager.db.DBAdapter;

import java.util.Calendar;

public class Holiday
{
	private Context m_Context;
	
	/**
	 * Filled by readholiday and read by the static checkHoliday, so it is shared by every instance
	 * and a later readholiday replaces it for all callers.
	 */
	public static holidayDB[] _holidaydb;
	private static boolean isGlobal = true; // 글로벌 버전에서는 공휴일 정보 사용 안 함
	/**
	 * Number of entries in _holidaydb; it bounds the loop in checkHoliday.
	 */
	private static int holidaycnt;

	public Holiday(Context ctx)
	{
		m_Context = ctx;
	}
	
	/**
	 * One row of the Holiday table; holidaydate packs the date as month*100+day, and issolar is 1
	 * for a Gregorian date and 0 for a lunar one.
	 */
	public class holidayDB
	{
		public int        nation;
		public String     holiday;
		public String     holidaydate;
		public int        startyear;
		public int        endyear; //0이면 종료 연도 없음
		public int        issolar;
		public int        isholiday;
	}

	public void holidaysave()
	{
		// Columns per row: nation, name, month*100+day, start year, end year with 0 meaning no
		// end, solar flag and holiday flag; every column except the name is parsed to an integer
		// on insert.
		String[][] holiday =
		{{"1","신정","101","1950","0","1","1"},
		 {"1","","102","1989","1998","1","1"},
		 {"1","","103","1989","1998","1","1"},

		 {"1","삼일절","301","1949","0","1","1"},
		 {"1","어린이날","505","1970","0","1","1"},
		 {"1","현충일","606","1956","0","1","1"},

		 {"1","광복절","815","1949","0","1","1"},
		 {"1","개천절","1003","1949","0","1","1"},
		 {"1","크리스마스","1225","1949","0","1","1"},
		 {"1","한글날","1009","1970","1990","1","1"},
		 {"1","한글날","1009","1991","0","1","0"},
		 {"1","","1230","1989","0","0","1"},

		 {"1","설날","101","1989","0","0","1"},
		 {"1","","102","1989","0","0","1"},

		 {"1","","814","1949","0","0","1"},
		 {"1","추석","815","1949","0","0","1"},
		 {"1","","816","1949","0","0","1"},

		 {"1","석가탄신일","408","1975","0","0","1"},
		 {"1","제헌절","717","1948","2007","1","1"},
		 {"1","제헌절","717","2008","0","1","0"},
		 };
		
		DBAdapter	dbAdapter;
		
		dbAdapter = new DBAdapter(m_Context);
		// Database를 Open시킴
		dbAdapter.open();		
		Cursor c = dbAdapter.selectAll("Holiday", null, null, null, null, null);		
		// The table is rewritten only when the select returns a cursor, and all existing rows are
		// deleted first, so repeated calls leave only the built-in rows and never duplicates.
		if(c != null) {
			// 총 공휴일 수
			int nCountHoliday = c.getCount();
			dbAdapter.delete("Holiday", null, null);
			Log.e("LDWLDW", "holidaysave");
			// Has to equal the number of rows in holiday, which is 20.
			int hsize = 20;
			ContentValues	initialValues;

			
			initialValues = new ContentValues();
			
			for(int k = 0; k < hsize; k++) {
				// One ContentValues is reused for every insert, so it is cleared first and no
				// value from the previous row carries over.
				initialValues.clear();
				initialValues.put("Nation", Integer.parseInt(holiday[k][0]));
				initialValues.put("Holiday", holiday[k][1]);
				initialValues.put("HolidayDate", Integer.parseInt(holiday[k][2]));
				initialValues.put("StartYear", Integer.parseInt(holiday[k][3]));
				initialValues.put("EndYear", Integer.parseInt(holiday[k][4]));
				initialValues.put("IsSolar", Integer.parseInt(holiday[k][5]));
				initialValues.put("IsHoliday", Integer.parseInt(holiday[k][6]));
				dbAdapter.insert("Holiday", null, initialValues);
			}
		}

		// db close
		dbAdapter.close();
		if(c != null) { c.close(); }
	}
	
	public void readholiday()
	{
		DBAdapter	dbAdapter;
		
		dbAdapter = new DBAdapter(m_Context);
		dbAdapter.open();
		Cursor c = dbAdapter.selectAll("Holiday", null, null, null, null, null);
		// moveToFirst fails on an empty table, and then _holidaydb and holidaycnt keep whatever an
		// earlier call set.
		if(c != null && c.moveToFirst()) {
			// 총 공휴일 수
			int nCountHoliday = c.getCount();
			holidaycnt = nCountHoliday;
			_holidaydb = new holidayDB[nCountHoliday];
			for(int i=0; i<nCountHoliday; i++)
			{
				_holidaydb[i] = new holidayDB();

				// Nation is always set to 1, whatever the stored column holds.
				_holidaydb[i].nation        = 1;
				_holidaydb[i].holiday       = c.getString(c.getColumnIndex("Holiday")); 
				// HolidayDate is stored as an integer, so leading zeros are lost: January 1 reads
				// back as "101", three characters, a case checkHoliday handles separately.
				_holidaydb[i].holidaydate   = c.getString(c.getColumnIndex("HolidayDate"));
				_holidaydb[i].startyear     = c.getInt(c.getColumnIndex("StartYear"));
				_holidaydb[i].endyear       = c.getInt(c.getColumnIndex("EndYear"));
				_holidaydb[i].issolar       = c.getInt(c.getColumnIndex("IsSolar"));						
				_holidaydb[i].isholiday     = c.getInt(c.getColumnIndex("IsHoliday"));						
				
				c.moveToNext();
			}
		}		
		// db close
		dbAdapter.close();
		if(c != null) { c.close(); }
	}
	
	/**
	 * nMonth is zero-based, as Calendar.set expects, which is why the comparisons below add 1 to
	 * Calendar.MONTH. Returns the first matching entry in table order, or null.
	 */
	public static holidayDB checkHoliday(int nYear, int nMonth, int nDay)
	{
		if(isGlobal) return null;

		Calendar cal = Calendar.getInstance();
		cal.set(nYear, nMonth, nDay);
		
		for(int i=0; i<holidaycnt; i++)
		{
			String idate = _holidaydb[i].holidaydate;
			int month;
			int day;
			
			// Four digits split 2+2, so "1225" gives month 12 and day 25; otherwise the split is
			// 1+2, so "505" gives month 5 and day 05.
			if(idate.length() == 4) {
				month = Integer.parseInt(idate.substring(0, 2));
				day   = Integer.parseInt(idate.substring(2, 4));
			} 
			else {
				month = Integer.parseInt(idate.substring(0, 1));
				day   = Integer.parseInt(idate.substring(1, 3));				
			}

			int startyear = _holidaydb[i].startyear;
			int endyear = _holidaydb[i].endyear;
			int issolar = _holidaydb[i].issolar;

			// An end year of 0 means no end, so it is widened to 9999 for the range test; both
			// bounds are inclusive.
			if(endyear == 0) endyear = 9999;
			
			if(endyear >= cal.get(Calendar.YEAR) && startyear <= cal.get(Calendar.YEAR))
			{
				if(issolar == 1) 
				{
					if(cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.DAY_OF_MONTH) == day)
					{
						return _holidaydb[i];
					}
				}
				else
				{
					// The lunar conversion runs inside the loop for each lunar entry in range, so
					// one date may be converted several times.
					LunarCalendar lunarcal = new LunarCalendar();		
					LunarCalendarData lunarcaldata = new LunarCalendarData();
					
					lunarcaldata = lunarcal.SolarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

					if(lunarcaldata.m_Month == month && lunarcaldata.m_Day == day) 
					{
						return _holidaydb[i];
					}	
					else if(idate.equals("1230"))
					{
						// 음력 12월 30일이 없는 해: 다음 날이 음력 설날이면 공휴일
						Calendar cal2 = (Calendar) cal.clone();
						// The day is added to a copy, so cal stays unchanged for the entries the
						// loop has not reached yet.
						cal2.add(Calendar.DATE, 1);
						lunarcaldata = lunarcal.SolarToLunar(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH));
						if(lunarcaldata.m_Month == 1 && lunarcaldata.m_Day == 1)
						{
							return _holidaydb[i];
						}						
					}							
				}
			}
		}
		
		return null;
	}
}
