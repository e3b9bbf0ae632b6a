/*
 * Lets the user pick one default calendar in a single-choice dialog and stores that choice as one
 * "Name;Id" line in CalendarDefault.db. onCreate runs onCreateInit first, which reads the saved
 * line, queries the calendar provider for visible calendars whose access level equals 700, and
 * appends a local "Franklin Planner" entry with Id -1. showDialog(0) then builds the dialog in
 * onCreateDialog. _GoogleCal_DB and m_ArrayList_MultiChoice are filled in step, so one index names
 * the same calendar in both. m_SelectPosition carries the highlighted row from init through taps
 * to the confirm handler, which saves the choice and requests a sync.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.util.ArrayList;

public class Setting_CalendarDefaultSelect extends BaseActivity implements CalendarsColumns, EventsColumns {
	
	/**
	 * Holds one calendar's display name and provider row id as strings, the same pair each saved
	 * line stores.
	 */
	private class GoogleCal_DB {
		String Name;
		String Id;		
	}
	
	
	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private GoogleCal_DB[] _GoogleCal_DB;
	private FileManager m_FileManager = new FileManager(this);
	/**
	 * Index into both _GoogleCal_DB and m_ArrayList_MultiChoice; it stays 0, the first calendar,
	 * when a saved choice matches no current row.
	 */
	private int m_SelectPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before showDialog, because onCreateDialog reads the list and position that init
		// fills.
		onCreateInit();
		showDialog(0);
	}

	private void onCreateInit() {
	    String[] ExValue = {""};
	    
	    byte[] fileData = m_FileManager.loadData("CalendarDefault.db");
	    GoogleCal_DB[] googleCal_DB = null;
	    if(fileData != null) {
	    	String[] strFileDatas = { "" };
	    	strFileDatas[0] = new String(fileData);
	    	// A text of 0 or 1 characters counts as no saved choice, so googleCal_DB stays null
	    	// and the local entry is preselected later.
	    	if(strFileDatas[0].length() > 1 ) {
	    		ExValue = strFileDatas[0].split("\n");
	    		googleCal_DB = new GoogleCal_DB[ExValue.length];
	    		
	    		for( int i = 0; i < ExValue.length; ++i ) {
	    			googleCal_DB[i] = new GoogleCal_DB();
	    			String[] data = ExValue[i].split(";");
	    			googleCal_DB[i].Name = data[0];
	    			googleCal_DB[i].Id = data[1];
	    		}
	    	}
	    }

	    String CALENDAR_URI;
		// Providers below API 8 answer on the older authority.
		if (Build.VERSION.SDK_INT < 8) { // Build.VERSION_CODES.FROYO
			CALENDAR_URI = "content://calendar/calendars";
		} else {
			CALENDAR_URI = "content://com.android.calendar/calendars";
		}

		Uri calendars = Uri.parse(CALENDAR_URI);

		String[] projection;
		String selection;
		// The column names differ by SDK, but the order is the same (id, name, flag), so getInt(0)
		// and getString(1) read the right values either way.
		if (Build.VERSION.SDK_INT > 13) {
			projection = new String[] { "_id", "calendar_displayName", "visible" };
			selection = "visible=1 And calendar_access_level=700";
		} else {
			projection = new String[] { "_id", "displayName", "selected" };
			selection = "selected=1 And access_level=700";
		}
		Cursor cur = getContentResolver().query(calendars, projection,
				selection, null, null);
		
		if( cur != null ) {
		    // One slot more than the rows, reserved for the local entry; for example, 3 calendars
		    // fill indices 0 to 2 from the cursor, and index 3 holds "Franklin Planner".
		    _GoogleCal_DB = new GoogleCal_DB[cur.getCount() + 1];
			if (cur.moveToFirst()) {
				for (int i = 0; i < cur.getCount(); ++i) {
					_GoogleCal_DB[i] = new GoogleCal_DB();
					_GoogleCal_DB[i].Id = String.valueOf(cur.getInt(0));
					_GoogleCal_DB[i].Name = cur.getString(1);
					m_ArrayList_MultiChoice.add(_GoogleCal_DB[i].Name);
					cur.moveToNext();
				}
			}
			// Added after the cursor rows, so the local entry is the last item in both the array
			// and the list.
			_GoogleCal_DB[cur.getCount()] = new GoogleCal_DB();
			_GoogleCal_DB[cur.getCount()].Id = String.valueOf(-1);
			_GoogleCal_DB[cur.getCount()].Name = "Franklin Planner";
			m_ArrayList_MultiChoice.add("Franklin Planner");
			
			// Every row is compared with every saved line by both name and id; if several match,
			// the last match wins.
			if( googleCal_DB != null ) {
				for (int i = 0; i < m_ArrayList_MultiChoice.size(); ++i) {
					for (int j = 0; j < ExValue.length; ++j) {
						if (googleCal_DB[j].Name
								.equals(_GoogleCal_DB[i].Name)
								&& _GoogleCal_DB[i].Id
										.equals(googleCal_DB[j].Id)) {
							m_SelectPosition = i;
						}
					}
				}
			}
			else {
				// With no saved choice, the last index, the local entry, is preselected.
				m_SelectPosition = m_ArrayList_MultiChoice.size() - 1;
			}	
			
			cur.close();
		}
		else {
		    // With no cursor, only the local entry exists, at index 0, which m_SelectPosition
		    // already points to.
		    _GoogleCal_DB = new GoogleCal_DB[1];
			_GoogleCal_DB[0] = new GoogleCal_DB();
			_GoogleCal_DB[0].Id = String.valueOf(-1);
			_GoogleCal_DB[0].Name = "Franklin Planner";
			m_ArrayList_MultiChoice.add("Franklin Planner");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	
		Dialog dialog = null;
		String[] strings = new String[m_ArrayList_MultiChoice.size()];	
		
		int iCount = 0;
		for( String str : m_ArrayList_MultiChoice ) {
			strings[iCount] = str;  
			++iCount;
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.DefaultCalendarSettings));
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String ValueWrite;

						// Builds one line in the same "Name;Id" form that onCreateInit splits on
						// ";".
						ValueWrite = _GoogleCal_DB[m_SelectPosition].Name + ";"
								+ _GoogleCal_DB[m_SelectPosition].Id;

						m_FileManager.saveData("CalendarDefault.db", ValueWrite);	
						ApplicationBase.requestSync(getApplicationContext());
						finish();
					}
				});
		builder.setSingleChoiceItems(strings, m_SelectPosition,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {	
						// Only records the tap; nothing is saved until confirm.
						m_SelectPosition = which;
					}
				});

		dialog = builder.create();
		// Back cannot dismiss the dialog, so only the two buttons end the activity through
		// finish().
		dialog.setCancelable(false);
		return dialog;
	}
}
