/*
 * Seeds a SQLite "Holiday" table with a fixed list of holiday rules, loads those rules into a
 * static array, and tests a given date against them. holidaysave wipes and refills the table.
 * readholiday copies every row into _holidaydb and sets holidaycnt. The static checkHoliday scans
 * that array, so readholiday must run first or the scan sees no entries. Each rule holds a
 * month-day number, an inclusive year range where end year 0 means open-ended, and a flag saying
 * whether the date is solar or lunar; lunar rules are matched by converting the queried date with
 * LunarCalendar.
 */
package com.weltelor.fpactivity21demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;

import java.util.Calendar;

public class Holiday {
	
	private Context m_Context;
	private static boolean isGlobal = true; //Check if plAnnote is Global edition
	/**
	 * Shared by all instances: filled only by readholiday and read by checkHoliday, with
	 * holidaycnt giving the number of valid entries.
	 */
	public static holidayDB[] _holidaydb = null;
	private static int holidaycnt=0;
	
	/**
	 * One row of the Holiday table; holidaydate keeps the month-day number as text, e.g. "1003" or
	 * "505".
	 */
	public class holidayDB{
		public int nation;
		public String holiday;
		public String holidaydate;
		public int startyear;
		public int endyear;
		public int issolar;
		public int isholiday;
	}
	
	public Holiday(Context context){
		m_Context = context;

	}
	
	
	/**
	 * Deletes all rows before inserting, so repeated calls leave one copy of each rule instead of
	 * duplicates; nothing is written when selectAll returns a null cursor.
	 */
	public void holidaysave(){
		//Setting initial DB
		DBAdapter DB = new DBAdapter(m_Context);
		DB.open();
		//Check if table exist
		Cursor cursor = DB.selectAll("Holiday", null, null, null, null, null);
		if(cursor != null){
			cursor.getCount();
			{
				//삭제부터 하고 처리하자.
				DB.delete("Holiday",null,null);
				Log.e("LDWLDW", "holidaysave");
				//Start Making Holiday table
				String[][] HolidayData = 
					{	//Nation		Holiday		Holidaydate		Startyear		Endyear		IsSolar		IsHoliday
						{"1",	"신정",				"101",			"1950",			"0",		"1",		"1"},
						{"1",	"",				"102",			"1989",			"1998",		"1",		"1"},
						{"1",	"",				"103",			"1989",			"1998",		"1",		"1"},
						{"1", 	"삼일절",		"301",			"1949",			"0",		"1",		"1"},
						{"1", 	"어린이날",	"505",			"1970",			"0",		"1",		"1"},
						{"1", 	"현충일",		"606",			"1956",			"0",		"1",		"1"},
						{"1", 	"광복절",		"815",			"1949",			"0",		"1",		"1"},
						{"1", 	"개천절",		"1003",		"1949",			"0",		"1",		"1"},
						{"1", 	"크리스마스",	"1225",		"1949",			"0",		"1",		"1"},
						{"1",	"한글날",		"1009",		"1970",			"1990",		"1",		"1"},
						{"1",	"한글날",		"1009",		"1991",			"0",		"1",		"0"},
						{"1",	"",			"1230",			"1989",			"0",	"0",		"1"},
						{"1",	"설날",			"101",			"1989",			"0",	"0",		"1"},
						{"1",	"",			"102",		"1989",			"0",	"0",		"1"},
						{"1",	"",				"814",			"1949",			"0",	"0",		"1"},
						{"1",	"추석",			"815",			"1949",			"0",	"0",		"1"},
						{"1",	"",				"816",			"1949",			"0",	"0",		"1"},
						{"1",	"석가탄신일",	"408",			"1975",			"0",	"0",		"1"},
						{"1",	"제헌절",		"717",			"1948",			"2007",	"1",		"1"},
						{"1",	"제헌절",		"717",			"2008",			"0",	"1",		"0"},
					};
				// HolidayDate packs month and day into one number with the month first: "1225" is
				// month 12 day 25 and "505" is month 5 day 5; EndYear 0 means no end year and
				// IsSolar 0 marks a lunar-calendar date.
				int TOTALHOLIDAYCOUNT = HolidayData.length;
				ContentValues cv = new ContentValues();		
				for(int i=0;i<TOTALHOLIDAYCOUNT; i++)
				{
					// The single ContentValues is reused, so it is cleared before each row is
					// filled.
					cv.clear();
	 				// Every cell except the name is parsed as an integer, so a non-numeric cell
	 				// would throw NumberFormatException here.
	 				cv.put("Nation",	Integer.parseInt(HolidayData[i][0]));
	 				cv.put("Holiday",	HolidayData[i][1]);
	 				cv.put("HolidayDate",	Integer.parseInt(HolidayData[i][2]));
	 				cv.put("StartYear",		Integer.parseInt(HolidayData[i][3]));
	 				cv.put("EndYear",		Integer.parseInt(HolidayData[i][4]));
	 				cv.put("IsSolar",	Integer.parseInt(HolidayData[i][5]));
	 				cv.put("IsHoliday",	Integer.parseInt(HolidayData[i][6]));
	 				
	 				DB.insert("Holiday", null, cv);
				}		
			}
			
		}

		if(DB != null) DB.close();
		if(cursor !=null) cursor.close();
	}
	
	
	//Load mapping data in DB and Save in _holidaydb
	public void readholiday(){
		
		DBAdapter _DBManager = new DBAdapter(m_Context);
		_DBManager.open();
		Cursor cursor = _DBManager.selectAll("Holiday", null, null, null, null, null);

		if(cursor != null){
			// On an empty table, moveToFirst fails and both _holidaydb and holidaycnt keep
			// whatever an earlier call left.
			if(!cursor.moveToFirst()){

			}else{
				holidaycnt = cursor.getCount();
				_holidaydb = new holidayDB[holidaycnt];
				
				for(int i=0;i<holidaycnt;i++){
					_holidaydb[i] = new holidayDB();
					// nation is set to 1 for every entry rather than read from the Nation column.
					_holidaydb[i].nation 		= 1;
					_holidaydb[i].holiday 		= cursor.getString(cursor.getColumnIndex("Holiday"));
					// HolidayDate is stored as an integer but read back as text, e.g. 101 becomes
					// "101", which checkHoliday splits by string length.
					_holidaydb[i].holidaydate 	= cursor.getString(cursor.getColumnIndex("HolidayDate"));
					_holidaydb[i].startyear 	= cursor.getInt(cursor.getColumnIndex("StartYear"));
					_holidaydb[i].endyear 		= cursor.getInt(cursor.getColumnIndex("EndYear"));
					_holidaydb[i].issolar 		= cursor.getInt(cursor.getColumnIndex("IsSolar"));
					_holidaydb[i].isholiday 	= cursor.getInt(cursor.getColumnIndex("IsHoliday"));

					cursor.moveToNext();
				 }
			}
		}
		
		if(_DBManager != null) 	_DBManager.close();
		if(cursor != null) 	cursor.close();	

		
	}
	

