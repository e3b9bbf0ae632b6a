/*
 * Public-field holder for a log entry: long id, timestamps, own and group GUIDs, content, location
 * with longitude and latitude as strings, repeat and delete flags.
 */
package com.weltelor.fpactivity21demo.db;

public class PlogDB {
   public long _id;
   public String CreateTime;
   public String ModifyTime;
   public String GUIDKey;
   public String GroupGUID;
   public String Content;
   public String Location;
   public String Longitude;
   public String Latitude;
   public int Repeat;
   public int IsDelete;
  
   
}
