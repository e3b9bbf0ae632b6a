/*
 * Opens a three-item single-choice dialog right after creation for picking the PLOGVIEWMODE
 * preference (TODAY, CATEGORY or ALL), then finishes the activity. onCreate calls onInit before
 * showDialog, so m_SelectPosition already holds the stored choice when the dialog marks its
 * checked item. Item taps only move m_SelectPosition. Confirm writes the matching mode, and Cancel
 * closes without writing.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

public class Setting_plogviewmode extends BaseActivity {
	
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
		String plogviewmode = SharedPreferencesHelper.getInstance(m_Context).getString("PLOGVIEWMODE","TODAY");

		// An unrecognized stored value keeps position 0, the same choice as the TODAY default.
		if( plogviewmode.equals("CATEGORY") ) m_SelectPosition = 1;
		else if( plogviewmode.equals("ALL") ) m_SelectPosition = 2;
		else if( plogviewmode.equals("TODAY") ) m_SelectPosition = 0;
	}
		
	protected Dialog onCreateDialog(int id) 
	{ 

		// Item order has to match the position numbers used in onInit and in the Confirm handler.
		String[] chiceItems = { getString(R.string.plogToday), getString(R.string.plogCategory_note), getString(R.string.plogTotal_note) };

		AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
		ab2.setTitle(getString(R.string.SetPlogView));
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
			
				// For example, position 1 saves CATEGORY, and any position above 1 saves ALL.
				if( m_SelectPosition == 0 )
					viewmode = "TODAY";
				else if( m_SelectPosition == 1 )
					viewmode = "CATEGORY";
				else
					viewmode = "ALL";

				SharedPreferencesHelper.getInstance(m_Context).setString("PLOGVIEWMODE",viewmode);
			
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
		// The dialog can't be dismissed from outside, so one of the buttons always ends the
		// activity.
		alert2.setCancelable(false);
		return alert2;
	} 
}
