/*
 * Public-field holder for a middle step carrying a GoalGUIDKey string, its own GUID key, step text
 * and limit date.
 */
package com.weltelor.fpactivity21demo.db;

public class GoalMiddleStepDB {
	public int _id; 
	public int IsDelete; 
	public String CreateTime;
	public String ModifyTime;
	public String GUIDKey; 
	public String GoalGUIDKey; 
	public String MiddleStep;
	public String LimitDateStep; 
}
