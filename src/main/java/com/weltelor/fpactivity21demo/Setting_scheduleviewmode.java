/*
 * Shows a single-choice dialog for the schedule view mode immediately after the activity starts,
 * then finishes when either button is pressed. onInit reads SCHEDULEVIEWMODE and sets
 * m_SelectPosition before showDialog runs, so the stored mode appears checked. Picking an item
 * changes only that field. Confirm stores TABLEVIEW or LISTVIEW, and Cancel exits without changing
 * the stored value.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

public class Setting_scheduleviewmode extends BaseActivity {

	private Context m_Context = this;
	private int m_SelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		onInit();
		
		showDialog(0);
	}

	private void onInit()
	{
		String scheduleviewmode = SharedPreferencesHelper.getInstance(m_Context).getString("SCHEDULEVIEWMODE","TABLEVIEW");
		
		// Any other stored value leaves position 0 checked.
		if( scheduleviewmode.equals("TABLEVIEW") ) m_SelectPosition = 0;
		else if( scheduleviewmode.equals("LISTVIEW") ) m_SelectPosition = 1;
	}
	
	protected Dialog onCreateDialog(int id) 
	{ 

		String[] chiceItems = { getString(R.string.ScheduleTimetable), getString(R.string.ScheduleList) };

		AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
		ab2.setTitle(getString(R.string.SetScheduleView));
		ab2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				finish();
			}
		});
	
		ab2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				String viewmode;
				
				// Position 1 saves LISTVIEW, and position 0 or any other value saves TABLEVIEW.
				if( m_SelectPosition == 1 )
					viewmode = "LISTVIEW";
				else
					viewmode = "TABLEVIEW";

				SharedPreferencesHelper.getInstance(m_Context).setString("SCHEDULEVIEWMODE",viewmode);
				
				finish();
			}
		});

		ab2.setSingleChoiceItems(chiceItems, m_SelectPosition, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				m_SelectPosition = which;
			}
		});

		AlertDialog alert2 = ab2.create();	
		// Making the dialog non-cancelable means the activity finishes only through Confirm or
		// Cancel.
		alert2.setCancelable(false);
		return alert2;
	 } 
}
