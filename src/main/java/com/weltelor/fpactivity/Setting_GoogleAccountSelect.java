/*
 * Lets the user choose which provider calendars are visible, using a multi-choice dialog, and
 * writes the result both to each calendar's visible (or selected) flag and to
 * GoogleSyncAccount.db. onCreateInit reads the saved "Name;Id" lines and queries all calendars. It
 * skips rows with a null name or a name containing the R.string.korea_holiday text, and fills a
 * ListView in multiple-choice mode that is never shown and only holds the checked state.
 * onCreateDialog seeds the dialog from that ListView, and each tap mirrors into it. Confirm reads
 * it to update every row, save the file and request a sync. m_googleCal_DB, the list and the
 * ListView share one index per entry.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.File;
import java.util.ArrayList;

public class Setting_GoogleAccountSelect extends BaseActivity implements
		CalendarsColumns, EventsColumns {

	private class GoogleCal_DB {
		String Name;
		String Id;
		/**
		 * The provider's visible/selected flag as read at load time.
		 */
		int Selected;
	}

	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private ArrayAdapter<String> m_ArrayAdapter_GoogleAccountList;
	private GoogleCal_DB[] m_googleCal_DB;
	private FileManager m_FileManager = new FileManager(this);
	private ListView m_ListView;
	/**
	 * Base calendars URI; confirm appends a row id to it to update one calendar.
	 */
	Uri m_calendarsUri;
	private final int SDK_VERSION = Build.VERSION.SDK_INT;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onCreateInit();
		showDialog(0);
	}

	private void onCreateInit() {
		String[] ExValue = { "" };
		byte[] fileData;
		GoogleCal_DB[] googleCal_DB = null;
		// A missing file, or text of at most 1 character, leaves googleCal_DB null, so no row
		// starts checked.
		if (((new File(ApplicationBase.getPath_FILE(this)+"GoogleSyncAccount.db")).exists())
			 && (fileData = m_FileManager.loadData("GoogleSyncAccount.db")) != null) {
			String strFileData = new String(fileData);
			if (strFileData.length() > 1) {
				ExValue = strFileData.split("\n");
				googleCal_DB = new GoogleCal_DB[ExValue.length];

				for (int i = 0; i < ExValue.length; ++i) {
					googleCal_DB[i] = new GoogleCal_DB();
					String[] data = ExValue[i].split(";");
					googleCal_DB[i].Name = data[0];
					googleCal_DB[i].Id = data[1];
				}
			}
		}

		String CALENDAR_URI;
		if (Build.VERSION.SDK_INT < 8) { // Build.VERSION_CODES.FROYO
			CALENDAR_URI = "content://calendar/calendars";
		} else {
			CALENDAR_URI = "content://com.android.calendar/calendars";
		}

		m_calendarsUri = Uri.parse(CALENDAR_URI);
		String[] projection ;
		if (SDK_VERSION > 13) {
			projection = new String[] { "_id", "calendar_displayName", "visible" };
		} else {
			projection = new String[] { "_id", "displayName", "selected" };
		}
		Cursor cur = getContentResolver().query(m_calendarsUri, projection,	null, null, null);
		if (cur != null) {
			int position=0;
			// Sized to the full row count, but only kept rows are stored, at index position;
			// trailing slots can stay null and are never read, because later loops run up to the
			// list size.
			m_googleCal_DB = new GoogleCal_DB[cur.getCount()];
			if (cur.moveToFirst()) {
				for (int i = 0; i < cur.getCount(); ++i) {
					// 구글캘린더에 저장된 공휴일 데이타는 목록에서 제외
					if (cur.getString(1)!=null && !cur.getString(1).contains(getString(R.string.korea_holiday))) 
					{
						m_googleCal_DB[position] = new GoogleCal_DB();
						m_googleCal_DB[position].Id = String.valueOf(cur.getInt(0));
						m_googleCal_DB[position].Name = cur.getString(1);
						m_googleCal_DB[position].Selected = cur.getInt(2);
						m_ArrayList_MultiChoice.add(m_googleCal_DB[position].Name);
						++position;
					}
					// Runs for skipped rows too, so the cursor and i advance together.
					cur.moveToNext();
				}
			}
			// The adapter gives the ListView its item count, which setItemChecked uses.
			m_ArrayAdapter_GoogleAccountList = new ArrayAdapter<String>(this,R.layout.my_list_item,android.R.id.text1,m_ArrayList_MultiChoice);
			m_ListView = new ListView(this);
			m_ListView.setAdapter(m_ArrayAdapter_GoogleAccountList);
			m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// A row starts checked only if a saved line matches its name and id and its provider
			// flag is 1; a saved but hidden calendar starts unchecked.
			for (int i = 0; i < m_ArrayList_MultiChoice.size(); ++i) {
				if (googleCal_DB != null) {
					for (int j = 0; j < ExValue.length; ++j) {
						if (m_googleCal_DB[i].Name
								.equals(googleCal_DB[j].Name)
								&& m_googleCal_DB[i].Id
										.equals(googleCal_DB[j].Id)) {
							if (m_googleCal_DB[i].Selected == 1) {
								m_ListView.setItemChecked(i, true);
							}
						}
					}
				}
			}

			cur.close();
		} else {
			// With no cursor, the list is empty and m_googleCal_DB stays null, which no loop
			// touches because the list size is 0.
			m_ListView = new ListView(this);
			m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		String[] strings = new String[m_ArrayList_MultiChoice.size()];
		boolean[] checks = new boolean[m_ArrayList_MultiChoice.size()];

		SparseBooleanArray checklist = m_ListView.getCheckedItemPositions();
		int i = 0;		
		for( String str : m_ArrayList_MultiChoice ) {
			// SparseBooleanArray.get returns false for positions never set, so unchecked rows
			// become false.
			checks[i] = checklist.get(i);
			strings[i] = str;
			++i;
		}
		
			
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting_GoogleAccountSelect.this);
		builder.setTitle(getString(R.string.ChooseGoogleCalendar));
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SparseBooleanArray checklist = m_ListView.getCheckedItemPositions();
						String ValueWrite = "";
						int iVisible = 0;
						// Walks from last to first, so the file lists entries in reverse display
						// order; every entry is written, checked or not, and each row's flag is
						// set to 1 or 0.
						for (int j = m_ArrayList_MultiChoice.size() - 1; j >= 0; --j) {
							iVisible = (checklist.get(j) == true) ? 1 : 0;
							ValueWrite += m_googleCal_DB[j].Name + ";"
									+ m_googleCal_DB[j].Id + "\n";

							ContentValues values = new ContentValues();
							if (SDK_VERSION > 13) {
								values.put("visible", iVisible);
							} else {
								values.put("selected", iVisible);
							}

							Uri updateUri = Uri.withAppendedPath(m_calendarsUri, m_googleCal_DB[j].Id);
							getContentResolver().update(updateUri, values, null, null);
						}
						m_FileManager.saveData("GoogleSyncAccount.db", ValueWrite);
						startSync();
						finish();
					}
				});
		builder.setMultiChoiceItems(strings, checks,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Mirrors the tap into the ListView, which confirm reads.
						m_ListView.setItemChecked(which, isChecked);
					}
				});

		dialog = builder.create();
		dialog.setCancelable(false);
		return dialog;
	}

	private void startSync() {
		ApplicationBase.requestSync(this.getApplicationContext());
	}
}
