/*
 * Decides whether a repeating task falls on a given day and has not been masked out for that day.
 * isRepeatDate first rejects tasks with no repeat type or end date, and days outside the repeat
 * window. It then branches on the repeat type. Types 1 and 2 use day-count arithmetic; types 3 to
 * 6 step month by month or year by year from the start, comparing each generated yyyyMMdd number
 * with the checked day. A hit goes to checkMask, which opens its own database connection to look
 * for a live Mask row for that task on that day.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.PrimaryManager;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.Calendar;

/**
 * 固定行程重复计算
 *
 */

public class PrimaryTaskRepeat
{
    final String TAG = "ScheduleRepeat";
    /**
     * Used only to open a new DBAdapter in each checkMask call.
     */
    Context mContext = null;

    public PrimaryTaskRepeat(Context context)
    {
        mContext = context;
    }

    /**
     * 主要菜单 - 固定任务 - 任务重复检查 - 受内部调用
     */
    private boolean checkMask(String Phonedatakey,int year, int month, int day)
    {
        // True when at least one non-deleted Mask row with DataType 1 points to this task key on
        // this day; month is 0-based like Calendar.MONTH, hence the +1 below.
        boolean isMask = false;

        // The date goes in first and the prefixes are inserted at index 0 in reverse order, so for
        // key K and month 0, day 7, year 2024 the clause reads DataType=1 and RepeatFK='K' and
        // substr(StartDay,1,8)='20240107' and IsDelete=0.
        StringBuilder where = new StringBuilder();
        where.append(year);
        where.append(ApplicationBase.pad(month + 1));
        where.append(ApplicationBase.pad(day));

        where.insert(0, "' and substr(StartDay,1,8)='");
        where.insert(0, Phonedatakey);
        where.insert(0, " and RepeatFK='");
        where.insert(0, "DataType=1");
        where.append("' and IsDelete=0");

        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        Cursor cur = dbAdapter.selectAll("Mask", where.toString(), null, null, null, "ModifyTime DESC");

        if(cur.getCount()>0){
            isMask = true;
        }else{
            isMask = false;
        }
        // Both are closed before returning, since every call opens its own adapter.
        cur.close();
        dbAdapter.close();   
        return isMask;
    }

