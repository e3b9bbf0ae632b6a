/*
 * Public-field holder for a holiday: nation, year range, holiday and solar flags, date and name.
 */
package com.weltelor.fpactivity21demo.db;

public class HolidayDB {
	public int _id;
	public int Nation;
	public int StartYear;
	public int EndYear;
	public int IsHoliday;
	public int IsSolar;	
	public int HolidayDate;
	public String Holiday;
}
