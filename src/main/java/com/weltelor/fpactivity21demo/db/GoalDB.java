/*
 * Public-field holder for a goal: id, delete flag, two timestamps, GUID key, content and mission
 * text.
 */
package com.weltelor.fpactivity21demo.db;

public class GoalDB {
	public int _id; 
	public int IsDelete; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content; 
	public String Mission; 
}