    /**
     * 主要菜单 - 固定任务 - 任务重复检查 - 供外部呼叫
     */
    public boolean isRepeatDate(PrimaryManager tdsm, int year, int month, int dayOfMonth) {
    	// Returns true only when the day is a generated occurrence inside the repeat window and
    	// checkMask finds no mask for it; month is 0-based, year and dayOfMonth are plain values,
    	// and Repeat 0 means no repetition.
    	if(tdsm.Repeat == 0){
    		return false;
    	}
    	
    	// An end date that parses to zero counts as no repeat window; a null or non-numeric
    	// RepeatEndDate throws NumberFormatException here.
    	if(Long.parseLong(tdsm.RepeatEndDate) == 0){
    		return false;
    	}

        // Dates are compared as yyyyMMdd integers, which orders correctly only because each part
        // has a fixed width: 7 January 2024 becomes 20240107.
        StringBuilder checkDate = new StringBuilder();
        checkDate.append(year);
        checkDate.append(ApplicationBase.pad(month + 1));
        checkDate.append(ApplicationBase.pad(dayOfMonth));
        
        // Index i stands for Calendar day i + 1, so 0x40 is Sunday and 0x01 is Saturday.
        int[] bitnumber = {0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};

        StringBuilder tempDate = new StringBuilder();
        StringBuilder start    = new StringBuilder();
        
        StringBuilder end   = new StringBuilder();
        start.append(tdsm.RepeatStartDate);
        end.append(tdsm.RepeatEndDate);

        // Both repeat dates must begin with yyyyMMdd; only those eight digits are used.
        int startyear = Integer.parseInt(start.substring(0, 4));
        int startmonth = Integer.parseInt(start.substring(4, 6));
        int startday = Integer.parseInt(start.substring(6, 8));
        
        // delete(0, 14) clears the builder whatever its length, so only the rebuilt eight digits
        // remain.
        start.delete(0, 14);
        start.append(startyear);
        start.append(ApplicationBase.pad(startmonth));
        start.append(ApplicationBase.pad(startday));
        
        int endyear = Integer.parseInt(end.substring(0, 4));
        int endmonth = Integer.parseInt(end.substring(4, 6));
        int endday = Integer.parseInt(end.substring(6, 8));
        
        end.delete(0, 14);
        end.append(endyear);
        end.append(ApplicationBase.pad(endmonth));
        end.append(ApplicationBase.pad(endday));

        //要檢查的日期早於最初開始時間
        if (Integer.parseInt(checkDate.toString()) < Integer.parseInt(start.toString())) {
            return false;
        }

        //要檢查的日期晚於最初結束時間
        if (Integer.parseInt(checkDate.toString()) > Integer.parseInt(end.toString())) {
            return false;
        }        
     
        // Running candidate date for the month and year loops, starting at the window start.
        tempDate.append(start); 

        switch (tdsm.Repeat) {
        case 1: {
    
            // from and to keep the same time of day from getInstance, so it cancels out; adding
            // the zone and DST offsets makes the day count follow local midnight instead of UTC.
            Calendar from = Calendar.getInstance();                                
    
            from.set(startyear, startmonth - 1, startday);

            long fromDays =  (from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET))/ 1000 / 60 / 60 / 24;                  
         
            Calendar to = (Calendar)from.clone();

            to.set(year, month, dayOfMonth);

            long toDays =  (to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET))/ 1000 / 60 / 60 / 24;   

            // Integer division truncates toward zero, so a count before 1970 is rounded up; when
            // the target lies on or after 1970, toDays is raised by one to keep the difference in
            // whole days.
            if((fromDays<0) || (fromDays==0 && startday!=1)){
                if((toDays>0) || (toDays==0 && dayOfMonth==1)){
                    toDays++;
                }
            }

            long daysDif = toDays - fromDays;  
 
            // Example: start 1 January 2024, RepeatTime 3, checking 7 January gives 6, a multiple
            // of 3, so it is an occurrence. RepeatTime 0 makes the modulo throw
            // ArithmeticException.
            if ((daysDif % tdsm.RepeatTime) == 0 ) {
            	 return !checkMask(tdsm.Phonedatakey,year , month, dayOfMonth);
            }
            break;
        }
        case 2: {                
        	//星期幾宣告
            int[] weekday = {0, 0, 0, 0, 0, 0, 0};
            int intTemp = 0;

            // For RepeatDayOfWeek 0x22 this leaves weekday as {2, 6, 0, ...} (Monday, Friday) and
            // intTemp at 2.
            for (int i = 0; i < 7; i++) {                		
                if (bitnumber[i] == (tdsm.RepeatDayOfWeek & bitnumber[i])) {
                    weekday[intTemp] = i + 1;
                    intTemp++;
                }
            }

            //任務開始時間的時間格式
            //和設定的開始比對
            Calendar fromDate = Calendar.getInstance();
            fromDate.set(Calendar.YEAR, startyear);
            fromDate.set(Calendar.MONTH, startmonth - 1);
            fromDate.set(Calendar.DAY_OF_MONTH, startday);
            
            long fromDays =  fromDate.getTimeInMillis()/ 1000 / 60 / 60 / 24;
                                 
            Calendar toDate = (Calendar)fromDate.clone();
            toDate.set(year, month, dayOfMonth);

            long toDays =  toDate.getTimeInMillis()/ 1000 / 60 / 60 / 24;
            // Day count of the Sunday opening the start week; adding weekday - 1 gives each
            // selected weekday in that first week.
            long fromDate1 = fromDays - (fromDate.get(Calendar.DAY_OF_WEEK) - 1);

            if((fromDays<0) || (fromDays==0 && startday!=1)){
                if((toDays>0) || (toDays==0 && dayOfMonth==1)){
                    toDays++;
                }
            }

            // With RepeatTime 2 and Monday selected, days 0, 14, 28 and so on after the first
            // Monday match.
            for (int i = 0; i < intTemp; i++) {
              long daysDif = toDays- (fromDate1 + (weekday[i] - 1));  
              //確認型態
              if ((daysDif % (tdsm.RepeatTime * 7)) == 0) {                   	
                  return !checkMask(tdsm.Phonedatakey,year , month, dayOfMonth);
              }
            }
            break;
        }
        case 3: {
        	
            // Missing days are not moved: starting on the 31st, the April candidate is 20240431,
            // which never equals a real checked day, so that month yields nothing.
            int schedueday = Integer.parseInt(tdsm.RepeatStartDate.substring(6, 8));
            Calendar c7 = Calendar.getInstance();
            c7.set(Calendar.YEAR, startyear);
            c7.set(Calendar.MONTH, startmonth - 1);
            c7.set(Calendar.DAY_OF_MONTH, schedueday);
            schedueday = c7.get(Calendar.DAY_OF_MONTH);
      
            while (true) {            
                //-----目前日期晚於結束日期，跳出
                if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(end.toString())) {
                    break;
                }

                // Each pass builds the candidate for startyear and startmonth, returns on an exact
                // match, and stops once a candidate passes the end date or the checked day, since
                // later candidates only grow.
                tempDate.delete(0, 8);
                tempDate.append(startyear);
                tempDate.append(ApplicationBase.pad(startmonth));
                tempDate.append(ApplicationBase.pad(schedueday));

                //-----目前日期不晚於結束日期
                if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(end.toString())) {
                    if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(checkDate.toString())) {
        
                        if (Integer.parseInt(tempDate.toString()) == Integer.parseInt(checkDate.toString())) {
             
                        	
                            return !checkMask(tdsm.Phonedatakey,year , month, dayOfMonth);
                        }
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }

