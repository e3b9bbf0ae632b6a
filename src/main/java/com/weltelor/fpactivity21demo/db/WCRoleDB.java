/*
 * Public-field holder for a role: id, delete flag, two timestamps, GUID key and content.
 */
package com.weltelor.fpactivity21demo.db;

public class WCRoleDB {
	public int _id; 
	public int IsDelete; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String Content; 
}
