/*
 * Plain field holder for one goal row: key, mission, content, timestamps and delete flag.
 */
package com.weltelor.fpactivity.db;

public class GoalDB {

	public int _id;
	public String GUIDKey;
	public String Mission;
	public String Content;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public GoalDB() {
	}	
	
}
