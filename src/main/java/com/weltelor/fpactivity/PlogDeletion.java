/*
 * Lets the user pick Plog entries from a multi-select list and soft-delete them, along with their
 * attached files. onCreate opens the DBAdapter and reads the date extras. fillData then loads the
 * categories and the Plog rows chosen by Plog.m_IsTotalView into m_ArrayList, filling m_RowIds and
 * m_PhoneDataKey at the same indexes. A touch on the Delete button leads to a one-item
 * confirmation, to the delete-all dialog when check-all is set, or to immediate deletion. Every
 * path marks rows IsDelete=1, calls delete_attach_file per row and ends in redrawList, which
 * reloads the list.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the touch listener for both buttons and the check-all box; onTouch tells
 * them apart by view id.
 */
public class PlogDeletion extends BaseActivity implements View.OnTouchListener
{
    private final String TAG = "PlogDeletion";

    /**
     * Dialog ids. The managed onCreateDialog(int) builds only DELETE_All_DIALOG, and the private
     * overload builds only DELETE_ONE_DIALOG_02.
     */
    public static final int DELETE_All_DIALOG = 0;
    public static final int DELETE_All_REPETITION_DIALOG = 1;
    public static final int DELETE_ONE_DIALOG = 2;
    public static final int DELETE_ONE_DIALOG_02 = 3;
    public static final int DELETE_REPETITION_DIALOG = 4;

    private ArrayAdapter<String> m_ListAdapter;
    /**
     * Holds the Content of each listed Plog row in list-position order. ArrayAdapter wraps this
     * same list object, so changes here change what the adapter shows.
     */
    private ArrayList<String> m_ArrayList = new ArrayList<String>();
    private DBAdapter m_DBAdapter;
    private Cursor m_Cursor;
    private ListView m_listview;
    private CheckBox m_Checkall ;
    /**
     * The date from the launching Intent, used by fillData for the per-day filter and by the
     * delete-all dialog text.
     */
    private int m_Year;
    private int m_Month;
    private int m_Day;
    private int m_DayOfWeek;
        
    Button[] m_ImageView = new Button[2];
    /**
     * Parallel to m_ArrayList: index i holds the _id and GUIDKey of the row shown at list position
     * i, and the two are used together in each update's WHERE clause.
     */
    private long[] m_RowIds;
    private String[] m_PhoneDataKey;
    
