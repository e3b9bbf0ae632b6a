/*
 * Lists every MainTask row whose IsDelete is 0 as a multiple choice list and soft-deletes chosen
 * rows by setting IsDelete to 1 and stamping ModifyTime. One cursor pass fills three parallel
 * structures index for index: the shown text in m_ArrayList, the _id in m_RowId and the GUIDKey in
 * m_PhoneDataKey. As a result, list position i addresses the row m_RowId[i] / m_PhoneDataKey[i].
 * Touches on the delete, cancel and check-all controls all go through onTouch. It counts the
 * checked positions and then either asks about one row, asks about all rows, or updates several
 * rows at once. After a per-row delete, redrawList rebuilds the list from the database and closes
 * the screen once nothing remains.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.ArrayList;

public class MajorTaskDeletion extends BaseActivity implements View.OnTouchListener {
	/**
	 * Dialog ids for the two onCreateDialog overloads; the DELETE_ONE_DIALOG case has an empty
	 * body.
	 */
	public static final int DELETE_All_DIALOG = 0;
	public static final int DELETE_ONE_DIALOG = 2;
	public static final int DELETE_ONE_DIALOG_02 = 3;

	/**
	 * Opened in onCreate, closed and nulled in onDestroy; every query and update here goes through
	 * it.
	 */
	private DBAdapter m_DBAdapter;
	private Cursor m_Cursor;
	/**
	 * Shown text of each task; its index equals the list view position and the index into m_RowId
	 * and m_PhoneDataKey.
	 */
	private ArrayList<String> m_ArrayList = new ArrayList<String>();
	/**
	 * _id of the row at each list position; together with m_PhoneDataKey it forms the where clause
	 * of every single-row update.
	 */
	private Long[] m_RowId;
	private String[] m_PhoneDataKey;
	private ListView m_listview;
	private ArrayAdapter<String> m_ListAdapter;

	private Button m_ImageViewDelete;
	private Button m_ImageViewCancel;

	private CheckBox m_Checkall;
	/**
	 * Turned true only by a check-all touch; onTouch reads it to choose the delete-all dialog, and
	 * that dialog's cancel button resets it.
	 */
	private Boolean is_Checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_task_deletion);
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();
		m_ImageViewDelete = (Button)findViewById(R.id.majorTaskDeletion_ImageView_Delete);
		m_ImageViewDelete.setOnTouchListener(this);
		m_ImageViewCancel = (Button)findViewById(R.id.majorTaskDeletion_ImageView_Cancel);
		m_ImageViewCancel.setOnTouchListener(this);
		
		fillMajorListDelete();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_DBAdapter != null) {
			m_DBAdapter.close();
			m_DBAdapter = null;
		}
	}

	/**
	 * The arrays are reallocated on each call, but m_ArrayList is only appended to, so a caller
	 * must empty it first, as redrawList does. When the query returns no rows, nothing is built
	 * and the list view, adapter and check-all fields keep their previous values.
	 */
	private void fillMajorListDelete() {

		int cnt;
		m_Cursor = m_DBAdapter.selectAll("MainTask", "IsDelete=0", null, null,
				null, null);

		cnt = m_Cursor.getCount();
		if (cnt != 0) {
			m_RowId = new Long[cnt];
			m_PhoneDataKey = new String[cnt];
			//개수만큼 문자열 저장
			m_Cursor.moveToFirst();
			// Counts from 1 and stores at i - 1, so for cnt = 3 it fills indexes 0, 1 and 2 while
			// the cursor steps from the first row onward.
			for (int i = 1; i <= cnt; i++) {

				String temp_subject = m_Cursor.getString(m_Cursor
						.getColumnIndex("Content"));
				m_RowId[i - 1] = m_Cursor.getLong(m_Cursor.getColumnIndex("_id"));
				m_PhoneDataKey[i - 1] = m_Cursor.getString(m_Cursor.getColumnIndex("GUIDKey"));
				m_ArrayList.add(temp_subject);
				m_Cursor.moveToNext();
			}
			// The cursor is closed once copied; later code reads only the arrays.
			m_Cursor.close();
			m_Cursor = null;
			
			
			m_Checkall = (CheckBox)findViewById(R.id.checkall);
			m_Checkall.setOnTouchListener(this);
			m_ListAdapter = new ArrayAdapter<String>(this, R.layout.my_list_item, android.R.id.text1, m_ArrayList);
			// 리스트 가져오기
			m_listview = (ListView) findViewById(R.id.majorTaskDeletion_ListView_DeleteList);
			m_listview.setAdapter(m_ListAdapter);
			// Multiple choice mode makes getCheckedItemPositions report every ticked row, which
			// onTouch scans.
			m_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			m_listview.setOnItemClickListener(m_AdapterView_OnItemClickListener_MultiChoice);
		}
	}

	/**
	 * Empty on purpose of the shown code: ticking a row is left to the list view's multiple choice
	 * mode.
	 */
	private AdapterView.OnItemClickListener m_AdapterView_OnItemClickListener_MultiChoice = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
		}
	};

	/**
	 * Builds the delete-all confirmation shown by showDialog(DELETE_All_DIALOG); any other id
	 * returns null. Both buttons go to m_OnDlgClickListener.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case DELETE_All_DIALOG:
			builder = new AlertDialog.Builder(this);
			dialog = builder
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.deleteall))
					.setMessage(getString(R.string.AllMajorDeleteQuestion))
					.setPositiveButton(
							getString(R.string.primaryTaskRegistration_Confirm),
							m_OnDlgClickListener)
					.setNegativeButton(
							getString(R.string.primaryTaskRegistration_Cancel),
							m_OnDlgClickListener).create();

			break;
		}
		return dialog;
	}

	/**
	 * Empties the list from the end back to 0, then refills it from the database, so only rows
	 * still undeleted remain; with none left the activity finishes.
	 */
	private void redrawList() {
		for (int j = m_ArrayList.size() - 1; j >= 0; j--) {
			m_ArrayList.remove(j);
		}
		fillMajorListDelete();
		if (m_ArrayList.size() == 0) {
			finish();
		}
	}

	private DialogInterface.OnClickListener m_OnDlgClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// BUTTON1 is the positive button: it soft-deletes every undeleted row and closes. Any
			// other button unticks all rows and clears the check-all state.
			if (whichButton == Dialog.BUTTON1) {
				majorListDeleteAll();
				Toast.makeText(MajorTaskDeletion.this,
						getString(R.string.MajorDeleteSuccess),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				for (int i = 0; i < m_ArrayList.size(); i++) {
					m_listview.setItemChecked(i, false);
				}
				m_Checkall.setChecked(false);
				is_Checked = false;
			}
		}
	};

	/**
	 * Reruns the IsDelete=0 query instead of using the cached arrays, so it covers every undeleted
	 * row in the table at that moment. Each row gets its own update and its own ModifyTime value.
	 */
	private void majorListDeleteAll() {

		m_Cursor = m_DBAdapter.selectAll("MainTask", "IsDelete=0", null, null,
				null, null);

		int[] Delete_Rowid = new int[m_Cursor.getCount()];
		String[] Delete_PhoneDataKey = new String[m_Cursor.getCount()];

		m_Cursor.moveToFirst();
		int cnt = m_Cursor.getCount();

		for (int i = 0; i < cnt; i++) {
			String whereClaues;
			ContentValues values = new ContentValues();
			values.put("ModifyTime", SystemDateFormat.getSystemNow());
			values.put("IsDelete", 1);
			Delete_Rowid[i] = m_Cursor.getInt(m_Cursor.getColumnIndex("_id"));
			Delete_PhoneDataKey[i] = m_Cursor.getString(m_Cursor
					.getColumnIndex("GUIDKey"));
			// _id is joined into the text while GUIDKey is passed as a bound argument.
			whereClaues = "_id=" + Delete_Rowid[i] + " and GUIDKey=?";
			m_DBAdapter.update("MainTask", values, whereClaues,
					new String[] { String.valueOf(Delete_PhoneDataKey[i]) });
			m_Cursor.moveToNext();
		}
		m_Cursor.close();
		m_Cursor = null;
		m_ListAdapter.notifyDataSetChanged();
	}

	private void changeImageAsFocused(int id) {
	}

	private void changeImageAsUnFocused(int id) {
		switch (id) {
		}
	}

	/**
	 * Returns true for every event, so the touched view's own click handling does not run. Actions
	 * happen only on ACTION_UP.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int cnt = 0;
		int id = 0;
		SparseBooleanArray check = m_listview != null ? m_listview.getCheckedItemPositions() : null;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());

			// The check box's own toggle is bypassed, so this code flips its state, plays the
			// click sound and ticks or unticks every row to match.
			if (v.getId() == R.id.checkall) {
				m_Checkall.playSoundEffect(SoundEffectConstants.CLICK);
				if (m_Checkall.isChecked()) {
					is_Checked = false;
					m_Checkall.setChecked(false);
					for (int item = 0; item < m_ArrayList.size(); item++) {
						m_listview.setItemChecked(item, false);
					}
				} else {
					is_Checked = true;
					m_Checkall.setChecked(true);
					for (int item = 0; item < m_ArrayList.size(); item++) {
						m_listview.setItemChecked(item, true);
					}
				}
			}

			// Scans from last to first, so with positions 1 and 4 checked, cnt ends as 2 and id
			// ends as 1, the lowest checked position. id is used only when cnt is 1.
			for (int index = m_ArrayList.size() - 1; index >= 0; index--) {
				if (check.get(index)) {
					id = index;
					cnt++;
				}
			}

			switch (v.getId()) {
			case R.id.majorTaskDeletion_ImageView_Delete:
				String whereClause;
				ContentValues values = new ContentValues();
				values.put("ModifyTime", SystemDateFormat.getSystemNow());
				values.put("IsDelete", 1);
				// Exactly one checked row asks for confirmation first, even with check-all set.
				// Several rows with check-all on open the delete-all dialog. Otherwise each
				// checked row is updated at once, and with none checked the list is simply
				// redrawn.
				if (cnt == 1) {
					onCreateDialog(id, null, DELETE_ONE_DIALOG_02);
				}

				else if (is_Checked) {
					showDialog(DELETE_All_DIALOG);
				}

				else {
					// Walks downward so removing index i does not shift the positions of checked
					// rows still to visit.
					for (int i = m_ArrayList.size() - 1; i >= 0; i--) {
						if (check.get(i)) {
							whereClause = "_id=" + m_RowId[i]
									+ " and GUIDKey=?";
							m_DBAdapter.update("MainTask", values, whereClause,
									new String[] { String.valueOf(m_PhoneDataKey[i]) });
							m_ArrayList.remove(i);
						}
					}

					redrawList();
				}
				break;
			case R.id.majorTaskDeletion_ImageView_Cancel:
				finish();
				break;
			}
		} else {
			changeImageAsUnFocused(0);
		}

		return true;
	}

	/**
	 * Shows a yes/no dialog for list position _RowId; the check argument is not read. Yes
	 * soft-deletes that row and redraws the list, while No only closes the dialog.
	 */
	private void onCreateDialog(final int _RowId, SparseBooleanArray check,
			int id) {
		AlertDialog.Builder ab2;
		ab2 = new AlertDialog.Builder(this);
		final int RowId = _RowId;

		switch (id) {
		case DELETE_ONE_DIALOG_02:
			ab2.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getString(R.string.majortaskdel))
					.setMessage(getString(R.string.DeleteQuestionMessage))
					.setPositiveButton(getString(R.string.AnswerYes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									String whereClause;
									ContentValues values = new ContentValues();
									values.put("ModifyTime",
											SystemDateFormat.getSystemNow());
									values.put("IsDelete", 1);

									// RowId is a list position, turned into the database key
									// through the parallel arrays.
									whereClause = "_id=" + m_RowId[RowId]
											+ " and GUIDKey=?";
									m_DBAdapter.update("MainTask", values,
											whereClause,
											new String[] { String.valueOf(m_PhoneDataKey[RowId]) });
									redrawList();

								}
							})
					.setNegativeButton(getString(R.string.AnswerNo),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}

							});
			AlertDialog alert2 = ab2.create();
			alert2.show();

			break;
		case DELETE_ONE_DIALOG:

			break;
		}
	}
}
