/*
 * Lists the primary tasks dated in the seven days before today that are still open (status 1, 3 or
 * 6, not delayed, not deleted, Repeat not 1) and lets the user carry checked ones over to today.
 * onCreate captures today's date, keeps one DBAdapter open for the activity's lifetime, and fills
 * a multi-choice list whose positions index parallel arrays of row ids and GUID keys. On confirm,
 * each checked task is marked delayed and a copy dated today is inserted, then the PrimaryTask
 * screen opens on today; cancel and close just finish.
 */
package com.weltelor.fpactivity21demo;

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

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class PrimaryTaskUncompletion extends BaseActivity implements View.OnTouchListener
{
	private Button m_ImageView_Get;
	private Button m_ImageView_Cancle;
	private Button m_ImageView_Close;

	private LinearLayout m_LinearLayout_Empty;
	private LinearLayout m_LinearLayout_List;

	private Cursor m_Cursor;
	/**
	 * Opened in onCreate and closed in onDestroy; it serves both the list query and the confirm
	 * updates.
	 */
	private DBAdapter m_DBAdapter;
	
	private ListView m_listview;
	/**
	 * Filled in list order, so list position i refers to m_RowId[i] and m_PhoneDataKey[i].
	 */
	private Long[] m_RowId;
	private String[] m_PhoneDataKey; 	

	private ArrayAdapter<String> m_ListAdapter;
	private ArrayList<String> m_ArrayList = new ArrayList<String>();

	private int m_DB_Count = 0;
	private String m_nullValue = null;

	private int m_TodayYear;
	private int m_TodayMonth;
	private int m_TodayDate;
	private int m_TodayDayOfWeek;
	String m_Today;
	Calendar m_Calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.primary_task_uncompletion);

		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();

		m_ImageView_Get = (Button) findViewById(R.id.primaryTaskUncompletion_ImageView_Confirm);
		m_ImageView_Get.setOnTouchListener(this);

		m_ImageView_Cancle = (Button) findViewById(R.id.primaryTaskUncompletion_ImageView_Cancle);
		m_ImageView_Cancle.setOnTouchListener(this);

		m_ImageView_Close = (Button) findViewById(R.id.primaryTaskUncompletion_ImageView_Close);
		m_ImageView_Close.setOnTouchListener(this);
		
		m_TodayYear = m_Calendar.get(Calendar.YEAR);
		// Zero-based month, passed on unchanged in the MONTH extra.
		m_TodayMonth = m_Calendar.get(Calendar.MONTH);
		m_TodayDate = m_Calendar.get(Calendar.DATE);
		m_TodayDayOfWeek = m_Calendar.get(Calendar.DAY_OF_WEEK);

		// yyyyMMdd, e.g. year 2024, month 2, day 10 gives 20240310; it is compared numerically
		// against TaskDate.
		m_Today = m_TodayYear+ Main.pad(m_TodayMonth+1)+ Main.pad(m_TodayDate);
		fillDdata_UncompletionList();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	private void fillDdata_UncompletionList()
	{
		m_LinearLayout_Empty = (LinearLayout) findViewById(R.id.primaryTaskUncompletion_LinearLayout_Empty);
		m_LinearLayout_List = (LinearLayout) findViewById(R.id.primaryTaskUncompletion_LinearLayout_List);
		m_listview = (ListView) findViewById(R.id.primaryTaskUncompletion_ListView_List);

		Calendar _Calendar = (Calendar)m_Calendar.clone();
		// The window starts seven days back: with today 20240310, the query keeps TaskDate from
		// 20240303 through 20240309 and excludes today itself.
		_Calendar.add(Calendar.DATE, -7);
		String BeforeTwoWeeks = _Calendar.get(Calendar.YEAR)+ Main.pad(_Calendar.get(Calendar.MONTH)+1)+ Main.pad(_Calendar.get(Calendar.DATE));

		DBAdapter dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		
		m_Cursor = m_DBAdapter.select("PrimaryTask", 
				new String[]{"_id","GUIDKey","Content","TaskDate"}, 
				"IsDelete= 0 AND IsDelayed!=1 AND Repeat!=1 AND Status IN (1,3,6) AND TaskDate>="+Integer.parseInt(BeforeTwoWeeks.toString())+" AND TaskDate<"+Integer.parseInt(m_Today.toString()), null, null, null, "TaskDate");

		m_Cursor.moveToFirst();
		
		// The count sizes the arrays and decides between showing the empty view and showing the
		// list.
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

			for (int i=0; i< m_DB_Count; i++)
			{
				String temp_subject = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
				m_RowId[i] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
				m_PhoneDataKey[i] = 	m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
				String TaskDate = m_Cursor.getString(m_Cursor.getColumnIndex("TaskDate"));
				// TaskDate is read as yyyyMMdd and shown as yyyy.MM.dd after the content.
				int year = Integer.parseInt(TaskDate.substring(0,4));
				int month = Integer.parseInt(TaskDate.substring(4,6));
				int day = Integer.parseInt(TaskDate.substring(6,8));
				TaskDate = ""+year+"."+Main.pad(month)+"."+Main.pad(day);

				m_ArrayList.add(temp_subject +" ["+ TaskDate +"]");		
				m_Cursor.moveToNext();
			}

			m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList);
			m_listview.setAdapter(m_ListAdapter);
		
			// Multiple choice lets getCheckedItemPositions report the rows read on confirm; it is
			// only set when rows exist.
			m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			m_listview.setOnItemClickListener(m_OnItemClickListener);
		
		}
		// The list cursor is closed here; confirm runs its own query for each checked row.
		m_Cursor.close();
		m_Cursor = null;
		
		dbAdapter.close();		
	}

	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			String s = "Select Item = "+m_ArrayList.get(position);
			
		}
	};


	private void changeImageAsFocused(final int p_id) 
	{
		// Every case is empty, so pressing a button does not change its look.
		switch(p_id)
		{
		case R.id.primaryTaskUncompletion_ImageView_Confirm:
			break;
			
		case R.id.primaryTaskUncompletion_ImageView_Cancle:
			break;
		case R.id.primaryTaskUncompletion_ImageView_Close:
			break;				
		}		
	}

	private void changeImageAsUnFocused(final int p_id) 
	{
		switch(p_id)
		{
		case R.id.primaryTaskUncompletion_ImageView_Confirm:
			break;
			
		case R.id.primaryTaskUncompletion_ImageView_Cancle:
			break;
			
		case R.id.primaryTaskUncompletion_ImageView_Close:
			break;
		}		
	}		


	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			PrimaryTaskUncompletion.this.changeImageAsFocused(v.getId());
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			PrimaryTaskUncompletion.this.changeImageAsUnFocused(v.getId());
			// When the list is empty, choice mode is never set and check may be null, but the
			// confirm loop then runs zero times and never reads it.
			SparseBooleanArray check = m_listview.getCheckedItemPositions();

			switch(v.getId())
			{
				case R.id.primaryTaskUncompletion_ImageView_Confirm:	
					//check 되어진 값 업데이트.
					int cnt = 0;
					for (int i = 0; i < m_DB_Count; i++)
					{
						if(check.get(i)==true)
						{
							ContentValues contentValues = new ContentValues();

							// Re-reads the row by both _id and GUIDKey to copy its Content and
							// Priority into the new task.
							m_Cursor = m_DBAdapter.selectAll("PrimaryTask", "_id = "+(m_RowId[i])+" and GUIDKey='"+ m_PhoneDataKey[i]+"'", null, null, null, null);
							if ( m_Cursor!= null) {
								m_Cursor.moveToFirst();

								@SuppressWarnings("unused")
								String CreateTime = m_Cursor.getString(m_Cursor.getColumnIndex("CreateTime"));

								String Content = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));

								int Priority = m_Cursor.getInt(m_Cursor.getColumnIndex("Priority"));
								int Status = 6;

								//내용저장(이전)
								contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
								// Marks the original as delayed to today with status 4;
								// IsDelayed=1 keeps it out of this screen's query from then on.
								contentValues.put("Status", 4);
								contentValues.put("DelayTime", m_Today.toString());
								contentValues.put("IsDelayed",1);			

								String whereClause = "_id=" +m_RowId[i]+" and GUIDKey='"+ m_PhoneDataKey[i]+"'";

								m_DBAdapter.update("PrimaryTask", contentValues, whereClause, null);

								//내용추가(현재)
								contentValues.put("CreateTime", SystemDateFormat.getSystemNow());
								contentValues.put("ModifyTime", SystemDateFormat.getSystemNow());
								contentValues.put("Content", Content);
								contentValues.put("Priority", Priority );
								contentValues.put("Status",Status);
								contentValues.put("TaskDate", m_Today.toString());
								contentValues.put("Repeat", 0);
								contentValues.put("RepeatTime", 0);
								contentValues.put("RepeatDayOfWeek", 0);
								contentValues.put("RepeatWeekOrder", 0);
								contentValues.put("RepeatStartDate", m_nullValue);
								contentValues.put("RepeatEndDate",m_nullValue);
								contentValues.put("IsSetRepeatEndTime", 0);
								contentValues.put("DelayTime", m_nullValue);
								contentValues.put("IsDelete",0);
								contentValues.put("IsDelayed",0);

								// The ContentValues carries over from the update, but every key it
								// set is put again above. The inserted row is therefore a
								// non-repeating status 6 task dated today, and no GUIDKey is put.
								m_DBAdapter.insert("PrimaryTask", null, contentValues);
								cnt++;								
							}
							m_Cursor.close();
							m_Cursor = null;
						}
					}
					
					// With nothing checked, a toast asks for a selection and the screen stays
					// open.
					if(cnt==0)
					{
						Toast.makeText(getBaseContext(), getString(R.string.primary_select_work), Toast.LENGTH_SHORT).show();
						return false;
					}
						Intent intent = new Intent(getBaseContext(), PrimaryTask.class);
					// CLEAR_TOP brings an existing PrimaryTask forward instead of stacking another
					// one, and the extras point it at today.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("YEAR", m_TodayYear);
					intent.putExtra("MONTH", m_TodayMonth);
					intent.putExtra("DAY", m_TodayDate);
					intent.putExtra("DAY_OF_WEEK", m_TodayDayOfWeek);
					
					startActivity(intent);
					finish();				
					break;
					
				case R.id.primaryTaskUncompletion_ImageView_Cancle:
				case R.id.primaryTaskUncompletion_ImageView_Close:
					finish();
					break;
				}
		}
		else
		{			
			// Other actions, such as a move or a cancel, pass id 0, which matches no case.
			PrimaryTaskUncompletion.this.changeImageAsUnFocused(0);
		}
		
		// Returning true consumes every touch, so the buttons act only through this listener.
		return true;
	}


}
