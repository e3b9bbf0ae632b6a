/*
 * Plain field holder for one mission row: key, content, timestamps and delete flag.
 */
package com.weltelor.fpactivity.db;

public class MissionDB {

	public int _id;
	public String GUIDKey;
	public String Content;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public MissionDB() {
	}	
	
}
