/*
 * Returns a cursor over events in the device calendars that match accounts saved in a local sync
 * file, read from the Android calendar content provider. get_GoogleCalendar first picks provider
 * URIs and column names for the running API level. It then reads GoogleSyncAccount.db, where each
 * line is "name;id", and queries the visible or selected calendars. The IDs of calendars whose
 * name and ID both match a saved line are joined into the selection used for the events query. The
 * URIs and the calendar arrays are static, so every call overwrites them for all instances.
 */
package com.weltelor.fpactivity21demo.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.weltelor.fpactivity21demo.CalendarsColumns;
import com.weltelor.fpactivity21demo.EventsColumns;
import com.weltelor.fpactivity21demo.FileManager;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.File;

public class GoogleCalendarDB implements CalendarsColumns, EventsColumns
{
	
	public static Uri calendarsUri;
	public static Uri eventsUri;
	public static Uri reminderUri;
	public static int dbcnt;
	public static Google_DB_type[] Google_DB;

	
	/**
	 * These are parallel arrays: entry i of CalID, CalName and CalAccess comes from the same
	 * calendar row, and calcnt is their length. Each call that gets a calendars cursor reallocates
	 * them.
	 */
	public static String[] CalName;
	public static int[] CalID;
	public static int[] CalAccess;
	public static int calcnt = 0;
	
	public static final String KOREA_HOLIDAY_KO = "ko.south_korea#holiday@group.v.calendar.google.com";
	public static final String KOREA_HOLIDAY_EN = "en.south_korea#holiday@group.v.calendar.google.com";
	
	
	/**
	 * Read once per instance. It selects both the provider authority and the column names, because
	 * the provider's columns differ across API levels.
	 */
	private final int SDK_VERSION = Build.VERSION.SDK_INT;
	

	/**
	 * Inner (non-static) class, so each instance needs an enclosing GoogleCalendarDB.
	 */
	public class Google_DB_type
	{
		String CalID;
		String CalName;
		String Content;
		String StartTime;
		String EndTime;
		long Id;
		boolean isgooglecalendar;
		int AccessLevel;
		int RepeatEnddateSet;
		int Allday;
		// 0 = none
		// 1 = daily
		// 2 = weekly
		// 3 = monthly
		// 4 = semi-annually
		// 5 = annually
		int Repeat; 
		int Color;
		int Sync_event;
		int Alarm;
		int RepeatDay;
		int RepeatTime;
		int RepeatWeekOrder;
		int RepeatMonth;
		int RepeatDayOfWeek;
		long RepeatStartDate;
		long RepeatEndDate;
		String Organizal;
	}	
	
	
	private Context m_Context = null;
	
	
	public GoogleCalendarDB(Context m_Context)
	{
		this.m_Context = m_Context;
	}
	
