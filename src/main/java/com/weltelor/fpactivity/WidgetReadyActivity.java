/*
 * Shows a transparent, untitled screen that gates entry behind an optional lock, then forwards a
 * date to one of four screens. checkLock asks PlannerAccountManager for the lock flag and stored
 * password; when both are set it opens PlannerAccount in mode 1 for a result, otherwise it calls
 * start directly. onActivityResult closes this screen on cancel and calls start on success. start
 * reads the date extras and the data URI, launches the matching screen with those extras and
 * finishes itself.
 */
package com.weltelor.fpactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class WidgetReadyActivity extends BaseActivity{
	private String TAG="WidgetReadyActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, so it is already true while the base class's onCreate runs.
		m_isArmCheck = true;
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transparent);

		checkLock();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The request code is the PlannerAccount hashCode passed at launch; 0 is RESULT_CANCELED and
	// -1 is RESULT_OK, and any other pair only reaches super.
	if(requestCode==PlannerAccount.class.hashCode()&&resultCode==0)
	{
		finish();
	}
	else if(requestCode==PlannerAccount.class.hashCode()&&resultCode==-1)
	{
		start();
	}
	
	super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void checkLock()
	{
		
		PlannerAccountManager _PlannerAccountManager=new PlannerAccountManager(this);
		if(_PlannerAccountManager.getLock()&&_PlannerAccountManager.getPW()!=null)
		{
			Intent intent= new Intent(this, PlannerAccount.class);
			intent.putExtra("MODE", 1);
			startActivityForResult( intent, PlannerAccount.class.hashCode()); 
		}
		else
		{
			start();
		}
	}
	
 private void start()
 {
	
	Intent i = getIntent();
	i.removeExtra("CLASS_NAME");
	
	// Defaults apply when an extra is absent; 07 and 03 are octal literals equal to 7 and 3.
	int m_Year = i.getIntExtra("YEAR", 2010);
	int m_Month = i.getIntExtra("MONTH", 07);
	int m_Day = i.getIntExtra("DAY", 13);
	int m_DayOfWeek = i.getIntExtra("DAY_OF_WEEK", 03);

    // The data URI must be present; its whole string, such as "Schedule", picks the target, and a
    // string matching no branch starts nothing and leaves this screen open.
    Uri className = getIntent().getData();

	if(className.toString().equals("PrimaryTask"))
	{
		Intent startIntent = new Intent(this, PrimaryTask.class);
		startIntent.putExtra("YEAR", m_Year);   
	    startIntent.putExtra("MONTH", m_Month); 
	    startIntent.putExtra("DAY", m_Day); 
	    startIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek); 
	    // CLEAR_TOP removes activities above an existing instance of the target in its task rather
	    // than stacking another copy.
	    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		
		startActivity(startIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);// animation
	}
	else if(className.toString().equals("Schedule"))
	{
		Intent startIntent = new Intent(this, Schedule.class);
		startIntent.putExtra("YEAR", m_Year);   
	    startIntent.putExtra("MONTH", m_Month); 
	    startIntent.putExtra("DAY", m_Day); 
	    startIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek); 
	    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(startIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);// animation
	}
	else if(className.toString().equals("Plog"))
	{
		Intent startIntent = new Intent(this, Plog.class);
		startIntent.putExtra("YEAR", m_Year);   
	    startIntent.putExtra("MONTH", m_Month); 
	    startIntent.putExtra("DAY", m_Day); 
	    startIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek); 
	    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(startIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);// animation
	}
	else if(className.toString().equals("ScheduleMonthly"))
	{
		Intent startIntent = new Intent(this, ScheduleMonthly.class);
		startIntent.putExtra("YEAR", m_Year);   
	    startIntent.putExtra("MONTH", m_Month); 
	    startIntent.putExtra("DAY", m_Day); 
	    startIntent.putExtra("DAY_OF_WEEK", m_DayOfWeek); 
	    Log.i(TAG,String.format("%d==%d==%d", m_Year,m_Month,m_Day));
	    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(startIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);// animation
	}
 }
}