                // Advance by RepeatTime months, carrying into the year: month 11 plus 3 gives 14,
                // which becomes month 2 of the next year, and month 12 plus 12 month 12.
                startmonth = startmonth + tdsm.RepeatTime;
                if (startmonth > 12) {
                    startyear = startyear + (startmonth - 1) / 12;
                    startmonth = (startmonth - 1) % 12 + 1;
                }                    
            }
            break;
        }
        case 4: {
        	 
        	 Calendar cal = Calendar.getInstance();
             // With no weekday bit set there is nothing to generate and the method returns false.
             if (tdsm.RepeatDayOfWeek == 0) {
                 break;
             }

             cal.set(Calendar.YEAR, startyear);
                 
        	 
             while (true) {            
                 //-----目前日期晚於結束日期，跳出
                 if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(end.toString())) {
                     break;
                 }

                 tempDate.delete(0, 8);

                 cal.set(Calendar.YEAR, startyear);
                 cal.set(Calendar.MONTH, startmonth - 1);
                 cal.set(Calendar.DAY_OF_MONTH, 1);

                 int firstdate = cal.get(Calendar.DAY_OF_WEEK);
                
                 // 只取第一個設定的星期幾
                 for (int i = 0; i < 7; i++) {                		
                     if (bitnumber[i] != (bitnumber[i] & tdsm.RepeatDayOfWeek)) {
                         continue;
                     }
                     
                     // When the wanted weekday comes before the weekday of the 1st, week 1 lacks
                     // it, so one more week is added. With Sunday-first weeks: order 2, Tuesday
                     // (3), a month starting on Thursday (5); 5 > 3 picks week 3, whose Tuesday is
                     // the 13th, the second Tuesday.
                     if (firstdate > (i + 1)) {
                         cal.set(Calendar.WEEK_OF_MONTH, tdsm.RepeatWeekOrder + 1);
                     }
                     else {
                         cal.set(Calendar.WEEK_OF_MONTH, tdsm.RepeatWeekOrder);
                     }
                     cal.set(Calendar.DAY_OF_WEEK, i + 1);
                     
                     if (cal.get(Calendar.WEEK_OF_MONTH) < tdsm.RepeatWeekOrder) {
                         cal.add(Calendar.WEEK_OF_MONTH, -1);
                     }

                     int date = cal.get(Calendar.DATE);                        

                     tempDate.append(startyear);                        
                     tempDate.append(ApplicationBase.pad(startmonth));
                     tempDate.append(ApplicationBase.pad(date));

                     //-----目前日期不晚於結束日期
                     if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(end.toString())) {
                         if (Integer.parseInt(tempDate.toString()) == Integer.parseInt(checkDate.toString())) {

                         	
                             return !checkMask(tdsm.Phonedatakey,year , month, dayOfMonth); 
                         }
                     }
                     break;
                 }

                 if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(end.toString())){
                     if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(checkDate.toString())) {
                         break;
                     }
                 }

                 // Same month carry as in case 3: month 12 plus 1 becomes January of the next
                 // year.
                 startmonth += tdsm.RepeatTime;
                 if (startmonth > 12){
                     startyear = startyear + (startmonth - 1) / 12;
                     startmonth = (startmonth - 1) % 12 + 1;
                 }                   
             }                
        	 
            break;
        }
        case 5: {

            // Yearly on the start month and day; a 29 February start yields candidates like
            // 20250229 in non-leap years, which never match.
            int schedueday = Integer.parseInt(tdsm.RepeatStartDate.substring(6, 8));
            Calendar c7 = Calendar.getInstance();
            c7.set(Calendar.YEAR, startyear);
            c7.set(Calendar.MONTH, startmonth - 1);

            c7.set(Calendar.DAY_OF_MONTH, schedueday);
            schedueday = c7.get(Calendar.DAY_OF_MONTH);

            int Temp = 0;
       
            while (true) {            
                //-----目前日期晚於結束日期，跳出
                if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(end.toString())) {
                    break;
                }

                tempDate.delete(0, 8);
                Temp = c7.get(Calendar.YEAR);
                tempDate.append(Temp);
                tempDate.append(ApplicationBase.pad(startmonth));
                tempDate.append(ApplicationBase.pad(schedueday));

                //-----目前日期不晚於結束日期
                if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(end.toString())) {
                    if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(checkDate.toString())) {        
                
                        if (Integer.parseInt(tempDate.toString()) == Integer.parseInt(checkDate.toString())) {  
                        	
                            return !checkMask(tdsm.Phonedatakey,year , month,dayOfMonth);
                        }
                    }
                    else {
                        break;
                    }
                }
                else {
                    break;
                }                    
                c7.set(Calendar.YEAR, Temp + tdsm.RepeatTime);         
            }
            break;
        }
        case 6: {

            Calendar c7 = Calendar.getInstance();
            if (tdsm.RepeatDayOfWeek == 0) {
                break;
            }

            // Yearly on the nth weekday of the start month; the month stays fixed and only the
            // year advances.
            startmonth = Integer.parseInt(tdsm.RepeatStartDate.substring(4, 6));

            c7.set(Calendar.YEAR, startyear);
            c7.set(Calendar.MONTH, startmonth - 1);
                   
            while (true) {            
                //-----目前日期晚於結束日期，跳出
                if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(end.toString())) {
                    break;
                }

                tempDate.delete(0, 8);

                // Resetting to the 1st undoes the previous pass's day before the weekday of the
                // 1st is read.
                c7.set(Calendar.DAY_OF_MONTH, 1);

                int firstdate = c7.get(Calendar.DAY_OF_WEEK);

                // 只取第一個設定的星期幾
                for (int i = 0; i < 7; i++) {                		
                    if (bitnumber[i] != (bitnumber[i] & tdsm.RepeatDayOfWeek)) {
                        continue;
                    }
                    
                    if (firstdate > (i + 1)) {
                        c7.set(Calendar.WEEK_OF_MONTH, tdsm.RepeatWeekOrder + 1);
                    }
                    else {
                        c7.set(Calendar.WEEK_OF_MONTH, tdsm.RepeatWeekOrder);
                    }
                    
                    c7.set(Calendar.DAY_OF_WEEK, i + 1);
                    
                    if (c7.get(Calendar.WEEK_OF_MONTH) < tdsm.RepeatWeekOrder) {
                        c7.add(Calendar.WEEK_OF_MONTH, -1);
                    }

                    int date = c7.get(Calendar.DATE);
                        
                    tempDate.append(startyear);                       
                    tempDate.append(ApplicationBase.pad(startmonth));
                    tempDate.append(ApplicationBase.pad(date));
                 
                    if (Integer.parseInt(tempDate.toString()) <= Integer.parseInt(end.toString())) {
                        if (Integer.parseInt(tempDate.toString()) == Integer.parseInt(checkDate.toString())) {
                        	
                        	
                        	
                            return !checkMask(tdsm.Phonedatakey,year , month,dayOfMonth);
                        }
                    }
                    break;
                }
                
                if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(end.toString())) {
                    break;
                }                
                if (Integer.parseInt(tempDate.toString()) > Integer.parseInt(checkDate.toString())) {
                    break;
                }              
               
                startyear = startyear + tdsm.RepeatTime;
                c7.set(Calendar.YEAR, startyear);
            }
            break;
        }
        }
        // Reached when no generated date equals the checked day, or the repeat type is not 1 to 6.
        return false;  
    } 
}
