/*
 * Plain field holder for one intermediate step row, linked to its goal through GoalGUIDKey, with a
 * step deadline and a delete flag.
 */
package com.weltelor.fpactivity.db;

public class GoalMiddleStepDB {

	public int _id;
	public String GUIDKey;
	public String GoalGUIDKey;
	public String MiddleStep;
	public String LimitDateStep;
	public String CreateTime;
	public String ModifyTime;
	public int IsDelete;
	
	public GoalMiddleStepDB() {
	}	
	
}
