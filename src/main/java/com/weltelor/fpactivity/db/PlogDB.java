/*
 * Plain field holder for one plog entry, tied to its group through GroupGUID. It keeps location
 * text, coordinates stored as strings, timestamps, and delete and repeat flags, and its _id is a
 * long.
 */
package com.weltelor.fpactivity.db;

public class PlogDB {

	public long _id;
	public String GUIDKey;
	public String GroupGUID;
	public String Content;
	public String Location;
	public String Longitude;
	public String Latitude;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
    public int Repeat;
	
	public PlogDB() {
	}	
	
}
