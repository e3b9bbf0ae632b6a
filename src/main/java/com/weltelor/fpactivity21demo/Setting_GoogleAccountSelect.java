/*
 * Shows every device calendar, except rows with a null name or a name containing the korea_holiday
 * string, in a multi-choice dialog and writes the user's choices back to the calendar provider.
 * onCreateInit loads saved Name;Id lines from GoogleSyncAccount.db, queries all calendars, and
 * pre-checks an entry only when it appears in that file and the provider already marks it visible
 * or selected. A ListView holds the checked positions: the dialog's click listener mirrors each
 * change into it and the confirm button reads from it. On confirm each listed calendar gets its
 * visible or selected column set to 1 or 0, all listed calendars are saved to the file, and a sync
 * is requested.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.File;
import java.util.ArrayList;

public class Setting_GoogleAccountSelect extends BaseActivity implements CalendarsColumns, EventsColumns{
	private class GoogleCal_DB{
		String Name;
		String Id;
		/**
		 * The provider's visible column from API 14 on, or selected below it, read as 0 or 1.
		 */
		int Selected;
	}
	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private FileManager m_FileManager = new FileManager(this);
	private ArrayAdapter<String> m_ArrayAdapter_GoogleAccountList;
	private ListView m_ListView;
	private GoogleCal_DB _GoogleCal_DB[];
	private SparseBooleanArray chiceItems;
    /**
     * Static, so its value is shared across instances; the confirm button resets it and sets it
     * from the listed calendars.
     */
    public static boolean korea_holiday_check;
    final private int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	private int m_SelectPosition = 0;
	Uri calendarsUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateInit();
		showDialog(0);
	}

	private void onCreateInit(){
		String m_temp[]={""};
		String m_StringData;
		byte[] m_ByteData = null;
		// The file is loaded only if it exists under the path from getPath_FILE, so a first run
		// leaves m_ByteData null and nothing is pre-checked.
		File file = new File(ApplicationBase.getPath_FILE(this) + "GoogleSyncAccount.db");


		if(file.exists()){
		  m_ByteData = m_FileManager.loadData("GoogleSyncAccount.db");
		 }    
			
		GoogleCal_DB _GoogleCal_DB_temp[] = null;
		if(m_ByteData!=null){
			m_temp = new String[1];
			m_temp[0] = "";
			m_StringData = new String(m_ByteData);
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
		
		if (Build.VERSION.SDK_INT < 8) {
			calendarsUri = Uri.parse("content://calendar/calendars");
		} else {
			calendarsUri = Uri.parse("content://com.android.calendar/calendars");
		}

		String[] projection ;
			
		if (SDK_VERSION > 13) {
			projection = new String[] {
										"_id",
										"calendar_displayName",
										"visible"
										};		
			
		} else {
			projection = new String[] {
										"_id",
										"displayName",
										"selected"
										};			

			
		}

		// Submit the query and get a Cursor object back.
		Cursor managedCursor = getContentResolver().query(calendarsUri, projection, null, null, null);


		if(managedCursor != null){
			// Sized to all rows, but only the first cnt slots are filled; skipped rows leave null
			// slots at the end, and slot cnt always matches the list position of the same
			// calendar.
			_GoogleCal_DB = new GoogleCal_DB[managedCursor.getCount()];
			if (managedCursor.moveToFirst()) {
				int cnt = 0;
				for(int i=0; i<managedCursor.getCount(); i++){
					if(managedCursor.getString(1) != null){
						if(!managedCursor.getString(1).contains(getString(R.string.korea_holiday))){
							_GoogleCal_DB[cnt]=new GoogleCal_DB();
							_GoogleCal_DB[cnt].Id=String.valueOf(managedCursor.getInt(0));
							_GoogleCal_DB[cnt].Name=managedCursor.getString(1);
							_GoogleCal_DB[cnt].Selected=managedCursor.getInt(2);
							m_ArrayList_MultiChoice.add(_GoogleCal_DB[cnt].Name);
							cnt++;
						}
					}
					managedCursor.moveToNext();
				}
			}			
			m_ArrayAdapter_GoogleAccountList=new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList_MultiChoice);
			m_ListView = new ListView(this);
			m_ListView.setAdapter(m_ArrayAdapter_GoogleAccountList);
			m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Example: with saved line Work;3, the Work calendar with id 3 is checked only if its
			// Selected value is also 1; a saved calendar the provider now hides stays unchecked.
			for(int i = 0; i < m_ArrayList_MultiChoice.size(); i++){
				
				if(_GoogleCal_DB_temp!=null){
					for(int j = 0; j < m_temp.length; j++){
						if(_GoogleCal_DB[i].Name.equals(_GoogleCal_DB_temp[j].Name) 
								&& _GoogleCal_DB[i].Id.equals(_GoogleCal_DB_temp[j].Id)
								&& _GoogleCal_DB[i].Selected==1){
							m_ListView.setItemChecked(i, true);
						}
					}
				}
			}			
			
			managedCursor.close();
		}
	}
	
	protected Dialog onCreateDialog(int id){
		int i=0;
		String[] items = new String[m_ArrayList_MultiChoice.size()];
		boolean[] check = new boolean[m_ArrayList_MultiChoice.size()];
    	// When the query returned no cursor, an empty ListView keeps getCheckedItemPositions
    	// usable and the dialog shows no items.
    	if(m_ListView == null){
    		m_ListView = new ListView(this);
    		m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	}
    	chiceItems = m_ListView.getCheckedItemPositions();
    	for (String n : m_ArrayList_MultiChoice) {
    		// Positions never checked read as false from the SparseBooleanArray.
    		check[i]=chiceItems.get(i);
    		items[i++] = n;
    	}

    	AlertDialog.Builder ab2 = new AlertDialog.Builder(this);

    	ab2.setTitle(getString(R.string.ChooseGoogleCalendar));
    	ab2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			finish();
    		}
    	});
    	ab2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    				String account = "";
    				SparseBooleanArray check = m_ListView.getCheckedItemPositions();
    				korea_holiday_check = false;

					// Walks from the last item to the first, so the file lists calendars in
					// reverse display order; unchecked calendars are written too, with 0 sent to
					// the provider.
					for(int i = m_ArrayList_MultiChoice.size()-1;i >= 0; i--){
						int checkbool;
						if(check.get(i) == true){
							checkbool = 1;
						}else{
							checkbool = 0;
						}
						// Flag whether the Korean holiday calendar is checked
						if(check.get(i) == true && _GoogleCal_DB[i].Name.equals("대한민국 기념일")){
							korea_holiday_check = true;
						}else if(_GoogleCal_DB[i].Name.equals("대한민국 기념일")){
							korea_holiday_check = false;
						}
						account = account.concat(_GoogleCal_DB[i].Name + ";" + _GoogleCal_DB[i].Id + "\n");
						// Write the checked state back to the calendar provider
						ContentValues value = new ContentValues();
						if (SDK_VERSION > 13) {
							value.put("visible", checkbool);  
						} else {
							value.put("selected", checkbool);  
						}
						// The row's URI is the calendars URI with the calendar Id appended as a
						// path segment.
						Uri updateEventUri = Uri.withAppendedPath(calendarsUri, _GoogleCal_DB[i].Id);
						getContentResolver().update(updateEventUri, value, null, null);

					}
			
    			m_FileManager.saveData("GoogleSyncAccount.db", account);
    			startSync();
    			finish();
    		}
    	});
    	
			ab2.setMultiChoiceItems(items, check, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Keeps m_ListView in step with the dialog checkboxes, since the confirm
					// handler reads checked state only from m_ListView.
					m_ListView.setItemChecked(which, isChecked);
				}
			});
		AlertDialog alert2 = ab2.create();
		alert2.setCancelable(false);
		return alert2;
	}
	
	private void startSync(){
    	ApplicationBase.requestSync(getApplicationContext());
	}
}
