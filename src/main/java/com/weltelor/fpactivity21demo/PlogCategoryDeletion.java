/*
 * Lets the user check categories (PlogGroup rows not marked deleted) and soft-delete them together
 * with their entries and attachments. onCreate opens the DBAdapter and fills a multi-choice list
 * whose positions line up with m_RowIds, and onDestroy closes the adapter. Releasing a touch on
 * the delete button opens a confirmation dialog only when at least one row is checked. Confirming
 * sets IsDelete=1 and a new ModifyTime on each checked category, its Plog rows and their PlogFile
 * rows, removes the attachment files from storage, and then finishes the activity.
 */
package com.weltelor.fpactivity21demo;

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

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

public class PlogCategoryDeletion extends BaseActivity	implements View.OnTouchListener
{
	/**
	 * Labels shown in the list, one per category; position i here matches m_RowIds[i] and the
	 * list's checked position i.
	 */
	private ArrayList<String>	m_ArrayList = new ArrayList<String>();
	private ListView			m_listview;
	private ArrayAdapter<String>m_ListAdapter;
	private Button m_ImageViewDelete;
	
	private Cursor				m_Cursor;
	private DBAdapter			m_DBAdapter;

	private long[]				m_RowIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plog_category_deletion);		
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		fillData_Category();
		m_ImageViewDelete = (Button) this.findViewById(R.id.plogCategoryDeletion_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
	}

	/**
	 * Reads the sort order from shared preferences, falling back to "Content ASC", so the list
	 * order follows the stored preference. This appends to m_ArrayList rather than replacing it,
	 * so any caller that refills must empty it first; m_RowIds is rebuilt each time at the
	 * cursor's count.
	 */
	private void fillData_Category() {
		String m_PloggroupOrderby = SharedPreferencesHelper.getInstance(this).getString("PLOGGROUPORDERBY", "Content ASC");
		m_Cursor = m_DBAdapter.selectAll("PlogGroup",
				"IsDelete=0", null, null, null, m_PloggroupOrderby);
		startManagingCursor(m_Cursor);

		int cnt = m_Cursor.getCount();
		Log.e("FP","PlogCategoryDeletion  <fillData_Category > cnt:"+cnt);

		m_Cursor.moveToFirst();
		m_RowIds = new long[cnt];

		for (int i = 0; i < cnt; i++) {
			m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
			String plog_category_name = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
			Log.e("FP","PlogCategoryDeletion  <fillData_Category > plog_category_name:"+plog_category_name+" m_RowIds["+i+"]"+m_RowIds[i]);
			m_ArrayList.add(plog_category_name);

			m_Cursor.moveToNext();
		}

		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item,
				android.R.id.text1, m_ArrayList);

		m_listview = (ListView) findViewById(R.id.PlogCategoryDeletion_ListView_List);

		m_listview.setAdapter(m_ListAdapter);

		// Multiple choice lets several categories be checked; the confirm loop later reads these
		// states by list position.
		m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_listview.setOnItemClickListener(m_OnItemClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	

	/**
	 * The guard compares the clicked label with the localized default-category string, so it works
	 * only while the stored Content equals that resource text exactly.
	 */
	private AdapterView.OnItemClickListener	m_OnItemClickListener	= new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				String input = m_ArrayList.get(position);
				
				// The default category cannot be selected for deletion
				if(input.equals(getString(R.string.category_default)))
				{
					// Unchecks the row that the click has just checked, so the confirm loop never
					// sees it as selected.
					m_listview.setItemChecked(position,false);
					Toast.makeText(PlogCategoryDeletion.this, PlogCategoryDeletion.this.getString(R.string.category_not_delete), Toast.LENGTH_SHORT).show();
				}
				
			}
	};





	/**
	 * Builds the same confirm/cancel dialog for any id; both buttons share one listener, which
	 * acts only on the positive button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.delete).setMessage(R.string.category_select_delete).setPositiveButton(R.string.confirm,
				m_OnDlgClickListener).setNegativeButton(R.string.cancel, m_OnDlgClickListener).create();
	}

	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				SparseBooleanArray check = m_listview.getCheckedItemPositions();

				// Walks backwards because m_ArrayList.remove(i) shifts later entries left.
				// Example: with labels A, B, C and positions 0 and 2 checked, i=2 removes C and
				// leaves A, B; then i=0 removes A using m_RowIds[0], which is still A's id.
				for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
					if (check.get(i)) {
						String group_guid;
						ContentValues contentValues = new ContentValues();
						m_Cursor = m_DBAdapter.select("PlogGroup", new String[]{"GUIDKey"},
								"_id=" + m_RowIds[i], null, null, null, null);
						startManagingCursor(m_Cursor);
						m_Cursor.moveToFirst();
						Log.e("FP", "PlogCategoryDeletion  <onClick > m_Cursor.getCount():" + m_Cursor.getCount());
						
						group_guid = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
						Log.e("FP", "PlogCategoryDeletion  <onClick > [" + i + "]group_guid:" + group_guid);
						m_Cursor = m_DBAdapter.select("Plog", new String[]{"_id", "GUIDKey"},
								"GroupGUID='" + group_guid + "' and IsDelete=0",
								null, null, null, null);
						startManagingCursor(m_Cursor);
						String phone_data_key;
						m_Cursor.moveToFirst();
						
						// Marks each entry of the category deleted one row at a time, and passes
						// the entry's GUIDKey to delete_attach_file for its attachments.
						for (int j = 0; j < m_Cursor.getCount(); j++) {
							contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
							contentValues.put("IsDelete", 1);
							String whereClause = "_id=" + m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));

							m_DBAdapter.update("Plog", contentValues, whereClause,
									null);

							phone_data_key = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
							
							Log.e("FP", "PlogCategoryDeletion  <onClick Delete> [" + j + "]phone_data_key:" + phone_data_key);
							
							delete_attach_file(phone_data_key);
							
							m_Cursor.moveToNext();
						}
						// Clears the values left over from the entry loop before marking the
						// category row itself.
						contentValues.clear();
						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						contentValues.put("IsDelete", 1);
						m_DBAdapter.update("PlogGroup", contentValues, "_id=" + m_RowIds[i],
								null);
						
						m_ArrayList.remove(i);
						m_ListAdapter.notifyDataSetChanged();
					}
				}
				redrawList();
				finish();
			}
		}
	};

	/**
	 * Empties m_ArrayList before fillData_Category runs, because that method appends and would
	 * otherwise list every remaining category twice.
	 */
	private void redrawList() {
		if (m_ArrayList.size() == 0) {
			finish();
		}
		for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
			m_ArrayList.remove(i);
		}
		fillData_Category();
	}
	
	
	/**
	 * Marks each non-deleted PlogFile row whose PlogGUID equals the entry key as deleted, and
	 * removes its file when it exists. The cursor is closed here, not left to the activity.
	 */
	public void delete_attach_file(String plog_phone_data_key)
	{
		String m_PhoneDataKey = plog_phone_data_key;
		
		ContentValues contentValues;

		Log.e("FP","delete_attach_file m_PhoneDataKey:" + m_PhoneDataKey);
		
		Cursor m_AttachFileCursor = m_DBAdapter.selectAll("PlogFile",
				"PlogGUID='" + m_PhoneDataKey +"' and IsDelete=0", null, null, null, null);
		if(m_AttachFileCursor != null)
		{
		int AttachFileCnt = m_AttachFileCursor.getCount();
		
		Log.e("FP","delete_attach_file AttachFileCnt:" + AttachFileCnt);
		
		
		// A zero count or a failed moveToFirst skips the loop and goes straight to closing the
		// cursor.
		if(AttachFileCnt != 0 && m_AttachFileCursor.moveToFirst())
		{
			for (int i = 0; i < AttachFileCnt; i++) 
			{
				String filePath = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FilePath"));
				String fileName = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FileName"));	
				String phone_data_key = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("GUIDKey"));
				
				if (filePath != null && fileName != null)
				{
					// Joins the path and the name with no separator, so FilePath must already end
					// with one. A null in either column skips the file, but the row is still
					// marked deleted.
					File file = new File(filePath + fileName);
					if (file.exists()) {
						file.delete();
					}
				}
				contentValues = new ContentValues();
	
				// The update targets the attachment row by its own GUIDKey, not by the entry key
				// used in the query.
				String whereClause = "GUIDKey='" + phone_data_key+ "'";
				
				contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
				contentValues.put("IsDelete", 1);
				
				m_DBAdapter.update("PlogFile", contentValues, whereClause,
						null);

				
				m_AttachFileCursor.moveToNext();
	
			}
		}
		m_AttachFileCursor.close();
		}

		
		
	}

	private void changeImageAsFocused(int resourceId)
	{

	}
	private void changeImageAsUnFocused(int resourceId)
	{

	}	
	
	/**
	 * Returning true consumes every touch, so the button acts only here, on release.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			changeImageAsFocused(v.getId());
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			switch(v.getId())
			{
				case R.id.plogCategoryDeletion_ImageView_Delete:
					SparseBooleanArray check = m_listview.getCheckedItemPositions();

					// Stops at the first checked position, so the dialog opens at most once per
					// release and not at all when nothing is checked.
					for (int i = m_ArrayList.size() - 1; i >= 0; i--) 
					{
						if (check.get(i)) 
						{
							showDialog(0);
							break;
						}
					}
				break;

				default:
				break;
			}			
		}
		return true;
	}	
}
