/*
 * Lists PrimaryTask rows from the seven days before today that have Status 1, 3 or 6, are neither
 * deleted nor delayed and are not Repeat type 1, and lets the user carry checked ones over to
 * today. onCreate fixes today's date and opens a shared DBAdapter. fillDdata_UncompletionList then
 * fills a multiple-choice list, keeping each row's _id and GUIDKey in arrays indexed like the
 * list. Releasing the confirm button marks each checked row delayed, inserts a copy dated today
 * and reopens PrimaryTask on today. onDestroy closes the shared adapter.
 */
package com.weltelor.fpactivity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 待辦更新 
 */
public class PrimaryTaskUncompletion extends BaseActivity implements View.OnTouchListener
{
	private Cursor			   m_Cursor;
	private DBAdapter		   m_DBAdapter;
	private Button			   m_ImageView_Get;
	private Button			   m_ImageView_Cancle;
	private Button			   m_ImageView_Close;
	private ArrayAdapter<String> m_ListAdapter;
	private ListView 		   m_listview; 
	private LinearLayout 	   m_LinearLayout_List;
	private LinearLayout 	   m_LinearLayout_Empty ;
	/**
	 * Parallel to m_ArrayList: entry i holds the keys of list position i, which is how checked
	 * positions map back to rows.
	 */
	private String[]           m_PhoneDataKey;
	private Long[]             m_RowId;   
	private int                m_TodayYear;
	private int                m_TodayMonth;	
    private int                m_TodayDate;
    private int                m_TodayDayOfWeek;
    private ArrayList<String>  m_ArrayList = new ArrayList<String>();
    /**
     * Rows loaded; the confirm loop walks this many positions.
     */
    private int                m_DB_Count = 0;
    /**
     * Always null; clears the repeat dates and DelayTime of the inserted copy.
     */
    private String             m_nullValue = null;
    /**
     * Today as yyyyMMdd: the query's exclusive upper bound and the new TaskDate and DelayTime.
     */
    String                     m_Today;
    /**
     * Read once at creation, so "today" stays fixed even if the screen is open past midnight.
     */
    Calendar                   m_Calendar = Calendar.getInstance();
    
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_uncompletion);
		// Stays open for the activity's life; the list query and every confirm update and insert
		// use it.
		m_DBAdapter = new DBAdapter(this);
        m_DBAdapter.open();
       
        m_ImageView_Get = (Button)findViewById(R.id.primaryTaskUncompletion_ImageView_Confirm);
        m_ImageView_Get.setOnTouchListener(this);
        
        m_ImageView_Cancle = (Button)findViewById(R.id.primaryTaskUncompletion_ImageView_Cancle);
        m_ImageView_Cancle.setOnTouchListener(this);
        
        m_ImageView_Close = (Button)findViewById(R.id.primaryTaskUncompletion_ImageView_Close);
        m_ImageView_Close.setOnTouchListener(this);
                
        m_TodayYear       = m_Calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1 in m_Today; the 0-based value goes back in the
        // MONTH extra.
        m_TodayMonth      = m_Calendar.get(Calendar.MONTH);
        m_TodayDate       = m_Calendar.get(Calendar.DATE);
        m_TodayDayOfWeek  = m_Calendar.get(Calendar.DAY_OF_WEEK);
        m_Today           = m_TodayYear + Main.pad(m_TodayMonth + 1) + Main.pad(m_TodayDate);
        fillDdata_UncompletionList();
	}

	@Override
	protected void onDestroy()
    {
        super.onDestroy();
        if(m_DBAdapter != null)
        {
            m_DBAdapter.close();
            m_DBAdapter  = null;
        }
    }

	private void fillDdata_UncompletionList()
	{
	    int      taskYear;
	    int      taskMonth;
	    int      taskDate;
	    String   taskDateTemp;
	    String   taskContentTemp;
        m_LinearLayout_Empty = (LinearLayout)findViewById(R.id.primaryTaskUncompletion_LinearLayout_Empty);
        m_LinearLayout_List  = (LinearLayout)findViewById(R.id.primaryTaskUncompletion_LinearLayout_List);
        m_listview = (ListView) findViewById(R.id.primaryTaskUncompletion_ListView_List);

      // 取七天前 
      Calendar calFrom = (Calendar)m_Calendar.clone();     
      // Calendar.add crosses month and leap-day boundaries: on 5 March 2024 the lower bound is
      // 20240227.
      calFrom.add(Calendar.DAY_OF_MONTH, -7);     
      String AgoTime = calFrom.get(Calendar.YEAR) + Main.pad(calFrom.get(Calendar.MONTH)+1) + 
                         Main.pad(calFrom.get(Calendar.DAY_OF_MONTH));
      
      
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();  
        // TaskDate is compared as a yyyyMMdd integer from seven days ago inclusive to today
        // exclusive; ordering by TaskDate fixes the list positions.
        m_Cursor = m_DBAdapter.select("PrimaryTask", 
                                    new String[] {"_id","GUIDKey","Content", "TaskDate"},                                 
                                    "IsDelete= 0 AND IsDelayed!=1 AND Repeat!=1 AND Status IN (1,3,6) AND TaskDate>=" + Integer.parseInt(AgoTime.toString()) + " AND TaskDate<" + Integer.parseInt(m_Today.toString()),
                                    null, 
                                    null, 
                                    null, 
                                    "TaskDate");

        m_Cursor.moveToFirst();
        m_DB_Count = m_Cursor.getCount(); 
        m_RowId = new Long[m_DB_Count];
        m_PhoneDataKey = new String[m_DB_Count];
        if(m_DB_Count == 0)
        {
            m_LinearLayout_Empty.setVisibility(View.VISIBLE);
            m_LinearLayout_List.setVisibility(View.GONE); 
        }  
        else
        {
            m_LinearLayout_Empty.setVisibility(View.GONE);
            m_LinearLayout_List.setVisibility(View.VISIBLE); 
            // Each row shows as Content [yyyy.MM.dd], e.g. 20240301 becomes 2024.03.01; TaskDate
            // must start with eight digits or parseInt throws.
            for(int i = 0; i < m_DB_Count; i++)
            {
                taskContentTemp = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
                m_RowId[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
                m_PhoneDataKey[i] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
                taskDateTemp = m_Cursor.getString(m_Cursor.getColumnIndex("TaskDate"));
                
                taskYear = Integer.parseInt(taskDateTemp.substring(0, 4));
                taskMonth = Integer.parseInt(taskDateTemp.substring(4, 6));
                taskDate = Integer.parseInt(taskDateTemp.substring(6, 8));
                taskDateTemp = taskYear + "." + Main.pad(taskMonth) + "." + Main.pad(taskDate);
                m_ArrayList.add(taskContentTemp + " [" + taskDateTemp + "]");
                m_Cursor.moveToNext();
            }
            
            m_ListAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,android.R.id.text1,m_ArrayList);                     
            m_listview.setAdapter(m_ListAdapter);     
            m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            m_listview.setOnItemClickListener(m_OnItemClickListener);              
        } 
        // All values are already copied out, so the cursor can be closed here.
        m_Cursor.close();
        m_Cursor = null;
        dbAdapter.close();
	}
	
    private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener()
    {
       @Override
       public void onItemClick(AdapterView<?> a, View v, int position, long id)
       {
           String selectItem = "Select Item = "+(String)m_ArrayList.get(position); 
       }
    };
	
	@Override
	public boolean onTouch(View view, MotionEvent event) 
    {
        // All work happens on ACTION_UP; returning true consumes every event, so the buttons' own
        // click handling does not run.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            changeImageAsFocused(view.getId());
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            changeImageAsUnFocused(view.getId());
            // With no rows the list never got a choice mode and this can be null, but the loop
            // below then runs zero times and never reads it.
            SparseBooleanArray checked = m_listview.getCheckedItemPositions();
            
            switch(view.getId())
            {
                case R.id.primaryTaskUncompletion_ImageView_Confirm:
                {      
                    ContentValues updateContentValues;
                    String updateSql;
                    int check = 0;
                    // For each checked position the full row is read back, the original is marked
                    // Status 4 and delayed, and a copy dated today is inserted.
                    for(int i = 0; i < m_DB_Count; i++)
                    {
                    
                        if (checked.get(i))  
                        {
                            updateContentValues = new ContentValues();
                         
                            // Matching both _id and GUIDKey targets exactly the row shown at that
                            // position.
                            updateSql = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i] + "'";
                          
                                                        
                            m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id = " + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i] + "'", null, null, null, null);
                         
                            if(m_Cursor!=null){
                            	m_Cursor.moveToFirst();
                            	String CreateTime_temp = m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));     
                                String Content_temp = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));   
                                int Priority_temp = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));  
                                                 	
                                
                            	// Counts processed rows; decides between the warning toast and
                            	// leaving the screen.
                            	check++;
                            	updateContentValues.put("ModifyTime",  SystemDateFormat.getSystemNow());
                            	updateContentValues.put("Status", 4);
                            	updateContentValues.put("DelayTime", m_Today.toString());                           	                            
                            	updateContentValues.put("IsDelayed", 1);          	
                             	// The update runs first and the same ContentValues is reused, so
                             	// the keys below overwrite ModifyTime, Status, DelayTime and
                             	// IsDelayed for the copy.
                             	m_DBAdapter.update("PrimaryTask", updateContentValues, updateSql, null); 
                             	
                             	updateContentValues.put("CreateTime", SystemDateFormat.getSystemNow());
                             	updateContentValues.put("ModifyTime",  SystemDateFormat.getSystemNow());					
                                updateContentValues.put("Content",  Content_temp);  
                                updateContentValues.put("Priority",  Priority_temp); 
                                updateContentValues.put("Status", 6);
                                updateContentValues.put("TaskDate", m_Today.toString());
                                // The copy drops every repeat setting, becoming a plain task for
                                // today.
                                updateContentValues.put("Repeat", 0);
                                updateContentValues.put("RepeatTime", 0);
                                updateContentValues.put("RepeatDayOfWeek", 0);
                                updateContentValues.put("RepeatWeekOrder", 0);
                                updateContentValues.put("RepeatStartDate", m_nullValue);
                                updateContentValues.put("RepeatEndDate", m_nullValue);  
                                updateContentValues.put("IsSetRepeatEndTime", 0);          	
                                updateContentValues.put("DelayTime", m_nullValue);
                                updateContentValues.put("IsDelete", 0);
                                updateContentValues.put("IsDelayed", 0);  
                                
                                // With IsDelayed 0, Status 6 and today's TaskDate, the copy is
                                // absent from this list today but can appear on each of the next
                                // seven days unless its status or flags change.
                                m_DBAdapter.insert("PrimaryTask", null, updateContentValues);
                            }    
                            m_Cursor.close();
                            m_Cursor = null;
                        }
                        
                    }
                    // Nothing checked, including an empty list: warn and stay open.
                    if(check==0)
                    {
                    	Toast.makeText(getBaseContext(),getString(R.string.primary_select_work), Toast.LENGTH_SHORT).show();                       
                        return false;
                    }
                    else
                    {
                        Intent returnPlanDay = new Intent(getBaseContext(), PrimaryTask.class);
                        // Clears activities above an existing PrimaryTask, and the extras make it
                        // show today.
                        returnPlanDay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnPlanDay.putExtra("YEAR", m_TodayYear);
                        returnPlanDay.putExtra("MONTH", m_TodayMonth);
                        returnPlanDay.putExtra("DAY", m_TodayDate);
                        returnPlanDay.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
                        startActivity(returnPlanDay);
                        finish();
                    }
                    break;
                }
                case R.id.primaryTaskUncompletion_ImageView_Cancle:
                {
                    // Cancel and close both leave without writing anything.
                    finish();
                    break;
                }
                case R.id.primaryTaskUncompletion_ImageView_Close:
                {
                    finish();
                    break;
                }
            }
        }
        else
        {
            // Other actions, such as a cancelled touch, reset focus state with id 0.
            changeImageAsUnFocused(0);
        }
        return true;
    }
	
	private void changeImageAsFocused(final int id)
	{
	
	}
	
	private void changeImageAsUnFocused(final int id)
    {

	}

}
