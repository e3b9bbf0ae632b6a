/*
 * Holds one calendar day's date fields and, for each of four sources, a count plus parallel arrays
 * of IDs and contents.
 */
package com.weltelor.fpactivity21demo.manager.db;

public class MonthlyManager {

	public int Year;
	public int Month;
	public int Day;
	public int Date;
	public int schedulecnt, googlecnt, primarytaskcnt, plogcnt;
	/**
	 * Each array starts with one placeholder entry (0 or null) while its count is 0.
	 */
	public long Primarytask[] = new long[] {0};
	public long Schedule[] = new long[] {0};
	public long Google[] = new long[] {0};
	public long Plog[] = new long[] {0};
	public String PlogContent[] = new String[] {null};
	public String ScheduleContent[] = new String[] {null};
	public String PrimarytaskContent[] = new String[] {null};
	public String GoogleContent[] = new String[] {null};
	
	public MonthlyManager()
	{
		primarytaskcnt = 0;
		schedulecnt = 0;
		googlecnt = 0;
		plogcnt = 0;
	}
}
