/*
 * Plain field holder for a mask row that ties a child record and a repeat record, by key, to a
 * start day and an end day.
 */
package com.weltelor.fpactivity.db;

public class MaskDB {
	public int _id;
	public String GUIDKey;
	public String ChildFK;
	public String DataType;
	public String RepeatFK;
	public String StartDay;
	public String EndDay;
	public String ModifyTime;
	public int IsDelete;
	
	public MaskDB() {
	}
}
