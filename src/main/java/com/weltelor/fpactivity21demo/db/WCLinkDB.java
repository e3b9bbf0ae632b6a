/*
 * Public-field holder joining a RoleGUIDKey and a CompassGUIDKey, with a RoleOrder number for
 * sorting roles.
 */
package com.weltelor.fpactivity21demo.db;

public class WCLinkDB {
	public int _id;
	public int IsDelete;
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey;
	public String RoleGUIDKey;  
	public String CompassGUIDKey;
	public int RoleOrder;
}
