/*
 * Shows the primary tasks of one calendar day in a multi-choice list and soft-deletes the ones the
 * user checks. fillDdata_DeleteList fills three parallel structures (m_ArrayList for the text,
 * plus m_RowId and m_PhoneDataKey for the row id and GUIDKey), so list position i always names the
 * same task in all three. onTouch reacts to the select-all box and the Delete and Cancel buttons.
 * From how many items are checked, whether select-all is on and whether any checked task repeats,
 * it either shows a dialog or deletes at once. Deletion sets IsDelete=1, adds a Mask row that
 * hides one date of a repeating task, or moves RepeatEndDate; redrawList then reloads the list
 * from the database.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;

/**
 * 功能:主要任务刪除
 */
public class PrimaryTaskDeletion  extends BaseActivity implements View.OnTouchListener
{
	private Context m_ContextThis =this;
	
	/* 找到介面上的物件 */
	private DBAdapter	m_DBAdapter;			// 連結資料庫
	private Cursor		m_Cursor;				// DB Cursor
	private String		m_nullValue				= null;
	/**
	 * Row ids indexed by list position; an entry is set to 0 once its task is deleted, so that
	 * slot no longer matches any row.
	 */
	private Long		m_RowId[];				// 主要任务在DB中的ID
	/**
	 * GUIDKey per list position, paired with m_RowId in every WHERE clause; set to null when the
	 * task is deleted.
	 */
	private String		m_PhoneDataKey[];		// DB欄位的GUIDKey
	/**
	 * m_Month is zero-based: getTaskDate and deleteOneData add 1 before formatting it.
	 */
	private int			m_Year,					// 月历页面传来的年份
						m_Month,				// 月历页面传来的月份
						m_Day,					// 月历页面传来的日期,Year.Month.Day组合成TaskDate
						m_DB_Count;									// 主要任务清单中共有几个
	private CheckBox	m_Checkall;												// 全选按钮
	private TextView	m_Checkall_TextView;									// 全选的字
	private ArrayList<String> m_ArrayList		= new ArrayList<String>();	// 主要任務清單array
	private	ArrayAdapter <String> m_ListAdapter;			// 寫入ListView
	private ListView	m_listview;												// 任务清单ListView
	/**
	 * Changed only by touches on the select-all box; checking list items one by one leaves it as
	 * it is, yet onTouch reads it to choose the delete-all dialogs.
	 */
	private	Boolean		is_Checked				= false;								// 用来记录是否所有的项目都被勾起来了
	private	Button m_ImageViewDelete,m_ImageViewCancel;		
	private String[] m_DeleteSelectionStrs = null;									// SelectionString
	/**
	 * Index of the item picked in the DELETE_ONE_DIALOG list; 0, 1 and anything else lead to the
	 * same actions as DELETE_ONE, DELETE_ALL and DELETE_AFTER.
	 */
	private int m_Dlg_SelectItem = 0;												// 使用者选择何种删除模式
	/**
	 * Values 0 to 4 are dialog ids for showDialog and onCreateDialog; DELETE_ONE_DIALOG_02 goes to
	 * the private three-argument onCreateDialog instead. The values 0 to 2 below are delete modes
	 * and reuse the same numbers.
	 */
	public static final int
							DELETE_All_DIALOG				= 0,			// 刪除全部任務
							DELETE_All_REPETITION_DIALOG	= 1,			// 刪除多个循环任務(多个有一个、比一个)
							DELETE_ONE_DIALOG				= 2,			// 刪除一個循環任務
							DELETE_ONE_DIALOG_02			= 3,			// 刪除一個非循環任務(單個無)
							DELETE_REPETITION_DIALOG		= 4,			// 刪除循環任務選其一是循環任務(多個無)
							DELETE_ONE = 0,               // 刪除一個任務
							DELETE_ALL = 1,               // 刪除全部相關循環任務
							DELETE_AFTER = 2;             // 刪除相關循環任務從現在點開始以後 (包括現在這個日期)

