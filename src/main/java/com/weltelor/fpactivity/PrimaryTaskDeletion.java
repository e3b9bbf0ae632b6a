/*
 * Lets the user soft-delete the PrimaryTask rows shown for one day, chosen from a multiple-choice
 * list. onCreate reads the day from the intent and copies row ids and GUID keys from PrimaryTask's
 * static arrays. fillDdata_DeleteList then queries the day's rows and fills m_ArrayList together
 * with the parallel m_RowId and m_PhoneDataKey arrays. On touch-up, the delete button counts the
 * checked rows and whether any repeats, then either deletes plain rows at once or opens a
 * confirmation or choice dialog. Whole rows get IsDelete=1, a single occurrence of a series gets a
 * Mask row, and the from-here-on choice moves the series end date.
 */
package com.weltelor.fpactivity;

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

import com.weltelor.fpactivity.manager.db.DBAdapter;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.ArrayList;
import java.util.Arrays;

public class PrimaryTaskDeletion extends BaseActivity implements
		View.OnTouchListener {
	private Context m_ContextThis = PrimaryTaskDeletion.this;
	/**
	 * Day to list; m_Month is zero-based, as every use adds 1 to it.
	 */
	private int m_Year, m_Month, m_Day;
	private DBAdapter m_DBAdapter;
	private Cursor m_Cursor;
	private String m_nullValue = null;

	/**
	 * Item indices of the delete-choice dialog. 0 deletes this occurrence, 1 deletes the whole
	 * series, and any other index ends the series through a new end date.
	 */
	public static final int DELETE_ONE = 0;
	public static final int DELETE_ALL = 1;
	public static final int DELETE_AFTER = 2;

	private ArrayList<String> m_ArrayList = new ArrayList<String>();
	private ArrayAdapter<String> m_ListAdapter;

	/**
	 * Mirrors the check-all box. It is set only by the check-all touch and the dialog cancel path,
	 * so it does not follow individual item clicks. Delete uses it to pick the all-rows dialogs.
	 */
	private Boolean is_Checked = false;

	private ListView m_listview;
	private CheckBox m_Checkall;

	/**
	 * Starts as the number of ids handed over by PrimaryTask and drops by one per soft-deleted
	 * row; deleteOneData leaves it unchanged.
	 */
	private int m_DB_Count;
	private TextView m_Checkall_TextView;
	private Button m_ImageViewDelete, m_ImageViewCancel;
	/**
	 * Parallel to m_ArrayList: entry k holds the _id and GUIDKey of list row k, which are used
	 * together in every WHERE clause. A handled entry is set to 0 and null.
	 */
	private Long[] m_RowId;
	private String[] m_PhoneDataKey;
	private String[] m_DeleteSelectionStrs = null;
	/**
	 * Last item picked in the delete-choice dialog; it is reset to DELETE_ONE when that dialog is
	 * built.
	 */
	private int m_Dlg_SelectItem = DELETE_ONE;
	/** 個別刪除確認視窗 */
	public static final int DELETE_ONE_DIALOG = 2;
	/**
	 * Not handled by onCreateDialog(int); it selects the yes/no dialog in the private
	 * onCreateDialog overload for a single non-repeating row.
	 */
	public static final int DELETE_ONE_DIALOG_02 = 3;
	/** 全部刪除確認視窗 */
	public static final int DELETE_All_DIALOG = 0;
	/** 全部刪除含有重覆資料確認視窗 */
	public static final int DELETE_All_REPETITION_DIALOG = 1;
	/** 繼續刪除重覆資料視窗 */
	public static final int DELETE_REPETITION_DIALOG = 4;

	/** Listener after Listview item clicked */
	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			String strshow = "Select Item = "
					+ PrimaryTaskDeletion.this.m_ArrayList.get(position);
		}
	};

	/** Listener after ok/cancel button clicked */
	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		// Shared by the three confirmation dialogs. Confirm soft-deletes every checked row, series
		// included, and closes the screen. Cancel clears all checks and the check-all state, so
		// the next delete starts with nothing checked.
		public void onClick(DialogInterface dialog, int which) {
			// OK
			if (which == DialogInterface.BUTTON_POSITIVE) {

				deleteAllWithRepetitionData();
				Toast.makeText(PrimaryTaskDeletion.this,
						getString(R.string.PrimaryDeleteSuccess),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			// Cancel
			else {
				// (in checked_mode, set all unchecked.)
				for (int i = 0; i < m_ArrayList.size(); i++) {
					m_listview.setItemChecked(i, false);
				}
				is_Checked = false;
				m_Checkall.setChecked(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary_task_deletion);
		// Labels for the delete-choice dialog; their order must match DELETE_ONE, DELETE_ALL and
		// DELETE_AFTER.
		m_DeleteSelectionStrs = getResources()
				.getStringArray(R.array.m_PrimaryDel);
		// Open the DB
		m_DBAdapter = new DBAdapter(PrimaryTaskDeletion.this);
		// Opened here and closed in onDestroy; every query and update below goes through this
		// adapter.
		m_DBAdapter.open();

		Intent in = getIntent();
		m_Year = in.getIntExtra("YEAR", 2010);
		m_Month = in.getIntExtra("MONTH", 7);
		m_Day = in.getIntExtra("DAY", 13);

		// Seeds the parallel arrays from PrimaryTask's static lists; fillDdata_DeleteList replaces
		// them whenever its query returns rows. The key array is read up to the id array's length.
		m_RowId = new Long[PrimaryTask.m_DeleteRowIds.length];
		m_PhoneDataKey = new String[PrimaryTask.m_DeleteRowIds.length];
		m_DB_Count = PrimaryTask.m_DeleteRowIds.length;
		for (int i = 0; i < m_DB_Count; i++) {
			m_RowId[i] = PrimaryTask.m_DeleteRowIds[i];
			m_PhoneDataKey[i] = PrimaryTask.m_DeletePhoneDataKey[i];
		}

		m_Checkall_TextView = (TextView) findViewById(R.id.checkall_TextView);

		m_ImageViewDelete = (Button) findViewById(R.id.primaryTaskDeletion_ImageView_Delete);
		// Both buttons act in onTouch on touch-up, not through click listeners.
		m_ImageViewDelete.setOnTouchListener(this);

		m_ImageViewCancel = (Button) findViewById(R.id.primaryTaskDeletion_ImageView_Cancel);

		m_ImageViewCancel.setOnTouchListener(this);

		fillDdata_DeleteList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Loads the day's rows into m_ArrayList and the parallel arrays and binds them to a new
	 * ArrayAdapter. When the query returns nothing, it returns before binding the list and
	 * check-all box, so m_listview and m_Checkall stay null on a first empty fill. redrawList
	 * relies on the empty list to finish.
	 */
	private void fillDdata_DeleteList() {
		// A row matches when it is dated this day or repeats over a range covering this day,
		// is not deleted, and no Mask row of DataType 1 hides this day for its GUIDKey (a series
		// on its first day is also dated that day).
		String selection = "(TaskDate= '" + this.getTaskDate() + "' or "
				+ "RepeatStartDate<= '" + this.getTaskDate()
				+ "' and RepeatEndDate>= '"
				+ this.getTaskDate() + "' and Repeat"
				+ ">0) and IsDelete=0 and ("
				+ "select count(_id) from Mask where DataType=1"
				+ " and StartDay=" + this.getTaskDate() + " and "
				+ "PrimaryTask.GUIDKey = "
				+ "Mask.RepeatFK) = 0";
		m_Cursor = m_DBAdapter.selectAll("PrimaryTask", selection,
				null, null, null, PrimaryTask.OrderBy);
		int list_count = m_Cursor.getCount();

		if (list_count == 0) {
			return;
		}

		// Sized to the query count. Rows skipped below leave trailing entries null, so only
		// indices below m_ArrayList.size() hold data.
		this.m_RowId = new Long[list_count];
		this.m_PhoneDataKey = new String[list_count];
		m_Cursor.moveToFirst();
		String temp;

		// A kept row goes to position m_ArrayList.size(), so entry k of m_ArrayList, m_RowId and
		// m_PhoneDataKey all describe the same row.
		for (int i = 1; i <= list_count; i++) {
			// The range test above does not apply the repeat rule, so a repeating row is kept
			// only when PrimaryTask listed it for this day.
			if (m_Cursor.getInt(m_Cursor.getColumnIndex("Repeat")) > 0 && !Arrays.asList(PrimaryTask.m_DeleteRowIds)
					.contains(m_Cursor.getLong(m_Cursor.getColumnIndex("_id")))) {
				m_Cursor.moveToNext();
				continue;
			}
			temp = m_Cursor.getString(m_Cursor
					.getColumnIndex("Content"));
			this.m_RowId[m_ArrayList.size()] = m_Cursor.getLong(m_Cursor
					.getColumnIndex("_id"));
			this.m_PhoneDataKey[m_ArrayList.size()] = m_Cursor.getString(m_Cursor
					.getColumnIndex("GUIDKey"));
			m_ArrayList.add(temp);
			m_Cursor.moveToNext();
		}
		m_Cursor.close();
		m_Cursor = null;

		m_Checkall = (CheckBox) findViewById(R.id.checkall);
		m_Checkall.setOnTouchListener(this);

		// A new adapter is made per fill. CHOICE_MODE_MULTIPLE makes item taps toggle checks,
		// which the delete logic reads by position.
		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item,
				android.R.id.text1, m_ArrayList);
		m_listview = (ListView) findViewById(R.id.primaryTaskDeletion_ListView_List);
		m_listview.setAdapter(this.m_ListAdapter);
		m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_listview.setOnItemClickListener(this.m_OnItemClickListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate; nulling it prevents a second close.
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DELETE_All_DIALOG: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.deleteall))
					.setMessage(
							getString(R.string.primaryDeleteQuestion))
					.setPositiveButton(getString(R.string.confirm),
							m_OnDlgClickListener)
					.setNegativeButton(getString(R.string.cancel),
							m_OnDlgClickListener).create();
			break;
		}
		case DELETE_All_REPETITION_DIALOG: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.deleteall))
					.setMessage(
							getString(R.string.PrimaryRepetitionDeleteQuestion1))
					.setPositiveButton(getString(R.string.confirm),
							m_OnDlgClickListener)
					.setNegativeButton(getString(R.string.cancel),
							m_OnDlgClickListener).create();
			break;
		}
		case DELETE_ONE_DIALOG: {
			// Reset only when the dialog is first built, since later showings reuse it.
			m_Dlg_SelectItem = DELETE_ONE;
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.delete))
					.setItems(m_DeleteSelectionStrs,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the tapped item's index in m_DeleteSelectionStrs.
									m_Dlg_SelectItem = which;
									if (m_Dlg_SelectItem == DELETE_ONE) {
										deleteOneData(DELETE_ONE);
									} else if (m_Dlg_SelectItem == DELETE_ALL) {
										deleteAllWithRepetitionData();

									} else {
										deleteOneData(DELETE_AFTER);

									}
									// Re-queries so masked occurrences and shortened series drop
									// out of the day; finishes if none remain.
									redrawList();
								}
							}).create();
			break;
		}
		case DELETE_REPETITION_DIALOG: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.delete))
					.setMessage(
							getString(R.string.PrimaryRepetitionDeleteQuestion2))
					.setPositiveButton(getString(R.string.confirm),
							m_OnDlgClickListener)
					.setNegativeButton(getString(R.string.cancel),
							m_OnDlgClickListener).create();
			break;
		}
		default:

			break;
		}
		return dialog;
	}

	/**
	 * Empties the list, refills it from the database, and closes the screen when the day has no
	 * rows left.
	 */
	private void redrawList() {
		for (int j = m_ArrayList.size() - 1; j >= 0; j--) {
			m_ArrayList.remove(j);
		}
		fillDdata_DeleteList();

		if (m_ArrayList.size() == 0) {
			finish();
		}
	}

	/**
	 * Soft-deletes each checked row by setting IsDelete=1, so a repeating row loses its whole
	 * series.
	 */
	private void deleteAllWithRepetitionData() {
		SparseBooleanArray checkedItems = m_listview.getCheckedItemPositions();
		// Walks backwards so that removing entry j leaves the lower positions still to be visited
		// aligned with m_RowId and the checked positions. For example, with rows 1 and 3 checked,
		// row 3 is removed first and row 1 keeps index 1.
		for (int j = m_ArrayList.size() - 1; j >= 0; j--) {
			if (checkedItems.get(j)) {
				ContentValues cvStartData = new ContentValues();
				cvStartData.put("ModifyTime",
						SystemDateFormat.getSystemNow());
				cvStartData.put("IsDelete", 1);
				String where = "_id=" + m_RowId[j] + " and GUIDKey=" + "'" + m_PhoneDataKey[j] + "'";
				m_DBAdapter.update("PrimaryTask", cvStartData, where,
						null);

				m_RowId[j] = 0L;
				m_PhoneDataKey[j] = null;
				m_DB_Count--;
				
				m_ArrayList.remove(j);
				
				m_ListAdapter.notifyDataSetChanged();
			}
		}
		

	}

	/**
	 * Handles the single-occurrence and from-here-on choices for each checked row. It reloads the
	 * row and, for a repeating row, reads its repeat fields and the month and day digits of
	 * RepeatStartDate. It then builds this day as yyyyMMdd in sbRepeatTime and passes all of it to
	 * PrimaryTaskRegistration.getStartDate.
	 */
	private void deleteOneData(int one_after_flag) {

		// Built once outside the loop and appended to per checked row; the dialog that leads here
		// opens only when exactly one row is checked.
		StringBuilder sbRepeatTime = new StringBuilder();
		SparseBooleanArray checkedItems = m_listview.getCheckedItemPositions();
		for (int j = m_ArrayList.size() - 1; j >= 0; j--) {
			if (checkedItems.get(j)) {

				String k = "_id=" + m_RowId[j] 
				  			+ " and GUIDKey=" + "'" + m_PhoneDataKey[j] + "'";

				m_Cursor = m_DBAdapter.selectAll("PrimaryTask", k,
						null, null, null, null);
				m_Cursor.moveToFirst();

				int Repeat = m_Cursor.getInt(m_Cursor
						.getColumnIndex("Repeat"));

				int RepeatMODE = 0,RepeatDayOfWeek = 0,RepeatWeekOrder = 0;
				Long RepeatStartDate = (long) 0,RepeatEndDate = (long) 0;
				int RepeatTimeMonth = 0;
				int RepeatTimeDay = 0;

				if (Repeat > 0) {

					RepeatMODE = m_Cursor.getInt(m_Cursor
							.getColumnIndex("RepeatTime"));
					RepeatDayOfWeek = m_Cursor.getInt(m_Cursor
							.getColumnIndex("RepeatDayOfWeek"));
					RepeatWeekOrder = m_Cursor.getInt(m_Cursor
							.getColumnIndex("RepeatWeekOrder"));

					RepeatStartDate = m_Cursor
							.getLong(m_Cursor
									.getColumnIndex("RepeatStartDate"));
					RepeatEndDate = m_Cursor.getLong(m_Cursor
							.getColumnIndex("RepeatEndDate"));

					// Month and day of the repeat start date (yyyyMMdd...)
					RepeatTimeMonth = Integer
							.parseInt(String.valueOf(RepeatStartDate)
									.substring(4, 6));
					// Substrings 4-6 and 6-8 are the month and day digits; a value starting
					// yyyy0315 yields month 3 and day 15. Non-repeating rows keep 0 in all these
					// fields.
					RepeatTimeDay = Integer.parseInt(String
							.valueOf(RepeatStartDate).substring(6, 8));
				}

				// Main.pad formats the zero-based month plus one and the day, matching
				// getTaskDate's yyyyMMdd form.
				sbRepeatTime.append(m_Year).append(Main.pad(m_Month + 1))
						.append(Main.pad(m_Day));

				PrimaryTaskRegistration.getStartDate(RepeatStartDate, RepeatEndDate, Repeat,
						RepeatMODE, RepeatTimeDay,RepeatTimeMonth, RepeatDayOfWeek,
						RepeatWeekOrder, sbRepeatTime);
				ContentValues cvStartData = new ContentValues();
				if (one_after_flag == DELETE_ONE) {
					// Mask this single occurrence in the Mask table
					cvStartData.put("DataType", 1);
					cvStartData.put("RepeatFK", m_PhoneDataKey[j]);
					cvStartData.put("ChildFK", 0);
					cvStartData.put("ModifyTime", SystemDateFormat.getSystemNow());
					// StartDay is the text of sbRepeatTime; the Mask subquery in
					// fillDdata_DeleteList hides a series on any day equal to its StartDay.
					cvStartData.put("StartDay", sbRepeatTime.toString());
					cvStartData.put("EndDay", 0);
					cvStartData.put("IsDelete", 0);
					m_DBAdapter.insert("Mask", null, cvStartData);
				}
				
				else if(one_after_flag == DELETE_AFTER){
					// Ends the series at the date PrimaryTaskRegistration.getEndDate derives from
					// this day; the row itself stays undeleted.
					cvStartData.put("IsSetRepeatEndTime", 1);
					cvStartData.put("RepeatEndDate", PrimaryTaskRegistration
													.getEndDate(m_Year, m_Month, m_Day));
					cvStartData.put("ModifyTime", SystemDateFormat.getSystemNow());
					String where = "_id=" + m_RowId[j] + " and "
										+ "GUIDKey=" + "'"
												+ m_PhoneDataKey[j] + "'";
					m_DBAdapter.update("PrimaryTask", cvStartData, where, null);
				}

				m_Cursor.close();

				// Unlike the soft-delete paths, this path leaves m_DB_Count unchanged.
				m_RowId[j] = 0L;
				m_PhoneDataKey[j] = null;
				
				m_ArrayList.remove(j);
				
				m_ListAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Builds this day as the number yyyyMMdd, padding month and day to two digits. m_Month < 9
	 * means month m_Month+1 has one digit; for example, m_Month 2 and m_Day 5 give yyyy0305.
	 */
	private int getTaskDate() {

		String str;
		if (m_Month < 9) {
			if (m_Day < 10) {
				str = String.valueOf(m_Year) + 0 + String.valueOf(m_Month + 1)
						+ 0 + String.valueOf(m_Day);
			} else {
				str = String.valueOf(m_Year) + 0 + String.valueOf(m_Month + 1)
						+ String.valueOf(m_Day);
			}
		} else {
			if (m_Day < 10) {
				str = String.valueOf(m_Year) + String.valueOf(m_Month + 1) + 0
						+ String.valueOf(m_Day);

			} else {
				str = String.valueOf(m_Year) + String.valueOf(m_Month + 1)
						+ String.valueOf(m_Day);
			}
		}
		return Integer.parseInt(str);

	}

	/**
	 * Drives the check-all box and both buttons. On touch-up, it first toggles check-all if that
	 * was touched, then counts checked rows and queries each one's Repeat flag, and only then acts
	 * on the touched button. Touch-down and other actions only call the focus helpers, and
	 * returning true consumes every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());
			
		}else if(event.getAction() == android.view.MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());
			// m_listview is null when the first fill found no rows; an empty array then makes
			// every position read as unchecked.
			SparseBooleanArray checkedItems = (m_listview == null) ? new SparseBooleanArray() : m_listview
									.getCheckedItemPositions();
			
			if (v.getId() == R.id.checkall) {
				// Played here because returning true consumes the event, so the CheckBox neither
				// clicks nor toggles itself; its state is flipped by hand below.
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
				if (m_Checkall.isChecked()) {
					this.is_Checked = false;
					m_Checkall.setChecked(is_Checked);
					// (in checked_mode, set all unchecked.)
					for (int i = 0; i < m_ArrayList.size(); i++) {
						m_listview.setItemChecked(i, false);
					}
				} else {

					this.is_Checked = true;
					m_Checkall.setChecked(is_Checked);
					// (in checked_mode, set all checked.)
					for (int i = 0; i < m_ArrayList.size(); i++) {
						m_listview.setItemChecked(i, true);
					}

				}
			}

			// single_checked_item ends as the lowest checked position, since the loop runs
			// downwards; when the count is 1 it is the only one.
			int single_checked_count = 0 ;
			int single_checked_item = 0;
			
			boolean _Repeat=false;
			for (int i = this.m_ArrayList.size() - 1; i >= 0; i--) {
				if (checkedItems.get(i) == true) {
					
					single_checked_count++;
					single_checked_item = i;
					
				}
				if (checkedItems.get(i) == true) {
					
					// One query per checked row; _Repeat becomes true if any checked row has
					// Repeat > 0.
					m_Cursor = m_DBAdapter
							.select(
									"PrimaryTask",
									new String[] { "_id",
											"Repeat" },
									"_id=" + m_RowId[i] 
											+ " and GUIDKey=" + "'" + m_PhoneDataKey[i] + "'",
									null, null, null, null);
					m_Cursor.moveToFirst();

					if (m_Cursor.getInt(
							(m_Cursor.getColumnIndex("Repeat"))) > 0) {
						_Repeat = true;	
					}
					m_Cursor.close();
				}
			}
			
			switch (v.getId()) {
			
			case R.id.primaryTaskDeletion_ImageView_Delete:{
				// With one checked row, a repeating row gets the one/all/after choice, and a plain
				// row gets the yes/no dialog built fresh in the private overload.
				if (single_checked_count == 1) {
					if (_Repeat) 
						showDialog(DELETE_ONE_DIALOG);
					else 
						onCreateDialog(single_checked_item, null, DELETE_ONE_DIALOG_02);
					
					
				} else if (is_Checked ) {
					// Check-all was last turned on, so both dialogs confirm through
					// m_OnDlgClickListener, which deletes every checked row whole.
					if (_Repeat == true)
						showDialog(DELETE_All_REPETITION_DIALOG);
					else
						showDialog(DELETE_All_DIALOG);
				} else {
					// Several or no rows are checked without check-all. Any repeating row needs
					// confirmation; otherwise rows are soft-deleted at once, downwards as in
					// deleteAllWithRepetitionData. With none checked, only the refresh runs.
					if (_Repeat) {
						showDialog(DELETE_REPETITION_DIALOG);
					} else {
						for (int j = this.m_ArrayList.size() - 1; j >= 0; j--) {
							if (checkedItems.get(j)) {
								ContentValues cvStartData = new ContentValues();

								cvStartData.put("ModifyTime",
										SystemDateFormat.getSystemNow());
								cvStartData.put("IsDelete", 1);
								String where = "_id=" + m_RowId[j]
											+ " and GUIDKey=" + "'" + m_PhoneDataKey[j] + "'";
								m_DBAdapter.update("PrimaryTask", cvStartData, where,
												null);
								m_RowId[j] = 0L;
								m_PhoneDataKey[j] = null;
								m_DB_Count--;
								
								m_ArrayList.remove(j);

							}
						}
						redrawList();
					}
				}
				
				break;
			}
			
			// Closes the screen without changing any row.
			case R.id.primaryTaskDeletion_ImageView_Cancel:{
				finish();
			}
			}
		}else{
			changeImageAsUnFocused(0);
		}
		
		return true;
	}

	private void changeImageAsFocused(int id) {
	}

	private void changeImageAsUnFocused(int id) {
	}
	
	/**
	 * Shows a yes/no dialog for one non-repeating row without the managed-dialog cache. Yes
	 * soft-deletes the row at position and redraws, and No just closes it. Only
	 * DELETE_ONE_DIALOG_02 builds anything.
	 */
	private void onCreateDialog(final int position,
			SparseBooleanArray checkedItems, int id) {

		switch (id) {
		case DELETE_ONE_DIALOG_02:
			AlertDialog.Builder DeleteBuilder = new AlertDialog.Builder(this);
			DeleteBuilder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.primaryTask_PrimaryTask_Del))
					.setMessage(getString(R.string.DeleteQuestionMessage))
					.setPositiveButton(getString(R.string.AnswerYes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									ContentValues cvInsertData = new ContentValues();
									cvInsertData.put("ModifyTime",
											SystemDateFormat.getSystemNow());
									cvInsertData.put("IsDelete", 1);
									String where = "_id="
											+ String.valueOf(m_RowId[position])+ " and "
											+ "GUIDKey=" + "'"+ m_PhoneDataKey[position] + "'";
									m_DBAdapter
											.update("PrimaryTask",
													cvInsertData, where, null);
									// position is captured when the dialog opens; redrawList
									// rebuilds the arrays, so the index matches the row only until
									// then.
									m_RowId[position] = 0L;
									m_PhoneDataKey[position] = null;
									m_DB_Count--;
									redrawList();
								}
							}).setNegativeButton(getString(R.string.AnswerNo),
							null);
			DeleteBuilder.create().show();

		}

	}

	

}
