/*
 * Lets the user soft-delete plog categories. It lists the PlogGroup rows that are not deleted and
 * lets the user multi-select them. On confirmation it marks each chosen group, every live Plog row
 * in that group and each of those entries' PlogFile rows with IsDelete=1 and a fresh ModifyTime,
 * and it removes the attached files from storage. m_ArrayList and m_RowIds are filled in the same
 * order, so a list position indexes both arrays and the checked-position array. The DBAdapter is
 * opened in onCreate and closed in onDestroy.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

public class PlogCategoryDeletion extends BaseActivity implements View.OnTouchListener {
	private DBAdapter m_DBAdapter;
	private Cursor m_Cursor;

	private ArrayList<String> m_ArrayList = new ArrayList<String>();
	private ArrayAdapter<String> m_ListAdapter;
	private ListView m_listview;
	/**
	 * Holds the _id of the PlogGroup row shown at each list position, kept in parallel with
	 * m_ArrayList.
	 */
	private long[] m_RowIds;
	private Button m_ImageViewDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plog_category_deletion);

		m_DBAdapter = new DBAdapter(this);
		// Must be open before fillData_Category queries it. onDestroy closes it.
		m_DBAdapter.open();

		fillData_Category();

		m_ImageViewDelete = (Button) findViewById(R.id.plogCategoryDeletion_ImageView_Delete);
		// A touch listener is used instead of a click listener, and the delete action runs in
		// onTouch on ACTION_UP.
		m_ImageViewDelete.setOnTouchListener(this);
	}

	private void fillData_Category() {
		int cnt;
		String category_name;

		SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(this);
		// The stored preference is a raw SQL ORDER BY clause. It defaults to sorting by category
		// name ascending.
		String sort = preferencesHelper.getString("PLOGGROUPORDERBY", "Content" + " ASC");
		
		m_Cursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete" + "=0", null,
				null, null, sort);
		// The activity manages this cursor, so it is never closed here even though m_Cursor is
		// reassigned later.
		startManagingCursor(m_Cursor);
		cnt = m_Cursor.getCount();
		Log.e("FP", "PlogCategoryDeletion  <fillData_Category > cnt:" + cnt);
		m_Cursor.moveToFirst();
		// Sized to the row count so index i matches the i-th name added to m_ArrayList.
		m_RowIds = new long[cnt];

		for (int i = 0; i < cnt; i++) {
			m_RowIds[i] = m_Cursor.getLong(m_Cursor
					.getColumnIndex("_id"));

			category_name = m_Cursor.getString(m_Cursor
					.getColumnIndex("Content"));
			Log.e("FP", "PlogCategoryDeletion  <fillData_Category > plog_category_name:"+category_name +" m_RowIds["+i+"]"+m_RowIds[i]);

			m_ArrayList.add(category_name);
			m_Cursor.moveToNext();

		}

		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item,
				android.R.id.text1, m_ArrayList);

		m_listview = (ListView) findViewById(R.id.PlogCategoryDeletion_ListView_List);
		m_listview.setAdapter(m_ListAdapter);
		// Multiple choice lets several categories be checked, and those checks are read later
		// through getCheckedItemPositions.
		m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_listview.setOnItemClickListener(m_OnItemClickListener);
	}


	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			String data = m_ArrayList.get(position);

			// The default category cannot be deleted
			if (data
					.equals(PlogCategoryDeletion.this
							.getString(R.string.category_default))) {
				// Unchecking the row keeps the default category out of the checked positions, so
				// the delete loop skips it. The match is on display text against the string
				// resource.
				m_listview.setItemChecked(position, false);
				Toast.makeText(PlogCategoryDeletion.this, PlogCategoryDeletion.this.getString(R.string.category_not_delete),
						Toast.LENGTH_SHORT).show();

			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id builds the same confirmation. Both buttons share one listener, which
		// acts only on the positive button.
		return new AlertDialog.Builder(PlogCategoryDeletion.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.delete)
				.setMessage(R.string.category_select_delete)
				.setPositiveButton(R.string.confirm, m_OnDlgClickListener)
				.setNegativeButton(R.string.cancel, m_OnDlgClickListener)
				.create();
	}

	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				SparseBooleanArray sba = m_listview.getCheckedItemPositions();

				String group_guid;
				String phone_data_key;

				long groupId;
				long plogId;

				// The loop walks from the last position down, so removing item i from m_ArrayList
				// does not shift the lower positions that m_RowIds and sba still refer to.
				for (int i = (m_ArrayList.size() - 1); i >= 0; i--) {
					if (sba.get(i) == true) {

						// Looks up the group's GUIDKey by row id, because Plog rows link to their
						// group through GroupGUID, not through _id.
						m_Cursor = m_DBAdapter
								.select("PlogGroup",
										new String[] {"GUIDKey"},
										"_id" + "="
												+ m_RowIds[i], null, null,
										null, null);
						startManagingCursor(m_Cursor);
						m_Cursor.moveToFirst();
						Log.e("FP", "PlogCategoryDeletion  <onClick > m_Cursor.getCount():"+m_Cursor.getCount());

						group_guid = m_Cursor.getString(m_Cursor
								.getColumnIndex("GUIDKey"));
						Log.e("FP", "PlogCategoryDeletion  <onClick > ["+i+"]group_guid:"+group_guid);

						// Plog
						m_Cursor = m_DBAdapter.select("Plog",
								new String[] { "_id", "GUIDKey" },
								"GroupGUID" + "='" + group_guid+"' and "+ "IsDelete"+"=0", null, null,
								null, null);
						startManagingCursor(m_Cursor);
						m_Cursor.moveToFirst();

						// One ContentValues is reused for every entry in the group, since each
						// soft-delete writes the same two columns.
						ContentValues cv = new ContentValues();
						for (int j = 0; j < m_Cursor.getCount(); j++) {

							cv.put("ModifyTime",
									SystemDateFormat.getSystemNow());
							cv.put("IsDelete", 1);
							plogId = m_Cursor.getLong(m_Cursor
									.getColumnIndex("_id"));
							m_DBAdapter.update("Plog", cv,
									"_id" + "=" + plogId, null);
							phone_data_key = m_Cursor.getString(m_Cursor
									.getColumnIndex("GUIDKey"));
							Log.e("FP", "PlogCategoryDeletion  <onClick Delete> ["+j+"]phone_data_key:"+phone_data_key );

							// Attachments are keyed by the entry's GUIDKey, which PlogFile stores
							// as PlogGUID.
							delete_attach_file(phone_data_key);
							m_Cursor.moveToNext();
						}

						// Cleared before the group update so that only the group's own ModifyTime
						// and IsDelete are written.
						cv.clear();
						
						// PlogGroup
						cv.put("ModifyTime",
								SystemDateFormat.getSystemNow());
						cv.put("IsDelete", 1);

						groupId = m_RowIds[i];
						m_DBAdapter.update("PlogGroup", cv,
								"_id" + "=" + groupId, null);
						m_ArrayList.remove(i);
						m_ListAdapter.notifyDataSetChanged();
					}
				}
				// redrawList reloads the list from the database, then the activity closes whether
				// or not anything was deleted.
				redrawList();				
				finish();
			}
		}
	};

	/**
	 * finish() does not return early, so the list is still cleared and refilled from the database
	 * even when it was empty.
	 */
	private void redrawList() {
		if (m_ArrayList.size() == 0) {
			finish();
		}
		for (int i = (m_ArrayList.size() - 1); i >= 0; i--) {
			m_ArrayList.remove(i);
		}
		fillData_Category();

	}

	/**
	 * For one entry's GUIDKey, deletes each live attachment file from storage and marks its
	 * PlogFile row deleted. Rows with a null path or name are still marked.
	 */
	public void delete_attach_file(String m_PhoneDataKey) {
		int AttachFileCount ;
		int i;
		String filename;
		String filepath;
		String GUID;
		File file;
		Cursor CurFile = null;

		Log.e("FP", "delete_attach_file m_PhoneDataKey:"+m_PhoneDataKey );
		CurFile = m_DBAdapter.selectAll("PlogFile",
				"PlogGUID"
						+ "='"
						+ m_PhoneDataKey 
						+"'" + " and "						
						+ "IsDelete"+"=0",
				null, null, null, null);

		if (CurFile != null) {
			AttachFileCount = CurFile.getCount();
			Log.e("FP", "delete_attach_file AttachFileCnt:"+AttachFileCount );
			if (AttachFileCount != 0) {
				if (CurFile.moveToFirst()) {
					for( i =0; i<AttachFileCount; i++)
					{
						filepath = CurFile.getString(CurFile
								.getColumnIndex("FilePath"));
						filename = CurFile.getString(CurFile
								.getColumnIndex("FileName"));
						GUID = CurFile.getString(CurFile
								.getColumnIndex("GUIDKey"));

						if(filepath != null && filename != null) 
						{
							// Path and name are joined with no separator, so FilePath must already
							// end with one.
							file = new File(filepath +filename );
							if(file.exists()) {
								file.delete();
							}
						}
						ContentValues cv_file_content = new ContentValues();

						// Only the first slot is used, and it holds the full WHERE clause that
						// matches the file row by its GUIDKey.
						String[] WhereArgs = new String[1];
						WhereArgs[0] = "GUIDKey" + "='"
								+ GUID +"'";
						cv_file_content.put(
								"ModifyTime",
								SystemDateFormat.getSystemNow());
						cv_file_content.put(
								"IsDelete", 1);
						m_DBAdapter			.update("PlogFile",
								cv_file_content, WhereArgs[0], null);
						CurFile.moveToNext();
					}
				}
			}
			// This cursor is not handed to startManagingCursor, so it is closed here.
			CurFile.close();
		}
	}

	/**
	 * Always returns true, which consumes the touch sequence so that ACTION_UP arrives.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());
			switch (v.getId()) {
			case R.id.plogCategoryDeletion_ImageView_Delete:
				SparseBooleanArray sba = m_listview.getCheckedItemPositions();
				// The confirmation dialog is shown only if at least one row is checked. The loop
				// stops at the first checked row.
				for (int i = (m_ArrayList.size() - 1); i >= 0; i--) {
					if (sba.get(i) == true) {
						showDialog(0);
						break;
					}
				}
				break;
			}
		}

		return true;
	}

	/**
	 * Called on ACTION_DOWN and ACTION_UP with the view id. The bodies are empty, so neither call
	 * changes anything.
	 */
	private void changeImageAsFocused(int id) {

	}

	private void changeImageAsUnFocused(int id) {
	}
}
