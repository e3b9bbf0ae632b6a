/*
 * Lists the schedule entries that fall on one day, lets the user check some or all of them, and
 * deletes them. onResume reads the day from the launching intent, and fillData_DeleteList loads
 * the entries, keeps those that occur that day and packs them so m_Schedule_DB and the list share
 * positions. onTouch counts the checked rows and either deletes at once or opens one of several
 * confirmation dialogs. The delete helpers then do one of four things: mark local rows deleted,
 * add a mask for one occurrence, end a repetition early, or delete isGoogleCalendar entries
 * through the content resolver and request a sync. After deleting, redrawList reloads the day and
 * closes the screen once it is empty.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.Toast;

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.manager.db.GoogleCalendarDB;
import com.weltelor.fpactivity.manager.db.ScheduleManager;
import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleDeletion extends BaseActivity implements CalendarsColumns, EventsColumns, View.OnTouchListener 
{

	private Context m_Context=this;

	/**
	 * Last item picked in the per-occurrence chooser; it is static, so every instance of this
	 * screen shares it.
	 */
	private static int m_Dlg_SelectItem;
	/**
	 * Modes for deleteOneData: DELETE_ONE masks one occurrence, DELETE_AFTER ends the series
	 * before the selected day.
	 */
	private static final int DELETE_ONE			= 0;
	private static final int DELETE_AFTER		= 1;
	/**
	 * Ids passed to showDialog and built in onCreateDialog; DELETE_ONE_DIALOG_02 goes to
	 * showDeleteDialog instead.
	 */
	private static final int DELETE_ALL_DIALOG = 0;
	private static final int DELETE_All_REPETITION_DIALOG = 1;
	private static final int DELETE_ONE_DIALOG = 2;
	public	static final int DELETE_ONE_DIALOG_02 = 3;
	private static final int DELETE_REPETITION_DIALOG = 4;
	/**
	 * Raw RepeatEndDate of the series being cut short; deleteOneData sets it just before
	 * getEndDate reads it, and being static it is shared across instances.
	 */
	private static Long m_Before_Repetition_EndDate=0L;
	
	private ArrayList<String> m_ArrayList_MultiChoice = new ArrayList<String>();
	private ListView m_ListView_Delete;
	private ArrayAdapter<String> m_ArrayAdapter_ScheduleList;
	
	
	/**
	 * After fillData_DeleteList only the first m_ArrayList_MultiChoice.size() slots matter, and
	 * slot i backs list row i.
	 */
	private ScheduleManager[] m_Schedule_DB;
	private ScheduleRepeat m_ScheduleRepeat;
	
	private int m_Year;
	private int m_Month;
	private int m_Day;
	
	private Button m_ImageViewCancel;
	private Button m_ImageViewDelete;
	
	private CheckBox m_Checkall;
	private Calendar m_Calendar					= null;
	private String[] m_DeleteSelectionStrs;
	private DBAdapter m_DBAdapter;
	private Calendar m_CalendarDeletion			= null;
	
	/**
	 * Number of entries ScheduleCount returned, before repeats that skip this day are dropped.
	 */
	private int  DBScheduleCnt					= 0;
	/**
	 * Set only by the check-all box and by the negative button of the confirm dialogs, so it
	 * follows the last check-all toggle, not the current row checks.
	 */
	private Boolean is_Checked 					= false;

	int[] m_DaysOfWeekInHexa = {64, 32, 16, 8, 4, 2, 1};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_deletion);
	}

	@Override
	protected void onResume()
	{
		// The clones taken from this keep the current time of day; only their date fields are
		// overwritten.
		m_Calendar = Calendar.getInstance();
		
		Intent intent = getIntent();
		// MONTH is zero-based: Calendar.set takes it as is, and the dialog text adds one for
		// display.
		m_Year		= intent.getIntExtra("YEAR",2010);
		m_Month	= intent.getIntExtra("MONTH",7);
		m_Day		= intent.getIntExtra("DAY",13);
		
		m_ImageViewDelete				= (Button)findViewById(R.id.scheduleDeletion_ImageView_Delete);
		// Touches, not clicks, drive every action on this screen; see onTouch.
		m_ImageViewDelete.setOnTouchListener(this);

		m_ImageViewCancel				= (Button)findViewById(R.id.scheduleDeletion_ImageView_Cancel);
		m_ImageViewCancel.setOnTouchListener(this);

		Resources res 					= getResources();
		// Labels for the per-occurrence chooser; their order decides which action each item index
		// triggers in onCreateDialog.
		m_DeleteSelectionStrs			= res.getStringArray(R.array.m_SchDel);

		// The list is rebuilt on every resume, so coming back to the screen must not repeat rows.
		m_ArrayList_MultiChoice.clear();
		fillData_DeleteList();

		super.onResume();
		
	}
	
	private void DBadapterClose(){
		// Nulling after close lets the next DBadapteropen build a new adapter, so each update
		// opens and closes its own connection.
		if (m_DBAdapter != null){
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}
	
	private void DBadapteropen(){
		if (m_DBAdapter == null){
			m_DBAdapter = new DBAdapter(this);	
			m_DBAdapter.open();
		}
	}

	@SuppressWarnings("deprecation")
	private void fillData_DeleteList()
	{
		// A clone keeps m_Calendar itself from being moved to the selected day.
		m_CalendarDeletion = (Calendar) m_Calendar.clone();
		m_CalendarDeletion.set(m_Year, m_Month , m_Day );
		ScheduleCount DBCount = new ScheduleCount(m_Context,m_CalendarDeletion, 5);			
		m_Schedule_DB = DBCount.getScheduleDB();			
		DBScheduleCnt = DBCount.getScheduleCnt();

		// For loaded entries A (no repeat), B (repeat not on this day) and C (repeat on this day),
		// the loop keeps A in slot 0 and C in slot 1, and the list reads A.Content, C.Content. The
		// write slot never passes the read slot, so no unread entry is overwritten.
		for (int index=0;index<DBScheduleCnt;index++)
		{
			// A repeating entry is shown only if a new ScheduleRepeat confirms an occurrence on
			// this exact date.
			if (m_Schedule_DB[index].Repeat > 0)
			{
				m_ScheduleRepeat = new ScheduleRepeat(m_Context);
				if (!m_ScheduleRepeat.isRepeatDate(m_Schedule_DB[index], m_Year,m_Month, m_Day))
				{
					continue;
				}
			}
			
			// The list holds only Content text, so each listed entry is moved to its list
			// position in m_Schedule_DB, which the handlers read by that position.
			m_Schedule_DB[m_ArrayList_MultiChoice.size()] = m_Schedule_DB[index];
			m_ArrayList_MultiChoice.add(m_Schedule_DB[index].Content);
		}
		
		m_Checkall = (CheckBox)findViewById(R.id.checkall);
		m_Checkall.setOnTouchListener(this);
		
		// The adapter wraps m_ArrayList_MultiChoice itself, so removals from that list show after
		// notifyDataSetChanged.
		m_ArrayAdapter_ScheduleList = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList_MultiChoice);

		m_ListView_Delete = (ListView)findViewById(R.id.scheduleDeletion_ListView_DeleteList);
		m_ListView_Delete.setAdapter(m_ArrayAdapter_ScheduleList);
		// Multiple choice mode makes the ListView track checked positions, which every delete path
		// reads through getCheckedItemPositions.
		m_ListView_Delete.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_ListView_Delete.setOnItemClickListener(m_AdapterView_OnItemClickListener_MultiChoice);
	}	
		
	/**
	 * Left empty: in multiple choice mode the ListView toggles a row's check on click by itself.
	 */
	private AdapterView.OnItemClickListener m_AdapterView_OnItemClickListener_MultiChoice = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View View, int index, long arg3) 
		{

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Activity.showDialog calls this only the first time an id is used and reuses that dialog
		// later, so the date in DELETE_ALL_DIALOG's message is the one current at first creation.
		Dialog dialog = null;

		switch(id)
		{
			case DELETE_ALL_DIALOG:
				dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.deleteall)
					.setMessage(m_Year + getString(R.string.schedule_lunar_caledar_data4) + (m_Month+1) + getString(R.string.schedule_lunar_caledar_data2) + m_Day + getString(R.string.schedule_lunar_caledar_data3) + getString(R.string.SchDeleteQuestion)	)
					.setPositiveButton(R.string.confirm, m_OnDlgClickListener)
					.setNegativeButton(R.string.cancel, m_OnDlgClickListener)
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
			// Also answered by m_OnDlgClickListener, so confirming removes the whole series of
			// each checked entry.
			case DELETE_REPETITION_DIALOG:
				dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.delete)
				.setMessage(R.string.PrimaryRepetitionDeleteQuestion3)
				.setPositiveButton(getResources().getString(R.string.confirm), m_OnDlgClickListener)
				.setNegativeButton(R.string.cancel, m_OnDlgClickListener)
				.create();
				break;
			case DELETE_ONE_DIALOG:
				dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getResources().getString(R.string.delete))
					.setItems(m_DeleteSelectionStrs,new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Item 0 masks only today's occurrence, item 1 (the value of
							// DELETE_All_REPETITION_DIALOG) deletes whole series, and any later
							// item ends each series the day before. The item index is compared,
							// not passed on, so DELETE_AFTER comes only from item 2 or later.
							m_Dlg_SelectItem = which;
							if(m_Dlg_SelectItem == DELETE_ONE){
								deleteOneData(DELETE_ONE);
							}
							else if(m_Dlg_SelectItem == DELETE_All_REPETITION_DIALOG){
								deleteAllWithRepetitionData();							
							}
							else{
								deleteOneData(DELETE_AFTER);
							}
							// Reloads after any choice; the screen closes if nothing is left.
							redrawList();
						}
					})
					.create();
				break;
		}

		return dialog;
	}
	
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Confirm removes every checked entry, shows a toast and closes the screen without
			// reloading.
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				deleteAllWithRepetitionData(); 
				Toast.makeText(ScheduleDeletion.this, "전체 예정일정을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				// The negative button changes no data; it clears every row check and the check-all
				// box.
				for(int index=0;index<m_ArrayList_MultiChoice.size();index++)
				{
					m_ListView_Delete.setItemChecked(index, false);
				}
				is_Checked = false;
				m_Checkall.setChecked(false);
			}
		}
	};
	
	private void redrawList()
	{
		// Empties the shared list from the end; fillData_DeleteList then rebuilds the rows, the
		// entry array and a new adapter from the database.
		for(int index = m_ArrayList_MultiChoice.size()-1; index >=0 ; index--)
		{
			m_ArrayList_MultiChoice.remove(index);
		}
		fillData_DeleteList();
		
		// An empty day has nothing left to delete, so the screen closes.
		if(m_ArrayList_MultiChoice.size()==0 )
			finish();
	}
	
	private void deleteAllWithRepetitionData()
	{
		// The loop runs from the last row down, so removing a row never shifts the positions or
		// m_Schedule_DB slots still to be visited.
		SparseBooleanArray selectedRowsIndex = m_ListView_Delete.getCheckedItemPositions();
		
		for(int index = m_ArrayList_MultiChoice.size() -1; index >=0 ; index--)
		{
			if(selectedRowsIndex.get(index) == true)
			{
				// A local entry is soft-deleted by setting IsDelete on the Schedule row matching
				// both its _id and GUIDKey. An isGoogleCalendar entry is deleted through the
				// content resolver, and each one requests a sync.
				if (m_Schedule_DB[index].isGoogleCalendar == false)
				{
					ContentValues deleteval 		= new ContentValues();
					deleteval.put("IsDelete"		, 1);
					String whereClause = "_id=" + m_Schedule_DB[index].ID + " and " + "GUIDKey=" + "'" + m_Schedule_DB[index].Phonedatakey + "'";							
					DBadapteropen();
					m_DBAdapter.update("Schedule", deleteval, whereClause, null);
					DBadapterClose();
				}
				else
				{
					getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+ m_Schedule_DB[index].ID + "'" , null);
					startSync();
				}
				// Only the list shrinks here; m_Schedule_DB keeps its slots until the next
				// fillData_DeleteList repacks it.
				m_ArrayList_MultiChoice.remove(index);
				m_ArrayAdapter_ScheduleList.notifyDataSetChanged();
			}
		}
	}
	
	private void deleteOneData(int deletetype)
	{
		SparseBooleanArray selectedRowsIndex = m_ListView_Delete.getCheckedItemPositions();
		
		// Runs downward for the same reason as in deleteAllWithRepetitionData.
		for(int index = m_ArrayList_MultiChoice.size()-1; index >=0 ; index--)
		{
			if(selectedRowsIndex.get(index) == true)
			{
				ContentValues dbvalues = new ContentValues();
				if(deletetype == DELETE_ONE){
					// Masks out only the occurrence on the selected day

					StringBuilder StartTime 	= null;
					StringBuilder EndTime 		= null;
					String SchedueDate 			= null;
					
					// The selected date as year, padded month+1 and padded day, standing in for
					// the first eight characters of a stored time.
					SchedueDate 				= "" + (m_Year + Main.pad(m_Month+1 ) + Main.pad(m_Day));					
				    
					// Stored times hold the date in characters 0 to 8 and the time in 8 to 14. If
					// an entry starts and ends on one date, the mask keeps its own times on the
					// selected date: an entry from 093000 to 103000 masks 093000 to 103000 that
					// day. An entry spanning several dates is masked over its full stored range.
					if (m_Schedule_DB[index].StartTime.substring(0,8).equals(m_Schedule_DB[index].EndTime.substring(0,8)))
					{
						StartTime = new StringBuilder().append(SchedueDate).append(m_Schedule_DB[index].StartTime.substring(8,14));
						EndTime = new StringBuilder().append(SchedueDate).append(m_Schedule_DB[index].EndTime.substring(8,14));
					}
					else
					{
						StartTime = new StringBuilder().append(m_Schedule_DB[index].StartTime);
						EndTime = new StringBuilder().append(m_Schedule_DB[index].EndTime);
					}
					
			        // The mask row points at its series through RepeatFK, the series' GUID key,
			        // and is itself stored as not deleted.
			        dbvalues.put("DataType",2);
			        dbvalues.put("RepeatFK",m_Schedule_DB[index].Phonedatakey);	
			        dbvalues.put("ChildFK",0);
			        dbvalues.put("ModifyTime", SystemDateFormat.getSystemNow()); 							
			        dbvalues.put("StartDay",StartTime.toString());
			        dbvalues.put("EndDay",EndTime.toString());	
			        dbvalues.put("IsDelete",0);	
			        					
			        DBadapteropen();
					m_DBAdapter.insert("Mask", null, dbvalues);
					DBadapterClose();
				}
				else{
					// Ends the repetition on the day before the selected day, at the series' own time
					m_Before_Repetition_EndDate = Long.parseLong(m_Schedule_DB[index].RepeatEndDate);
					// The flag marks the series as having an end date, which getEndDate supplies.
					dbvalues.put("IsSetRepeatEndTime",1);
					dbvalues.put("RepeatEndDate",getEndDate().toString());
			        dbvalues.put("ModifyTime", SystemDateFormat.getSystemNow());
					String whereClause = "_id=" + m_Schedule_DB[index].ID + " and " + "GUIDKey=" + "'" + m_Schedule_DB[index].Phonedatakey + "'";							
					DBadapteropen();
					m_DBAdapter.update("Schedule", dbvalues, whereClause, null);
					DBadapterClose();
				}
				
				m_ArrayList_MultiChoice.remove(index);
				m_ArrayAdapter_ScheduleList.notifyDataSetChanged();
			}
		}
	}

	private StringBuilder getEndDate()
	{		
		// Characters 8 to 14 of the saved value are its time, so it needs at least 14 digits or
		// substring throws.
		String RepeatTime = m_Before_Repetition_EndDate.toString().substring(8,14);
		
		Calendar repetitionendTime = (Calendar) m_Calendar.clone();
		repetitionendTime.set(m_Year, m_Month ,m_Day);
		// Calendar.add rolls back over months and years: a selected 1 August (m_Month 7, m_Day 1)
		// gives 31 July, and 1 January gives 31 December of the year before.
		repetitionendTime.add( Calendar.DATE, -1);
		StringBuilder repetitionenddate = null;
		// Year, padded month+1 and padded day of that earlier date, followed by the saved time
		// part.
		repetitionenddate = new StringBuilder().append(repetitionendTime.get( Calendar.YEAR )).
		append(Main.pad(repetitionendTime.get( Calendar.MONTH )+1)).append(Main.pad(repetitionendTime.get( Calendar.DATE ))).append(RepeatTime);
		return repetitionenddate;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returning true below consumes every touch, so the views never handle it themselves.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			changeImageAsFocused(v.getId());
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			
			SparseBooleanArray selectedRowsIndex = m_ListView_Delete.getCheckedItemPositions();
			if(v.getId() == R.id.checkall) 
			{			
				// Because onTouch consumes the event, the box never toggles itself; the code plays
				// the click, flips the box and sets every row to match.
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);	 
				if (m_Checkall.isChecked())
				{						
					is_Checked = false;					
					m_Checkall.setChecked(false);
					for(int index=0;index<m_ArrayList_MultiChoice.size();index++)
					{
						m_ListView_Delete.setItemChecked(index, false);
					}
				}			
				else
				{
					is_Checked = true;					
					m_Checkall.setChecked(true);
					for(int index=0;index<m_ArrayList_MultiChoice.size();index++)
					{
						m_ListView_Delete.setItemChecked(index, true);
					}
				}
			}			

			// checkcnt counts checked rows, p1 ends as the lowest checked position because the
			// loop runs down, and checkcntval becomes 1 if any checked row repeats. With rows 1
			// and 3 checked, checkcnt is 2 and p1 is 1.
			int checkcnt = 0;
			int p1 = 0;
	    	  int checkcntval = 0;

			for(int index = m_ArrayList_MultiChoice.size()-1; index >=0 ; index--)
	    	{
	    		if(selectedRowsIndex.get(index) == true)
	    		{
	    	  	  	checkcnt++;
	    	  		p1 = index;
	    	  	}
	    		
	    		if(selectedRowsIndex.get(index) == true && m_Schedule_DB[index].Repeat > 0)
	    		{
	    	  	  	checkcntval = 1;
	    	  	}
	    	}

			switch(v.getId()) 
			{
				case R.id.scheduleDeletion_ImageView_Delete:

					// With exactly one row checked: a repeating local entry opens the occurrence
					// chooser, a plain local entry gets a yes/no dialog, a repeating
					// isGoogleCalendar entry goes to the series-delete confirm, and a plain one is
					// deleted at once.
					if(checkcnt == 1)
					{
						if (m_Schedule_DB[p1].isGoogleCalendar == false)
						{							
							if (checkcntval!=0) showDialog(DELETE_ONE_DIALOG);
							else showDeleteDialog(p1,null,DELETE_ONE_DIALOG_02);
						}
						else
						{
							if (checkcntval!=0) showDialog(DELETE_REPETITION_DIALOG);
							else 
							{
								getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+ m_Schedule_DB[p1].ID + "'" , null);
								m_ArrayList_MultiChoice.remove(p1);
								m_ArrayAdapter_ScheduleList.notifyDataSetChanged();
								startSync();
								// redrawList rebuilds the list anyway, so the removal above lasts
								// only until it runs.
								redrawList();
							}
						}
					}
					else if(is_Checked) 
					{ 
						// After check-all, a confirm dialog always opens; it uses the repetition
						// text if any checked row repeats.
						if (checkcntval == 1) showDialog(DELETE_All_REPETITION_DIALOG);
						else showDialog(DELETE_ALL_DIALOG);
					}
					else 
					{
						// Without check-all, any checked repeat asks to confirm whole-series
						// deletion. Otherwise every checked row is deleted without asking and the
						// day reloads; with no row checked, it only reloads.
						if(checkcntval == 1)
						{
							showDialog(DELETE_REPETITION_DIALOG);
						}
						else 
						{
							for(int index = m_ArrayList_MultiChoice.size()-1; index >=0 ; index--)
						    {
								if(selectedRowsIndex.get(index) == true)
								{
									
									if (m_Schedule_DB[index].isGoogleCalendar == false)
									{
										ContentValues deleteval 		= new ContentValues();
										deleteval.put("IsDelete"		, 1);
										String whereClause = "_id=" + m_Schedule_DB[index].ID + " and " + "GUIDKey=" + "'" + m_Schedule_DB[index].Phonedatakey + "'";							
										DBadapteropen();
										m_DBAdapter.update("Schedule", deleteval, whereClause, null);
										DBadapterClose();		
									}
									else
									{
										getContentResolver().delete(GoogleCalendarDB.eventsUri, "_id='"+ m_Schedule_DB[index].ID + "'" , null);
										startSync();
									}
									m_ArrayList_MultiChoice.remove(index);
								}
							}
							m_ArrayAdapter_ScheduleList.notifyDataSetChanged();									
							redrawList();						
						}
					}
					break;
				case R.id.scheduleDeletion_ImageView_Cancel:
					// Cancel closes the screen without deleting anything.
					finish();
					break;
			}	    			
		}
		else
		{
			// Other actions, such as a cancelled gesture, only call the unfocus hook with id 0.
			changeImageAsUnFocused(0);
		}
		return true;
	}
	
	private void startSync()
	{		
		// Called after each content-resolver delete, passing the application context to
		// ApplicationBase.requestSync.
		ApplicationBase.requestSync(getApplicationContext());
	}
	
	private void showDeleteDialog(final int p1 ,final SparseBooleanArray selectedRowsIndex, final int deletetype)
	{
		// Only DELETE_ONE_DIALOG_02 is handled; this dialog is built and shown on each call, not
		// cached like those from onCreateDialog.
		if(deletetype == DELETE_ONE_DIALOG_02)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon).setTitle(getString(R.string.primaryTask_Schedule_Del))
			 .setMessage(getString(R.string.DeleteQuestionMessage))
			 .setPositiveButton(getString(R.string.AnswerYes), new DialogInterface.OnClickListener() 
			  {				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{															
					// Yes soft-deletes the single local row at p1, the position captured when the
					// dialog opened, then reloads; No just dismisses.
					ContentValues deleteval 		= new ContentValues();
					deleteval.put("IsDelete"		, 1);
					String whereClause = "_id=" + m_Schedule_DB[p1].ID + " and " + "GUIDKey=" + "'" + m_Schedule_DB[p1].Phonedatakey + "'";							
					DBadapteropen();
					m_DBAdapter.update("Schedule", deleteval, whereClause, null);
					DBadapterClose();
					m_ArrayList_MultiChoice.remove(p1);
					m_ArrayAdapter_ScheduleList.notifyDataSetChanged();									
					redrawList();					
				}
			  })
			 .setNegativeButton(getString(R.string.AnswerNo), null);
			AlertDialog dilog = builder.create();
			dilog.show();			
		}
	}	
	
	private void changeImageAsFocused(int resId){
		

	}
	
	private void changeImageAsUnFocused(int resId){
		

	}
}
