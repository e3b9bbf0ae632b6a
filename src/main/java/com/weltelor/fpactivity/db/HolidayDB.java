/*
 * Plain field holder for one holiday row: nation, solar flag, year range, date and name.
 */
package com.weltelor.fpactivity.db;

public class HolidayDB {
	public int _id;
	public int Nation;
	public int IsSolar;
	public int IsHoliday;
	public int StartYear;
	public int EndYear;
	public int HolidayDate;
	public String Holiday;

	public HolidayDB() {

	}
}
