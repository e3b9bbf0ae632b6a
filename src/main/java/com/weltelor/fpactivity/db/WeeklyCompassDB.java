/*
 * Plain field holder for one weekly compass row. It keeps a start and end date, four text fields
 * named Mental, Physically, Spiritual and Social, timestamps and a delete flag.
 */
package com.weltelor.fpactivity.db;

public class WeeklyCompassDB {

	public int _id;
	public String GUIDKey;
	public String StartDate;
	public String EndDate;
	public String Mental;
	public String Physically;
	public String Spiritual;
	public String Social;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public WeeklyCompassDB() {
	}	
	
}
