/*
 * Edits an existing MainTask row or inserts a new one from a single text field, and soft-deletes
 * the edited row on request. The intent's flags value chooses the mode: 1 loads Content by _id and
 * GUIDKey for editing, 10 to 13 start a create prefilled from CONTENT, and anything else is a
 * plain create. For 10 to 13 a static flag records the calling screen. Back and Cancel then start
 * that screen again with today's date, while Confirm starts MajorTask; each of these paths clears
 * all four flags. Confirm, Cancel and Delete run from onTouch on ACTION_UP.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

public class MajorTaskRegistration extends BaseActivity implements View.OnTouchListener {
	/**
	 * Compared against Intent.getFlags() in onCreate to pick the mode; the 10–13 values each mark
	 * the screen that started this one.
	 */
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT = 1;
	private static final int ACTIVITY_CREATE_BY_PRIMARY = 10;
	private static final int ACTIVITY_CREATE_BY_SCHEDULE = 11;
	private static final int ACTIVITY_CREATE_BY_PLOG = 12;
	private static final int ACTIVITY_CREATE_BY_MAJOR = 13;

	private DBAdapter m_DBAdapter;
	private Cursor m_Cursor;
	private Button m_imageView_confirm;
	private Button m_imageView_cancle;
	private Button m_imageView_delete;
	private EditText m_EditText_Content;
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate.
	 */
	private static int m_EditFlag = 0;
	private Long m_Column_ID;
	private String m_PhoneDataKey;
	private ScrollView m_scrollview;

	private TextView m_TextView_Date = null;
	private TextView m_TextView = null;
	private String[] m_DaysOfWeek = null;
	private Context m_Context;

	/**
	 * Same object as m_Context; both refer to this activity.
	 */
	private Context m_ContextThis = this;

	private static String m_Content;
	// Remember which screen opened this one, to return there afterwards
	private static boolean m_IsActivityCreatedByPrimaryTask = false;
	/**
	 * Static like the flag above, so a set flag outlives this activity until a Back, Cancel or
	 * Confirm path clears it; onCreate only sets flags, never clears them.
	 */
	private static boolean m_IsActivityCreatedBySchedule = false;
	private static boolean m_IsActivityCreatedByPlog = false;
	private static boolean m_IsActivityCreatedByMajorTask = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_task_registration);

		m_Context = this;

		m_EditText_Content = (EditText) findViewById(R.id.majorTaskRegistration_EditText_Content);

		m_DaysOfWeek = getResources().getStringArray(R.array.DaysOfWeek);
		m_TextView_Date = (TextView) findViewById(R.id.majorTaskRegistration_TextView_Date);
		m_TextView = (TextView) findViewById(R.id.majorTaskRegistration_TextView);
		Calendar calendar = Calendar.getInstance();
		// Header shows the current date in the YMDE format.
		m_TextView.setText(SystemDateFormat.dateString(m_Context, calendar, SystemDateFormat.DateformatType.YMDE));

		m_Column_ID = null;
		m_PhoneDataKey = null;
		Bundle extras = getIntent().getExtras();
		Intent intent = getIntent();
		// The intent's flags value, not an extra, selects edit versus create mode.
		m_EditFlag = intent.getFlags();
		m_DBAdapter = new DBAdapter(this);
		m_DBAdapter.open();

		if (m_EditFlag == ACTIVITY_EDIT) {
			if (intent.getFlags() == ACTIVITY_CREATE) {
				Log.i("MajorReg", "Edit");
			} else {
				// Edit mode needs extras carrying _id and GUIDKey.
				m_Column_ID = extras.getLong("_id");
				m_PhoneDataKey = extras.getString("GUIDKey");

				// _id is joined into the text while GUIDKey is bound; startManagingCursor ties the
				// cursor's lifetime to this activity.
				m_Cursor = m_DBAdapter.select("MainTask",
						new String[] { "Content" }, "_id=" + m_Column_ID
								+ " and GUIDKey=?",
						new String[] { String.valueOf(m_PhoneDataKey) },
						null, null, null);
				startManagingCursor(m_Cursor);

				// The first matching row supplies the text to edit.
				m_Cursor.moveToFirst();
				m_EditText_Content
						.setText(m_Cursor.getString(m_Cursor
								.getColumnIndex("Content")));
			}
		} else if (m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY
				|| m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE
				|| m_EditFlag == ACTIVITY_CREATE_BY_PLOG
				|| m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
			// Text passed by the calling screen prefills the field.
			m_Content = getIntent().getStringExtra("CONTENT");
			m_EditText_Content.setText(m_Content);
			if (m_EditFlag == ACTIVITY_CREATE_BY_PRIMARY) {
				m_IsActivityCreatedByPrimaryTask = true;
			} else if (m_EditFlag == ACTIVITY_CREATE_BY_SCHEDULE) {
				m_IsActivityCreatedBySchedule = true;
			} else if (m_EditFlag == ACTIVITY_CREATE_BY_PLOG) {
				m_IsActivityCreatedByPlog = true;
			} else if (m_EditFlag == ACTIVITY_CREATE_BY_MAJOR) {
				m_IsActivityCreatedByMajorTask = true;
			}
		} else {
			Log.i("MajorReg", "Create DB");
		}

		// Gets handles
		m_imageView_delete = (Button)findViewById(R.id.majorTaskRegistration_ImageView_Delete);
		m_imageView_delete.setOnTouchListener(this);
		m_imageView_confirm = (Button)findViewById(R.id.majorTaskRegistration_ImageView_Confirm);
		m_imageView_confirm.setOnTouchListener(this);
		m_imageView_cancle = (Button)findViewById(R.id.majorTaskRegistration_ImageView_Cancle);
		m_imageView_cancle.setOnTouchListener(this);


		// Delete is offered only when editing an existing row.
		if (m_EditFlag == ACTIVITY_EDIT) {
			m_imageView_delete.setVisibility(View.VISIBLE);
		} else {
			m_imageView_delete.setVisibility(View.GONE);
		}

		// Reloaded for every mode from extras; Bundle.getLong returns 0 when _id is absent. A
		// Content extra, when present, replaces any text set above.
		m_Column_ID = null;
		m_PhoneDataKey = null;
		if (extras != null) {
			String content = extras.getString("Content");
			m_Column_ID = extras.getLong("_id");
			m_PhoneDataKey = extras.getString("GUIDKey");
			if (content != null) {
				m_EditText_Content.setText(content);
			}
		}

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
	 * On Back with a caller flag set, it starts the caller with YEAR, MONTH (zero-based from
	 * Calendar), DAY and DAY_OF_WEEK for today. PrimaryTask wins if several flags are set, and
	 * Main is used when only the MajorTask flag is set. It clears all flags and still passes the
	 * key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (m_IsActivityCreatedByPrimaryTask == true
				|| m_IsActivityCreatedBySchedule == true
				|| m_IsActivityCreatedByPlog == true
				|| m_IsActivityCreatedByMajorTask == true)) {
			Calendar calendar = null;
			Intent intent = null;
			calendar = Calendar.getInstance();

			if (m_IsActivityCreatedByPrimaryTask == true) {
				intent = new Intent(this, PrimaryTask.class);
				intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
				intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
				intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
			} else if (m_IsActivityCreatedBySchedule == true) {
				intent = new Intent(this, Schedule.class);
				intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
				intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
				intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
			} else if (m_IsActivityCreatedByPlog == true) {
				intent = new Intent(this, Plog.class);
				intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
				intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
				intent.putExtra("DAY", calendar.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("DAY_OF_WEEK", calendar.get(Calendar.DAY_OF_WEEK));
			} else {
				intent = new Intent(m_ContextThis, Main.class);
			}

			m_IsActivityCreatedByPrimaryTask = false;
			m_IsActivityCreatedBySchedule = false;
			m_IsActivityCreatedByPlog = false;
			m_IsActivityCreatedByMajorTask = false;

			startActivity(intent);
		}

		return super.onKeyDown(keyCode, msg);
	}

	/* When Confirm button is pressed, save data into DB and close the window */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());

			switch (v.getId()) {
			case R.id.majorTaskRegistration_ImageView_Delete:
				// Uses the _id and GUIDKey loaded in onCreate.
				onCreateDialog(m_Column_ID, m_PhoneDataKey,
						DELETE_ANSWER_DIALOG);
				break;
			case R.id.majorTaskRegistration_ImageView_Confirm:
				// Empty text shows a toast and leaves the screen open.
				if (m_EditText_Content.length() > 0) {
					String create_Content = m_EditText_Content.getText()
							.toString();
					ContentValues values = new ContentValues();
					values.put("ModifyTime", SystemDateFormat.getSystemNow());
					values.put("Content", create_Content);
					values.put("IsDelete", 0);

					// Editing updates the row matching _id and GUIDKey; creating inserts with
					// CreateTime too. Both write IsDelete = 0.
					if (m_EditFlag == ACTIVITY_EDIT) {
						String whereClause = "_id=" + m_Column_ID
								+ " and GUIDKey=?";
						m_DBAdapter.update("MainTask", values, whereClause,
								new String[] { String.valueOf(m_PhoneDataKey) });
					} else {// Create fields
						values.put("CreateTime", SystemDateFormat
								.getSystemNow());
						m_DBAdapter.insert("MainTask", null, values);
					}

					// RESULT_OK with no data informs a caller that started this screen for a
					// result.
					setResult(RESULT_OK, null);

					// After a save, any caller flag leads to MajorTask rather than back to the
					// caller, and the flags are cleared.
					if (m_IsActivityCreatedByPrimaryTask == true
							|| m_IsActivityCreatedBySchedule == true
							|| m_IsActivityCreatedByPlog == true
							|| m_IsActivityCreatedByMajorTask == true) {
						Intent intent = null;
						intent = new Intent(m_ContextThis, MajorTask.class);
						startActivity(intent);

						m_IsActivityCreatedByPrimaryTask = false;
						m_IsActivityCreatedBySchedule = false;
						m_IsActivityCreatedByPlog = false;
						m_IsActivityCreatedByMajorTask = false;
					}

					finish();

				} else {
					Toast.makeText(getBaseContext(),
							getString(R.string.InputContent),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.majorTaskRegistration_ImageView_Cancle:

				// Same return-to-caller logic as Back in onKeyDown.
				if (m_IsActivityCreatedByPrimaryTask == true
						|| m_IsActivityCreatedBySchedule == true
						|| m_IsActivityCreatedByPlog == true
						|| m_IsActivityCreatedByMajorTask == true) {
					Calendar calendar = null;
					Intent intent = null;
					calendar = Calendar.getInstance();

					if (m_IsActivityCreatedByPrimaryTask == true) {
						intent = new Intent(this, PrimaryTask.class);
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar
								.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK", calendar
								.get(Calendar.DAY_OF_WEEK));
					} else if (m_IsActivityCreatedBySchedule == true) {
						intent = new Intent(this, Schedule.class);
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar
								.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK", calendar
								.get(Calendar.DAY_OF_WEEK));
					} else if (m_IsActivityCreatedByPlog == true) {
						intent = new Intent(this, Plog.class);
						intent.putExtra("YEAR", calendar.get(Calendar.YEAR));
						intent.putExtra("MONTH", calendar.get(Calendar.MONTH));
						intent.putExtra("DAY", calendar
								.get(Calendar.DAY_OF_MONTH));
						intent.putExtra("DAY_OF_WEEK", calendar
								.get(Calendar.DAY_OF_WEEK));
					} else {
						intent = new Intent(this, Main.class);
					}

					m_IsActivityCreatedByPrimaryTask = false;
					m_IsActivityCreatedBySchedule = false;
					m_IsActivityCreatedByPlog = false;
					m_IsActivityCreatedByMajorTask = false;

					startActivity(intent);
				}

				// Cancel always closes this screen, whether or not a caller was started.
				finish();

				break;
			}

		} else {
			changeImageAsUnFocused(0);
		}
		return true;
	}


	/**
	 * Id of the only dialog case below.
	 */
	private static final int DELETE_ANSWER_DIALOG = 0;

	/**
	 * Yes soft-deletes the row given by mRowId and mPhonedatakey, stamping ModifyTime, then closes
	 * the screen. No only dismisses, and setCancelable lets Back dismiss too; other ids show
	 * nothing.
	 */
	private void onCreateDialog(final Long mRowId, final String mPhonedatakey,
			int id) {
		AlertDialog.Builder ab2;
		ab2 = new AlertDialog.Builder(this);
		final Long Dlg_RowId = mRowId;
		final String Dlg_Phonedatakey = mPhonedatakey;

		switch (id) {
		case DELETE_ANSWER_DIALOG:
			ab2.setIcon(R.drawable.alert_dialog_icon);
			ab2.setTitle(getString(R.string.delete));
			ab2.setCancelable(true);
			ab2.setMessage(getString(R.string.DeleteQuestionMessage));
			ab2.setPositiveButton(getString(R.string.AnswerYes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							ContentValues values = new ContentValues();
							values.put("ModifyTime", SystemDateFormat
									.getSystemNow());
							values.put("IsDelete", 1);

							String whereClause = "_id=" + Dlg_RowId
									+ " and GUIDKey=?";
							m_DBAdapter.update("MainTask", values, whereClause,
									new String[] { String.valueOf(Dlg_Phonedatakey) });
							finish();

						}
					});
			ab2.setNegativeButton(getString(R.string.AnswerNo),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}

					});
			AlertDialog alert2 = ab2.create();
			alert2.show();

			break;

		default:
			break;
		}

	}

	/**
	 * Both image hooks are empty, so the calls from onTouch have no effect.
	 */
	private void changeImageAsFocused(int id) {
		switch (id) {
		}
	}

	private void changeImageAsUnFocused(int id) {
	}
}
