/*
 * Lists the current day's schedule entries in a multi-choice list and deletes the checked ones. A
 * delete can flag a row in the local Schedule table, add a Mask row that hides one occurrence of a
 * repeating entry, end a repetition on the day before the shown date, or delete an event through
 * the content resolver and request a sync. onCreate opens the DBAdapter, copies
 * Schedule.m_Schedule_DB into arraylist and calls fillData_DeleteList, which filters the entries
 * and keeps m_Schedule_DB, arraylist and m_ArrayList_MultiChoice index-aligned. Button touches
 * count the checked rows and either delete at once or open a dialog. Most paths then rebuild the
 * list through redrawList, which closes the screen once nothing is left.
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
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles its buttons and the check-all box through onTouch rather than click listeners, so every
 * press is decided on the touch-up event.
 */
public class ScheduleDeletion extends BaseActivity implements View.OnTouchListener, CalendarsColumns, EventsColumns {
	
	/**
	 * Dialog ids passed to showDialog and onCreateDialog; DELETE_ONE_DIALOG_02 is instead handled
	 * by the private three-argument onCreateDialog overload.
	 */
	private final static int DELETE_ALL_DIALOG				= 0;
	private final static int DELETE_All_REPETITION_DIALOG	= 1;
	private final static int DELETE_ONE_DIALOG				= 2;
	public final static int DELETE_ONE_DIALOG_02			= 3;
	private final static int DELETE_REPETITION_DIALOG		= 4;	
	
	/**
	 * Item positions in the m_DeleteSelectionStrs dialog and the mode argument of deleteOneData:
	 * DELETE_ONE masks a single occurrence, and any other mode ends the repetition before the
	 * shown day.
	 */
	private static final int DELETE_ONE = 0;
	private static final int DELETE_AFTER = 1;
	
	/**
	 * The shown date; m_Month is zero-based like Calendar.MONTH, which is why it gets +1 before
	 * being padded and why it is compared directly with calendar.get(Calendar.MONTH).
	 */
	private int m_Year;
	private int m_Month;
	private int m_Day;
	private Context m_ContextThis = this;
	/**
	 * Labels shown in the list; after fillData_DeleteList, position i here matches
	 * m_Schedule_DB[i] and arraylist.get(i).
	 */
	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private String[] m_DeleteSelectionStrs;
	private Calendar m_Calendar = null;
	private LunarCalendar _LunarCalendar = new LunarCalendar();
	private LunarCalendarData _LunarCaledarData = new LunarCalendarData();
	private int m_DBCnt = 0;
	private int m_GoogleDBCnt = 0;
	private int calcnt = 0;
	private DBAdapter m_DBAdapter;
	
	private static int m_Dlg_SelectItem = 0;
	private Button m_ImageViewDelete;
	private Button m_ImageViewCancel;
	private ArrayAdapter<String> m_ArrayAdapter_ScheduleList;
	private ListView m_ListView_Delete;
	private CheckBox m_Checkall;
	private int[] CalID;
	private Boolean is_Checked = false;
	
	private static int m_Before_Repetition_Time = 0;
	/**
	 * Set from the chosen entry's EndTime just before getEndDate reads its time part; it is
	 * static, so it is shared across instances.
	 */
	private static Long m_Before_Repetition_EndDate = 0l;
	private static int m_Before_Repetition_Month = 0;
	private static int m_Before_Repetition_Day = 0;
	private static int m_Before_Repetition_DayOfWeek = 0;
	private static int m_Before_Repetition_WeekOrder = 0;
	private static int m_Before_Repetition_Idx = 0;
	private static Long m_Before_Repetition_Start_Date = 0l;
	private static int m_Before_Repetition_Enddateset = 0;
	private static String m_Before_Content = null;
	private static Long m_Before_startdate = 0l;
	private static Long m_Before_enddate = 0l;
	private static int m_Before_Allday = 0;
	private static int m_Before_Category = 0;
	private static boolean m_isFirstDB = false;
	private static boolean m_isLastDB = false;
	private static boolean m_isSecondDB_FromFirst = false;
	private static boolean m_isSecondDB_FromLast = false;
	
