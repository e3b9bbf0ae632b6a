/*
 * Plain field holder for a row that joins a compass and a role by GUID key, with RoleOrder giving
 * the role's position.
 */
package com.weltelor.fpactivity.db;

public class WCLinkDB {
	
	public int _id;
	public String GUIDKey;
	public String CompassGUIDKey;
	public String RoleGUIDKey;
	public int RoleOrder;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public WCLinkDB() {
	}	
	
}
