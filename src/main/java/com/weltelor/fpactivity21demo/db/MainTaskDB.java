/*
 * Public-field holder for a main task: id, delete flag, two timestamps, GUID key and content.
 */
package com.weltelor.fpactivity21demo.db;

public class MainTaskDB {
	
	
    public int _id; 
	public int IsDelete; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content;
	
}
