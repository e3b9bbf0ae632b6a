/*
 * Lets the user choose whether the schedule view shows a timetable or a list, stored under
 * "SCHEDULEVIEWMODE" as "TABLEVIEW" or "LISTVIEW". onInit maps the stored text to a row index, and
 * onCreateDialog preselects that row. Taps update m_SelectPosition, confirm maps the index back
 * and saves it, and cancel closes without saving.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

public class Setting_scheduleviewmode extends BaseActivity {

	private Context m_Context = this;
	private int m_SelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit();
		showDialog(0);
	}

	private void onInit() {
		String VIEWMODE = SharedPreferencesHelper.getInstance(m_Context).getString("SCHEDULEVIEWMODE", "TABLEVIEW");
		// Any other stored value leaves the index at 0, the timetable row.
		if (VIEWMODE.equals("TABLEVIEW"))
			m_SelectPosition = 0;
		else if (VIEWMODE.equals("LISTVIEW"))
			m_SelectPosition = 1;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		String[] strings = { getString(R.string.ScheduleTimetable),
				getString(R.string.ScheduleList) };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				Setting_scheduleviewmode.this);
		builder.setTitle(getString(R.string.SetScheduleView));
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String VIEWMODE;
						// Index 1 is the list row in strings; any other index saves "TABLEVIEW".
						if (m_SelectPosition == 1)
							VIEWMODE = "LISTVIEW";
						else
							VIEWMODE = "TABLEVIEW";


						SharedPreferencesHelper.getInstance(m_Context).setString("SCHEDULEVIEWMODE", VIEWMODE);
						finish();
					}
				});
		builder.setSingleChoiceItems(strings, m_SelectPosition,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only records the tap; nothing is saved until confirm.
						m_SelectPosition = which;
					}
				});

		dialog = builder.create();
		// Back cannot dismiss the dialog, so only the two buttons close the activity.
		dialog.setCancelable(false);
		return dialog;
	}

}