	/**
	 * Filtered entries behind the list rows; an entry marked for removal has Id 0 and a null
	 * phonedatakey.
	 */
	private Schedule.Schedule_DB[] m_Schedule_DB;
	ArrayList<Schedule.Schedule_DB> arraylist;

	
	private AdapterView.OnItemClickListener m_AdapterView_OnItemClickListener_MultiChoice = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
	/**
	 * Shared by the confirm dialogs: the positive button deletes every checked row and closes the
	 * screen, and any other button unchecks all rows and the check-all box.
	 */
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			
			if (whichButton == DialogInterface.BUTTON1) {
				deleteAllWithRepetitionData();
				Toast.makeText(ScheduleDeletion.this, "전체 예정일정을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
				finish();		
			} else {

				for(int i = 0; i < m_ArrayList_MultiChoice.size(); i++) {
					m_ListView_Delete.setItemChecked(i, false);
				}
				m_Checkall.setChecked(false);
			}
		}
	};
	
	int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_deletion);
		m_Calendar = Calendar.getInstance();
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		Intent intent = getIntent();
		// Falls back to a fixed date when the caller passes no extras.
		m_Year = intent.getIntExtra("YEAR", 2010);		
		m_Month = intent.getIntExtra("MONTH", 07);
		m_Day = intent.getIntExtra("DAY", 13);
		
		m_ImageViewDelete = (Button) findViewById(R.id.scheduleDeletion_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
		m_ImageViewCancel = (Button) findViewById(R.id.scheduleDeletion_ImageView_Cancel);
		m_ImageViewCancel.setOnTouchListener(this);
		m_DeleteSelectionStrs = getResources().getStringArray(R.array.m_SchDel);
		
		// 리스트 제작을 위한 배열리스트 구성
		arraylist = new ArrayList<Schedule.Schedule_DB>();
		// Takes a snapshot of Schedule's static entry array, so later filtering and removals here
		// do not touch that array.
		for (int i = 0; i < Schedule.m_DBCnt; i++) 
		{		
			arraylist.add(Schedule.m_Schedule_DB[i]);
		}
		
		fillData_DeleteList();
		
	}

	/**
	 * Rebuilds the list from arraylist by hiding entries that cannot be deleted here. A hidden
	 * entry is marked with Id 0 and a null phonedatakey, and the marked entries are then dropped.
	 * The surviving entries keep their order, so m_Schedule_DB and the labels stay index-aligned.
	 */
	private void fillData_DeleteList() 
	{
		Cursor C;
		Log.e("LDWLDW", "arraylist.size()=" + arraylist.size());
		m_Schedule_DB = new Schedule.Schedule_DB[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++)
			m_Schedule_DB[i] = arraylist.get(i);
		
		for(int i = 0; i < m_Schedule_DB.length; i++)
		{			
			//무작위 반복이면서 마스크된 데이터를 삭제하는 경우 추출 하면 안됨.
			if(m_Schedule_DB[i].Repeat > 0) 
			{
				// Mask rows with DataType 2 linked by RepeatFK are the hidden single occurrences
				// that deleteOneData writes.
				C = m_DBAdapter.selectAll("Mask", "DataType=2 and RepeatFK='"+m_Schedule_DB[i].phonedatakey+"'", null, null, null, null);
				boolean maskdata_exist = false;
				if(C != null) 
				{
					int cnt = C.getCount();
					if (cnt > 0) 
					{
						if (C.moveToFirst()) 
						{
							for (int k = 0; k < cnt; k++) 
							{
								StringBuilder Starttime;
								StringBuilder Endtime;
								// For a single-day entry, the date part is replaced with the shown
								// day. For example, StartTime 20100801093000 shown on 2010-08-13
								// gives 20100813093000 when pad yields two digits. A multi-day
								// entry is compared as stored.
								if(m_Schedule_DB[i].StartTime.substring(0, 8).equals(m_Schedule_DB[i].EndTime.substring(0, 8))) 
								{
									String todaydate = m_Year+Main.pad(m_Month+1)+Main.pad(m_Day);
									Starttime = new StringBuilder().append(todaydate).append(m_Schedule_DB[i].StartTime.substring(8, 14));
									Endtime = new StringBuilder().append(todaydate).append(m_Schedule_DB[i].EndTime.substring(8, 14));
								} 
								else 
								{
									Starttime = new StringBuilder().append(m_Schedule_DB[i].StartTime);
									Endtime = new StringBuilder().append(m_Schedule_DB[i].EndTime);
								}
								String maskstartdate = C.getString(C.getColumnIndex("StartDay"));
								String maskenddate = C.getString(C.getColumnIndex("EndDay"));
								if(maskstartdate.equals(Starttime.toString()) && maskenddate.equals(Endtime.toString())) 
								{
									maskdata_exist = true;
									break;
								}
								C.moveToNext();
							}
						}
					}					
				}
				C.close();

				// This occurrence is already masked, so it is not offered again.
				if(maskdata_exist) 
				{
					m_Schedule_DB[i].Id = 0;
					m_Schedule_DB[i].phonedatakey = null;
					continue;
				}
				// Hides a repeating entry with an Html_uri when an entry with the same Content has
				// Original_event set, Status "2" and an Original_instance_time on the shown day.
				// That other entry stands in for this day's occurrence.
				if(m_Schedule_DB[i].Html_uri != null) 
				{					
					boolean next = false;
					for(int k = 0; k < m_Schedule_DB.length; k++) 
					{
						if(m_Schedule_DB[i].Content.equals(m_Schedule_DB[k].Content)) 
						{
							if(m_Schedule_DB[k].Original_event != null && m_Schedule_DB[k].Status != null && m_Schedule_DB[k].Status.equals("2")) 
							{
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(m_Schedule_DB[k].Original_instance_time);
								if(m_Year == calendar.get(Calendar.YEAR) && m_Month == calendar.get(Calendar.MONTH) && m_Day == calendar.get(Calendar.DATE)) 
								{
									next = true;
									break;
								}
							}
						}
					}
					if(next) 
					{
						m_Schedule_DB[i].Id = 0;
						m_Schedule_DB[i].phonedatakey = null;
						continue;
					}
				}
			}
			
			// 리스트 중에서 Original_event 가 null 이 아닌것들은 이후에 삭제 할 수 없게 많든다.
			if(m_Schedule_DB[i].Original_event != null)	
			{	
				m_Schedule_DB[i].Id = 0;
				m_Schedule_DB[i].phonedatakey = null;
				continue;
			}
			
			// Original_event가 null이면서 accesslevel이 아닌애들도 이후에 삭제
			if(m_Schedule_DB[i].AccessLevel != 700)
			{
				m_Schedule_DB[i].Id = 0;
				m_Schedule_DB[i].phonedatakey = null;
				continue;
			}
			
			m_ArrayList_MultiChoice.add(m_Schedule_DB[i].Content);
		}
		
		// Compaction pass: it keeps only unmarked entries and rebuilds m_Schedule_DB so its
		// indices match the labels added above.
		arraylist.clear();
		for(int i = 0; i < m_Schedule_DB.length; i++)
		{
			if(m_Schedule_DB[i].Id != 0 && m_Schedule_DB[i].phonedatakey != null)
			{
				arraylist.add(m_Schedule_DB[i]);
			}
		}
		
		m_Schedule_DB = new Schedule.Schedule_DB[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++)
			m_Schedule_DB[i] = arraylist.get(i);
			
		// Schedule List Adapter 생성
		m_Checkall = (CheckBox) findViewById(R.id.checkall);
		// Needs the touch listener because onTouch toggles this box and all rows itself.
		m_Checkall.setOnTouchListener(this);
	
		m_ArrayAdapter_ScheduleList = new ArrayAdapter<String>(ScheduleDeletion.this, R.layout.my_list_item, android.R.id.text1, m_ArrayList_MultiChoice);
		m_ListView_Delete = (ListView) findViewById(R.id.scheduleDeletion_ListView_DeleteList);
		m_ListView_Delete.setAdapter(m_ArrayAdapter_ScheduleList);
		// With multiple choice, getCheckedItemPositions drives every delete path.
		m_ListView_Delete.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_ListView_Delete.setOnItemClickListener(m_AdapterView_OnItemClickListener_MultiChoice);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate and clears it so it cannot be closed twice.
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	/**
	 * showDialog creates each dialog id once per activity and then reuses it. The date in the
	 * DELETE_ALL_DIALOG message is therefore fixed the first time that dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		String tmpMsg;
		switch (id) {
		case DELETE_ONE_DIALOG:		
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(getResources().getString(R.string.delete))			
				.setItems(m_DeleteSelectionStrs, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                	m_Dlg_SelectItem = item;
	                	// Item 0 masks only the shown occurrence, item 1 deletes the whole entry,
	                	// and any other item ends the repetition at the day before.
	                	if (m_Dlg_SelectItem == DELETE_ONE)
	                		deleteOneData(0);
	                	else if (m_Dlg_SelectItem == 1)
	                		deleteAllWithRepetitionData();
	                	else
	                		deleteOneData(1);
	                	redrawList();
	                }
	            })
	            .create();	
			break;
			
		case DELETE_All_REPETITION_DIALOG:		
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)			
                .setTitle(R.string.deleteall)            
                .setMessage(R.string.PrimaryRepetitionDeleteQuestion1)		
                .setPositiveButton(R.string.confirm, m_OnDlgClickListener)
                .setNegativeButton(R.string.cancel, m_OnDlgClickListener)
                .create();	
			
			break;
		
		case DELETE_ALL_DIALOG:
			
			// Builds the message from the year, the one-based month and the day, joined by
			// resource strings, followed by the question text.
			tmpMsg = "";
		    tmpMsg += m_Year;
		    tmpMsg += getString(R.string.schedule_lunar_caledar_data4);
		    tmpMsg += (m_Month + 1);
		    tmpMsg += getString(R.string.schedule_lunar_caledar_data2);
		    tmpMsg += m_Day;
		    tmpMsg += getString(R.string.schedule_lunar_caledar_data3);
		    tmpMsg += getString(R.string.SchDeleteQuestion);		    
		    
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)			
                .setTitle(R.string.deleteall)                
                .setMessage(tmpMsg)
                .setPositiveButton(R.string.confirm, m_OnDlgClickListener)
                .setNegativeButton(R.string.cancel, m_OnDlgClickListener)
                .create();						
			break;
		case DELETE_REPETITION_DIALOG:
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.delete)
				.setMessage(R.string.PrimaryRepetitionDeleteQuestion3)
				.setPositiveButton(getResources().getString(R.string.confirm), 
						m_OnDlgClickListener)
				.setNegativeButton(R.string.cancel, m_OnDlgClickListener)
				.create();
			break;
		}
		
		return dialog;	
	}
	
	/**
	 * Clears the labels and reruns the filter over what remains in arraylist. If no row survives,
	 * the activity finishes.
	 */
	private void redrawList()
	{		
		for (int i = m_ArrayList_MultiChoice.size()-1; i >= 0; i--)
		{
			m_ArrayList_MultiChoice.remove(i);
		}
		fillData_DeleteList();
		
		if(m_ArrayList_MultiChoice.size() == 0)
			finish();
	}
	
	/**
	 * Deletes every checked row. It walks positions from high to low so that removing row i does
	 * not shift rows that are still to be checked.
	 */
	private void deleteAllWithRepetitionData() 
	{
		SparseBooleanArray check = m_ListView_Delete.getCheckedItemPositions();
		
		for (int i = m_ArrayList_MultiChoice.size()-1; i >= 0; i--)
		{			
			if (check.get(i))
			{										
					if(!m_Schedule_DB[i].isgooglecalendar)
					{
						//일정DB에서 해당 데이터 삭제 요청을 정보를 넣기 위하여ContentValues() 사용
						ContentValues contentValues = new ContentValues();
						// Local rows are only flagged with IsDelete=1, matched on both _id and
						// GUIDKey; they are not removed from the table.
						contentValues.put("IsDelete", 1);					
						String whereClause ="_id=" + m_Schedule_DB[i].Id + " and GUIDKey='" + m_Schedule_DB[i].phonedatakey+"'";					
						m_DBAdapter.update("Schedule", contentValues, whereClause,  null);		//DB에서 스케쥴데이터 삭제
						
					}
					else
					{
						// Provider events are deleted by _id, and a sync is requested after each
						// one.
						getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+m_Schedule_DB[i].Id+"'", null);
						startSync();
					}
										
				arraylist.remove(i);	
				m_ArrayList_MultiChoice.remove(i);
				m_ArrayAdapter_ScheduleList.notifyDataSetChanged();
			}			
		}		
	}
	
	/**
	 * Handles a checked repeating local entry. Mode DELETE_ONE inserts a Mask row that
	 * fillData_DeleteList will later find, so only the shown occurrence disappears. Any other mode
	 * sets the entry's repeat end date to the day before the shown date, so occurrences from the
	 * shown day on no longer appear.
	 */
	private void deleteOneData(int mode) 
	{
		SparseBooleanArray check = m_ListView_Delete.getCheckedItemPositions();
		
		for (int i = m_ArrayList_MultiChoice.size()-1; i >= 0; i--)
		{	
			if (check.get(i)) 
			{
				ContentValues contentValues_EditOne;				
				contentValues_EditOne = new ContentValues();				
			
				if(mode == DELETE_ONE)
				{
					StringBuilder Starttime,Endtime;
					String todaydate = m_Year+Main.pad(m_Month+1)+Main.pad(m_Day);
					if(m_Schedule_DB[i].StartTime.substring(0, 8).equals(m_Schedule_DB[i].EndTime.substring(0, 8))) 
					{
						Starttime = new StringBuilder().append(todaydate);
						Endtime = new StringBuilder().append(todaydate);
						Starttime.append(m_Schedule_DB[i].StartTime.substring(8, 14));
						Endtime.append(m_Schedule_DB[i].EndTime.substring(8, 14));
					} 
					else 
					{
						Starttime = new StringBuilder().append(m_Schedule_DB[i].StartTime);
						Endtime = new StringBuilder().append(m_Schedule_DB[i].EndTime);
					}
					// These fields match the Mask query in fillData_DeleteList: DataType 2,
					// RepeatFK equal to phonedatakey, and StartDay/EndDay built the same way.
					contentValues_EditOne.put("DataType", 2);
					contentValues_EditOne.put("RepeatFK", m_Schedule_DB[i].phonedatakey);
					contentValues_EditOne.put("ChildFK", 0);
					contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
					contentValues_EditOne.put("StartDay", Starttime.toString());
					contentValues_EditOne.put("EndDay", Endtime.toString());
					contentValues_EditOne.put("IsDelete", 0);
					m_DBAdapter.insert("Mask", null, contentValues_EditOne);
				}				
				else	
				{
					//일정DB에서 해당 데이터 삭제 요청을 정보를 넣기 위하여ContentValues() 사용
					contentValues_EditOne.put("IsSetRepeatEndTime", 1);					
					// EndTime must be all digits here, because Long.valueOf throws on any other
					// text.
					m_Before_Repetition_EndDate = Long.valueOf(m_Schedule_DB[i].EndTime);
					contentValues_EditOne.put("RepeatEndDate", getEndDate().toString());
					contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
					String whereClause ="_id=" + m_Schedule_DB[i].Id + " and GUIDKey='" + m_Schedule_DB[i].phonedatakey+"'";					
					m_DBAdapter.update("Schedule", contentValues_EditOne, whereClause,  null);
					//DB에서 스케쥴데이터 삭제
				}
				
				m_Schedule_DB[i].Id = 0;
				m_Schedule_DB[i].phonedatakey = null;
									
				arraylist.remove(i);	
				m_ArrayList_MultiChoice.remove(i);
				m_ArrayAdapter_ScheduleList.notifyDataSetChanged();				
			}
		}		
	}	
	
	/**
	 * Builds a timestamp one day before the shown date, ending with the time part of
	 * m_Before_Repetition_EndDate. For example, shown 2010-08-13 with an EndDate ending 103000
	 * gives 20100812103000. Calendar.add moves day 1 back to the previous month's last day.
	 */
	private StringBuilder getEndDate() 
	{
		String endtime = m_Before_Repetition_EndDate.toString().substring(8, 14);
		//현재 날짜에서 무작위 반복 일정의 EndDate를 충족시켜야 하므로 하루를 빼준다.
		Calendar calendar = (Calendar)m_Calendar.clone();
		calendar.set(m_Year, m_Month, m_Day);
		calendar.add(Calendar.DATE, -1);
		StringBuilder SB_EndDatet = new StringBuilder().append(calendar.get(Calendar.YEAR))
				.append(Main.pad(calendar.get(Calendar.MONTH)+1)).append(Main.pad(calendar.get(Calendar.DATE)))		
				.append(endtime);
		return SB_EndDatet;
	}	
	
	private void changeImageAsFocused(int viewId) 
	{
		switch(viewId) 
		{			
		}
	}
	
	private void changeImageAsUnFocused(int viewId) 
	{
		switch (viewId) 
		{			
		case R.id.scheduleDeletion_ImageView_Delete:
			break;
		}
	}

	/**
	 * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning true consumes the event, so the
	 * check-all box does not toggle itself and is toggled by hand below.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if (event.getAction() == 0) 
		{
			changeImageAsFocused(v.getId());
		}
		else if (event.getAction() == 1) 
		{
			changeImageAsUnFocused(v.getId());			
			
			SparseBooleanArray check = m_ListView_Delete.getCheckedItemPositions();

			boolean Repetition = false;
			int cnt = 0;
			int id = 0;
			// is_Checked records the last check-all toggle and drives the multi-delete choice
			// further down.
			if (v.getId() == R.id.checkall)
			{
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
				if (m_Checkall.isChecked() == true ) 
				{
					is_Checked = false;
					m_Checkall.setChecked(false);
					for(int i = 0; i < m_ArrayList_MultiChoice.size(); i++) 
					{
						m_ListView_Delete.setItemChecked(i, false);
					}
				}
				else 
				{
					is_Checked = true;
					m_Checkall.setChecked(true);
					for(int i = 0; i < m_ArrayList_MultiChoice.size(); i++) 
					{
						m_ListView_Delete.setItemChecked(i, true);
					}
				}
			}

			// Counts the checked rows. Because the loop runs downward, id ends as the lowest
			// checked position. Repetition is set if any checked row repeats.
			for (int i = m_ArrayList_MultiChoice.size()-1; i >= 0; i--)
			{
				if (check.get(i)) 
				{
					id = i;
					cnt++;
				}
				
				if (check.get(i) && m_Schedule_DB[i].Repeat > 0) 
				{
					Repetition = true;
				}
			}
					
			switch(v.getId()) 
			{
			
			case R.id.scheduleDeletion_ImageView_Delete:				
				// With one checked row, the choice depends on whether it is local or a provider
				// event and whether it repeats.
				if (cnt == 1) 
				{
					if(!m_Schedule_DB[id].isgooglecalendar) 
					{
						if(Repetition) 
						{
							showDialog(DELETE_ONE_DIALOG);
						}
						else 
						{
							// A non-repeating local entry gets a yes/no dialog that is built and
							// shown on each call.
							onCreateDialog(id, null, DELETE_ONE_DIALOG_02);
						}
					}
					else 
					{ 
						// 구글 일정 삭제
						if(Repetition) 
						{
							showDialog(DELETE_REPETITION_DIALOG);
						} 
						else 
						{
							// A non-repeating provider event is deleted at once, with no dialog.
							getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+m_Schedule_DB[id].Id+"'", null);
							m_Schedule_DB[id].Id = 0;
							m_Schedule_DB[id].phonedatakey = null;
							arraylist.remove(id);	
							m_ArrayList_MultiChoice.remove(id);
							m_ArrayAdapter_ScheduleList.notifyDataSetChanged();								
							startSync();
							redrawList();
						}
					}
				}
				else 
				{
					// 다중삭제
					// 체크 온,오프 버튼이 클릭되어 있으면
					if(is_Checked) 
					{
						// 무작위 반복일 경우
						if (Repetition) 
						{
							// With check-all on, a repeating row asks to confirm deleting all
							// repeats, and otherwise the dated delete-all dialog opens.
							showDialog(DELETE_All_REPETITION_DIALOG);
						}
						// 그 외
						else 
						{
							showDialog(DELETE_ALL_DIALOG);
						}
					}
					// 개별 선택
					else 
					{
						// 무작위 반복일 경우
						if (Repetition)
						{	
							showDialog(DELETE_REPETITION_DIALOG);
						}
						// 그 외
						else 
						{
							// Deletes several non-repeating rows directly, from high to low
							// positions, so earlier removals do not shift the rows still to be
							// checked.
							for (int i = m_ArrayList_MultiChoice.size()-1; i >= 0; i--)
							{
								if (check.get(i)) 
								{									
									//일정DB에서 해당 데이터 삭제 요청을 정보를 넣기 위하여ContentValues() 사용
									
									if(!m_Schedule_DB[i].isgooglecalendar)
									{
										ContentValues contentValues = new ContentValues();
										contentValues.put("IsDelete", 1);					
										String whereClause ="_id=" + m_Schedule_DB[i].Id + " and GUIDKey='" + m_Schedule_DB[i].phonedatakey+"'";					
										m_DBAdapter.update("Schedule", contentValues, whereClause,  null);		//DB에서 스케쥴데이터 삭제
										
										m_Schedule_DB[i].Id = 0;
										m_Schedule_DB[i].phonedatakey = null;
									}
									else
									{
										getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+m_Schedule_DB[i].Id+"'", null);
										m_Schedule_DB[i].Id = 0;
										m_Schedule_DB[i].phonedatakey = null;
										
										startSync();
									}
														
									arraylist.remove(i);	
									m_ArrayList_MultiChoice.remove(i);									
								}			
							}																
							// The adapter is notified once after the loop, and redrawList then
							// refilters and may close the screen.
							m_ArrayAdapter_ScheduleList.notifyDataSetChanged();
							redrawList();
						}
					}
				}
				
				break;
					
			case R.id.scheduleDeletion_ImageView_Cancel:
				ScheduleDeletion.this.finish();
				break;
				
			}
		}		
		else {
			changeImageAsUnFocused(0);
		}
		return true;
	}
	private void startSync()
	{
		// Passes the application context to ApplicationBase.requestSync.
		ApplicationBase.requestSync(getApplicationContext());
	}	
	/**
	 * Handles only DELETE_ONE_DIALOG_02. The Yes button flags the row at _RowId as deleted,
	 * removes it from both lists and redraws; No just dismisses the dialog.
	 */
	private void onCreateDialog(int _RowId, SparseBooleanArray check, int type)
	{
		switch (type) 
		{
		case DELETE_ONE_DIALOG_02:
		{				
			AlertDialog.Builder ab2 = new AlertDialog.Builder(ScheduleDeletion.this);
			ab2.setIcon(R.drawable.alert_dialog_icon).
				setTitle(getString(R.string.primaryTask_Schedule_Del)).
				setMessage(getString(R.string.DeleteQuestionMessage)).
				setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int item) 
					{
						ContentValues contentValues;
						contentValues = new ContentValues();				
						//일정DB에서 해당 데이터 삭제 요청을 정보를 넣기 위하여ContentValues() 사용
						contentValues.put("IsDelete", 1);					
						String whereClause ="_id=" + m_Schedule_DB[_RowId].Id + " and GUIDKey='" + m_Schedule_DB[_RowId].phonedatakey+"'";					
						m_DBAdapter.update("Schedule", contentValues, whereClause,  null);				
										
						m_Schedule_DB[_RowId].Id = 0;
						m_Schedule_DB[_RowId].phonedatakey = null;											
											
						arraylist.remove(_RowId);	
						m_ArrayList_MultiChoice.remove(_RowId);
						m_ArrayAdapter_ScheduleList.notifyDataSetChanged();																												
						redrawList();											
					}
				}
			).setNegativeButton(getString(R.string.AnswerNo), null);
			
		
			AlertDialog alert2 = ab2.create();
			alert2.show();
			break;
		}
		}
	}	
}
