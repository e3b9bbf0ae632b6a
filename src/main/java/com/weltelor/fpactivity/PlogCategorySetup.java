/*
 * Shows the category rows of the PlogGroup table as a list, each with the count of its non-deleted
 * Plog rows, and lets the user add, rename or delete categories. fillData_CategoryName rebuilds
 * the list and its parallel arrays through the long-lived m_DBAdapter, and it runs on create, on
 * resume and after every change. Tapping a row stores its position in mSelectedPosition and opens
 * the rename dialog. The dialog callbacks and updateDB read that position together with
 * mEtCategoryName and the current list, and each one opens its own short-lived DBAdapter. Deletion
 * is soft: rows get IsDelete=1 instead of being removed.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPref;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

public class PlogCategorySetup extends ListActivity implements
		View.OnTouchListener {

	private String TAG = "PlogCategorySetup";
	
	private Context mContext;
	/**
	 * Number of non-deleted PlogGroup rows found by the last fillData_CategoryName call; the add
	 * button uses it to cap the category count, and it also sets how many padding rows are added.
	 */
	private int m_DBcnt = 0;
	/**
	 * Replaced on every refresh; the delete button checks its row count to decide whether there is
	 * anything to delete.
	 */
	private Cursor m_Cursor;/* PlogGroup */
	private DBAdapter m_DBAdapter;
	
	private TextView m_TextViewTitle;
	private Button m_ImageViewAdd;
	private Button m_ImageViewDelete;
	
	/**
	 * Filled by fillData_CategoryName in parallel with the first m_DBcnt list items, so index i of
	 * each array describes the same group.
	 */
	private Long[] m_RowIds;
	private String[] plog_category_name;
	private String[] plog_category_guid;
	
	/**
	 * Holds the real categories followed by padding rows with an empty name; loops that walk it
	 * stop or skip at the first empty name.
	 */
	private ArrayList<PlogCategoryListItem> m_ArrayList_PlogCategoryListItem;
	private PlogCategoryMultiAdapter m_PlogCategoryMultiAdapter;

	private EditText mEtCategoryName;
	/**
	 * Set on row tap and read later by the rename dialog, its confirm handler and updateDB, so it
	 * must still point at the same row when those run.
	 */
	private int mSelectedPosition;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private final int CREATE_CATEGORY = 0;
	private final int MODIFY_CATEGORY = 1;
	private final int WARN_DELETE	  = 3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plog_category_setup);
		ActivityManager.getInstance().addActivity(this);

		mContext = this;
		
		m_DBAdapter = new DBAdapter(this);
		// Stays open until onDestroy because fillData_CategoryName queries through it on every
		// refresh.
		m_DBAdapter.open();
		
		m_TextViewTitle = (TextView) findViewById(R.id.plogCategorySetup_TextView_Title);
		m_TextViewTitle.setOnTouchListener(this);
		
		m_ImageViewAdd = (Button) findViewById(R.id.plogCategorySetup_ImageView_Add);
		m_ImageViewAdd.setOnTouchListener(this);
		m_ImageViewDelete = (Button) findViewById(R.id.plogCategorySetup_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
		
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				
				mSelectedPosition = position;
				PlogCategoryListItem item = m_ArrayList_PlogCategoryListItem.get(mSelectedPosition);

				// Padding rows have an empty name, so tapping them does nothing.
				if (item.getCategory().length() == 0) {
					return;
				}

				Log.i(TAG, String.format("%s===%s", 
						item.getCategory(), getString(R.string.category_default)));
				// The default category is recognised by its localized display name and cannot be
				// renamed.
				if (item.getCategory().equals(getString(R.string.category_default))) {
					Toast.makeText(PlogCategorySetup.this, getString(R.string.category_not_change), 
							Toast.LENGTH_SHORT).show();

	    		} else {
	    			// The dialog is discarded with removeDialog after each use, so every
	    			// showDialog call rebuilds it and pre-fills the field with the row selected
	    			// now.
	    			showDialog(MODIFY_CATEGORY);
	    		}
			}
		});
		
		fillData_CategoryName();
	}
   
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so at start the list is loaded twice; it also refreshes the
		// counts and names when the user returns from PlogCategoryDeletion.
		fillData_CategoryName();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check and reset keep a second onDestroy call from closing the adapter twice.
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
  		// Each case builds the dialog, shows it with show() and returns it; every button handler
  		// calls removeDialog so the cached instance is dropped.
  		switch(id) {
		  	case CREATE_CATEGORY:
		  	{
		  		LayoutInflater factory = LayoutInflater.from(PlogCategorySetup.this);
			     
		        final View mView = factory.inflate(R.layout.input_category, (ViewGroup)findViewById(R.id.ll_input_catefory_name_root));
		        // Kept in a field so the confirm handler, and updateDB during a rename, can read
		        // what the user typed.
		        mEtCategoryName = (EditText) mView.findViewById(R.id.et_input_category_name);
		        mEtCategoryName.setHint(getString(R.string.categoryname1));
		        return new AlertDialog.Builder(PlogCategorySetup.this)
		                .setTitle(getString(R.string.categoryadd))
		                .setView(mView)
		                .setCancelable(false)
		                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	ContentValues cv = new ContentValues();
		                    	// In this dialog cnt 1 means the name may be saved, and an empty
		                    	// or duplicate name sets it to 0; the rename dialog uses the
		                    	// opposite meaning.
		                    	int cnt = 1;
		                    	if(mEtCategoryName.getText().toString().length() < 1) {/* check if enter a content */
		            	    		Toast.makeText(getBaseContext(), getString(R.string.category_inputname), Toast.LENGTH_SHORT).show();
		            	    		cnt = 0;
		            	    	}
		                    	
		                    	for(int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {
		                    		if(m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() <= 0) {
		                    			break;
		                    		}
									// Only the text before the first "(" of a stored name is
									// compared, so "Home(x)" counts as a duplicate of the input
									// "Home"; the comparison is exact and case-sensitive.
									if(m_ArrayList_PlogCategoryListItem.get(i).getCategory().split("\\(")[0].equals(mEtCategoryName.getText().toString())) {/* check if input an category name that has been existed ! */
		                    			Toast.makeText(getBaseContext(), getString(R.string.warning_samename), Toast.LENGTH_SHORT).show();
		                    			cnt = 0;
		                    			break;
		        	            	}
		                    	}

		    	             	if(cnt ==1) {/* store data */
		    	             		Toast.makeText(getBaseContext(), getString(R.string.save_content), Toast.LENGTH_SHORT).show();
		    	             		
		    	    				cv.put("Content", mEtCategoryName.getText().toString()); 
		    	    				cv.put("CreateTime", SystemDateFormat.getSystemNow());
		    	    				cv.put("ModifyTime", SystemDateFormat.getSystemNow());
		    	    				cv.put("IsDelete", 0);
		    	    				// A separate adapter is opened and closed around the insert,
		    	    				// while m_DBAdapter stays open for the refresh that follows.
		    	    				DBAdapter dbAdapter = new DBAdapter(getBaseContext());
		    	    				dbAdapter.open();
		    	    				dbAdapter.insert("PlogGroup", null, cv);
		    	    				dbAdapter.close();
		    	    				// Rebuilding the list shows the new row and raises m_DBcnt,
		    	    				// which the add limit reads.
		    	    				fillData_CategoryName();
		    	             	}
		                     	// Runs whether or not the row was saved, so a rejected name closes
		                     	// the dialog and the user must open it again.
		                     	removeDialog(CREATE_CATEGORY);
		                    }
		                })
		                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	removeDialog(CREATE_CATEGORY);
		        			}
		                })
		                .show();
	    	}
		    case MODIFY_CATEGORY:
		     {
		     	LayoutInflater factory = LayoutInflater.from(PlogCategorySetup.this);
		        final View mView = factory.inflate(R.layout.input_category, (ViewGroup)findViewById(R.id.ll_input_catefory_name_root));
		        mEtCategoryName = (EditText) mView.findViewById(R.id.et_input_category_name);
		        // The field starts with the selected name cut at its first "(", so the user edits
		        // the stored name and not the count suffix.
		        PlogCategoryListItem item = m_ArrayList_PlogCategoryListItem.get(mSelectedPosition);

				String[] tempstring = item.getCategory().split("\\(");
				mEtCategoryName.setText(tempstring[0]);
		        
		        return new AlertDialog.Builder(PlogCategorySetup.this)
		                .setTitle(getString(R.string.category_rename))
		                .setView(mView)
		                .setCancelable(false)
		                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
			                    // Here cnt 0 means the name may be saved; an empty or duplicate
			                    // name sets it to 1.
			                    int cnt = 0;
		                    	ContentValues cv = new ContentValues();//DB value
		                    	
		                    	if(mEtCategoryName.getText().toString().length() < 1) {//check if enter a content
		                    		cnt = 1;
		                    		Toast.makeText(getBaseContext(), getString(R.string.category_inputname), Toast.LENGTH_SHORT).show();
		            	    	}
		    	            	
		    	            	for(int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {
		                    		if(m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() <= 0) {
		                    			break;
		                    		}
		                    		
		    	    				String[] tempstring = m_ArrayList_PlogCategoryListItem.get(i).getCategory().split("\\(");
		         					if(tempstring[0].equals(mEtCategoryName.getText().toString())) {/*check if input an category name that has been existed ! */
		         						// A match with the row being renamed is allowed, so
		         						// confirming "Home" unchanged at position 2 finds itself
		         						// at i=2 and saves without a warning.
		         						if(i != mSelectedPosition) {
		             						Toast.makeText(getBaseContext(), getString(R.string.warning_samename), Toast.LENGTH_SHORT).show();
		                   	    			cnt = 1;
		             					}
		    		            	}
		    	            	}
		                    	
		    	    			if(cnt == 0) {/* store data */
		    	    				Toast.makeText(getBaseContext(), getString(R.string.save_content), Toast.LENGTH_SHORT).show();

		    	    				cv.put("Content", mEtCategoryName.getText().toString()); 
		    	    				cv.put("CreateTime", SystemDateFormat.getSystemNow());
		    	    				cv.put("ModifyTime", SystemDateFormat.getSystemNow());
		    	    				cv.put("IsDelete", 0);
		    	    				DBAdapter dbAdapter = new DBAdapter(getBaseContext());
		    	    				dbAdapter.open();
		    	    				// Only the selected PlogGroup row, found by its _id, takes the
		    	    				// new name and timestamps.
		    	    				dbAdapter.update("PlogGroup", cv, "_id=" + m_ArrayList_PlogCategoryListItem.get(mSelectedPosition).getId(), null);
		    	    				// Must run before fillData_CategoryName, because updateDB
		    	    				// reads the old name from the list entry at mSelectedPosition;
		    	    				// after a refresh that entry would already hold the new name.
		    	    				updateDB();
		    	    				dbAdapter.close();
		    	    				fillData_CategoryName();
		    	    			}
		    	    			removeDialog(MODIFY_CATEGORY);
		                	}
		                })
		                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	removeDialog(MODIFY_CATEGORY);
		        			}
		                })
		                .show();
		     
		     }	    
		    // Confirming runs deleteData on the checked list items, and then the dialog is
		    // discarded like the others.
		    case WARN_DELETE:{
		    	return new AlertDialog.Builder(PlogCategorySetup.this)
		                .setIcon(R.drawable.alert_dialog_icon)
		                .setTitle(getString(R.string.delete))
		                .setMessage(getString(R.string.category_select_delete))
		                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	deleteData();
		                    	removeDialog(WARN_DELETE);
		                    }
		                })
		                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	removeDialog(WARN_DELETE);
		        			}
		                })
		                .show();
		     	    }
		    // Any other id produces no dialog.
		    default:
		    return null;
		     }
	}

	/** Replace the old category name with the new one in Plog **/
	private void updateDB(){
		// Holds only the new Content value, taken from the dialog's edit field.
		ContentValues cv = new ContentValues();//DB value 
		DBAdapter dbAdapter = new DBAdapter(getBaseContext());
		dbAdapter.open();
	
		/* find Plog rows that still carry the old category name */
		Cursor m_OldCursor;
		String selectColumns[]={"_id"};
		// The old name is taken from the list before it is refreshed. The update below matches
		// Plog rows by Content within the renamed group's GroupGUID.
		String oldCategory = m_ArrayList_PlogCategoryListItem.get(mSelectedPosition).getCategory();
		String groupGuid = plog_category_guid[mSelectedPosition];
		// Selection arguments are bound as parameters, so quotes in the old name do not break the
		// query; only the row count of this cursor is used.
		m_OldCursor = dbAdapter.select("Plog", selectColumns, "Content=? and IsDelete=0 and GroupGUID=?", new String[] {oldCategory, groupGuid}, null, null, null);
		m_OldCursor.moveToFirst();

		cv.put("Content", mEtCategoryName.getText().toString());

		// Each pass runs the same bulk update, which changes every Plog row of this group whose
		// Content equals the old name; with zero matches no update runs, and after the first pass
		// later passes match nothing.
		for(int i=0; i<m_OldCursor.getCount(); i++){
			dbAdapter.update("Plog", cv, "Content=? and GroupGUID=?", new String[] {oldCategory, groupGuid});
		}
		m_OldCursor.close();
		dbAdapter.close();
	}
	
	/** Load the categories from PlogGroup **/
	private void fillData_CategoryName() {
		/* Query categoryName from PlogGroup */

		String sort = SharedPreferencesHelper.getInstance(mContext).getString("PLOGGROUPORDERBY", "Content ASC");
		// The sort order comes from the PLOGGROUPORDERBY preference, "Content ASC" by default, and
		// is passed unchanged as the ORDER BY clause; touching the title toggles it.
		m_Cursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, sort);
		// Ties the cursor to the activity lifecycle; each refresh adds another managed cursor
		// rather than replacing the previous one.
		startManagingCursor(m_Cursor);
		m_DBcnt = m_Cursor.getCount();
		
    	m_ArrayList_PlogCategoryListItem = new ArrayList<PlogCategoryListItem>();
    	m_Cursor.moveToFirst();
    	// The arrays are reallocated at the new size, so indexes from before a refresh are not
    	// valid after it.
    	m_RowIds = new Long[m_DBcnt];
    	plog_category_name = new String[m_DBcnt];
    	plog_category_guid = new String[m_DBcnt];
    	for (int i = 0; i < m_DBcnt; i++) {/* put data on adapter */
    		m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
    		plog_category_name[i] = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
    		plog_category_guid[i] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
    		
        	// Counts the group's non-deleted Plog rows by GroupGUID; a group with 3 such rows gets
        	// the suffix "(3)" and is shown as "Work(3)".
        	Cursor mCursor = m_DBAdapter.select("Plog", new String[] {"_id"}, "GroupGUID='" + plog_category_guid[i] + "' and IsDelete=0", null, null, null, null);
        	startManagingCursor(mCursor);
        	mCursor.moveToFirst();
        	
    		plog_category_name[i] = plog_category_name[i];
    		m_ArrayList_PlogCategoryListItem.add(new PlogCategoryListItem(m_RowIds[i], plog_category_guid[i], plog_category_name[i], "(" + mCursor.getCount() + ")"));
    		
    		m_Cursor.moveToNext();
    	}
    	
    	// Pads the list to 12 rows: 5 groups get 7 blank rows, while 12 or more groups get none,
    	// because the loop bound is then zero or negative.
    	for(int i=0; i<(12-m_DBcnt); i++) { //pad the list with empty rows
       		m_ArrayList_PlogCategoryListItem.add(new PlogCategoryListItem(Long.valueOf("0"), "", "", ""));
    	}
		// A new adapter is created on each refresh and holds the same list object the activity
		// keeps, so later changes to that list reach the view after notifyDataSetChanged.
		m_PlogCategoryMultiAdapter = new PlogCategoryMultiAdapter(this, R.layout.plog_category_item, m_ArrayList_PlogCategoryListItem);
        setListAdapter(m_PlogCategoryMultiAdapter);
	}

	/** delete check category **/
	private void deleteData() {
		/* delete PlogGroup DATA IsDelete=1 */
		DBAdapter dbAdapter = new DBAdapter(getBaseContext());
		dbAdapter.open();
		Cursor m_Cursor;
    	Cursor mCursor; 
    	
		// Visits every real row (non-empty name) whose check flag is set; padding rows are
		// skipped.
		for(int i = 0; i < m_ArrayList_PlogCategoryListItem.size(); i++) {
			if(m_ArrayList_PlogCategoryListItem.get(i).getCategory().length() > 0) {
		    	if(m_ArrayList_PlogCategoryListItem.get(i).getCheck()) {
		    		// The group's GUIDKey is looked up again by _id, and the Plog rows are then
		    		// matched on it through GroupGUID.
		    		m_Cursor = dbAdapter.select("PlogGroup", new String[] {"GUIDKey"}, "_id=" + m_ArrayList_PlogCategoryListItem.get(i).getId(), null, null, null, null);
		    		m_Cursor.moveToFirst();
			    	String temp_guid = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
			    	mCursor = dbAdapter.select("Plog", new String[] {"_id","GUIDKey"}, "GroupGUID='" + temp_guid + "' and IsDelete=0", null, null, null, null);
			    	mCursor.moveToFirst();
	
			    	ContentValues cv = new ContentValues();
			    	// Soft-deletes each Plog row of the group one by one and, through the Plog
			    	// row's own GUIDKey, its attached files as well.
			    	for(int j=0; j<mCursor.getCount(); j++) {/* mark the Plog rows of this category as deleted */
			    			cv.put("ModifyTime", SystemDateFormat.getSystemNow());
			    			cv.put("IsDelete", 1);
			    			dbAdapter.update("Plog", cv, "_id=" + mCursor.getLong(mCursor.getColumnIndex("_id")), null);
			    			deleteAttachedFile(mCursor.getString(mCursor.getColumnIndex("GUIDKey")));
			    			mCursor.moveToNext();
		    		}
			    	// The same ContentValues is cleared and reused to mark the PlogGroup row
			    	// itself as deleted after its Plog rows.
			    	cv.clear();
	    			cv.put("ModifyTime", SystemDateFormat.getSystemNow());
	    			cv.put("IsDelete", 1);
			    	dbAdapter.update("PlogGroup", cv, "_id=" + m_ArrayList_PlogCategoryListItem.get(i).getId(), null);
			    	if(mCursor!=null){
			    		mCursor.close();
			    	}
		    	}
			}
    	}
		dbAdapter.close();
		
    	// Walking backwards lets remove(i) run without shifting indexes not yet visited, so with
    	// rows 3 and 5 checked, removing 5 first leaves 3 in place; the loop stops at i > 0, so
    	// index 0 is never removed.
    	for(int i = m_ArrayList_PlogCategoryListItem.size()-1; i > 0; i--) {
    		if(m_ArrayList_PlogCategoryListItem.get(i).getCheck()) {
    			m_ArrayList_PlogCategoryListItem.remove(i);
    		}
    	}
    	// The adapter shares this list object, so the removals appear once it is notified.
    	m_PlogCategoryMultiAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * For one Plog GUID, deletes each attached file from disk and marks its PlogFile row deleted.
	 */
	public void deleteAttachedFile(String m_sGUIDKey) {
		DBAdapter dbAdapter = new DBAdapter(getBaseContext());
		dbAdapter.open();
		Cursor m_Cursor;
		m_Cursor = dbAdapter.selectAll("PlogFile", "PlogGUID='" + m_sGUIDKey + "' and IsDelete=0", null, null, null, null);

		if(null != m_Cursor) {
			int AttachFileCnt = m_Cursor.getCount();

			Log.e("FP", "delete_attach_file AttachFileCnt:" + AttachFileCnt);

			// moveToFirst is checked so an empty or unreadable cursor never reaches the column
			// reads.
			if(AttachFileCnt != 0 && m_Cursor.moveToFirst()) {
				String tempPath = null;
				String tempName = null;
				String tempKey = null;
				for(int i = 0; i < AttachFileCnt; i++) {
					tempPath = m_Cursor.getString(m_Cursor.getColumnIndex("FilePath"));
					tempName = m_Cursor.getString(m_Cursor.getColumnIndex("FileName"));
					tempKey = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
					if(tempPath != null && tempName != null) {
						// Path and name are joined with no separator, so FilePath must already end
						// with one: "/sdcard/a/" + "b.jpg" gives "/sdcard/a/b.jpg".
						File file = new File(tempPath + tempName);
						if(file.exists()){
							file.delete();
						}
					}
	    			// The PlogFile row is marked deleted even when its path or name was null and
	    			// no file was removed.
	    			ContentValues cv = new ContentValues();
	    			String whereClause = "GUIDKey" + "=" + "'" + tempKey + "'";
	    			cv.put("ModifyTime", SystemDateFormat.getSystemNow());
	    			cv.put("IsDelete", 1);
	    			dbAdapter.update("PlogFile", cv, whereClause, null);
	    			m_Cursor.moveToNext();
				}
			}
			m_Cursor.close();
		}
		dbAdapter.close();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());

			// Actions run only on ACTION_UP, after the press has finished.
			switch (v.getId()) {
			case R.id.plogCategorySetup_ImageView_Add:
		    	// The limit is 15 categories: with m_DBcnt at 14 the dialog still opens and allows
		    	// the fifteenth, and at 15 only the warning shows.
		    	if(m_DBcnt > 14) {/* at most 15 categories can be added */
		    		Toast.makeText(this, R.string.reg_15_category, Toast.LENGTH_SHORT).show();
				} else {
					showDialog(CREATE_CATEGORY);
				}
				break;
			case R.id.plogCategorySetup_ImageView_Delete:
				// With exactly one group row, the delete screen is not opened and a message shows
				// instead; otherwise PlogCategoryDeletion opens, and onResume refreshes the list
				// when it returns.
				if(m_Cursor.getCount() == 1) {
					Toast.makeText(this, R.string.nothing_delete_category, Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(getBaseContext(), PlogCategoryDeletion.class));
				}
				break;
			case R.id.plogCategorySetup_TextView_Title:

				String sortType = SharedPreferencesHelper
						.getInstance(mContext).getString("PLOGGROUPORDERBY",
								"Content ASC");
				// Any stored value other than "Content ASC" switches back to ascending, so the
				// order only ever alternates between the two.
				if (sortType.equals("Content ASC")) {
					SharedPreferencesHelper.getInstance(mContext).setString(
							"PLOGGROUPORDERBY", "Content DESC");
				} else {
					SharedPreferencesHelper.getInstance(mContext).setString(
							"PLOGGROUPORDERBY", "Content ASC");
				}

				fillData_CategoryName();
				break;
			default:
				break;
			}
		}
		// Returning true consumes every touch event on these views, so no separate click listeners
		// on them would fire.
		return true;
	}

    private void changeImageAsFocused(int viewId) {
    }
    
    private void changeImageAsUnFocused(int viewId) {
    }

    class PlogCategoryMultiAdapter extends ArrayAdapter<PlogCategoryListItem> {
    	LayoutInflater m_LayoutInflater;
    	
		ArrayList<PlogCategoryListItem> m_ArrayList_PlogCategoryListItem;
		
		/**
		 * Stores the tapped row's position as CATEGORY_VALUE, together with CATEGORY_MOVE=1, in
		 * the CategoryValueSharedPreferences store and then closes this activity.
		 */
		private View.OnClickListener m_onclick_listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPref sh = new SharedPref(mContext);
				// The tag is the Integer position set in getView, so toString and parseInt recover
				// it.
				sh.put("CategoryValueSharedPreferences", "CATEGORY_VALUE", Integer.parseInt(v.getTag().toString()));
				sh.put("CategoryValueSharedPreferences", "CATEGORY_MOVE", 1);
				finish();
			}
		};
		
    	public PlogCategoryMultiAdapter(Context c, int textViewResourceId, ArrayList<PlogCategoryListItem> arrayList) {
    		super(c, textViewResourceId, arrayList);
    		m_LayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		m_ArrayList_PlogCategoryListItem = arrayList;
    	}

    	public int getCount() {
			return m_ArrayList_PlogCategoryListItem.size();
    	}

    	public PlogCategoryListItem getItem(int position) {
		   return m_ArrayList_PlogCategoryListItem.get(position);
    	}

    	public long getItemId(int position) {
    		// Returns the list position, not the database _id; the _id stays available through
    		// getItem(position).getId().
    		return position;
    	}

    	public View getView(final int position, View convertView, ViewGroup parent) {
    		if (convertView == null) {
	    		convertView = m_LayoutInflater.inflate(R.layout.plog_category_item, parent, false);
    		}
    		
    		TextView textView_tempview;

    		textView_tempview = (TextView) convertView.findViewById(R.id.plogCategoryItem_TextView_CategoryName);
    		// Shows the name followed by its "(n)" count; padding rows show an empty string.
    		textView_tempview.setText(m_ArrayList_PlogCategoryListItem.get(position).getCategory() + m_ArrayList_PlogCategoryListItem.get(position).getCategoryCnt());

    		final TextView copy = (TextView) convertView.findViewById(R.id.plogCategoryItem_Imageview_move);
    		// The move button is hidden on padding rows so they cannot be picked.
    		if (m_ArrayList_PlogCategoryListItem.get(position).getCategory().equals("")) {
    			copy.setVisibility(View.GONE);
    		} else {
    			copy.setVisibility(View.VISIBLE);
    		}
    		copy.setOnClickListener(m_onclick_listener);
    		// The tag is reset on every bind because convertView is recycled between positions.
    		copy.setTag(position);

    		return convertView;
    	}
    }
	
    /**
     * One list row: the PlogGroup _id and GUIDKey, the display name, the count suffix, and a check
     * flag that starts false and that deleteData reads.
     */
    class PlogCategoryListItem {
    	private Long id = Long.valueOf("0");
    	private String guidKey = "";
    	private String m_Category_Name;
    	private String m_Category_Cnt;
    	private boolean isCheck = false;

    	PlogCategoryListItem(Long id, String guidKey, String category_name, String category_cnt) {
    		this.id = id;
    		this.guidKey = guidKey;
    		m_Category_Name = category_name;
    		m_Category_Cnt = category_cnt;
    	}
    	
    	public String getCategory() {
    		return m_Category_Name;
    	}
    	
    	public String getCategoryCnt() {
    		return m_Category_Cnt;
    	}

    	public Long getId() {
    		return id;
    	}
    	
    	public void setCheck(boolean check) {
    		isCheck = check;
    	}
    	
    	public boolean getCheck() {
    		return isCheck;
    	}
    }
}
