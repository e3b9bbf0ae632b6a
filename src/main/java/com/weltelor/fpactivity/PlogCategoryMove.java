/*
 * Moves selected plog entries to another category by rewriting their GroupGUID. It reuses the
 * plog_deletion layout, hiding its delete button and showing a category-select image instead.
 * onCreateCategory must run before fillData, because each list label looks up the entry's category
 * name in m_Category and m_Category_guid. Touching the select image opens a single-choice dialog
 * of categories. Confirming updates every checked entry and reloads the list.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;

public class PlogCategoryMove extends BaseActivity implements View.OnTouchListener {

	private DBAdapter m_DBAdapter;
	private Cursor m_Cursor;

	private ArrayList<String> m_ArrayList = new ArrayList<String>();
	private ArrayAdapter<String> m_ListAdapter;
	private ListView m_listview;

	/**
	 * Holds the Plog _id at each list position, kept in parallel with m_ArrayList.
	 */
	private long[] m_RowIds;

	private ImageView m_ImageView_CategorySelect;

    /**
     * m_Category and m_Category_guid are parallel, so dialog choice k names the category whose
     * GUID is m_Category_guid[k].
     */
    private String[] m_Category;
    private String[] m_Category_guid;

	private int m_DBCnt;
	/**
	 * The index of the category last tapped in the dialog. It starts at 0, which matches the
	 * dialog's preselected item.
	 */
	private int m_Dlg_Item ;

	Button[] button = new Button[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plog_deletion);

		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();

		// Categories are loaded first, because fillData reads m_Category_guid while building
		// labels.
		onCreateCategory();

		fillData();

		findViewById(R.id.plogDeletion_ImageView_Delete).setVisibility(View.GONE);

		m_ImageView_CategorySelect = (ImageView) findViewById(R.id.plogDeletion_ImageView_CategorySelect);
		m_ImageView_CategorySelect.setVisibility(View.VISIBLE);;
		m_ImageView_CategorySelect.setOnTouchListener(this);

		TextView textView = (TextView) findViewById(R.id.plogDeletion_TextView_Title);
		textView.setText(R.string.categoryMove);
	}

	private void fillData() {
		int cnt;
		String content;
		String group_guid_select_text;
		String strGroupGUID;

		// Only entries that are not deleted are listed, ordered by CreateTime.
		m_Cursor = m_DBAdapter.selectAll("Plog",
				"IsDelete" + "=0", null,
				null, null, "CreateTime");
		startManagingCursor(m_Cursor);
		cnt = m_Cursor.getCount();

		m_Cursor.moveToFirst();

		m_RowIds = new long[cnt];

		for (int i = 0; i < cnt; i++) {
			m_RowIds[i] = m_Cursor.getLong(m_Cursor
					.getColumnIndex("_id"));

			content = m_Cursor.getString(m_Cursor
					.getColumnIndex("Content"));

			strGroupGUID = m_Cursor.getString(m_Cursor
					.getColumnIndex("GroupGUID"));

			Log.d("FPDEBUG", String.format("Content : %s , GroupGuid : %s", content, strGroupGUID));

			Log.d("FPDEBUG", String.format("m_Category_guid.length : %d", m_Category_guid.length));
			// Look up the category name of this entry
			group_guid_select_text = "";
            // A linear scan where the last matching GUID wins. If no category matches, the label
            // keeps an empty name.
            for (int k = 0; k < m_Category_guid.length; k++) {
            	if (strGroupGUID.equals(m_Category_guid[k]) == true) {
            		group_guid_select_text = m_Category[k];
            	}
            }
			// Produces labels such as "[Work] meeting notes" when the GroupGUID matches a category
			// named Work.
			m_ArrayList.add("[" + group_guid_select_text+"] "+content);

			m_Cursor.moveToNext();
		}
		
		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item,
				android.R.id.text1, m_ArrayList);
		
		m_listview = (ListView) findViewById(R.id.plogDeletion_ListView_List);
		m_listview.setAdapter(m_ListAdapter);
		m_listview.setAdapter(m_ListAdapter);
		// Multiple choice lets several entries be moved in one confirmation.
		m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_listview.setOnItemClickListener(m_OnItemClickListener);

	}

	/**
	 * Item taps do nothing beyond the ListView's own check toggling.
	 */
	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
		}
	};
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0 builds a dialog, and any other id returns null.
		switch(id) {
		case 0:
			return new AlertDialog.Builder(PlogCategoryMove.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.categoryMove)

            .setSingleChoiceItems(m_Category, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Only the index is stored. The move happens when the positive button is
                	// pressed.
                	m_Dlg_Item = which;	
                }
            })
            .setPositiveButton(R.string.confirm, m_OnDlgClickListener)
			.setNegativeButton(R.string.cancel, m_OnDlgClickListener)
            .create();
		}
		return null;
	}
	
	
	private void redrawList() {
		if (m_ArrayList.size() == 0) {
			finish();
		}
		for (int i = (m_ArrayList.size() - 1); i >= 0; i--) {
			m_ArrayList.remove(i);
		}
		
		fillData();
	}

	
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
  	public void onClick(DialogInterface dialog, int which) {

  		// The move runs only on confirm and only if at least one category exists, because
  		// m_Category_guid is indexed by m_Dlg_Item.
  		if(which == DialogInterface.BUTTON_POSITIVE && m_Category_guid.length > 0) {
          	SparseBooleanArray sba = m_listview.getCheckedItemPositions();
              // Walks the checked positions from last to first, and each one's m_RowIds entry
              // selects the Plog row to update.
              for (int i = (m_ArrayList.size() - 1); i >= 0; i--) {
              	if(sba.get(i) == true) {
              	ContentValues cv = new ContentValues();
              	// Points the entry at the chosen category and refreshes ModifyTime.
              	cv.put("GroupGUID", m_Category_guid[m_Dlg_Item]);
              	cv.put("ModifyTime", SystemDateFormat.getSystemNow());
              	m_DBAdapter.update("Plog", cv, "_id"
  						+ "=" + m_RowIds[i], null);
              }
  		}
              // Rebuilds the labels so that the moved entries show their new category names.
              redrawList();
          }
          else {
          	// On cancel, or when there are no categories, every check is cleared.
          	for (int i = 0; i < m_ArrayList.size(); i++) {
          		m_listview.setItemChecked(i,false);
          	}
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

	/**
	 * Loads the live PlogGroup rows with no sort order. The resulting array order is the order in
	 * which the dialog lists categories.
	 */
	private void onCreateCategory() {		
		Cursor PlogGroupCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete" + "=0", null,
				null, null, null);
		startManagingCursor(PlogGroupCursor);
		PlogGroupCursor.moveToFirst();

		m_DBCnt = PlogGroupCursor.getCount();
		m_Category = new String[m_DBCnt];
		m_Category_guid = new String[m_DBCnt];
		
		// Reads Content and GUIDKey into the same index for each row.
		for(int i = 0 ; i < m_DBCnt ; i++)
		{
			m_Category[i] = PlogGroupCursor.getString(PlogGroupCursor.getColumnIndex("Content"));
			m_Category_guid[i] = PlogGroupCursor.getString(PlogGroupCursor.getColumnIndex("GUIDKey"));
			
			PlogGroupCursor.moveToNext();
		}		
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());
			switch (v.getId()) {
			case R.id.plogDeletion_ImageView_CategorySelect:
				// Counts the checked rows. With none checked it shows a toast instead of opening
				// the dialog.
				SparseBooleanArray sba = m_listview.getCheckedItemPositions();

				int iSelectCount = 0;
				int i = m_ArrayList.size() - 1;
				for (; i >= 0; i--) {
					if (sba.get(i) == true) {
						iSelectCount++;
					}
				}
				
				if(iSelectCount == 0)
				{
					Toast.makeText(this, R.string.category_select_move,Toast.LENGTH_SHORT).show();					
				}
				else
				{								
					showDialog(0);
				}				
				break;
			}
		}

		return true;
	}

	/**
	 * Called with the touched view's id on ACTION_DOWN and ACTION_UP. The bodies are empty, so
	 * neither call changes anything.
	 */
	private void changeImageAsFocused(int id) {

	}

	private void changeImageAsUnFocused(int id) {
		
	}
}
