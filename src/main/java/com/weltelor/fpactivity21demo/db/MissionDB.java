/*
 * Public-field holder for a mission: id, delete flag, two timestamps, GUID key and content.
 */
package com.weltelor.fpactivity21demo.db;

public class MissionDB {

    public int _id; 
	public int IsDelete; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content;
}
