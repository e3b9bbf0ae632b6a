/*
 * Lets the user pick one default calendar from the device calendar provider plus a local entry
 * with Id -1, then saves that choice to CalendarDefault.db and requests a sync. onCreateInit reads
 * the saved Name;Id line, queries visible calendars with access level 700, and fills the name list
 * and _GoogleCal_DB in the same order, so a list position is also an array index. onCreate must
 * run onCreateInit before showDialog(0), since onCreateDialog builds its items and initial
 * selection from that state.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.util.ArrayList;

public class Setting_CalendarDefaultSelect extends BaseActivity implements CalendarsColumns, EventsColumns{
	private class GoogleCal_DB{
		String Name;
		String Id;
	}
	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private FileManager m_FileManager = new FileManager(this);
	private GoogleCal_DB _GoogleCal_DB[];
	/**
	 * Index of the chosen entry in both m_ArrayList_MultiChoice and _GoogleCal_DB; the
	 * single-choice listener updates it and the confirm button saves the entry at it.
	 */
	private int m_SelectPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateInit();
		showDialog(0);
	}
	
	private void onCreateInit(){
		String m_temp[]={""};
		String m_StringData;
		byte[] m_ByteData = m_FileManager.loadData("CalendarDefault.db");

		GoogleCal_DB _GoogleCal_DB_temp[] = null;
		
		if(m_ByteData!=null){
			m_temp = new String[1];
			m_temp[0] = "";
			m_StringData = new String(m_ByteData);
			// Content of one character or less counts as no saved choice, leaving
			// _GoogleCal_DB_temp null; each saved line must contain a semicolon or reading its Id
			// part throws.
			if(m_StringData.length()>1){
		 		m_temp = m_StringData.split("\n");
		 		_GoogleCal_DB_temp = new GoogleCal_DB[m_temp.length];
	 			for(int i=0;i<m_temp.length;i++){
	 				_GoogleCal_DB_temp[i] = new GoogleCal_DB();
	 				String m_temp_name_id[] = m_temp[i].split(";");
	 				_GoogleCal_DB_temp[i].Name=m_temp_name_id[0];
	 				_GoogleCal_DB_temp[i].Id=m_temp_name_id[1];
	 			}
			}
		}
		Uri calendarsUri;
		
		// Platform versions below 8 expose calendars under a different content authority.
		if (Build.VERSION.SDK_INT < 8) {
			calendarsUri = Uri.parse("content://calendar/calendars");
		} else {
			calendarsUri = Uri.parse("content://com.android.calendar/calendars");
		}
		
		String[] projection;
		String projectionWhere;
		
		// From API 14 on the provider names these columns calendar_displayName and visible instead
		// of displayName and selected.
		if (Build.VERSION.SDK_INT > 13) {
			projection = new String[] {"_id",
										"calendar_displayName",
										"visible",};
			
			projectionWhere="visible=1 And calendar_access_level=700";

		} else {
			projection = new String[] {"_id",
										"displayName",
										"selected"};
			
			projectionWhere="selected=1 And access_level=700";
			
		}

		// Submit the query and get a Cursor object back.
		Cursor managedCursor = getContentResolver().query(calendarsUri, projection, projectionWhere , null, null);

		if(managedCursor != null){
			//항목 개수 +1 한다. 프랭클린 기록을 위해!
			_GoogleCal_DB = new GoogleCal_DB[managedCursor.getCount()+1];
			
			if (managedCursor.moveToFirst()) {	
				for(int i=0; i<managedCursor.getCount(); i++){
					
					_GoogleCal_DB[i]=new GoogleCal_DB();
					_GoogleCal_DB[i].Id=String.valueOf(managedCursor.getInt(0));
					_GoogleCal_DB[i].Name=managedCursor.getString(1);
					m_ArrayList_MultiChoice.add(_GoogleCal_DB[i].Name);
					managedCursor.moveToNext();
				}
			}			
			
			//마지막에 프랭클린 플래너 기록 추가!
			_GoogleCal_DB[managedCursor.getCount()]=new GoogleCal_DB();
			_GoogleCal_DB[managedCursor.getCount()].Id=String.valueOf(-1);//구글 캘린더가 아니므로 -1
			_GoogleCal_DB[managedCursor.getCount()].Name="Franklin Planner";
			m_ArrayList_MultiChoice.add("Franklin Planner");

			// Each listed entry is compared with each saved line by both Name and Id, and the last
			// match wins. Example: saved Work;3 against entries (1, Home), (3, Work) and the local
			// entry sets position 1.
			if(_GoogleCal_DB_temp!=null){
				for(int i = 0; i < m_ArrayList_MultiChoice.size(); i++){
					for(int j = 0; j < m_temp.length; j++){
						if(_GoogleCal_DB[i].Name.equals(_GoogleCal_DB_temp[j].Name) 
								&& _GoogleCal_DB[i].Id.equals(_GoogleCal_DB_temp[j].Id)){
							m_SelectPosition=i;
						}
					}
				}
			}
			else{
				// Without a saved choice the local entry, which is always last, is preselected.
				m_SelectPosition=m_ArrayList_MultiChoice.size()-1;
			}
			managedCursor.close();
		}
		else{
			//구글 계정이 하나도 없을 경우 프랭클린 플래너 기본 계정 설정
			_GoogleCal_DB = new GoogleCal_DB[1];
			
			_GoogleCal_DB[0]=new GoogleCal_DB();
			_GoogleCal_DB[0].Id=String.valueOf(-1);//구글 캘린더가 아니므로 -1
			_GoogleCal_DB[0].Name="Franklin Planner";
			m_ArrayList_MultiChoice.add("Franklin Planner");
		}
		
		
	}
	
	protected Dialog onCreateDialog(int id){
		String[] chiceItems = new String[m_ArrayList_MultiChoice.size()];
		int i=0;
		
    	for (String n : m_ArrayList_MultiChoice) {
    		chiceItems[i++] = n;
    	}
    	AlertDialog.Builder ab2 = new AlertDialog.Builder(this);

    	ab2.setTitle(getString(R.string.DefaultCalendarSettings));
    	ab2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			finish();
    		}
    	});
    	ab2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Only the selected entry is written, as the single Name;Id line that onCreateInit
    			// parses on the next start.
    			String account = _GoogleCal_DB[m_SelectPosition].Name
    										+ ";" 
    										+ _GoogleCal_DB[m_SelectPosition].Id;

    			m_FileManager.saveData("CalendarDefault.db", account);
    			
    		    ApplicationBase.requestSync(getApplicationContext());    			
    			
    			finish();
    		}
    	});

    	ab2.setSingleChoiceItems(chiceItems, m_SelectPosition,
    			new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which){
    					m_SelectPosition=which;
    				}
    			});
    	AlertDialog alert2 = ab2.create();
    	// Back cannot dismiss the dialog, so the activity ends only through one of the two
    	// buttons, each of which calls finish.
    	alert2.setCancelable(false);
    	return alert2;
	}

}
