/*
 * Public-field holder for a week: start and end dates plus social, mental, spiritual and physical
 * text, with id, delete flag, timestamps and GUID key.
 */
package com.weltelor.fpactivity21demo.db;

public class WeeklyCompassDB {
   public int _id;
   public int IsDelete; 
   public String CreateTime;
   public String ModifyTime;
   public String GUIDKey; 
   public String StartDate; 
   public String EndDate; 
   public String Social; 
   public String Mental;
   public String Spiritual;; 
   public String Physically;
   
}
