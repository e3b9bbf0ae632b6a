/*
 * Lets the user choose one of three plog views, stored under "PLOGVIEWMODE" as "TODAY", "CATEGORY"
 * or "ALL". onInit maps the stored text to a row index, and onCreateDialog preselects that row.
 * Taps update m_SelectPosition, confirm maps the index back and saves it, and cancel closes
 * without saving.
 */
package com.weltelor.fpactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

public class Setting_plogviewmode extends BaseActivity {

	private Context m_Context = (Context)this;
	private int m_SelectPosition = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit();
		showDialog(0);
	}

	private void onInit(){		
		String VIEWMODE =  SharedPreferencesHelper.getInstance(m_Context).getString("PLOGVIEWMODE", "TODAY");
		// Indices follow the order of strings: 0 today, 1 category, 2 all; an unknown stored value
		// leaves 0.
		if (VIEWMODE.equals("CATEGORY")) 
			this.m_SelectPosition = 1;
		else  if (VIEWMODE.equals("ALL")) 
			this.m_SelectPosition = 2;
		else  if (VIEWMODE.equals("TODAY")) 
			this.m_SelectPosition = 0;
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	
		Dialog dialog = null;

		String[] strings = {
				getString(R.string.plogToday),
				getString(R.string.plogCategory_note),
				getString(R.string.plogTotal_note)
				};
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting_plogviewmode.this);
		builder.setTitle(getString(R.string.SetPlogView));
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
						// The reverse of onInit's mapping; any index other than 0 or 1 saves
						// "ALL".
						if (m_SelectPosition == 0)
							VIEWMODE = "TODAY";
						else if (m_SelectPosition == 1)
							VIEWMODE = "CATEGORY";
						else 
							VIEWMODE = "ALL";
						
						
						SharedPreferencesHelper.getInstance(m_Context).setString("PLOGVIEWMODE",VIEWMODE );
				
						finish();
					}
				});
		builder.setSingleChoiceItems(strings, m_SelectPosition, new DialogInterface.OnClickListener() {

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
