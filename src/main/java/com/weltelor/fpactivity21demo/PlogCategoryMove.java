/*
 * Lets the user check entries (Plog rows not marked deleted) and move them to another category.
 * onCreate loads category names and GUIDs into parallel arrays, then builds the entry list in the
 * plog_deletion layout, with its delete button hidden, the category-select image shown and the
 * title replaced. Releasing a touch on that image shows a toast when nothing is checked, and
 * otherwise opens a single-choice dialog of categories. Confirming writes the chosen category's
 * GUID into GroupGUID for each checked entry and rebuilds the list, while cancelling clears every
 * check.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;

public class PlogCategoryMove extends BaseActivity	implements View.OnTouchListener
{
	private ArrayList<String>	m_ArrayList		= new ArrayList<String>();
	private ArrayAdapter<String>m_ListAdapter;
	private ListView			m_listview;

	
	private ImageView m_ImageView_CategorySelect;
	Button button[] = new Button[2];

	private Cursor				m_Cursor;
	private DBAdapter			m_DBAdapter;
	/**
	 * Category names and their GUIDKey values sit at the same index, so the dialog's item index
	 * picks the matching GUID.
	 */
	private String[]			m_Category;
	private String[]			m_Category_guid;
	private int					m_DBCnt;
	/**
	 * Index chosen in the category dialog; the field starts at 0, which matches the item the
	 * dialog checks initially.
	 */
	private int					m_Dlg_Item;
	private long[]				m_RowIds;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plog_deletion);

		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		// Must run before fillData, which looks up each entry's group name in m_Category_guid.
		onCreateCategory();
		fillData();

		findViewById(R.id.plogDeletion_ImageView_Delete).setVisibility(View.GONE);
		
		m_ImageView_CategorySelect = (ImageView) findViewById(R.id.plogDeletion_ImageView_CategorySelect);
		m_ImageView_CategorySelect.setVisibility(View.VISIBLE);
		m_ImageView_CategorySelect.setOnTouchListener(this);

		
		TextView textView = (TextView)findViewById(R.id.plogDeletion_TextView_Title);
		textView.setText(R.string.categoryMove);
	}

	/**
	 * Lists entries by CreateTime as "[category] content". An entry whose GroupGUID matches no
	 * category shows as "[] content", and when several match, the last one wins. This appends to
	 * m_ArrayList, so redrawList empties it first.
	 */
	private void fillData() {
		m_Cursor = m_DBAdapter.selectAll("Plog",
				"IsDelete=0", null, null, null, "CreateTime");
		startManagingCursor(m_Cursor);

		int cnt = m_Cursor.getCount();

		m_Cursor.moveToFirst();
		m_RowIds = new long[cnt];

		for (int i = 0; i < cnt; i++) {
			m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));

			String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
			String GroupName = "";
			String GroupGuid = m_Cursor.getString(m_Cursor.getColumnIndex("GroupGUID"));

			Log.d("PLOGMOVE", String.format("Content : %s , GroupGuid : %s", Content, GroupGuid));
			Log.d("PLOGMOVE", String.format("m_Category_guid.length : %d", m_Category_guid.length));

			// Look up the category name for this entry's group
			for(int k=0;k<m_Category_guid.length;k++){
				if(GroupGuid.equals(m_Category_guid[k])){
					GroupName = m_Category[k];
				} 
			}

			m_ArrayList.add("[" + GroupName + "] " + Content);

			m_Cursor.moveToNext();
		}

		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item,
				android.R.id.text1, m_ArrayList);

		m_listview = (ListView) findViewById(R.id.plogDeletion_ListView_List);

		m_listview.setAdapter(m_ListAdapter);

		m_listview.setAdapter(m_ListAdapter);

		m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_listview.setOnItemClickListener(m_OnItemClickListener);
	}



	private AdapterView.OnItemClickListener	m_OnItemClickListener	= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		

			
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dlg = null;
		// Only id 0 builds a dialog; any other id returns null.
		switch (id) {
			case 0:
				dlg = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.categoryMove).setSingleChoiceItems(m_Category, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Selecting a choice only records the index; nothing is written
								// until the positive button is pressed.
								m_Dlg_Item = item;
							}
					}).setPositiveButton(R.string.confirm, m_OnDlgClickListener).setNegativeButton(R.string.cancel, m_OnDlgClickListener).create();
				break;
			default:
				break;
		}
		return dlg;
	}

	private DialogInterface.OnClickListener	m_OnDlgClickListener	= new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog, int whichButton) {
																			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
																				SparseBooleanArray check = m_listview.getCheckedItemPositions();

																				for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
																					// The bound check skips the update when m_Dlg_Item
																					// is out of range, for example when no categories
																					// exist. Rows are not removed inside this loop, so
																					// position i still matches m_RowIds[i].
																					if (check.get(i) && m_Dlg_Item < m_Category_guid.length) {
																						ContentValues contentValues	= new ContentValues();

																						contentValues.put("GroupGUID", m_Category_guid[m_Dlg_Item]);
																						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());

																						String whereClause = "_id=" + m_RowIds[i];
																						m_DBAdapter.update("Plog", contentValues,
																											whereClause, null);
																						
																					}
																				}
																				// Reloads the entries so that their brackets show
																				// the new category names.
																				redrawList();
																			} else {
																				// Cancel unchecks every row, so the next move starts
																				// with nothing selected.
																				for (int i = 0; i < m_ArrayList.size(); i++)
																					m_listview.setItemChecked(i, false);
																			}
																		}
																	};

	/**
	 * Clears the labels before fillData refills them and binds a new adapter; an empty list also
	 * requests finish.
	 */
	private void redrawList() {
		if (m_ArrayList.size() == 0) {
			finish();
		}
		for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
			m_ArrayList.remove(i);
		}
		fillData();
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
	 * Loads non-deleted PlogGroup rows with no sort order given; m_DBCnt holds their count and
	 * sizes both arrays.
	 */
	private void onCreateCategory() {
		int i;
		
		Cursor m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", 
				null, null, null, null);

		startManagingCursor(m_CategoryCursor);

		m_CategoryCursor.moveToFirst();
		m_DBCnt = m_CategoryCursor.getCount();

		m_Category = new String[m_DBCnt];
		m_Category_guid = new String[m_DBCnt];
		
		for (i = 0; i < m_DBCnt; i++) {
			
			m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));

			m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));

			m_CategoryCursor.moveToNext();
		}

	}
	
	private void changeImageAsFocused(int resourceId)
	{

	}
	private void changeImageAsUnFocused(int resourceId)
	{
	
	}	
	/**
	 * Returning true consumes each touch, so the image reacts only on release, through this
	 * method.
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
				case R.id.plogDeletion_ImageView_CategorySelect:
				{
					int SelectCnt = 0;
					
					SparseBooleanArray check = m_listview.getCheckedItemPositions();
					
					// Counts the checked positions; zero shows a toast asking the user to pick
					// entries first.
					for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
						if (check.get(i)) {
							SelectCnt++;
						}
					}
					
					if (SelectCnt == 0)
					{
						Toast.makeText(this, R.string.category_select_move, Toast.LENGTH_SHORT).show();
					} 
					else
					{
						showDialog(0);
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
