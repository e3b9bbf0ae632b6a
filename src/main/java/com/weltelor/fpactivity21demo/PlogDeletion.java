/*
 * Lists Plog entries that are not deleted, newest first, so the user can pick some and delete
 * them. fillData loads the PlogGroup categories, then queries Plog according to
 * Plog.m_IsTotalView. It fills three index-aligned structures: m_ArrayList for display, and
 * m_RowIds and m_PhoneDataKey for the database keys, all shown through a multiple-choice ListView.
 * The delete button, the cancel button and the check-all box all report to onTouch, which either
 * deletes the checked rows at once or first asks for confirmation in a dialog. Deletion sets
 * IsDelete=1 and a new ModifyTime, removes attached files from storage, and then redrawList
 * rebuilds everything from the database.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

public class PlogDeletion extends BaseActivity implements android.view.View.OnTouchListener{
	private final String TAG = PlogDeletion.class.getSimpleName();
	private DBAdapter m_DBAdapter;
	/**
	 * _id of each listed row; index i matches position i in m_ArrayList and in the ListView.
	 */
	private long[] m_RowIds;
	private int m_Year;
	private int m_Month;
	private int m_Day;
	private int m_DayOfWeek;
	
	private ArrayList<String> m_ArrayList = new ArrayList<String>();
	private ArrayAdapter<String> m_ListAdapter;
	private Cursor m_Cursor;
	/**
	 * Index 0 is the delete button and index 1 is the cancel button; both send touches to onTouch.
	 */
	Button[] m_ImageView = new Button[2];
	/**
	 * GUIDKey of each listed row, aligned with m_RowIds; used both in the Plog update filter and
	 * to find attached PlogFile rows.
	 */
	private String[] m_PhoneDataKey;
	private String[] m_Category;
	/**
	 * GUIDKey of each group not deleted, in Content order; Plog.m_IsCategoryView indexes this
	 * array when m_IsTotalView is 1.
	 */
	private String[] m_Category_guid;
	private int m_category_cnt;
	private ListView m_listview;
	private Cursor m_CategoryCursor = null;
	private CheckBox m_Checkall;
	/**
	 * True after check-all was last switched on and false after it was switched off; only onTouch
	 * changes it, and it decides whether a multi-row delete asks for confirmation first.
	 */
	private Boolean is_Checked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.plog_deletion);
        
        m_DBAdapter = new DBAdapter(this);
        m_DBAdapter.open();
        
        Intent intent = getIntent();
        // m_Month is treated as zero-based, since every place that shows or queries it adds 1.
        m_Year = intent.getIntExtra("YEAR", 2010);
        m_Month = intent.getIntExtra("MONTH", 7);
        m_Day = intent.getIntExtra("DAY",13);
        m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK",3);
        
        fillData();
        
        m_ImageView[0]=(Button) findViewById(R.id.plogDeletion_ImageView_Delete);
        m_ImageView[0].setOnTouchListener(this);
        
        m_ImageView[1]=(Button) findViewById(R.id.plogDeletion_ImageView_Cancel);
        m_ImageView[1].setOnTouchListener(this);
    }
    private void fillData() {
    	m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null, "Content");
		startManagingCursor(m_CategoryCursor);
		m_CategoryCursor.moveToFirst();
		m_category_cnt = m_CategoryCursor.getCount();
		m_Category = new String[m_category_cnt];
		m_Category_guid = new String[m_category_cnt];
		for(int i = 0; i < m_category_cnt;i++){
			m_Category[i]=m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));
			Log.e("FP","Plog  <onCreateCategory > m_Category["+i+"]:"+m_Category[i]);
			m_Category_guid[i]=m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));
			Log.e("FP","Plog  <onCreateCategory > m_Category_guid["+i+"]:"+m_Category_guid[i]);
			m_CategoryCursor.moveToNext();
		}
		Log.i("PlogDeletion",String.format("Plog.m_IsTotalView=%d,Plog.m_IsCategoryView=%d",Plog.m_IsTotalView,Plog.m_IsCategoryView));
		// 0 limits the list to the current day, 1 to one category, and 2 shows every row not
		// deleted.
		if(Plog.m_IsTotalView == 0){
			m_Cursor = m_DBAdapter.selectAll("Plog", "CreateTime LIKE '" + getTime() + "%' and IsDelete=0", null, null, null, "CreateTime");
		}else if(Plog.m_IsTotalView == 1){
			m_Cursor = m_DBAdapter.selectAll("Plog", "GroupGUID= '" + m_Category_guid[Plog.m_IsCategoryView].toString() + "' and IsDelete=0", null, null, null, "CreateTime");
			Log.i("FP"," %%%% m_Cursor :" + m_Cursor.getCount());
		}else if(Plog.m_IsTotalView == 2){
			m_Cursor = m_DBAdapter.selectAll("Plog", "IsDelete=0", null, null, null, "CreateTime");
		}
        
        startManagingCursor(m_Cursor);
        
        int cnt = m_Cursor.getCount();
        // The cursor is sorted by ascending CreateTime and read from its last row backwards, so
        // position 0 holds the newest entry; an empty result gives zero-length arrays.
        m_Cursor.moveToLast();
        m_RowIds = new long[cnt];
        m_PhoneDataKey = new String[cnt];
        // newest entries first
        for (int i = 0; i < cnt; i++) {
        	m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
        	m_PhoneDataKey[i] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey")); 
        	String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
        	m_ArrayList.add(Content);
        	m_Cursor.moveToPrevious();
        }
        m_Checkall = (CheckBox) findViewById(R.id.checkall);
        m_Checkall.setOnTouchListener(this);
        m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList);
        m_listview = (ListView) findViewById(R.id.plogDeletion_ListView_List);
        m_listview.setAdapter(m_ListAdapter);
        // In multiple-choice mode the ListView toggles an item's checked state itself when the
        // item is clicked, so the click listener needs no code.
        m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_listview.setOnItemClickListener(m_OnItemClickListener);
    }
    
    /**
     * Joins the year with the Main.pad output of month+1 and day and parses the result as an int;
     * this serves as a prefix in the CreateTime LIKE filter.
     */
    private int getTime(){
		int PlogTime = Integer.parseInt(m_Year + Main.pad(m_Month+ 1) + Main.pad(m_Day));
		return PlogTime;
	}
    
    private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
		}
	};
    
	@Override
	protected void onDestroy() {
		// The cursors were given to startManagingCursor, so only the DBAdapter is closed here.
		super.onDestroy();
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	
	public static final int DELETE_All_DIALOG = 0;
	public static final int DELETE_All_REPETITION_DIALOG = 1;
	public static final int DELETE_ONE_DIALOG = 2;
	public static final int DELETE_ONE_DIALOG_02 = 3;
	
	public static final int DELETE_REPETITION_DIALOG = 4;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;		
		
		// Only DELETE_All_DIALOG is built, and any other id returns null; both of its buttons
		// report to m_OnDlgClickListener.
		switch(id) {
		case DELETE_All_DIALOG:
			dialog = new AlertDialog.Builder(PlogDeletion.this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(getString(R.string.deleteall))
				.setMessage(m_Year + getString(R.string.schedule_lunar_caledar_data4) + (m_Month+1) + getString(R.string.schedule_lunar_caledar_data2) + m_Day + getString(R.string.schedule_lunar_caledar_data3) + getString(R.string.PlogAllDeleteQuestion))
				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
				.create();
			break;
		}
		return dialog;
	}
	/**
	 * Handles each PlogFile row of the given Plog GUID that is not yet deleted: it removes the
	 * file from storage and marks the row IsDelete=1.
	 */
	public void delete_attach_file(String plog_phone_data_key){
		Log.e("FP","delete_attach_file m_PhoneDataKey:"+plog_phone_data_key);
		Cursor m_AttachFileCursor = m_DBAdapter.selectAll("PlogFile", "PlogGUID='" + plog_phone_data_key +"' and IsDelete=0"  , null, null, null, null);
		if (m_AttachFileCursor != null)
		{
			int AttachFileCnt  = m_AttachFileCursor.getCount();
			Log.e("FP","delete_attach_file AttachFileCnt:"+AttachFileCnt);
			if(AttachFileCnt != 0){
				if(m_AttachFileCursor.moveToFirst()){
					for(int i = 0; i < AttachFileCnt;i++){
						String filePath = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FilePath"));
						String fileName = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("FileName"));
						String phone_data_key = m_AttachFileCursor.getString(m_AttachFileCursor.getColumnIndex("GUIDKey"));
						if(filePath != null && fileName != null) {
							// The path is a plain concatenation, so FilePath must already end with
							// a separator.
							File file = new File(filePath+fileName);
							if(file.exists()) {
								file.delete();
							}
						}
						// The row is marked deleted even when the file was missing or the path was
						// null.
						ContentValues contentValues = new ContentValues();
						String whereClause = "GUIDKey='" + phone_data_key +"'";
						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						contentValues.put("IsDelete", 1);
						m_DBAdapter.update("PlogFile", contentValues, whereClause, null);
						m_AttachFileCursor.moveToNext();
					}
				}
			}
			m_AttachFileCursor.close();
		}
	}
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) { 		
				SparseBooleanArray check = m_listview.getCheckedItemPositions();  
				// Walks the list backwards so that m_ArrayList.remove(i) never shifts a position
				// that is still to be visited, which keeps i aligned with m_RowIds and
				// m_PhoneDataKey.
				for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
					if (check.get(i)) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
						contentValues.put("IsDelete", 1);
						String whereClause = "_id=" + m_RowIds[i]+ " and GUIDKey='" +m_PhoneDataKey[i]+"'";
						delete_attach_file(m_PhoneDataKey[i]);
						m_DBAdapter.update("Plog", contentValues, whereClause, null);
						m_ArrayList.remove(i);
					}
				}
				redrawList();
			} else {						
				for (int i = 0; i < m_ArrayList.size(); i++) {
					m_listview.setItemChecked(i, false);
				}
				m_Checkall.setChecked(false);
			}
		}
	};
	/**
	 * When nothing remains, the activity is finished. The list is then emptied and rebuilt by
	 * fillData, so the key arrays and the adapter match the rows left in the database.
	 */
	private void redrawList()
	{
		if (m_ArrayList.size() == 0) {
			finish();
		}
		for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
			m_ArrayList.remove(i);
		}
		fillData();
	}
	
	/**
	 * Shows the single-entry confirmation; on Yes it reads the checked positions from the ListView
	 * again and deletes them, walking backwards as the other delete paths do.
	 */
	private void onCreateDialog(final int _RowId ,SparseBooleanArray check , int type)
	{
		switch(type) {
		case DELETE_ONE_DIALOG_02:{
			AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
				ab2.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(getString(R.string.plogdel))
				.setMessage(getString(R.string.DeleteQuestionMessage))
				.setPositiveButton(getString(R.string.AnswerYes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
			
							SparseBooleanArray check = m_listview.getCheckedItemPositions();
							for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
								if (check.get(i)) {
									ContentValues contentValues = new ContentValues();
									contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
									contentValues.put("IsDelete", 1);
									String whereClause = "_id=" + m_RowIds[i]+ " and GUIDKey='" +m_PhoneDataKey[i]+"'";
									delete_attach_file(m_PhoneDataKey[i]);
									m_DBAdapter.update("Plog", contentValues, whereClause, null);
									m_ArrayList.remove(i);
								}
							}
							
							redrawList();
						}
					}).setNegativeButton(getString(R.string.AnswerNo), null);
			
			AlertDialog alert2 = ab2.create();
			alert2.show();
			}break;
		}
	}
	private void changeImageAsFocused(int viewId)
	{
		switch(viewId)
		{
		default:
			break;
		}
	}
	private void changeImageAsUnFocused(int viewId)
	{		
		switch(viewId)
		{
		default:
			break;
		}
	}
	/**
	 * Returning true consumes every event, so the views' own click handling never runs. For that
	 * reason check-all is toggled and its click sound played by hand here.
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
			SparseBooleanArray check = m_listview.getCheckedItemPositions();
			int cnt = 0;
			int id = 0;
			if(v.getId() == R.id.checkall){
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
				// isChecked still holds the state from before this touch, because the CheckBox's
				// own toggle was suppressed.
				if(m_Checkall.isChecked()){
					is_Checked = false;
					m_Checkall.setChecked(false);
					for (int i=0; i<m_ArrayList.size(); i++) {
						m_listview.setItemChecked(i, false);
					}
				}else{
					is_Checked = true;
					m_Checkall.setChecked(true);
					for (int i=0; i<m_ArrayList.size(); i++) {
						m_listview.setItemChecked(i, true);
					}
				}
			}
			// Counts the checked positions. Because the loop runs backwards, id ends at the lowest
			// checked index: with 1 and 4 checked, cnt is 2 and id is 1.
			for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
				if (check.get(i)) {
					id = i;
					cnt++;
				}
			}
			switch(v.getId())
			{
			case R.id.plogDeletion_ImageView_Delete:
			{
				
				// One checked row opens the Yes/No dialog, and several rows after check-all open
				// DELETE_All_DIALOG. Otherwise the checked rows, if any, are deleted without
				// asking, and with none checked the list is only rebuilt.
				if(cnt == 1){
					onCreateDialog(id,null,DELETE_ONE_DIALOG_02);
				}else{
					if(is_Checked){
						showDialog(DELETE_All_DIALOG);
					} else {
						for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
							if (check.get(i)) {
								ContentValues contentValues = new ContentValues();
								contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
								contentValues.put("IsDelete", 1);
								String whereClause = "_id=" + m_RowIds[i]+ " and GUIDKey='" +m_PhoneDataKey[i]+"'";
								delete_attach_file(m_PhoneDataKey[i]);
								m_DBAdapter.update("Plog", contentValues, whereClause, null);
								m_ArrayList.remove(i);
							}
						}
						
						redrawList();
					}
				}
			}
			break;
			
			case R.id.plogDeletion_ImageView_Cancel:
			finish();
			break;
			}	
		} else {
			changeImageAsUnFocused(0);
		}
		return true;
	}
}
