/*
 * Public-field holder for a goal carrying a WCLinkGUIDKey string, plus id, delete flag,
 * timestamps, GUID key and content.
 */
package com.weltelor.fpactivity21demo.db;

public class WCGoalDB {

	public int _id;
	public int IsDelete;
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey;
	public String Content;
	public String WCLinkGUIDKey;

}