	/* 当screen刚被建立的动作 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.primary_task_deletion);
		// 刪除模式的字串
		m_DeleteSelectionStrs = getResources().getStringArray(R.array.m_PrimaryDel);
		m_DBAdapter = new DBAdapter(this);
		// The adapter must be open before fillDdata_DeleteList queries it; onDestroy closes it.
		m_DBAdapter.open();
			
		// 取月历页面传来的日期
		Intent startingIntent = getIntent();
		// The fallback values apply only when the calling screen passed no date extras.
		m_Year = startingIntent.getIntExtra("YEAR", 2010);
		m_Month = startingIntent.getIntExtra("MONTH", 07);
		m_Day = startingIntent.getIntExtra("DAY", 13);
		// These arrays are seeded from PrimaryTask's static arrays, but fillDdata_DeleteList
		// replaces them whenever the day has at least one task.
		m_DB_Count = PrimaryTask.m_DeleteRowIds.length;		
		
		m_RowId = new Long[m_DB_Count];
		m_PhoneDataKey = new String[m_DB_Count];
		
		for(int i=0; i < m_DB_Count; i++)
		{
			m_RowId[i] = PrimaryTask.m_DeleteRowIds[i];
			m_PhoneDataKey[i]=PrimaryTask.m_DeletePhoneDataKey[i];
		}
		
		/* 当screen刚被建立时，找到介面上的物件 */
		// 勾选的字和按钮
		m_Checkall_TextView=(TextView)findViewById(R.id.checkall_TextView);

		// Touch listeners are used instead of click listeners, so all button work happens in
		// onTouch on ACTION_UP.
		m_ImageViewDelete = (Button)findViewById(R.id.primaryTaskDeletion_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
		m_ImageViewCancel = (Button)findViewById(R.id.primaryTaskDeletion_ImageView_Cancel);
		m_ImageViewCancel.setOnTouchListener(this);
		// 填入资料的function
		fillDdata_DeleteList();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();	
	}
	
	/* 填入资料的function */
	private void fillDdata_DeleteList()
	{
		// 從sqlit拿出該天的主要任務(清單)
		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", 
					"TaskDate= '" + getTaskDate() + "' and IsDelete=0 or " +
					"RepeatStartDate<= '" + getTaskDate() +  "' and " +
					"RepeatEndDate>= '" + getTaskDate() +
					"' and Repeat>0 and " +
					"IsDelete=0 and (select count(_id) from " +
					"Mask where " +
					"DataType=1" +
					" and StartDay" +
					"=" + getTaskDate() + " and " +
					"PrimaryTask.GUIDKey = " +
					"Mask.RepeatFK) = 0",
					null, 
					null, 
					null,
					PrimaryTask.OrderBy);
		
		// 取一天清单的笔数
		int cnt = m_Cursor.getCount();
		// 如果清单不是空的就开始塞资料
	    if(cnt != 0)
		{
	    	// Arrays are resized to the cursor count, so the indices match the positions of the
	    	// items added to m_ArrayList below.
	    	m_RowId = new Long[cnt];
			m_PhoneDataKey = new String[cnt];
			m_Cursor.moveToFirst();
			String temp_subject;
			 // Counts from 1, so i-1 is the array index; the cursor moves forward once per row.
			 for(int i=1; i<=cnt; i++)
			 {
				// 讀出主要任務的內容
				temp_subject = m_Cursor.getString(m_Cursor.getColumnIndex("Content"));
				m_RowId[i-1] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
				m_PhoneDataKey[i-1] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
				// The list is appended to, not cleared, so callers must empty m_ArrayList first,
				// as redrawList does.
				m_ArrayList.add(temp_subject);
				m_Cursor.moveToNext();
			}
		
			 m_Cursor.close();					
			 m_Cursor = null;
			
			// The select-all box and the ListView are wired only when the day has tasks; with
			// none, m_listview and m_Checkall stay null.
			m_Checkall = (CheckBox)findViewById(R.id.checkall);
			m_Checkall.setOnTouchListener(this);
			
			// 把資料塞在list的地方
			m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, 
					android.R.id.text1, m_ArrayList);
			
			m_listview = (ListView)findViewById(R.id.primaryTaskDeletion_ListView_List);
			m_listview.setAdapter(m_ListAdapter);
			
			//	設定為複選
			m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
			
