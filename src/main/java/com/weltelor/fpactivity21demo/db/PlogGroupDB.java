/*
 * Public-field holder for a log group: id, two timestamps, GUID key, content and delete flag.
 */
package com.weltelor.fpactivity21demo.db;

public class PlogGroupDB {
	
	 public int _id;
	 public String CreateTime;
	 public String ModifyTime;
	 public String GUIDKey;
	 public String Content;
	 public int IsDelete;

}
