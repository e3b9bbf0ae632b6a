/*
 * Builds a per-day summary for a day, a week or a six-week month grid. The constructor works out
 * the first and last instant of the visible range and reads schedules, primary tasks and plogs for
 * that range through DBManager. It then files each record's ID and Content under every
 * MonthlyManager day block the record falls on. Non-repeating records are matched by their
 * yyyyMMdd date prefix, while repeating schedules and tasks are tested day by day through
 * ScheduleRepeat and PrimaryTaskRepeat. All work happens in the constructor; afterwards the
 * getters expose the query results, their counts and the day blocks, which are indexed from 0 at
 * the range's first day.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;

import com.weltelor.fpactivity21demo.db.PlogDB;
import com.weltelor.fpactivity21demo.manager.db.DBManager;
import com.weltelor.fpactivity21demo.manager.db.MonthlyManager;
import com.weltelor.fpactivity21demo.manager.db.PrimaryManager;
import com.weltelor.fpactivity21demo.manager.db.ScheduleManager;

import java.util.Calendar;

public class ScheduleCount {
	String TAG = "ScheduleCount";
	
	/**
	 * Number of day blocks; the constructor overwrites it for each view, and it bounds every loop
	 * over m_Monthly_DB.
	 */
	private int MAX_BLOCK = 42;			//Default View(Month)
	
	private Context context = null;
	
	private ScheduleRepeat m_ScheduleRepeat;
	private PrimaryTaskRepeat m_PrimaryTaskRepeat;

	/**
	 * Record counts reported by DBManager; loops over the three result arrays use these counts as
	 * their bound.
	 */
	private int DBScheduleCnt = 0;
	private int DBPrimaryCnt = 0;
	private int DBPlogCnt = 0;
	
	private ScheduleManager [] m_Schedule_DB;
	private PrimaryManager [] m_Primary_DB;
	private PlogDB[] m_Plog_DB;
	
	
	/**
	 * One entry per visible day, in date order from the range's first day; each entry collects the
	 * IDs and Content of the records that fall on that day.
	 */
	private MonthlyManager [] m_Monthly_DB;
	
	/**
	 * calendartype 5 is a single day, 4 a Monday-to-Sunday week and 2 a 42-day month grid. Any
	 * other value keeps 42 blocks and leaves both range ends as unmodified copies of calendar,
	 * including its time of day.
	 */
	public ScheduleCount(Context context, Calendar calendar, int calendartype){
		this.context = context;
		
		m_ScheduleRepeat = new ScheduleRepeat(this.context);
		m_PrimaryTaskRepeat =  new PrimaryTaskRepeat(this.context);
		
		// Working on clones leaves the caller's calendar untouched.
		Calendar mdate = (Calendar) calendar.clone();
		Calendar enddate = (Calendar) calendar.clone();
		Calendar startdate = (Calendar) calendar.clone();

		switch (calendartype) {
			case 5: //Daily View
				MAX_BLOCK = 1;
				//Start Date
				startdate = (Calendar) mdate.clone();
				startdate.set(Calendar.HOUR_OF_DAY, 0);
				startdate.set(Calendar.MINUTE, 0);
				startdate.set(Calendar.SECOND, 0);
				startdate.set(Calendar.MILLISECOND, 0);

				//End Date
				enddate = (Calendar) startdate.clone();
				// With MAX_BLOCK at 1 this adds zero days, so the range ends at 23:59:59.999 of
				// the same day.
				enddate.add(Calendar.DATE, MAX_BLOCK-1);
				enddate.set(Calendar.HOUR_OF_DAY, 23);
				enddate.set(Calendar.MINUTE, 59);
				enddate.set(Calendar.SECOND, 59);
				enddate.set(Calendar.MILLISECOND, 999);
				break;
			
			case 4: // Weekly View
				MAX_BLOCK =  7;

				//Start Date (Monday of the week)
			    startdate = (Calendar) mdate.clone();
			    // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so adding 2 minus that value lands
			    // on a Monday: a Wednesday (4) moves back 2 days. A Sunday (1) moves forward 1 day
			    // to the next Monday, which the check below undoes.
			    startdate.add(Calendar.DATE, 1-startdate.get(Calendar.DAY_OF_WEEK)+1);
			    startdate.set(Calendar.HOUR_OF_DAY, 0);
				startdate.set(Calendar.MINUTE, 0);
				startdate.set(Calendar.SECOND, 0);
				startdate.set(Calendar.MILLISECOND, 0);
				
				int index = 0;
				index = calendar.get(Calendar.DAY_OF_WEEK);
				// For a Sunday, step back one week so the range is the Monday-to-Sunday week that
				// ends on that Sunday.
				if(index == Calendar.SUNDAY)
					startdate.add(Calendar.WEEK_OF_MONTH, -1);
				else
					startdate.add(Calendar.WEEK_OF_MONTH, +0);
				
				//End Date
				enddate =  (Calendar) startdate.clone();
				// Six days after Monday is Sunday, which closes the seven-day range.
				enddate.add(Calendar.DAY_OF_MONTH, MAX_BLOCK-1);
				enddate.set(Calendar.HOUR_OF_DAY, 23);
				enddate.set(Calendar.MINUTE, 59);
				enddate.set(Calendar.SECOND, 59);
				enddate.set(Calendar.MILLISECOND, 999);
			break;
			
			case 2: // Monthly View
				MAX_BLOCK = 42;

				//Start Date
			    startdate = (Calendar) mdate.clone();
			    
			    // Go to the 1st, then back to the Sunday on or before it: if the 1st is a
			    // Wednesday (4), it moves back 3 days. The 42 blocks then cover six full weeks,
			    // which holds any month; a 31-day month starting on a Saturday needs 6 + 31 = 37
			    // days.
			    startdate.set(Calendar.DATE, 1);
				startdate.add(Calendar.DATE, -(startdate.get(Calendar.DAY_OF_WEEK)-1));
				startdate.set(Calendar.HOUR_OF_DAY, 0);
				startdate.set(Calendar.MINUTE, 0);
				startdate.set(Calendar.SECOND, 0);
				startdate.set(Calendar.MILLISECOND, 0);
				
				//End Date
				enddate = (Calendar) startdate.clone();		// Start Date Copy
				enddate.add(Calendar.DATE, MAX_BLOCK-1);
				enddate.set(Calendar.HOUR_OF_DAY, 23);
				enddate.set(Calendar.MINUTE, 59);
				enddate.set(Calendar.SECOND, 59);
				enddate.set(Calendar.MILLISECOND, 999);
				
			break;
		}
		
		// Scratch calendars reused for every comparison; each one is fully set before use, so its
		// starting time does not matter.
		Calendar starttimecal = Calendar.getInstance();
		Calendar endtimecal = Calendar.getInstance();
		Calendar focuscal = Calendar.getInstance();

		// The connection is opened once for the three reads and closed before any processing, so
		// everything below works only on the returned arrays.
		DBManager dbManager = new DBManager(this.context, calendar);  //Database Read
		dbManager.open();
		
		//Read Schedule From DB
		m_Schedule_DB = dbManager.readScheduleDB(startdate, enddate, "StartTime");
		//Read Task From DB
		m_Primary_DB = dbManager.primarydbread(startdate, enddate, "TaskDate", 0);
		//Read Plog From DB
		m_Plog_DB = dbManager.plogRead(startdate, enddate, "CreateTime");
		
		// The counts are fetched after the reads and bound the loops below.
		DBScheduleCnt = dbManager.getScheduleDBcnt();  
		DBPrimaryCnt = dbManager.getPrimayDBCnt();
		DBPlogCnt = dbManager.getPlogDBCnt();
		
		dbManager.close(); 
		
		//Month Update Clone
		Calendar CalendarClone = (Calendar) startdate.clone();
		
		// Fills each block's year, 0-based month, day of month and weekday by stepping one day at
		// a time from the range's first day.
		m_Monthly_DB = new MonthlyManager[MAX_BLOCK];
		for(int i=0; i<MAX_BLOCK; i++){
			m_Monthly_DB[i] = new MonthlyManager();
			m_Monthly_DB[i].Year = CalendarClone.get(Calendar.YEAR);
			m_Monthly_DB[i].Month = CalendarClone.get(Calendar.MONTH);
			m_Monthly_DB[i].Date = CalendarClone.get(Calendar.DATE);
			m_Monthly_DB[i].Day =  CalendarClone.get(Calendar.DAY_OF_WEEK);
			CalendarClone.add(Calendar.DATE, 1);
		}
		
		for(int j=0; j<DBScheduleCnt; j++){
			int repeat = m_Schedule_DB[j].Repeat;
				// Repeating schedules are checked against every block by schedule_checksetrepeat;
				// non-repeating ones are matched by date below.
				if(repeat > 0){
					schedule_checksetrepeat(m_Schedule_DB, j);
				}else{
					// Only schedules with no Original_event are placed by this branch; the others
					// are not added to any block here.
					if (m_Schedule_DB[j].Original_event == null) {
						// The first eight characters of StartTime and EndTime are parsed as
						// yyyyMMdd and set to midnight, so the comparison below works in whole
						// days; the month is made 0-based for Calendar.
						starttimecal.set(Integer.parseInt(m_Schedule_DB[j].StartTime.substring(0, 4)),
								Integer.parseInt(m_Schedule_DB[j].StartTime.substring(4, 6)) - 1,
								Integer.parseInt(m_Schedule_DB[j].StartTime.substring(6, 8)),
								0, 0, 0);
						starttimecal.set(Calendar.MILLISECOND, 0);

						endtimecal.set(Integer.parseInt(m_Schedule_DB[j].EndTime.substring(0, 4)),
								Integer.parseInt(m_Schedule_DB[j].EndTime.substring(4, 6)) - 1,
								Integer.parseInt(m_Schedule_DB[j].EndTime.substring(6, 8)),
								0, 0, 0);
						endtimecal.set(Calendar.MILLISECOND, 0);

						for (int i = 0; i < MAX_BLOCK; i++) {
							focuscal.set(m_Monthly_DB[i].Year, m_Monthly_DB[i].Month,
									m_Monthly_DB[i].Date, 0, 0, 0);
							focuscal.set(Calendar.MILLISECOND, 0);

							// A block matches when its midnight lies between the start and end
							// days inclusive, so an event running from the 3rd to the 5th is filed
							// under three blocks.
							if (starttimecal.compareTo(focuscal) <= 0 && endtimecal.compareTo(focuscal) >= 0) {
								// Google calendar events go to the Google lists and all others to
								// the Schedule lists; each pair of ID and Content arrays stays the
								// same length as its count.
								if (!m_Schedule_DB[j].isgooglecalendar) {
									int k = 0;
									int l = 0;
									// Grows the arrays by one: copy the current entries out,
									// reallocate at cnt plus one, copy back, then write the new
									// entry at index cnt, where both copy loops leave k and l.
									if (m_Monthly_DB[i].schedulecnt != 0) {
										int cnt = m_Monthly_DB[i].schedulecnt;
										long[] temp = new long[cnt + 1];
										String[] temp_Content = new String[cnt + 1];

										for (k = 0; k < cnt; k++) {
											temp[k] = 0;
											temp[k] = m_Monthly_DB[i].Schedule[k];
										}
										for (l = 0; l < cnt; l++) {
											temp_Content[l] = null;
											temp_Content[l] = m_Monthly_DB[i].ScheduleContent[l];
										}
										m_Monthly_DB[i].Schedule = new long[cnt + 1];
										m_Monthly_DB[i].ScheduleContent = new String[cnt + 1];
										for (k = 0; k < cnt; k++) {
											m_Monthly_DB[i].Schedule[k] = temp[k];
										}
										for (l = 0; l < cnt; l++) {
											m_Monthly_DB[i].ScheduleContent[l] = temp_Content[l];
										}
										m_Monthly_DB[i].Schedule[k] = m_Schedule_DB[j].ID;
										m_Monthly_DB[i].ScheduleContent[l] = m_Schedule_DB[j].Content;
										m_Monthly_DB[i].schedulecnt++;
									} else {
										// First entry for this block, so single-slot arrays are
										// allocated.
										m_Monthly_DB[i].Schedule = new long[1];
										m_Monthly_DB[i].ScheduleContent = new String[1];
										m_Monthly_DB[i].Schedule[0] = m_Schedule_DB[j].ID;
										m_Monthly_DB[i].ScheduleContent[0] = m_Schedule_DB[j].Content;
										m_Monthly_DB[i].schedulecnt++;
									}
								} else {
									int k = 0;
									int l = 0;
									// The same grow-by-one append as above, applied to the Google
									// lists and googlecnt.
									if (m_Monthly_DB[i].googlecnt != 0) {
										int cnt = m_Monthly_DB[i].googlecnt;
										long[] temp = new long[cnt + 1];
										String[] temp_Content = new String[cnt + 1];

										for (k = 0; k < cnt; k++) {
											temp[k] = 0;
											temp[k] = m_Monthly_DB[i].Google[k];
										}
										for (l = 0; l < cnt; l++) {
											temp_Content[l] = null;
											temp_Content[l] = m_Monthly_DB[i].GoogleContent[l];
										}
										m_Monthly_DB[i].Google = new long[cnt + 1];
										m_Monthly_DB[i].GoogleContent = new String[cnt + 1];
										for (k = 0; k < cnt; k++) {
											m_Monthly_DB[i].Google[k] = temp[k];
										}
										for (l = 0; l < cnt; l++) {
											m_Monthly_DB[i].GoogleContent[l] = temp_Content[l];
										}
										m_Monthly_DB[i].Google[k] = m_Schedule_DB[j].ID;
										m_Monthly_DB[i].GoogleContent[l] = m_Schedule_DB[j].Content;
										m_Monthly_DB[i].googlecnt++;
									} else {
										m_Monthly_DB[i].Google = new long[1];
										m_Monthly_DB[i].GoogleContent = new String[1];
										m_Monthly_DB[i].Google[0] = m_Schedule_DB[j].ID;
										m_Monthly_DB[i].GoogleContent[0] = m_Schedule_DB[j].Content;
										m_Monthly_DB[i].googlecnt++;
									}
								}
							}
						}
					}
				}
			}
			


		for(int j=0; j < DBPrimaryCnt; j++){
			int repeat = m_Primary_DB[j].Repeat;
				// Non-repeating tasks are matched on their TaskDate prefix, whose month is
				// 1-based; this is why the block's 0-based Month gets plus one.
				if(repeat <=0){
					int Year = Integer.parseInt(m_Primary_DB[j].TaskDate.substring(0, 4));
					int Month = Integer.parseInt(m_Primary_DB[j].TaskDate.substring(4, 6));
					int Date = Integer.parseInt(m_Primary_DB[j].TaskDate.substring(6, 8));
						
					// At most one block can match a date, so the loop stops at the first hit; a
					// date outside the range matches no block and is dropped.
					for(int i=0; i<MAX_BLOCK; i++){
						if(Year == m_Monthly_DB[i].Year && Month == (m_Monthly_DB[i].Month+1) && Date == m_Monthly_DB[i].Date){
							if(m_Monthly_DB[i].primarytaskcnt !=0){	
								int k =0,l=0;
								int cnt = m_Monthly_DB[i].primarytaskcnt;
								long [] temp = new long[cnt+1];
								String [] temp_Content = new String[cnt+1];
								for(k=0; k<cnt; k++){
									temp[k] = 0;
									temp[k] = m_Monthly_DB[i].Primarytask[k];
								}
								for(l=0; l<cnt; l++){
									temp_Content[l] = null;
									temp_Content[l] = m_Monthly_DB[i].PrimarytaskContent[l];
								}
					
								m_Monthly_DB[i].Primarytask = new long[cnt+1];
								m_Monthly_DB[i].PrimarytaskContent = new String[cnt+1];
								for(k=0; k<cnt; k++){
									m_Monthly_DB[i].Primarytask[k] = temp[k];
								}	
								for(l=0; l<cnt; l++){
									m_Monthly_DB[i].PrimarytaskContent[l] = temp_Content[l];
								}	
								m_Monthly_DB[i].Primarytask[k] = m_Primary_DB[j].ID;
								m_Monthly_DB[i].PrimarytaskContent[l] = m_Primary_DB[j].Content;
								m_Monthly_DB[i].primarytaskcnt++;
							}else{
								m_Monthly_DB[i].Primarytask = new long[1];
								m_Monthly_DB[i].PrimarytaskContent = new String[1];
								m_Monthly_DB[i].Primarytask[0] = m_Primary_DB[j].ID;
								m_Monthly_DB[i].PrimarytaskContent[0] = m_Primary_DB[j].Content;
								m_Monthly_DB[i].primarytaskcnt++;
							}
						break;
					}
				}
			}else{
				// Repeating tasks are tested against every block instead.
				primarytask_checksetrepeat(m_Primary_DB[j]);
			}
		}
		
		
		// Plogs are not checked for repetition; each is filed under the block that matches the
		// date prefix of its CreateTime, with _id as its ID.
		for(int j=0; j < DBPlogCnt; j++){
			int Year = Integer.parseInt(m_Plog_DB[j].CreateTime.substring(0, 4));
			int Month = Integer.parseInt(m_Plog_DB[j].CreateTime.substring(4, 6));
			int Date = Integer.parseInt(m_Plog_DB[j].CreateTime.substring(6, 8));

			for(int i=0; i<MAX_BLOCK; i++){
				if(Year == m_Monthly_DB[i].Year && Month == (m_Monthly_DB[i].Month+1) && Date == m_Monthly_DB[i].Date){
					int k =0,l=0;
					if(m_Monthly_DB[i].plogcnt !=0){	
						int cnt = m_Monthly_DB[i].plogcnt;
						long [] temp = new long[cnt+1];
						String [] temp_Content = new String[cnt+1];
						for(k=0; k<cnt; k++){
							temp[k] = 0;
							temp[k] = m_Monthly_DB[i].Plog[k];
						}
						for(l=0; l<cnt; l++){
							temp_Content[l] = null;
							temp_Content[l] = m_Monthly_DB[i].PlogContent[l];
						}
					
						m_Monthly_DB[i].Plog = new long[cnt+1];
						m_Monthly_DB[i].PlogContent = new String[cnt+1];
						for(k=0; k<cnt; k++){
							m_Monthly_DB[i].Plog[k] = temp[k];
						}	
						for(l=0; l<cnt; l++){
							m_Monthly_DB[i].PlogContent[l] = temp_Content[l];
						}	
						m_Monthly_DB[i].Plog[k] = m_Plog_DB[j]._id;
						m_Monthly_DB[i].PlogContent[l] = m_Plog_DB[j].Content;
						m_Monthly_DB[i].plogcnt++;
					}else{
						m_Monthly_DB[i].Plog = new long[1];
						m_Monthly_DB[i].PlogContent = new String[1];
						m_Monthly_DB[i].Plog[0] = m_Plog_DB[j]._id;
						m_Monthly_DB[i].PlogContent[0] = m_Plog_DB[j].Content;
						m_Monthly_DB[i].plogcnt++;	
					}
				break;
				}
			}
		}
	}
	
	/**
	 * Appends the task to each block whose year, 0-based month and day isRepeatDate accepts.
	 */
	private void primarytask_checksetrepeat(PrimaryManager primarytaskdb){
		for(int index=0; index<MAX_BLOCK; index++){
			if(m_PrimaryTaskRepeat.isRepeatDate(primarytaskdb, m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date)){
				setPrimaryTaskCount(primarytaskdb, index);
			}
		}
	}
	/**
	 * Returns the whole day block, the same object that getScheduleTaskCount returns for that
	 * index.
	 */
	public MonthlyManager getPrimaryTaskCount(int index){
		return m_Monthly_DB[index];
	}
	/**
	 * The same grow-by-one append the constructor uses, applied to Primarytask, PrimarytaskContent
	 * and primarytaskcnt.
	 */
	private void setPrimaryTaskCount(PrimaryManager parimarytaskdb, int index){
		int k =0,l=0;
		if(m_Monthly_DB[index].primarytaskcnt !=0){	
			int cnt = m_Monthly_DB[index].primarytaskcnt;
			long [] temp = new long[cnt+1];
			String [] temp_Content = new String[cnt+1];
			for(k=0; k<cnt; k++){
				temp[k] = 0;
				temp[k] = m_Monthly_DB[index].Primarytask[k];
			}
			for(l=0; l<cnt; l++){
				temp_Content[l] = null;
				temp_Content[l] = m_Monthly_DB[index].PrimarytaskContent[l];
			}
			
			m_Monthly_DB[index].Primarytask = new long[cnt+1];
			m_Monthly_DB[index].PrimarytaskContent = new String[cnt+1];
			for(k=0; k<cnt; k++){
				m_Monthly_DB[index].Primarytask[k] = temp[k];
			}	
			for(l=0; l<cnt; l++){
				m_Monthly_DB[index].PrimarytaskContent[l] = temp_Content[l];
			}	
			m_Monthly_DB[index].Primarytask[k] = parimarytaskdb.ID;
			m_Monthly_DB[index].PrimarytaskContent[l] = parimarytaskdb.Content;
			m_Monthly_DB[index].primarytaskcnt++;
		}else{
			m_Monthly_DB[index].Primarytask = new long[1];
			m_Monthly_DB[index].PrimarytaskContent = new String[1];
			m_Monthly_DB[index].Primarytask[0] = parimarytaskdb.ID;
			m_Monthly_DB[index].PrimarytaskContent[0] = parimarytaskdb.Content;
			m_Monthly_DB[index].primarytaskcnt++;
		}
	}
	/**
	 * Tests the schedule at _index against the date of every block and appends it wherever
	 * isRepeatDate accepts. The whole array is passed on because the Google branch of
	 * setScheduleTaskCount scans the other schedules.
	 */
	private void schedule_checksetrepeat(ScheduleManager [] scheduledb, int _index){
		for(int index=0; index<MAX_BLOCK; index++){
			if(m_ScheduleRepeat.isRepeatDate(scheduledb[_index], m_Monthly_DB[index].Year, m_Monthly_DB[index].Month, m_Monthly_DB[index].Date)){
				setScheduleTaskCount(scheduledb, _index,  index);
			}
		}
	}
	
	/**
	 * The getters return the arrays held by this object; callers should use the matching count as
	 * their bound, as the constructor does.
	 */
	public ScheduleManager[] getScheduleDB(){
		return m_Schedule_DB;
	}
	
	public int getScheduleCnt(){
		return DBScheduleCnt;
	}
	
	public PrimaryManager[] getPrimaryTaskDB(){
		return m_Primary_DB;
	}
	
	public int getPrimaryTaskCnt(){
		return DBPrimaryCnt;
	}

	public PlogDB[] getPlogDB(){
		return m_Plog_DB;
	}
	
	public int getPlogCnt(){
		return DBPlogCnt;
	}
	
	
	public MonthlyManager getScheduleTaskCount(int index){
		return m_Monthly_DB[index];
	}
	
	/**
	 * An array of MAX_BLOCK blocks: 1, 7 or 42 depending on the view.
	 */
	public MonthlyManager [] getScheduleTaskDB(){
		return m_Monthly_DB;
	}
	
	/**
	 * Files schedule _index under block index, using the Schedule lists for non-Google events and
	 * the Google lists for Google events.
	 */
	private void setScheduleTaskCount(ScheduleManager [] scheduledb, int _index, int index){
		if(!scheduledb[_index].isgooglecalendar )  {
			if(m_Monthly_DB[index].schedulecnt != 0) {
				int k =0,l=0;
				int cnt = m_Monthly_DB[index].schedulecnt;
				long [] temp = new long[cnt+1];
				String [] temp_Content = new String[cnt+1];
						
				for(k=0; k<cnt; k++){
					temp[k] = 0;
					temp[k] = m_Monthly_DB[index].Schedule[k];
				}
				for(l=0; l<cnt; l++){
					temp_Content[l] = null;
					temp_Content[l] = m_Monthly_DB[index].ScheduleContent[l];
				}
						
				m_Monthly_DB[index].Schedule = new long[cnt+1];
				m_Monthly_DB[index].ScheduleContent = new String[cnt+1];
				for(k=0; k<cnt; k++)		{
					m_Monthly_DB[index].Schedule[k] = temp[k];
				}	
				for(l=0; l<cnt; l++){
					m_Monthly_DB[index].ScheduleContent[l] = temp_Content[l];
				}	
				m_Monthly_DB[index].Schedule[k] = scheduledb[_index].ID;
				m_Monthly_DB[index].ScheduleContent[l] = scheduledb[_index].Content;
				m_Monthly_DB[index].schedulecnt++;
			}else{
				m_Monthly_DB[index].Schedule = new long[1];
				m_Monthly_DB[index].ScheduleContent = new String[1];
				m_Monthly_DB[index].Schedule[0] = scheduledb[_index].ID;
				m_Monthly_DB[index].ScheduleContent[0] = scheduledb[_index].Content;
				m_Monthly_DB[index].schedulecnt++;
			}
		}else{					
			int k =0,l=0;
			boolean next =false;
			Calendar calendar = Calendar.getInstance();

			// skip days on which an instance of this event was changed (status "2")
			if(scheduledb[_index].Html_uri != null) {
				for(k = 0; k< DBScheduleCnt; k++) {
					if(scheduledb[_index].Content.equals(scheduledb[k].Content)) {
						if(scheduledb[k].Original_event != null) {
							if(scheduledb[k].Status != null) {
								if(scheduledb[k].Status.equals("2")) {
									calendar.setTimeInMillis(scheduledb[k].Original_instance_time);
									if(m_Monthly_DB[index].Year == calendar.get(Calendar.YEAR)
											&& m_Monthly_DB[index].Month == calendar.get(Calendar.MONTH)
											&& m_Monthly_DB[index].Date == calendar.get(Calendar.DATE)) {
										next = true;
										break;
									}
								}
							}
						}
					}
				}
			}

			// While next is still false, the event is appended to this block's Google lists with
			// the same grow-by-one steps as above.
			if(next == false) {
				if (m_Monthly_DB[index].googlecnt != 0) {
					k = 0;
					l = 0;
					int cnt = m_Monthly_DB[index].googlecnt;
					long[] temp = new long[cnt + 1];
					String[] temp_Content = new String[cnt + 1];
					for (k = 0; k < cnt; k++) {
						temp[k] = 0;
						temp[k] = m_Monthly_DB[index].Google[k];
					}
					for (l = 0; l < cnt; l++) {
						temp_Content[l] = null;
						temp_Content[l] = m_Monthly_DB[index].GoogleContent[l];
					}

					m_Monthly_DB[index].Google = new long[cnt + 1];
					m_Monthly_DB[index].GoogleContent = new String[cnt + 1];
					for (k = 0; k < cnt; k++) {
						m_Monthly_DB[index].Google[k] = temp[k];
					}
					for (l = 0; l < cnt; l++) {
						m_Monthly_DB[index].GoogleContent[l] = temp_Content[l];
					}
					m_Monthly_DB[index].Google[k] = scheduledb[_index].ID;
					m_Monthly_DB[index].GoogleContent[l] = scheduledb[_index].Content;
					m_Monthly_DB[index].googlecnt++;
				} else {
					m_Monthly_DB[index].Google = new long[1];
					m_Monthly_DB[index].GoogleContent = new String[1];
					m_Monthly_DB[index].Google[0] = scheduledb[_index].ID;
					m_Monthly_DB[index].GoogleContent[0] = scheduledb[_index].Content;
					m_Monthly_DB[index].googlecnt++;
				}
			}
		}
	}
}
