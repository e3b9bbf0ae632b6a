/*
 * Startup screen that shows logos, makes sure a device GUID is stored, then leads through optional
 * gates before opening Main. onCreate picks the path by getArmType: 8 first runs AppfreeSplash, 7
 * may show a location-consent dialog, and any other value goes straight to checkLock. checkLock
 * asks PlannerAccount for the password when a lock is set. Every accepted path ends in appstart,
 * which waits about one second and then replaces this activity with Main, while a cancel or
 * refusal at a gate finishes the activity instead.
 */
package com.weltelor.fpactivity21demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

import java.util.UUID;

/**
 * Activity for Intro.
 */
public class Intro extends BaseActivity {
	/**
	 * Request code for the AppfreeSplash result, matched in onActivityResult.
	 */
	private static final int OLLEHAPPFREELIC = 9999;	
	private static final String TAG = "Intro";
	private Context m_ContextThis = this;
	ImageView iv_logo_top;
	ImageView iv_logo_bottom;
	private CountDownTimer countDownTimer;
	/**
	 * appstart's delay is 1000 ms in total with a 1 ms tick; onTick does nothing, so only the
	 * total matters.
	 */
	private long m_MillisInFuture = 1000;
	private long m_CountDownInterval = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.intro);
		
		iv_logo_top 	= (ImageView) findViewById(R.id.intro_logo_top);
		iv_logo_bottom 	= (ImageView) findViewById(R.id.intro_logo_bottom);
		
		iv_logo_top.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_top)));
		
		if(ApplicationBase.isPennote(m_ContextThis) == true) {
			iv_logo_bottom.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_bottom_pennote)));
		} else {
			iv_logo_bottom.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_logo_bottom_activity)));
		}
		// Arm type 10 swaps in a full-screen background and clears both logos set just above.
		if(getArmType() == 10){
			_introframe = (FrameLayout)findViewById(R.id.introframe);	
			_introframe.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.intro_ollehsocial_1080_1920)));
			
			iv_logo_top.setImageDrawable(null);
			iv_logo_bottom.setImageDrawable(null);

		}
		// Runs before any branch, so every path, including those that end in finish, leaves a GUID
		// stored.
		setDeviceGuid();
		if(getArmType() == 8){
			Intent intent = new Intent(m_ContextThis, AppfreeSplash.class);
			startActivityForResult(intent, OLLEHAPPFREELIC);
		}else if(getArmType() == 7){
			naver_position_info();
		}else{
			checkLock();
		}
	}
	FrameLayout _introframe;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void naver_position_info(){
		boolean m_HelpView = true;
		// The dialog shows unless POPUPMODE has been set to "OFF"; with the default "ON", a first
		// launch shows it.
		if(0 == SharedPreferencesHelper.getInstance(m_ContextThis).getString("POPUPMODE", "ON").compareTo("OFF")){
			m_HelpView = false;
		}		
		
		if(m_HelpView) position_info_check();
		else agree_State();
	}
	
	private void intro_check(){
		// Storing "OFF" makes later launches skip the dialog and go straight to checkLock.
		SharedPreferencesHelper.getInstance(m_ContextThis).setString("POPUPMODE","OFF");
	}
	
	private void agree_State(){
			checkLock();
	}
	
	private void position_info_check(){				
		AlertDialog.Builder ab2 = new AlertDialog.Builder(this);
		ab2.setIcon(R.drawable.alert_dialog_icon);
		ab2.setTitle(getString(R.string.plog_location_notification));
		// Not cancelable, so the user must pick a button: agree continues and disagree closes the
		// activity.
		ab2.setCancelable(false);
		ab2.setMessage(getString(R.string.intro_location_notification_info));
		ab2.setPositiveButton(getString(R.string.location_notification_info_agree), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item ) {
		    	intro_check();	
		    	checkLock();
		    }            
		});
		ab2.setNegativeButton(getString(R.string.location_notification_info_disagree), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	finish();
		    }
		});
		AlertDialog alert2 = ab2.create();
		alert2.show();	
	}
	
	private void setDeviceGuid() {
		// The string "null" is the default for a missing key, so a new random UUID is made and
		// saved only when none is stored yet.
		if(0 == SharedPreferencesHelper.getInstance(m_ContextThis).getString("DEVICE_GUID", "null").compareTo("null")) {
			UUID uuid = UUID.randomUUID();
			String strUUID = uuid.toString();
			SharedPreferencesHelper.getInstance(m_ContextThis).setString("DEVICE_GUID", strUUID);
			
			Log.i(TAG, "DEVICE_GUID : " + strUUID);
		}
	}

@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == OLLEHAPPFREELIC){
			// Result codes other than OK or CANCELED leave the activity open with no further
			// action.
			if(resultCode == RESULT_OK){
				Log.i(TAG, "9999 RESULT_OK");
				checkLock();
			}else if(resultCode == RESULT_CANCELED){
				Log.i(TAG, "9999 RESULT_CANCELED");
				finish();
			}
		}
		// PlannerAccount's class hash is the request code used in checkLock.
		if(requestCode == PlannerAccount.class.hashCode()){
    		if(resultCode == RESULT_CANCELED){
    			finish();
    		}else if(resultCode == RESULT_OK){
    			appstart();
    		}
    	}
	}
	
	private void checkLock(){
    	PlannerAccountManager _PlannerAccountManager = new PlannerAccountManager(m_ContextThis);
    	
		// The password screen is shown only when the lock is on and a password exists; otherwise
		// the app starts directly.
		if(_PlannerAccountManager.getLock() && _PlannerAccountManager.getPW() != null){
			Intent intent = new Intent(m_ContextThis, PlannerAccount.class);
			intent.putExtra("MODE", 1);
			startActivityForResult(intent, PlannerAccount.class.hashCode());
		}else{
			appstart();
		}
	}
	
	private void appstart(){
		countDownTimer = new CountDownTimer(m_MillisInFuture, m_CountDownInterval) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				// Intro is finished after Main starts, so Back from Main does not return here.
				startActivity( new Intent(m_ContextThis, Main.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
	            finish();
			}

		};
		countDownTimer.start();
	}
}
