/*
 * Builds a cursor over device calendar events for the calendars chosen for sync.
 * get_GoogleCalendar checks three permissions, then picks provider URIs and projections by SDK
 * level. It reads name;id lines from GoogleSyncAccount.db and queries the visible or selected
 * calendars. For each calendar whose name and id match a line, it ORs a calendar_id term into the
 * selection. The result is sorted by DTSTART and owned by the caller, or is null. The URIs, CalID,
 * CalName, CalAccess and calcnt are static, so each call overwrites values shared by all
 * instances.
 */
package com.weltelor.fpactivity.manager.db;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.weltelor.fpactivity.CalendarsColumns;
import com.weltelor.fpactivity.EventsColumns;
import com.weltelor.fpactivity.FileManager;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.File;
import java.util.Calendar;

public class GoogleCalendarDB implements CalendarsColumns, EventsColumns
{
	/**
	 * Chooses among the three branches below: above 13, below 8, and 8 to 13 inclusive.
	 */
	private final int SDK_VERSION = Build.VERSION.SDK_INT;
	private Context m_Context = null;
	public static Uri calendarsUri;
    public static Uri eventsUri;
    public static Uri reminderUri;
    
	/**
	 * Refilled by each call that reaches the calendar query, with one entry per calendar row.
	 * Index i in all three arrays refers to the same calendar.
	 */
	public static int[]      CalID = null;
	public static String[]   CalName = null;
	public static int[]      CalAccess = null;
	
	public GoogleCalendarDB(Context context) {
		m_Context = context;		
	}
	