	/**
	 * Returns an open events cursor, which the caller owns and must close, or null. Null results
	 * when the account file holds one character or less, when no calendar matches a saved line, or
	 * when either provider query yields no cursor.
	 */
	public Cursor get_GoogleCalendar()
	{
		
	   	Cursor managedCursor1;
    	int i,j;
    	int GoogleAccountcnt = 0;
    	String selection_google;    
    	String[] EventQuery;
    	String projectionWhere;
    	GoogleCal_DB[] _GoogleCal_DB_temp = null;
    	String[] projection;
    	Cursor managedCursor;
    	byte[] m_ByteData = null;
    	String m_StringData;
    	String[] m_temp_name_id,m_temp;
    	
    	if(SDK_VERSION > 13) {
         	calendarsUri = Uri.parse("content://com.android.calendar/calendars");
            eventsUri = Uri.parse("content://com.android.calendar/events");    		
            reminderUri = Uri.parse("content://com.android.calendar/reminders");
            EventQuery = new String[] {
            		"_id", "calendar_id", "title", "description", "eventLocation", "eventStatus", 
            		"selfAttendeeStatus", "dtstart", "dtend", "duration", "eventTimezone", "allDay", "hasAlarm", 
            		"hasExtendedProperties", "rrule", "rdate", "exrule", "exdate", 
            		"original_id", "originalInstanceTime", "originalAllDay", "lastDate", 
            		"hasAttendeeData", "guestsCanInviteOthers", 
            		"guestsCanModify", "guestsCanSeeGuests", "organizer", 
             		"calendar_access_level", "calendar_color", "deleted" };  
        } else if(SDK_VERSION < 8) {
        	calendarsUri = Uri.parse("content://calendar/calendars");
            eventsUri = Uri.parse("content://calendar/events");    		
            reminderUri = Uri.parse("content://calendar/reminders");
            EventQuery = new String[] {
            		"_id", "calendar_id", "htmlUri", "title", 
            		"description", "eventLocation",
            		"eventStatus", "selfAttendeeStatus", "commentsUri", "dtstart", "dtend", 
            		"duration", "eventTimezone", "allDay", "visibility", "transparency", 
            		"hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", 
            		"exdate", "originalEvent", "originalInstanceTime", "originalAllDay", 
            		"lastDate", "hasAttendeeData", "guestsCanInviteOthers", 
            		"guestsCanModify", "guestsCanSeeGuests", "organizer", 
            		"access_level", "color", "_sync_version" };
        } else {	
        	calendarsUri = Uri.parse("content://com.android.calendar/calendars");
            eventsUri = Uri.parse("content://com.android.calendar/events");    		
            reminderUri = Uri.parse("content://com.android.calendar/reminders");
            EventQuery = new String[] {
            		"_id", "calendar_id", "htmlUri", "title", 
            		"description", "eventLocation",
            		"eventStatus", "selfAttendeeStatus", "commentsUri", "dtstart", "dtend", 
            		"duration", "eventTimezone", "allDay", "visibility", "transparency", 
            		"hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", 
            		"exdate", "originalEvent", "originalInstanceTime", "originalAllDay", 
            		"lastDate", "hasAttendeeData", "guestsCanInviteOthers", 
            		"guestsCanModify", "guestsCanSeeGuests", "organizer", 
            		"access_level", "color", "_sync_version", "deleted" };  
        }
    	
        
        // The calendars are read by position 0, 1 and 2 below, so this projection must keep the
        // order ID, name, access level.
        if(SDK_VERSION > 13) {
    		projection = new String[] { "_id", "calendar_displayName", "calendar_access_level" };
            projectionWhere = "visible=1";
    	} else {
    		projection = new String[] { "_id", "displayName", "access_level" };
            projectionWhere = "selected=1";
    	}
            
        FileManager  m_FileManager = new FileManager(this.m_Context);	

		String[] temp = {""};
    	temp[0] = "";
    	int dbaccountcnt=0;
        // Without this file m_ByteData stays null and dbaccountcnt stays 0, so nothing can match
        // and the call returns null.
        File check = new File(ApplicationBase.getPath_FILE(m_Context) + "GoogleSyncAccount.db");				
        if(check.exists())
        {
    		m_ByteData = m_FileManager.loadData("GoogleSyncAccount.db");			
        }
        
    	if(m_ByteData != null)
    	{
    		temp[0] = "";
        	m_StringData = new String(m_ByteData);
        	// Content of one character or less ends the call with null before any provider query.
        	if(m_StringData.length() > 1) {
        		// One synced account per line, as "name;id"
        		m_temp = m_StringData.split("\n");
                dbaccountcnt = m_temp.length;
                _GoogleCal_DB_temp = new GoogleCal_DB[m_temp.length];
                for(i=0;i<dbaccountcnt;i++)
                {
                	_GoogleCal_DB_temp[i] = new GoogleCal_DB();
                	m_temp_name_id = m_temp[i].split(";");
                	_GoogleCal_DB_temp[i].Name = m_temp_name_id[0];
                	_GoogleCal_DB_temp[i].Id = m_temp_name_id[1];
                }  
        	} else {
        		return null;
        	}
        }
        
        
        
		// Selection example: if calendars 3 and 7 match on API 8 or later, the result is
		// "deleted=0 and (calendar_id=3 or calendar_id=7)".
		if(SDK_VERSION < 8)
			selection_google = "calendar_id=";
		else
			selection_google = "deleted=0 and (calendar_id=";

        managedCursor = this.m_Context.getContentResolver().query(calendarsUri, projection, projectionWhere, null, null);
        if(managedCursor != null)
        {
        	// Sizing the arrays to the row count replaces any results left by an earlier call.
        	calcnt = managedCursor.getCount();
            CalID = new int[calcnt];
            CalName = new String[calcnt];
            CalAccess = new int[calcnt];
            if (managedCursor.moveToFirst())
            {       
            	for (i = 0; i <  managedCursor.getCount(); i++)
                {                
            		CalID[i] = managedCursor.getInt(0);
            		CalName[i] = managedCursor.getString(1);
            		CalAccess[i] = managedCursor.getInt(2);
                    for(j=0;j<dbaccountcnt;j++) {
                    	try {
                    		// A calendar is chosen only when both its display name and its ID
                    		// equal a saved line; for example, the line "Work;3" selects the row
                    		// with _id 3 named Work. A non-numeric saved ID or a null name throws
                    		// inside the try, and that pair is skipped without a log entry.
                    		if((CalName[i].equals(_GoogleCal_DB_temp[j].Name)) && (CalID[i] == Integer.parseInt(_GoogleCal_DB_temp[j].Id))) {
                        		// Only the first match is appended without the " or calendar_id="
                        		// prefix, so the clause never begins with "or".
                        		if(GoogleAccountcnt == 0) { 
                        			selection_google = selection_google.concat(String.valueOf(CalID[i]));
                        		} else {
                        			selection_google = selection_google.concat(" or calendar_id=" + CalID[i]);
                        		}
                        		GoogleAccountcnt++;
                        	}
                    	}catch(Exception e) {}
                    }
                    managedCursor.moveToNext();
                }     
                
            }
            managedCursor.close();    
        } else {
        	Log.e("GoogleCalendar", "no sync google calendar");
        }
        
        
        // A count above zero means at least one ID was appended, so only the closing parenthesis
        // is still missing.
        if(GoogleAccountcnt != 0 && !selection_google.equals("calendar_id="))
        {        	
        	// Only the API 8 and later prefix opened a parenthesis, so only that case closes one.
        	if(SDK_VERSION >= 8)
        		selection_google = selection_google.concat(")");
        	managedCursor1 = this.m_Context.getContentResolver().query(eventsUri, EventQuery, selection_google, null, null); 
        	if(managedCursor1 == null)
     	    	managedCursor1 = null;
        	else
        		return managedCursor1;
        }
        
    	return null;			
	}
	
    /**
     * The loop condition calls get_GoogleCalendar, so the whole provider lookup runs again before
     * every iteration.
     */
    public void printDB() 
    {    
    	int i;
    	for(i=0;i<get_GoogleCalendar().getCount();i++)
    	{
    		Log.e("LDWLDW", "Content = " + Google_DB[i].Content);
    		Log.e("LDWLDW", "StartTime = " + Google_DB[i].StartTime);
    		Log.e("LDWLDW", "EndTime = " + Google_DB[i].EndTime);
    		Log.e("LDWLDW", "Sync_event = " + Google_DB[i].Sync_event);    		    		
    	}
    }	
	
	/**
	 * Holds one parsed line of the account file. Id stays a string and is converted only during
	 * matching, inside the try.
	 */
	private class GoogleCal_DB
	{
		String Name;		
		String Id;
	}	

}
