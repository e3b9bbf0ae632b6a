/*
 * Plain field holder for a goal row attached to a WCLink row through WCLinkGUIDKey.
 */
package com.weltelor.fpactivity.db;

public class WCGoalDB {
	
	public int _id;
	public String GUIDKey;
	public String WCLinkGUIDKey;
	public String Content;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public WCGoalDB() {
	}	
	
}