	/**
	 * month is zero-based as in Calendar, while the table's months are one-based, hence the +1 in
	 * the comparisons: checkHoliday(2020, 2, 1) is March 1 and matches the "301" rule. Returns the
	 * first matching entry in table order, or null when isGlobal is true, nothing matches, or no
	 * entries are loaded.
	 */
	public static holidayDB checkHoliday(int year,int month,int date){
		// Check if plAnnote is Global edition, if isGlobal==true, DO NOT check holiday
		holidayDB result = null;
			
		if(false == isGlobal){
			Calendar todaycal = Calendar.getInstance();
			todaycal.set(year, month, date);
			
			for(int i=0;i<holidaycnt;i++){
				String holidaydate = _holidaydb[i].holidaydate;
				int holiday_month,holiday_date;
				//Separate the month and day of the holiday date value
				if(holidaydate.length() == 4){
					holiday_month =Integer.parseInt(holidaydate.substring(0, 2));
					holiday_date =Integer.parseInt(holidaydate.substring(2, 4));
				}else{
					holiday_month =Integer.parseInt(holidaydate.substring(0, 1));
					holiday_date =Integer.parseInt(holidaydate.substring(1, 3));
				}
				int holiday_startyear = _holidaydb[i].startyear;
				int holiday_endyear = _holidaydb[i].endyear;
				int holiday_issolar = _holidaydb[i].issolar;

				// End year 0 becomes 9999 so open-ended rules pass the range test; both ends of
				// the range are inclusive.
				if(holiday_endyear==0) holiday_endyear = 9999;
				if(holiday_endyear<todaycal.get(Calendar.YEAR)||holiday_startyear>todaycal.get(Calendar.YEAR)) continue;// if the year is out of the holiday's range, skip it
				else{
					if(holiday_issolar==1){//today checking holiday is solar date
						if(((todaycal.get(Calendar.MONTH)+1) == holiday_month)&&(todaycal.get(Calendar.DAY_OF_MONTH) == holiday_date)){
							result =_holidaydb[i] ;
							break; //if day is same, break
						}
					}else{//today checking holiday is lunar date
					// For lunar rules, the queried solar date is converted to lunar and its month
					// and day are compared with the rule's.
					LunarCalendar _LunarCalendar = new LunarCalendar();
					LunarCalendarData _LunarCaledarData = new LunarCalendarData();
					_LunarCaledarData = _LunarCalendar.SolarToLunar(todaycal.get(Calendar.YEAR), todaycal.get(Calendar.MONTH)+1,todaycal.get(Calendar.DAY_OF_MONTH));
					int holiday_yearlunaryear = _LunarCaledarData.m_YearLunar;
					int holiday_monthlunar = _LunarCaledarData.m_Month;
					int holiday_dayolunar = _LunarCaledarData.m_Day;
					
						if((holiday_monthlunar == holiday_month)&&(holiday_dayolunar == holiday_date)){
							result =_holidaydb[i] ;
							break;//if day is same, break
						}  
						// if today don't have anything, check tomorrow 
						// if it has matched with holiday data, today will set to holiday
						else if(holidaydate.equals("1230")){
							Calendar c = (Calendar)todaycal.clone();
							c.add(Calendar.DATE, 1);
							
							_LunarCaledarData = _LunarCalendar.SolarToLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH));
							holiday_yearlunaryear = _LunarCaledarData.m_YearLunar;
							holiday_monthlunar = _LunarCaledarData.m_Month;
							holiday_dayolunar = _LunarCaledarData.m_Day;
							
							if((holiday_monthlunar == 1)&&(holiday_dayolunar == 1)){
								result =_holidaydb[i] ;
								break;	
							}
						}
					}
				}
			}
		}
		return result;
	}
}
