/*
 * Editor for one row of the "Mission" table. Started with no extras, it creates a new row. Started
 * with GUIDKey and Content extras, it prefills the text, updates that row, and shows a Delete
 * button that soft-deletes it after a confirm dialog. The database opens in buttonOnCreate and
 * closes in onDestroy. Each finished action closes the screen, and FamousSaying then rebuilds its
 * list in onResume.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.manager.db.DBAdapter;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;

public class FamousSayingEdit extends BaseActivity implements View.OnTouchListener {

	private Context m_Context = this;

	private EditText m_EditText = null;

	private Button m_SaveButton = null;
	private Button m_ClearButton = null;
	private TextView m_MajorTaskRegistration_TextView = null;

	private Cursor m_Cursor_Personal_Mission;
	private DBAdapter m_DBAdapter_Personal_Mission;
	/**
	 * GUIDKey of the row being edited; null means a new mission.
	 */
	private String m_PhoneDatakey;

	private Button m_DeleteButton = null;

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.famous_saying_edit);

		resizeDialog(ViewGroup.LayoutParams.FILL_PARENT);

		// 오늘 날짜 표시
		final Calendar calendar = Calendar.getInstance();

		m_MajorTaskRegistration_TextView = (TextView) findViewById(R.id.majorTaskRegistration_TextView);
		// Shows today's date in the YMDE format.
		m_MajorTaskRegistration_TextView.setText(SystemDateFormat.dateString(m_Context, calendar, SystemDateFormat.DateformatType.YMDE));

		// Must run before buttonOnCreate, which writes the incoming content into m_EditText.
		editTextOnCreate();
		buttonOnCreate();
	}

	private void editTextOnCreate() {
		m_EditText = (EditText) findViewById(R.id.famousSayingEdit_EditText_NoMission);
		m_EditText.setHint(getResources().getString(R.string.InputContent));

	}

	/**
	 * Opens the database here, and it stays open until onDestroy.
	 */
	private void buttonOnCreate() {
		// DB핸들을 가져온다.
		m_DBAdapter_Personal_Mission = new DBAdapter(this);
		// DB를 Open한다.
		m_DBAdapter_Personal_Mission.open();

		m_DeleteButton = (Button) findViewById(R.id.famousSayingEdit_Button_Del);
		m_DeleteButton.setOnTouchListener(this);

		// 전달받은 키와 내용을 가져온다.
		final Intent i = getIntent();
		m_PhoneDatakey = i.getStringExtra("GUIDKey");
		final String content = i.getStringExtra("Content");

		// Both extras are needed to show Delete, but Save checks only the key: a key with no
		// content hides Delete, yet Save still updates that row.
		if (m_PhoneDatakey == null || content == null) {
			m_DeleteButton.setVisibility(Button.GONE);
		} else {
			m_DeleteButton.setVisibility(Button.VISIBLE);

			m_EditText.setText(content);
		}

		m_SaveButton = (Button) findViewById(R.id.famousSayingEdit_Button_Save);
		m_SaveButton.setOnTouchListener(this);

		m_ClearButton = (Button) findViewById(R.id.famousSayingEdit_Button_Cancle);
		m_ClearButton.setOnTouchListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_DBAdapter_Personal_Mission != null) {
			m_DBAdapter_Personal_Mission.close();
			m_DBAdapter_Personal_Mission = null;
		}
	}

	/**
	 * Consumes every touch by returning true; the actions run on ACTION_UP.
	 */
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeImageAsFocused(v.getId());

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			changeImageAsUnFocused(v.getId());

			switch (v.getId()) {

			case R.id.famousSayingEdit_Button_Save:

				// 빈 기록을 저장시키지 않기 위해
				if (m_EditText.getText().toString().length() == 0) {
					Toast.makeText(this, getResources().getString(R.string.InputContent), Toast.LENGTH_SHORT).show();
				} else {
					final ContentValues contentValues_EditOne = new ContentValues();

					contentValues_EditOne.put("Content", m_EditText.getText().toString());
					contentValues_EditOne.put("IsDelete", 0);
					// CreateTime is set only for a new mission, so an edit keeps its creation time.
					contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());

					// Opened from Write with no key, the text is inserted as a new row; opened
					// from a mission with a key, the row with that GUIDKey is updated.
					if (m_PhoneDatakey == null) {
						contentValues_EditOne.put("CreateTime", SystemDateFormat.getSystemNow());
						m_DBAdapter_Personal_Mission.insert("Mission", null, contentValues_EditOne);
					} else {
						m_DBAdapter_Personal_Mission.update("Mission", contentValues_EditOne, "GUIDKey=?", new String[] { m_PhoneDatakey });
					}
					finish();
				}
				break;
			case R.id.famousSayingEdit_Button_Del:
				// 기록 삭제
				final AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
				ab2.setIcon(R.drawable.alert_dialog_icon);
				ab2.setTitle(R.string.delete);
				ab2.setCancelable(true);
				ab2.setMessage(R.string.DeleteQuestionMessage);
				ab2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int item) {
						final ContentValues contentValues_EditOne = new ContentValues();
						// Soft delete: the row stays, but FamousSaying queries only IsDelete=0, so
						// it disappears from the list. ModifyTime is stamped; CreateTime is kept.
						contentValues_EditOne.put("IsDelete", 1);
						contentValues_EditOne.put("ModifyTime", SystemDateFormat.getSystemNow());
						m_DBAdapter_Personal_Mission.update("Mission", contentValues_EditOne, "GUIDKey=?", new String[] { m_PhoneDatakey });
						Toast.makeText(m_Context, R.string.ToastDeleteMessage, Toast.LENGTH_LONG).show();
						finish();
					}
				});

				// Cancel just closes the dialog, and the row is kept.
				ab2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {

					}
				});

				final AlertDialog alert2 = ab2.create();
				alert2.show();
				break;

			case R.id.famousSayingEdit_Button_Cancle:
				// Leaves without writing, so the row stays as it was.
				finish();
				break;

			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Has no cases, so every view id falls through and nothing changes.
	 */
	private void changeImageAsFocused(final int viewid) {
		switch (viewid) {
		default:
			break;
		}
	}

	private void changeImageAsUnFocused(final int viewid) {
		switch (viewid) {
		default:
			break;
		}
	}

}