    //「實作Category」=======START=======
    private Cursor m_CategoryCursor=null;
    private String[] m_Category;
    private String[] m_Category_guid;
    private int m_category_cnt=0;
    //分確認選項
    private Boolean is_Checked = false;
    //⊙實作Category=======END=======

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plog_deletion);

        m_DBAdapter = new DBAdapter(this);
        // Opened here and closed in onDestroy. fillData and all delete paths use it, so it must be
        // open before fillData runs.
        m_DBAdapter.open();

        Intent intent = this.getIntent();
        m_Year = intent.getIntExtra("YEAR", 2010);
        m_Month = intent.getIntExtra("MONTH", 7);
        m_Day = intent.getIntExtra("DAY", 13);
        m_DayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 3);

        this.fillData();       

        m_ImageView[0] = (Button) findViewById(R.id.plogDeletion_ImageView_Delete);
        m_ImageView[0].setOnTouchListener(this);      
        
        m_ImageView[1] = (Button) findViewById(R.id.plogDeletion_ImageView_Cancel);
        m_ImageView[1].setOnTouchListener(this);
    }

    private void fillData()
    {
        //「實作Category」=======START=======
        m_CategoryCursor = m_DBAdapter.selectAll("PlogGroup", "IsDelete=0", null, null, null,
                SharedPreferencesHelper.getInstance(this).getString("PLOGGROUPORDERBY", "Content ASC") );
        // Hands the cursor to the activity's lifecycle; each fillData call registers one more
        // cursor.
        startManagingCursor(m_CategoryCursor);
        m_CategoryCursor.moveToFirst();
        // The count sizes both category arrays, and the loop relies on moveToFirst having placed
        // the cursor on the first row.
        m_category_cnt = m_CategoryCursor.getCount();

        m_Category = new String[m_category_cnt];
        m_Category_guid = new String[m_category_cnt];

        // Index i is the i-th non-deleted category in Plog's order (PLOGGROUPORDERBY). Both arrays
        // share that index.
        for(int i=0;i<m_category_cnt;i++)
        {                
            m_Category[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("Content"));
            Log.e("FP","Plog  <onCreateCategory > m_Category["+i+"]:"+m_Category[i]);
                    
            m_Category_guid[i] = m_CategoryCursor.getString(m_CategoryCursor.getColumnIndex("GUIDKey"));
            Log.e("FP","Plog  <onCreateCategory > m_Category_guid["+i+"]:"+m_Category_guid[i]);
            m_CategoryCursor.moveToNext();
        }
            
        Log.i(TAG,String.format("Plog.m_IsTotalView=%d,Plog.m_IsCategoryView=%d",Plog.m_IsTotalView,Plog.m_IsCategoryView));
        // Plog.m_IsTotalView picks the row set: 0 gives rows whose CreateTime starts with
        // getTime() for the Intent's date, 1 gives rows of the category at index
        // Plog.m_IsCategoryView, and 2 gives all rows. Each query excludes soft-deleted rows and
        // sorts by CreateTime ascending.
        if(Plog.m_IsTotalView==0)
        {
            m_Cursor = m_DBAdapter.selectAll("Plog", "CreateTime LIKE '" + getTime() + "%' and IsDelete=0", null, null, null,
                    "CreateTime" );

        }else if(Plog.m_IsTotalView==1)
        {
            // Plog.m_IsCategoryView must be a valid index into m_Category_guid, or this throws
            // ArrayIndexOutOfBoundsException.
            m_Cursor = m_DBAdapter.selectAll("Plog", 
                    "GroupGUID= '"+m_Category_guid[Plog.m_IsCategoryView].toString()+"' and IsDelete=0"  
                    ,null, null, null, "CreateTime");
            Log.i("FP"," %%%% m_Cursor :"+m_Cursor.getCount());
        
        }else if(Plog.m_IsTotalView==2)
        {
            m_Cursor = m_DBAdapter.selectAll("Plog", 
                "IsDelete=0" 
                ,null, null, null, "CreateTime");
        }//⊙實作Category=======END=======
        
        startManagingCursor(m_Cursor);
        int count = m_Cursor.getCount();
        // Walks from the last row backwards, so list position 0 holds the latest CreateTime: rows
        // created at A<B<C show as C, B, A. With no rows the loop does not run and the arrays are
        // empty.
        m_Cursor.moveToLast();
        m_RowIds = new long[count];
        m_PhoneDataKey = new String[count];
        for (int i = 0; i < count; i++)
        {
            m_RowIds[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
            m_PhoneDataKey[i] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));

            String tmp = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
            // Appends to the list, which is why redrawList must empty it first; otherwise a reload
            // would duplicate entries.
            m_ArrayList.add(tmp);
            m_Cursor.moveToPrevious();
        }

        m_listview = (ListView) findViewById(R.id.plogDeletion_ListView_List);     
        	m_Checkall = (CheckBox) findViewById(R.id.checkall);
        	// The check-all box is driven by the touch listener, not a click listener; see
        	// onTouch.
        	m_Checkall.setOnTouchListener(this);

        // A new adapter is built on every fillData call, each wrapping the same m_ArrayList.
        m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList);
        m_listview.setAdapter(m_ListAdapter);
        // In multiple choice mode a row tap toggles its checked state. The delete paths read these
        // states by list position through getCheckedItemPositions.
        m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_listview.setOnItemClickListener(m_OnItemClickListener);
        
    }

    private int getTime()
    {
        // Joins the year, month+1 and day strings and parses the result as an int; fillData uses
        // it as the prefix in CreateTime LIKE 'n%'. parseInt throws NumberFormatException if the
        // joined text is not a plain integer.
        return Integer.parseInt(m_Year + Main.pad(m_Month + 1) + Main.pad(m_Day));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the database opened in onCreate; cursors registered with startManagingCursor
        // are left to the activity.
        if (m_DBAdapter != null)
        {
            m_DBAdapter.close();
            m_DBAdapter = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DELETE_All_DIALOG:
                // showDialog builds this once per id and reuses it, so the message keeps the date
                // fields from the first display. The month is shown as m_Month + 1, as in getTime,
                // and both buttons go to m_OnDlgClickListener.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(getString(R.string.deleteall)).setMessage(
                                m_Year + getString(R.string.schedule_lunar_caledar_data4) + (m_Month + 1)
                                        + getString(R.string.schedule_lunar_caledar_data2)
                                        + m_Day + getString(R.string.schedule_lunar_caledar_data3)
                                        + getString(R.string.PlogAllDeleteQuestion)).setPositiveButton(
                                getString(R.string.confirm), m_OnDlgClickListener).setNegativeButton(
                                getString(R.string.cancel), m_OnDlgClickListener).create();
                break;

            default:
                break;
        }
        return dialog;
    }

    private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            // Confirm soft-deletes every checked row. Any other button clears all checks and the
            // check-all state, so the next Delete press is not treated as delete-all.
            if (which == DialogInterface.BUTTON_POSITIVE)
            {              
                    SparseBooleanArray checkedItems = m_listview.getCheckedItemPositions();
                    // Scanning from the highest position down keeps lower indexes valid while
                    // items are removed. For example, with positions 1 and 3 checked, removing 3
                    // first leaves index 1 pointing at the same list item and the same m_RowIds
                    // entry.
                    for (int i = m_ArrayList.size() - 1; i >= 0; i--)
                    {    	
                        if (checkedItems.get(i))
                        {                           
                            ContentValues args = new ContentValues();
                            args.put("ModifyTime", SystemDateFormat.getSystemNow());
                            args.put("IsDelete", 1);
                            String table = "Plog";
                            // Matches on both _id and GUIDKey from the parallel arrays. The soft
                            // delete only sets IsDelete and ModifyTime, so the row stays in the
                            // table.
                            String where = "_id=" + m_RowIds[i]+" and GUIDKey="+"'"+m_PhoneDataKey[i]+"'";
                                                        
                            /*
                             * delete Atach file
                             */
                            delete_attach_file(m_PhoneDataKey[i]);
                            // Attachments are handled before the Plog row update for the same
                            // GUIDKey.
                            m_DBAdapter.update(table, args, where, null);
                                           
                            /* 資料是從前面打字進去 id 應該從後面開始拿掉 */
                            m_ArrayList.remove(i);
                        }
                    }
                // Rebuilds the list from the database, or closes the activity once nothing
                // remains.
                redrawList();
            } else
            {
                for (int i = 0; i < m_ArrayList.size(); i++)
                {
                    m_listview.setItemChecked(i, false);
                }
                is_Checked = false;
                m_Checkall .setChecked(false);
            }
        }
    };

    /**
     * Deletes the file on disk for each non-deleted PlogFile row whose PlogGUID matches, then
     * marks that row IsDelete=1 by its own GUIDKey. A null cursor or zero rows changes nothing.
     * This cursor is not managed, so it is closed here.
     */
    public void delete_attach_file(String select_data_key)
    {     	
		    	int AttachFileCnt;
		    	
		    	Log.e("FP","delete_attach_file m_PhoneDataKey:"+select_data_key);
		    	
		    	/* get attach File data */
		    	Cursor AttachFileCursor = m_DBAdapter.selectAll("PlogFile", 
		    			"PlogGUID='"+select_data_key+"' and IsDelete=0",
		    			null, null, null, null);	    	
		    	/* attach File count */ 
		    	if(AttachFileCursor !=null){
		    		AttachFileCnt = AttachFileCursor.getCount();
		    		Log.e("FP","delete_attach_file AttachFileCnt:"+AttachFileCnt);
		    		if(AttachFileCnt !=0){		    		
		    			if(AttachFileCursor.moveToFirst() == true){
			    			for(int i=0 ; i<AttachFileCnt ; i++){
				    			
				    			String File_path = AttachFileCursor.getString(AttachFileCursor.getColumnIndex("FilePath"));
				    			String File_name = AttachFileCursor.getString(AttachFileCursor.getColumnIndex("FileName"));
				    			String File_guidkey = AttachFileCursor.getString(AttachFileCursor.getColumnIndex("GUIDKey"));
				    			
				    			 //刪除 file
				    			if(File_path!=null && File_name!=null){
				    				// Path and name are joined with no separator, so FilePath must
				    				// already end with one. Rows missing either value keep their
				    				// file but are still marked deleted.
				    				File f = new File(File_path + File_name);		
				                    if (f.exists()){	     
				                         f.delete();
				                    }
				    			}
	    
				    			ContentValues args = new ContentValues();
		                        String table = "PlogFile";
		                        String where = "GUIDKey="+"'"+File_guidkey+"'";		                        
		                        args.put("ModifyTime", SystemDateFormat.getSystemNow());
		                        args.put("IsDelete", 1);
		                        
		  		    			m_DBAdapter.update(table, args, where, null);
				    								    								    				
				    			// Steps within the count read above; since moveToFirst succeeded,
				    			// each step lands on a row.
				    			AttachFileCursor.moveToNext();
				    		}
		    			}
		    		}	
		    		
		    		AttachFileCursor.close();
		            AttachFileCursor=null;
		    	}  	    	
    	
    }
    
    private void redrawList()
    {
        // finish() does not return early, so the list is still cleared and reloaded before the
        // activity closes.
        if (m_ArrayList.size() == 0)
        {
            this.finish();
        }
        // Clears m_ArrayList in place, because the adapter and fillData share this same list
        // object.
        for (int i = m_ArrayList.size() - 1; i >= 0; i--)
        {
            m_ArrayList.remove(i);
        }
        // Re-queries with the same filter, rebuilding m_RowIds and m_PhoneDataKey to match the new
        // positions.
        this.fillData();
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The method returns true, which consumes every event, so neither the buttons nor the
        // CheckBox run their default click handling. All actions happen here on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            int id = v.getId();
            changeImageAsFocused(id);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {

        	 // sum counts the checked rows. Because the scan runs downward, position ends as the
        	 // lowest checked index, which is the only one when sum is 1. The count is taken
        	 // before any check-all toggle below changes the checks.
        	 int sum = 0;
        	 int position = 0;	          
             SparseBooleanArray checkedItems = m_listview.getCheckedItemPositions();
             for (int i = m_ArrayList.size() - 1; i >= 0; i--)
             {
                 if (checkedItems.get(i))
                 {
                	 sum ++;
                	 position = i;                   
                 }
             }// 計算勾選項目的個數           
            
            int id = v.getId();
            changeImageAsUnFocused(id);

            if(id == R.id.checkall){
        		// Since the touch is consumed, the CheckBox neither toggles nor plays its click
        		// sound, so both are done by hand. is_Checked mirrors the new state for the Delete
        		// branch.
        		m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
	            if(m_Checkall.isChecked()){        		
	            	is_Checked = false;
	            	m_Checkall.setChecked(false);
		                
	            	for (int i = 0; i<m_ArrayList.size(); i++)
		            {   	      		   
	            		// 将listview所有的item都取消掉
	            		m_listview.setItemChecked(i,false);
		            }
	            	
	            }else{
	            	is_Checked = true;
        			m_Checkall.setChecked(true);	 	
	            	for (int i = 0; i<m_ArrayList.size(); i++)
	            	{           		            		
	    	                m_listview.setItemChecked(i, true);                 
	    	        }   		            		   
	            }	            
            }         
                
            switch (id)
            {
                case R.id.plogDeletion_ImageView_Delete:

                    // Exactly one checked row asks for confirmation. Otherwise an active check-all
                    // shows the delete-all dialog, and any other selection, including none, is
                    // soft-deleted at once without a prompt and the list reloaded.
                    if(sum ==1)	//selected item == 1
                    {
                    	 onCreateDialog(position, checkedItems, PlogDeletion.DELETE_ONE_DIALOG_02 );
                    }
                    else{
                    	  if(is_Checked==true){//一次性的刪除所有item
                          	// showDialog goes through the managed onCreateDialog(int).
                          	showDialog(DELETE_All_DIALOG);
                              break;
                          }
	                    else{		                    	
	                            for (int i = m_ArrayList.size() - 1; i >= 0; i--)
	                            {
	                                if (checkedItems.get(i))
	                                {	                                   
		                               ContentValues args = new ContentValues();
		                                args.put("ModifyTime", SystemDateFormat.getSystemNow());
		                                int k = 1;
		                                args.put("IsDelete", k);
		                                String table = "Plog";
		                                String where = "_id=" + m_RowIds[i]+" and GUIDKey="+"'"+m_PhoneDataKey[i]+"'";                        
		                                
		                                /*
		                                 * delete Atach file
		                                 */
		                                delete_attach_file(m_PhoneDataKey[i]);
		                                m_DBAdapter.update(table, args, where, null);
		                                             
		                                /* 資料是從前面打字進去 id 應該從後面開始拿掉 */
		                                m_ArrayList.remove(i);
	                                }
	                            }
	                            
	                            redrawList();
	                        }
                    }
                    break;

                case R.id.plogDeletion_ImageView_Cancel:
                    // Leaves without touching the database; as the last case, it has nothing to
                    // fall into.
                    this.finish();
            }
        }
        else
        {
            changeImageAsUnFocused(0);
        }
        return true;
    }

    private void changeImageAsFocused(int id)
    {
    }
         
    private void changeImageAsUnFocused(int id)
    {
    }
    
    
    private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	
        }
    };
    
    /**
     * Builds and shows an unmanaged confirmation for one checked row; ids other than
     * DELETE_ONE_DIALOG_02 show nothing. The Yes handler reads the list's current checked
     * positions through a local that shadows the parameter, then soft-deletes every checked row as
     * the other paths do. No just dismisses.
     */
    private void onCreateDialog(final int position, final SparseBooleanArray checkedItems, int id)
    {
       
        Dialog dialog = null;
        switch (id)
        {
            case DELETE_ONE_DIALOG_02:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder.setIcon(R.drawable.alert_dialog_icon).setTitle(getString(R.string.plogdel)).setMessage(
                        getString(R.string.DeleteQuestionMessage))
                        .setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {	                          
                                SparseBooleanArray checkedItems = m_listview.getCheckedItemPositions();
                                for (int i = m_ArrayList.size() - 1; i >= 0; i--)
                                {
                                    if (checkedItems.get(i))
                                    {
                                        ContentValues args = new ContentValues();
                                        args.put("ModifyTime", SystemDateFormat.getSystemNow());
                                        int k = 1;
                                        args.put("IsDelete", k);
                                        String table = "Plog";
                                        String where = "_id=" + m_RowIds[i]+" and GUIDKey="+"'"+m_PhoneDataKey[i]+"'";   
                                    	                                        
                                        /*
                                         * delete Atach file
                                         */
                                        delete_attach_file(m_PhoneDataKey[i]);
                                        m_DBAdapter.update(table, args, where, null);                                   

                                        /* 資料是從前面打字進去 id 應該從後面開始拿掉 */
                                        m_ArrayList.remove(i);
                                    }
                                }

                                redrawList();                               
                                
                            }
                        }).setNegativeButton(getString(R.string.AnswerNo), null).create();
                // Shown directly rather than through showDialog, so a new dialog is built on every
                // press.
                dialog.show();
                break;
        }
    }
}