			// 接listener
			m_listview.setOnItemClickListener(m_OnItemClickListener);
		}
	}
	
	/* 当screen被关闭时 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The null check together with the reset to null keeps close from running twice.
		if (m_DBAdapter != null)
		{
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	
	/* 当任务被按下去的时候 */
	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> a, View v, int position, long id) 
		{
			// 取出被按的那个任务的内容
			String itemSelected = (String) m_ArrayList.get(position);
			// 点到的项目
			String selectItemMsg = "Select Item = "	+ itemSelected;
		}
	};

	/* 兩個按鈕的回應 */
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener()
	{
		// Shared by the delete-all, delete-all-repeating and repeating-confirm dialogs. Confirm
		// marks every checked task deleted, with all its repetitions, and closes the screen; any
		// other button clears all checks, including the select-all box.
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			if (whichButton == Dialog.BUTTON_POSITIVE)
			{
				deleteAllWithRepetitionData();
				Toast toast = Toast.makeText(PrimaryTaskDeletion.this, getString(R.string.PrimaryDeleteSuccess), Toast.LENGTH_SHORT);
				toast.show();
				// 刪完要把這個頁面關掉
				PrimaryTaskDeletion.this.finish();
			}	
			else
			{
				for(int i=0;i<m_ArrayList.size();i++)
				{
					m_listview.setItemChecked(i, false);//每次都清空勾選區
				}
				// 把全選取消
				m_Checkall.setChecked(false);
			}
		}
	};

	/* 點選部分或者單個或全部任務則呼叫 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// The Activity calls this only the first time each id is shown and reuses the dialog
		// afterwards, so the setup in each case runs once per id.
		Dialog dialog = null;
		switch(id) 
		{	
		case DELETE_All_DIALOG:

			dialog = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)					
            	.setTitle(getString(R.string.deleteall))
            	.setMessage(getString(R.string.primaryDeleteQuestion))
				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
            	.create();
			break;
		case DELETE_All_REPETITION_DIALOG:
			dialog = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)					
            	.setTitle(getString(R.string.deleteall))
            	.setMessage(getString(R.string.PrimaryRepetitionDeleteQuestion1))
				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
            	.create();
			break;
		case DELETE_ONE_DIALOG:
			// Reset only when the dialog is built, since the Activity reuses it on later
			// showDialog calls.
			m_Dlg_SelectItem = 0;
			dialog = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)					
            	.setTitle(getString(R.string.delete))
            	.setItems(m_DeleteSelectionStrs, new DialogInterface.OnClickListener()
            	{
					public void onClick(DialogInterface dialog, int item) 
					{
						// 0 hides only this day of the repeating task, 1 deletes the task with all
						// its repetitions, and any other item ends the repetition at this day.
						m_Dlg_SelectItem = item;			
						if(m_Dlg_SelectItem == 0) {
							deleteOneData(0);
						} else if(m_Dlg_SelectItem == 1) {
							deleteAllWithRepetitionData();
						} else { // 讓循環停在刪除的那一天
							deleteOneData(2);
		        		}
		        			
						// Reloads from the database so that masked or ended tasks fall out of the
						// list; closes the screen if nothing is left.
						redrawList();		        			
					}
            	})
            	.create();       
			break;
		case DELETE_REPETITION_DIALOG:
			dialog = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)					
            	.setTitle(getString(R.string.delete))
            	.setMessage(getString(R.string.PrimaryRepetitionDeleteQuestion2))
				.setPositiveButton(getString(R.string.confirm), m_OnDlgClickListener)
				.setNegativeButton(getString(R.string.cancel), m_OnDlgClickListener)
            	.create();
			break;
		default:
			break;
		}
		return dialog;
	}
	/* 這個方法是有刪除任務後把此頁面Array重畫 */
	private void redrawList() {
		
		// Emptying the list is required because fillDdata_DeleteList only appends.
		for(int i=m_ArrayList.size()-1; i>=0; i--) {
			// 刪除ArrayList的值
			m_ArrayList.remove(i);
		}
		// 重新填入資料
		fillDdata_DeleteList();
		
		// With no tasks left for the day, the screen has nothing to show and closes itself.
		if(m_ArrayList.size()==0) PrimaryTaskDeletion.this.finish();
	}
	/* 刪除相關所有循環事件 */ 
	private void deleteAllWithRepetitionData()
	{		
		// 看List勾起來的狀況
		SparseBooleanArray check = m_listview.getCheckedItemPositions();
		// Goes downward so that removing index i does not shift the lower positions still to be
		// checked, which still line up with m_RowId and the checked states.
		for(int i=m_ArrayList.size()-1; i>=0; i--) {
			// 是否有被勾起來
			if(!check.get(i)) {
				continue;
			}
			ContentValues contentValues_EditOne = new ContentValues();
			contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
			contentValues_EditOne.put("IsDelete", 1);
			// Matching both _id and GUIDKey makes the update touch only the exact row loaded for
			// this position.
			String m_Where = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i]+"'";		
			m_DBAdapter.update("PrimaryTask", contentValues_EditOne, m_Where, null);
			
			// 刪除掉正在修改的RowId
			m_RowId[i] = (long) 0;
			m_PhoneDataKey[i] = null;						
			m_DB_Count --;
			// 刪除ArrayList的值
			m_ArrayList.remove(i);					
			// 刪除畫面上的圖
			m_ListAdapter.notifyDataSetChanged();
		}
	}
	
	/* 刪除勾選的循環任務:type 0 只刪除當天,type 2 讓循環停在當天 */
	private void deleteOneData(int type) 
	{
		// Only RepetitionTime gets an initial value; every other local is assigned in both
		// branches below, so all are set before getStartDate uses them.
		int RepetitionIdx, RepetitionDayofWeek, RepetitionWeekOrder,
		RepetitionMonth, RepetitionDay, RepetitionTime = 0;
		Long RepetitionEndDate, RepetitionStartDate;
		StringBuilder Today = new StringBuilder();
		
		// 看List勾起來的狀況
		SparseBooleanArray check = m_listview.getCheckedItemPositions();
		for(int i=m_ArrayList.size()-1; i>=0; i--) 
		{
			// 是否有被勾起來
			if(!check.get(i)) {
				continue;
			}
			// Reloads the full row of the checked task to read its repetition fields.
			m_Cursor = m_DBAdapter.selectAll(
					"PrimaryTask", 
					"_id=" + m_RowId[i] + " and " +
					"GUIDKey='" + m_PhoneDataKey[i]+"'" ,
					null, null, null, null);
			m_Cursor.moveToFirst();
			// get Repeat type
			RepetitionIdx = m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat"));
			if(RepetitionIdx >0)
			{	
				RepetitionTime = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatTime"));
				RepetitionDayofWeek = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatDayOfWeek"));	
				RepetitionWeekOrder = m_Cursor.getInt(m_Cursor.getColumnIndex("RepeatWeekOrder"));
				RepetitionStartDate = m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatStartDate"));
				RepetitionEndDate = m_Cursor.getLong(m_Cursor.getColumnIndex("RepeatEndDate"));
				
				// 抓出月份
				RepetitionMonth = Integer.parseInt(String.valueOf(RepetitionStartDate).substring(4,6));
				RepetitionDay = Integer.parseInt(String.valueOf(RepetitionStartDate).substring(6,8));
			}
			else
			{
				RepetitionTime = 0;
				RepetitionDayofWeek = 0;
				RepetitionWeekOrder = 0;
				RepetitionMonth = 0;
				RepetitionDay = 0;
				RepetitionStartDate = (long) 0;
				RepetitionEndDate = (long) 0;
			}
			
			// 這個Today就是日曆上的Year、Month、Day
			Integer temp_year = m_Year, temp_day = m_Day, temp_month = m_Month+1;
			String temp_StringMonth = Main.pad(temp_month); // 暫存目前處理日期資料
			String temp_StringDay = Main.pad(temp_day);// 暫存目前處理日期資料
			Today.append(temp_year).append(temp_StringMonth).append(temp_StringDay);
			// 取得 StartDay 開始處理主要任務循環日期	
			PrimaryTaskRegistration.getStartDate(RepetitionStartDate,RepetitionEndDate,RepetitionIdx,
					RepetitionTime,RepetitionDay,RepetitionMonth,RepetitionDayofWeek,RepetitionWeekOrder,Today);
			
			ContentValues contentValues_DeleteOne;
			// A Mask row with DataType 1 and this StartDay is what the subquery in
			// fillDdata_DeleteList looks for, so inserting it hides only this date of the
			// repeating task.
			if(type==0) {	// Just One Date
				contentValues_DeleteOne = new ContentValues();
				contentValues_DeleteOne.put("DataType", 1);
				contentValues_DeleteOne.put("RepeatFK", m_PhoneDataKey[i]);
				contentValues_DeleteOne.put("ChildFK", 0);
				contentValues_DeleteOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				contentValues_DeleteOne.put("StartDay", Today.toString());
				contentValues_DeleteOne.put("EndDay", 0);
				contentValues_DeleteOne.put("IsDelete", 0);
				m_DBAdapter.insert("Mask", null, contentValues_DeleteOne);
			}
			else if(type==2) { // 刪除選定日後日期
				contentValues_DeleteOne = new ContentValues();
				contentValues_DeleteOne.put("IsSetRepeatEndTime", 1);
				contentValues_DeleteOne.put("RepeatEndDate", PrimaryTaskRegistration.getEndDate(m_Year, m_Month, m_Day));
				contentValues_DeleteOne.put("ModifyTime", SystemDateFormat.getSystemNow());
				String m_Where = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i]+"'";			
				m_DBAdapter.update("PrimaryTask", contentValues_DeleteOne, m_Where, null);
			}
			
			m_Cursor.close();
			
			// 刪除掉正在修改的RowId
			m_RowId[i] = (long) 0;
			m_PhoneDataKey[i] = null;										
			// 刪除ArrayList的值
			m_ArrayList.remove(i);			
			// 刪除畫面上的圖
			m_ListAdapter.notifyDataSetChanged();			
		}		
	}
	
	/* 把日曆上的Year、Month、Day組成yyyyMMdd的數字 */
	private int getTaskDate()
	{
		StringBuilder TaskDate_PrimaryRegist;
		// m_Month below 9 means month+1 has one digit and needs a leading 0; likewise for a day
		// below 10. m_Month 6, day 5 in 2010 gives 20100705; m_Month 11, day 25 gives 20101225.
		if(m_Month < 9)
		{
			if(m_Day < 10)
				TaskDate_PrimaryRegist = new StringBuilder().append(m_Year).append(0).append(m_Month+1).append(0).append(m_Day);
			else
				TaskDate_PrimaryRegist = new StringBuilder().append(m_Year).append(0).append(m_Month+1).append(m_Day);
		}
		else if(m_Day < 10)
			TaskDate_PrimaryRegist = new StringBuilder().append(m_Year).append(m_Month+1).append(0).append(m_Day);
		else
			TaskDate_PrimaryRegist = new StringBuilder().append(m_Year).append(m_Month+1).append(m_Day);
		
		// An eight-digit yyyyMMdd value stays well within int range.
		int TaskDate = Integer.parseInt(TaskDate_PrimaryRegist.toString());
		return TaskDate;
	}
	
	/* 換掉圖 */
	private void changeImageAsFocused(int id)
	{
	}
	private void changeImageAsUnFocused(int id)
	{
	}
	
	// 只要有觸控事件，這funciton就會去判斷相對的觸控
	public boolean onTouch(View v, MotionEvent event)
	{
		// 按下即判斷
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// ACTION_DOWN only calls the image hook; all actions wait for ACTION_UP.
			changeImageAsFocused(v.getId());
		}
		// 放開要做事情
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			//	看List勾起來的狀況
			SparseBooleanArray check = m_listview.getCheckedItemPositions();
			// 這是用來判斷勾的項目有無循環
			boolean Repetition = false;
      // cnt counts checked items; id ends as the lowest checked position, because the loop below
      // runs downward, and when cnt is 1 it is the only checked item.
      int cnt = 0;
      int id = 0;
			
			// 全選
			if(v.getId() == R.id.checkall) 
			{
				// 讓全選勾勾有音效
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
				// onTouch returns true and so consumes the touch, so the CheckBox does not toggle
				// itself; it is inverted here and every list item follows it.
				if(m_Checkall.isChecked())
				{
					is_Checked = false;
					m_Checkall.setChecked(false);
					for(int i=0;i<m_ArrayList.size();i++)
					{
						m_listview.setItemChecked(i, false);//每次都清空勾選區
					}
				}				
				else
				{
					is_Checked = true;
					m_Checkall.setChecked(true);
					for(int i=0;i<m_ArrayList.size();i++)
					{
						m_listview.setItemChecked(i, true);//全部勾起來
					}
				}
			}
			// 這邊要先判斷有無循環的模式
			for(int i=m_ArrayList.size()-1; i>=0; i--) 
			{
        // Runs after any touch, including on the select-all box, so cnt and Repetition also
        // reflect checks made just now.
        if (check.get(i))
        {
          id = i;
          cnt++;
        }
				// 看勾起來的任務是否為循環任務
				if(check.get(i))
				{
					// One query per checked task; Repetition becomes true if any checked task has
					// Repeat greater than 0.
					m_Cursor = m_DBAdapter.select(
							"PrimaryTask",
							new String[]{"_id", "Repeat", },
							"_id=" + m_RowId[i] + " and " +
							"GUIDKey='" + m_PhoneDataKey[i]+"'",
							null, null, null, null);
					m_Cursor.moveToFirst();
					// 如果這筆資料是循環任務
					if(m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat")) >0)
					{
						Repetition = true;
					}					
					m_Cursor.close();	
				}
			}
				 
			// delete 與cancel
			switch (v.getId()) 
			{
			case R.id.primaryTaskDeletion_ImageView_Delete: // 按下Delete Icon
				// A single checked item gets a dialog: the three-choice list if it repeats,
				// otherwise a plain yes/no confirmation.
				if(cnt==1) //只有選取一個任務
				{
					if(Repetition) showDialog(DELETE_ONE_DIALOG);
					else onCreateDialog(id, null, DELETE_ONE_DIALOG_02);
				}
				// 是否全选
				else if(is_Checked)
				{
					// With select-all on, the confirmation warns about repetitions only if some
					// checked task repeats.
					if(Repetition) showDialog(DELETE_All_REPETITION_DIALOG);
					else showDialog(DELETE_All_DIALOG);
				}
				else
				{
					// Several checked items with no repetition and no select-all are deleted at
					// once without a dialog; with nothing checked, no row changes and the list is
					// just reloaded.
					if(Repetition) showDialog(DELETE_REPETITION_DIALOG);	
					else// 不是全選的時候才會做,是全選的時候會叫出刪除所有主要任務確認頁面
					{
						for(int i=m_ArrayList.size()-1; i>=0; i--) 
						{
							// 是否有被勾起來
							if(check.get(i))
							{
								ContentValues contentValues_EditOne = new ContentValues();
								contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
								contentValues_EditOne.put("IsDelete", 1);

								String m_Where = "_id=" + m_RowId[i] + " and GUIDKey='" + m_PhoneDataKey[i]+"'";			
								m_DBAdapter.update("PrimaryTask", contentValues_EditOne, m_Where, null);
								// 刪除ArrayList的值
								m_ArrayList.remove(i);
								// 刪除掉正在修改的RowId
								m_RowId[i] = (long) 0;
								m_PhoneDataKey[i] = null;						
								m_DB_Count --;								
							}
						}
						redrawList();
					}
				}
				break;
			case R.id.primaryTaskDeletion_ImageView_Cancel:
				PrimaryTaskDeletion.this.finish();
				break;
			}
		}
		// 沒按到就不做事情
		else
			changeImageAsUnFocused(0);
		// Returning true consumes every touch on these views, so their own click handling never
		// runs.
		return true;
	}
	
	/* 單個刪除 */
	private void onCreateDialog(int _RowId, SparseBooleanArray check, int type) 
	{
		// Overloads the Activity's onCreateDialog through its different parameters; it builds and
		// shows a fresh dialog on each call rather than a managed one.
		AlertDialog.Builder ab2 = null;
		AlertDialog alert2 = null;
		switch(type) 
		{
		case DELETE_ONE_DIALOG_02:
			// Copied to a final local so the anonymous click listener can capture it.
			final int RowId = _RowId;
			ab2 = new AlertDialog.Builder(this);
			ab2.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(getString(R.string.primaryTask_PrimaryTask_Del))				
			.setMessage(getString(R.string.DeleteQuestionMessage))				
			// 刪除的實作 
			.setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int item)
				{
					ContentValues contentValues_EditOne = new ContentValues();
					contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
					contentValues_EditOne.put("IsDelete", 1);

					// RowId is a list position, so it indexes the parallel arrays to find the
					// row's _id and GUIDKey.
					String m_Where = "_id=" + String.valueOf(m_RowId[RowId]) + " and GUIDKey='" + m_PhoneDataKey[RowId]+"'";			
					m_DBAdapter.update("PrimaryTask", contentValues_EditOne, m_Where, null);

					// 刪除掉正在修改的RowId
					m_RowId[RowId] = (long) 0;
					m_PhoneDataKey[RowId] = null;						
					m_DB_Count --;								
					
					// Reloads the day's tasks and closes the screen if the deleted task was the
					// last one; the No button has no listener and only dismisses.
					redrawList();
				}				
			})
			.setNegativeButton(getString(R.string.AnswerNo), null);
			alert2 = ab2.create();
			alert2.show();
		}		
	}
}