	/**
	 * A non-static inner class, so an instance can only be created through an enclosing
	 * GoogleCalendarDB.
	 */
	public class Google_DB_type {
        long                Id;
        String				CalID;
        String				CalName;
        String				Content;
        String				StartTime;
        String				EndTime;
        int					AccessLevel;
        int					Color;
    	int					Allday;
    	int					Alarm;
    	int					Repeat;
    	int					RepeatTime;
    	int					RepeatMonth;
    	int					RepeatDay;
    	int					RepeatDayOfWeek;
    	int					RepeatWeekOrder;
    	long				RepeatStartDate;
    	long				RepeatEndDate;
    	int					RepeatEnddateSet;
    	int 				Sync_event;
    	String 				Organizal;    	 
    	boolean				isgooglecalendar;
	};
	public static int calcnt=0,dbcnt=0;
	public static Google_DB_type[] Google_DB = null;
	public static final String KOREA_HOLIDAY_KO   =
		"ko.south_korea#holiday@group.v.calendar.google.com";
    public static final String KOREA_HOLIDAY_EN   =
		"en.south_korea#holiday@group.v.calendar.google.com";
	public Cursor get_GoogleCalendar(Calendar startCal, Calendar endCal)
	{
		// If any one of the three is denied, the method returns null before touching the provider
		// or the static fields.
		if( ContextCompat.checkSelfPermission(m_Context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED ||
			ContextCompat.checkSelfPermission(m_Context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_DENIED ||
			ContextCompat.checkSelfPermission(m_Context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_DENIED )
		{
			return null;
		}
		
		String[] EVENT_PROJECTION = null;	
		if(SDK_VERSION>13)
		{           
            calendarsUri = Uri.parse("content://com.android.calendar/calendars");
            eventsUri = Uri.parse("content://com.android.calendar/events");
            reminderUri = Uri.parse("content://com.android.calendar/reminders");
            
			// Calendar-prefixed column names for the newer provider. The list includes deleted,
			// matching the deleted=0 filter used at this level.
			EVENT_PROJECTION = new String[] {		
				"_id",
				"calendar_id",
				"title",
				"description",
				"eventLocation",
				"eventStatus",
				"selfAttendeeStatus",
				"dtstart",
				"dtend",
				"duration",
				"eventTimezone",
				"allDay",
				"hasAlarm",
				"hasExtendedProperties",
				"rrule",
				"rdate",
				"exrule",
				"exdate",
				"original_id",
				"originalInstanceTime",
				"originalAllDay",
				"lastDate",
				"hasAttendeeData",
				"guestsCanInviteOthers",
				"guestsCanModify",
				"guestsCanSeeGuests",
				"organizer",
				"calendar_access_level",
				"calendar_color",
				"deleted",
			};		
			
		}
		else if(SDK_VERSION<8)
		{
			// Old calendar provider authority
			calendarsUri = Uri.parse("content://calendar/calendars");            
			eventsUri = Uri.parse("content://calendar/events");            
			reminderUri = Uri.parse("content://calendar/reminders");
			EVENT_PROJECTION = new String[] {		
				"_id",
				"calendar_id",
				"htmlUri",
				"title",
				"description",
				"eventLocation",
				"eventStatus",
				"selfAttendeeStatus",
				"commentsUri",
				"dtstart",
				"dtend",
				"duration",
				"eventTimezone",
				"allDay",
				"visibility",
				"transparency",
				"hasAlarm",
				"hasExtendedProperties",
				"rrule",
				"rdate",
				"exrule",
				"exdate",
				"originalEvent",
				"originalInstanceTime",
				"originalAllDay",
				"lastDate",
				"hasAttendeeData",
				"guestsCanInviteOthers",
				"guestsCanModify",
				"guestsCanSeeGuests",
				"organizer",
				"access_level",
				"color",
				"_sync_version"
			};
		}
		else
		{	
            calendarsUri = Uri.parse("content://com.android.calendar/calendars");            
            eventsUri = Uri.parse("content://com.android.calendar/events");            
            reminderUri = Uri.parse("content://com.android.calendar/reminders");
			// Levels 8 to 13 keep the older column names but, like newer levels, also include
			// deleted and filter on it.
			EVENT_PROJECTION = new String[] {		
				"_id",
				"calendar_id",
				"htmlUri",
				"title",
				"description",
				"eventLocation",
				"eventStatus",
				"selfAttendeeStatus",
				"commentsUri",
				"dtstart",
				"dtend",
				"duration",
				"eventTimezone",
				"allDay",
				"visibility",
				"transparency",
				"hasAlarm",
				"hasExtendedProperties",
				"rrule",
				"rdate",
				"exrule",
				"exdate",
				"originalEvent",
				"originalInstanceTime",
				"originalAllDay",
				"lastDate",
				"hasAttendeeData",
				"guestsCanInviteOthers",
				"guestsCanModify",
				"guestsCanSeeGuests",
				"organizer",
				"access_level",
				"color",
				"_sync_version",
				"deleted",
			};
		}
		
		
		String[] CALENDARS_PROJECTION = null;
		// Only calendars that are visible / selected
		String selection2 = null;
		if(SDK_VERSION> 13 )
		{
			// Order matters: columns 0, 1 and 2 are read by position as id, name and access level
			// in the loop below.
			CALENDARS_PROJECTION = 
				new String[] { "_id", "calendar_displayName", "calendar_access_level" };
			selection2 = "visible=1";
		}
		else 
		{
			CALENDARS_PROJECTION = 
				new String[] { "_id", "displayName", "access_level" };
			selection2 = "selected=1";
		}
		
		FileManager	fileMgr		= new FileManager(m_Context);
		String fcontent[]  = new String[1]; fcontent[0] = "";
		GoogleCal_DB[] GoogleDB = null;
		int dblen = 0;
		
		// Accounts chosen for sync, one "name;id" record per line
		byte[] buf;
		File f = new File(ApplicationBase.getPath_FILE(m_Context)+"GoogleSyncAccount.db");
		// Without the file, buf stays null and dblen stays 0, so no calendar can match and the
		// method returns null.
		if(f.exists())
			buf = fileMgr.loadData("GoogleSyncAccount.db");
		else
			buf=null;
		
		if(buf!=null)
		{
			fcontent[0] = "";
			fcontent[0] = new String(buf);
			// Content of one character or less counts as no accounts. The method returns before
			// the calendar query, so the static arrays keep the previous call's values.
			if(fcontent[0].length()<=1)
				return null;
			String records[] = fcontent[0].split("\n");
			
			dblen = records.length;
			GoogleDB = new GoogleCal_DB[dblen];
		
			String fields[];
			for(int i=0;i<dblen;i++)
			{
				GoogleDB[i]= new GoogleCal_DB();
				
				// Each line must contain a ';' so that fields[1] exists. Any fields after the
				// second are ignored.
				fields = records[i].split(";");
				
				GoogleDB[i].Name = fields[0];
				GoogleDB[i].Id    = fields[1];
			}
		}
		
		String strtmp = "calendar_id=";
		String selection;
		if(SDK_VERSION<8)
		{
			selection = strtmp ;
		}
		else
		{
			// After matching and closing, a selection reads for example "deleted=0 and
			// (calendar_id=3 or calendar_id=7)".
			selection = "deleted=0"+" and ("+strtmp;
		}
		
		
		int icnt = 0;
		Cursor cursorCalendar = m_Context.getContentResolver().query(calendarsUri, CALENDARS_PROJECTION, selection2, null, null);
		if(cursorCalendar!=null)
		{
			// calcnt and the three arrays are sized to every calendar row, not just the matched
			// ones.
			calcnt=cursorCalendar.getCount();
			CalID     = new int[calcnt];
			CalName   = new String[calcnt];
			CalAccess = new int[calcnt];
			
			if (cursorCalendar.moveToFirst())
			{
				for (int i=0;i<cursorCalendar.getCount();i++)
				{
					CalID[i] = cursorCalendar.getInt(0);
					CalName[i] = cursorCalendar.getString(1);
					CalAccess[i] = cursorCalendar.getInt(2);				
					
					// Add the calendar to the selection when it matches a synced account entry
					if(dblen>0)
					{
						for(int j=0;j<dblen;j++)
						{
							// A non-numeric id makes parseInt throw, and a null calendar name
							// makes equals throw. Either way the pair is skipped and the scan goes
							// on.
							try {
								if(CalName[i].equals(GoogleDB[j].Name) &&
									CalID[i]==Integer.parseInt(GoogleDB[j].Id))
								{
									// Below level 8 no parenthesis is opened: matches 3 and 7 give
									// calendar_id=3 or calendar_id=7.
									if(icnt==0)    
										selection += String.valueOf(CalID[i]);
									else
										selection += " or "+strtmp+CalID[i];
								
									icnt++;
								}	
							} catch (Exception e) {
							}
							
						}
					}
					
					cursorCalendar.moveToNext();
				}
			}
			cursorCalendar.close();
		}
		else 
			Log.e("GoogleCalendar", "no sync google calendar");
		
		// Below level 8 the selection still equals calendar_id= when nothing matched. icnt==0
		// covers both forms.
		if(icnt==0 || selection.equals(strtmp))
		{
			return null;
		}
		else
		{
			// Closes the parenthesis that is opened only for levels 8 and up.
			if(SDK_VERSION>=8)
				selection += ")";
			Cursor cur = m_Context.getContentResolver().query(eventsUri, EVENT_PROJECTION, selection, null, "DTSTART");
			if( cur != null )
			{	
				return cur;
			}
		}
		return null;
	}
	
	
	
	/**
	 * One parsed line of the sync account file: display name and calendar id, kept as text until
	 * compared.
	 */
	private class GoogleCal_DB
	{
		String				Name;
		String				Id;
	}

	public void printDB() {
		
	}
}
