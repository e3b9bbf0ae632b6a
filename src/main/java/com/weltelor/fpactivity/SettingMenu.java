/*
 * Each row in m_RowIds gets this activity as its click listener. onClick then starts another
 * settings screen, toggles a stored option and redraws the labels, or goes home. Both on/off
 * labels are read fresh through new Setting_PrimarytaskSet and PlannerAccountManager objects, so
 * onResume can redraw them after a screen opened from here changed the stored values. The lock and
 * password rows share one rule: the lock is reported as on only while a password is stored.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltelor.fpactivity.util.CommonUtil;

/**
 * Settings menu opened from Main's Config tile with the YEAR, MONTH (0-based) and DAY extras.
 * Each row starts one settings screen or switches one option; Home and Back return to Main's
 * second page with the date this screen was given.
 */
public class SettingMenu extends BaseActivity implements View.OnClickListener
{
	private Context m_Context = this;

	private TextView m_TextView_PrimaryTaskValue;
	private TextView m_TextView_LockValue;

	/**
	 * Every id here must exist in setting_menu, because onCreate sets the listener on
	 * findViewById's result without a null check. Each id should also have a case in onClick; a
	 * row without one does nothing when clicked.
	 */
	private final int[] m_RowIds = new int[]
	{
		R.id.settingMenu_LinearLayout_Home,
		R.id.settingMenu_LinearLayout_ScheduleView, R.id.settingMenu_LinearLayout_MonthlyView, R.id.settingMenu_LinearLayout_PlogView,
		R.id.settingMenu_LinearLayout_CalendarDefault, R.id.settingMenu_LinearLayout_GoogleAccount, R.id.settingMenu_LinearLayout_PrimaryTask,
		R.id.settingMenu_LinearLayout_Lock, R.id.settingMenu_LinearLayout_Password, R.id.settingMenu_LinearLayout_Backup,
		R.id.settingMenu_LinearLayout_ProgramInformation, R.id.settingMenu_LinearLayout_PrivacyInformation
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_menu);

		for(int i = 0; i < m_RowIds.length; i++)
			findViewById(m_RowIds[i]).setOnClickListener(this);
		m_TextView_PrimaryTaskValue = (TextView)findViewById(R.id.settingMenu_TextView_PrimaryTaskValue);
		m_TextView_LockValue = (TextView)findViewById(R.id.settingMenu_TextView_LockValue);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The password screen may have changed PlannerAccount.db while this screen was covered.
		// A lock left on without a password (its password screen cancelled) is cleared: the lock
		// counts as on only once a password is stored.
		PlannerAccountManager pa = new PlannerAccountManager(m_Context);
		// Example: the user taps Lock, onClick turns the lock on and opens PlannerAccount, and the
		// user cancels. Back here getPW is still null, so the lock is turned off again and the
		// label reads off.
		if(pa.getLock() && pa.getPW() == null)
			pa.lockOff();
		updateValues();
	}

	private void updateValues()
	{
		m_TextView_PrimaryTaskValue.setText(new Setting_PrimarytaskSet(m_Context).getvalue() ? R.string.setting_menu_on : R.string.setting_menu_off);
		// Shown as on only when Intro really asks for the password: lock on and a password stored.
		PlannerAccountManager pa = new PlannerAccountManager(m_Context);
		m_TextView_LockValue.setText((pa.getLock() && pa.getPW() != null) ? R.string.setting_menu_on : R.string.setting_menu_off);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.settingMenu_LinearLayout_Home:
				goHome();
				break;
			case R.id.settingMenu_LinearLayout_ScheduleView:
				startActivity(new Intent(m_Context, Setting_scheduleviewmode.class));
				break;
			case R.id.settingMenu_LinearLayout_MonthlyView:
				startActivity(new Intent(m_Context, Setting_monthlyviewmode.class));
				break;
			case R.id.settingMenu_LinearLayout_PlogView:
				startActivity(new Intent(m_Context, Setting_plogviewmode.class));
				break;
			case R.id.settingMenu_LinearLayout_CalendarDefault:
				startActivity(new Intent(m_Context, Setting_CalendarDefaultSelect.class));
				break;
			case R.id.settingMenu_LinearLayout_GoogleAccount:
				startActivity(new Intent(m_Context, Setting_GoogleAccountSelect.class));
				break;
			case R.id.settingMenu_LinearLayout_PrimaryTask:
			{
				// setvalue stores "OFF" for 0 and "ON" for any other option.
				Setting_PrimarytaskSet pridb = new Setting_PrimarytaskSet(m_Context);
				// Each tap flips the stored value: on is stored as 0 (OFF), and off is stored as 1
				// (ON).
				pridb.setvalue(pridb.getvalue() ? 0 : 1);
				updateValues();
				break;
			}
			case R.id.settingMenu_LinearLayout_Lock:
			{
				PlannerAccountManager pa = new PlannerAccountManager(m_Context);
				// A lock with a stored password is switched off. In every other case the flag is
				// set on, including a flag that was left on without a password.
				if(pa.getLock() && pa.getPW() != null)
					pa.lockOff();
				else
				{
					pa.lockOn();
					// A lock without a stored password is never asked for, so the password is set now.
					if(pa.getPW() == null)
						startPassword();
				}
				// This runs before the password screen returns, so the label may still read off
				// until onResume redraws it.
				updateValues();
				break;
			}
			case R.id.settingMenu_LinearLayout_Password:
				startPassword();
				break;
			case R.id.settingMenu_LinearLayout_Backup:
			{
				// BackupManager shows web restore only for AUTHENTICATION "YES" and sends YEAR, MONTH
				// and DAY back to Main from its home button. No SyncPopup: the backup menu stays open.
				Intent intent = new Intent(m_Context, BackupManager.class);
				if (CommonUtil.GetLanguageType(this) == CommonUtil.LANGUAGE_TYPE.KOR)
					intent.putExtra("AUTHENTICATION", "YES");
				else
					intent.putExtra("AUTHENTICATION", "NO");
				Intent i = getIntent();
				// A missing extra gives 0, so BackupManager then receives year 0, month 0 and day
				// 0.
				intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
				intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
				intent.putExtra("DAY", i.getIntExtra("DAY", 0));
				startActivity(intent);
				break;
			}
			case R.id.settingMenu_LinearLayout_ProgramInformation:
				startActivity(new Intent(m_Context, ProgramInformation.class));
				break;
			case R.id.settingMenu_LinearLayout_PrivacyInformation:
				startActivity(new Intent(m_Context, PrivacyInformation.class));
				break;
		}
	}

	/**
	 * PlannerAccount in setup mode (MODE 0). ENTRY "OK" makes its Cancel close only itself instead
	 * of every activity.
	 */
	private void startPassword()
	{
		Intent intent = new Intent(m_Context, PlannerAccount.class);
		intent.putExtra("MODE", 0);
		intent.putExtra("ENTRY", "OK");
		startActivity(intent);
	}

	private void goHome()
	{
		Intent intent = new Intent(m_Context, Main.class);
		Intent i = getIntent();
		intent.putExtra("VIEW", 1);
		intent.putExtra("YEAR", i.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH", i.getIntExtra("MONTH", 0));
		intent.putExtra("DAY", i.getIntExtra("DAY", 0));
		// setFlags replaces any other flags. CLEAR_TOP closes the activities above an existing
		// Main in the task instead of stacking another Main on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing keeps Settings off the back stack, so Back from Main does not return here.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Main finished itself when it opened this screen, so Back also leads home.
		goHome();
	}
}
