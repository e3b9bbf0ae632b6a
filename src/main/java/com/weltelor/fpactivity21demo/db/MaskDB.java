/*
 * Public-field holder tying a data type, a repeat key and a child key to a start and end day.
 */
package com.weltelor.fpactivity21demo.db;

public class MaskDB {
	public  int _id;
	public String DataType;
	public String RepeatFK;
	public String ChildFK;	
	public String StartDay;
	public String EndDay;
	public int IsDelete;
	public String ModifyTime;
	public String GUIDKey;
}
