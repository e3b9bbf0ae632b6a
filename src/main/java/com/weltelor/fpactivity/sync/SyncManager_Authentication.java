/*
 * Verifies a phone number by SMS code before the backup screen opens. The user ticks the privacy
 * consent and enters a number. A background AuthenticationThread posts the number to the server
 * and sends the returned code back through a main-thread Handler. The activity keeps that code in
 * a field and compares the user's entry with it on the device, allowing three tries. On a match it
 * writes the number to a file and starts BackupManager, passing on the date extras it was launched
 * with. resource_Release interrupts the thread and dismisses the progress dialog; it runs on stop,
 * on a result and before a new request.
 */
package com.weltelor.fpactivity.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltelor.fpactivity.BackupManager;
import com.weltelor.fpactivity.BaseActivity;
import com.weltelor.fpactivity.Main;
import com.weltelor.fpactivity.PrivacyInformation;
import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.util.HttpHelper;
import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Touch events are used only for the Home bar's pressed look and navigation; button presses arrive
 * through onClick.
 */
public class SyncManager_Authentication  extends BaseActivity implements View.OnTouchListener, View.OnClickListener   {

	// Screen Component
	private Button m_Button_PrivacyInfo;
	private CheckBox m_CheckBox_PrivacyInfo;
	private Button m_Button_Get_AuthNumber;
	private Button m_Button_Check_AuthNumber;
	
	private EditText m_EditText_PhoneNumber;
	private EditText m_EditText_AuthNumber;
	private LinearLayout  m_SyncManager_LinearLayout_Home;
	
	// Progress Dialog Object
	private ProgressDialog m_ProgressDialog_GetAuthNumber;
	
	
	/**
	 * Captured when the code is requested, not when it is checked, so Save_PhoneNumber stores the
	 * number the code was sent to even if the field was edited afterwards.
	 */
	private String m_PhoneNumber;
	// Thread
	private AuthenticationThread m_Thread_Auth;
	/**
	 * Null means either no code has been received yet or all attempts were used up; both buttons
	 * branch on this.
	 */
	private String m_AuthenticationNumber;
	/**
	 * Reset to 3 on every received code. Trace: the first wrong entry gives 2, the second gives 1,
	 * and the third finds 1, which is not above 1, so the code is cleared. That makes three wrong
	 * entries in total.
	 */
	private int m_retry_count = 3;
	// Dialog Code
	private static final int DIALOG_INTERNET_CHECK = 0;
	
	// Handler
	private Handler m_Handler_Auth;
	// File Name
	public final static String PHONENUMBER_FILE_NAME 	= "myPhoneNumber";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground dismisses the spinner and interrupts any request still running.
		resource_Release();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// ACTION_DOWN must return true, or the matching ACTION_UP is not delivered to this
		// listener.
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
		{
			changeImageAsFocused(v.getId());
			return true;
		}
		case MotionEvent.ACTION_UP:
		{
			changeImageAsUnFocused(v.getId());
			
			switch(v.getId())
			{
			case R.id.syncManager_LinearLayout_Home:
			{
				Intent intent = new Intent(this, Main.class);
				Intent intentInfo = getIntent();
				
				// VIEW is set to 1 and the date is copied from the launching intent, with 0 when
				// an extra is absent. CLEAR_TOP brings back the existing Main and removes the
				// screens above it.
				intent.putExtra("VIEW", 1);
				intent.putExtra("YEAR", intentInfo.getIntExtra("YEAR", 0));
				intent.putExtra("MONTH",intentInfo.getIntExtra("MONTH", 0));
				intent.putExtra("DAY",intentInfo.getIntExtra("DAY", 0));
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
				finish();
				
				return true;
			}
			
			
			
			default:
				return false;
			}
		}
		
		default:
			return false;
		}
	}
	
	
	// initialize necessary object
	private void init()
	{
		initUIComponents();
		
		// set Handler 
		m_Handler_Auth = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handle_AuthNumber_Result(msg);
			}
		};
	}
		
	
	
	
	// initialize UI Componenet
	private void initUIComponents()
	{
		setContentView(R.layout.sync_manager_authentication);
		
		m_SyncManager_LinearLayout_Home = (LinearLayout) findViewById(R.id.syncManager_LinearLayout_Home);
		
		m_SyncManager_LinearLayout_Home.setOnTouchListener(this);
		
		m_Button_PrivacyInfo = (Button)findViewById(R.id.button_Privacy);
		m_Button_PrivacyInfo.setOnClickListener(this);
		
		m_CheckBox_PrivacyInfo = (CheckBox)findViewById(R.id.checkbox_Privacy);
		
		
		m_Button_Get_AuthNumber = (Button)findViewById(R.id.button_GetAuthNumber);
		m_Button_Get_AuthNumber.setOnClickListener(this);
		
		m_Button_Check_AuthNumber = (Button)findViewById(R.id.button_CheckAuthNumber);
		m_Button_Check_AuthNumber.setOnClickListener(this);
		
		m_EditText_PhoneNumber = (EditText)findViewById(R.id.editText_phoneNumber);
		m_EditText_AuthNumber = (EditText)findViewById(R.id.editText_AuthNumber);
	}
	
	
	
	
	private void get_AuthNumber()
	{
		
		// Without a connection only the notice is shown; no thread starts and the stored phone
		// number is left unchanged.
		if(ApplicationBase.netConnectionCheck(this) == false)
		{
			onCreateDialog(DIALOG_INTERNET_CHECK);	
			return;
		}
		
		m_PhoneNumber = m_EditText_PhoneNumber.getText().toString();
		// The thread starts before the spinner is built, but its reply is handled on this same
		// main thread after this method returns. The spinner therefore exists when the result
		// arrives and resource_Release can dismiss it.
		m_Thread_Auth = new AuthenticationThread(m_PhoneNumber, this, m_Handler_Auth);
		m_Thread_Auth.start();
		m_ProgressDialog_GetAuthNumber = new ProgressDialog(this);
		m_ProgressDialog_GetAuthNumber.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_ProgressDialog_GetAuthNumber.setMessage(getResources().getString(R.string.generate_licencenumber));
		// It cannot be cancelled, and onKey swallows search and menu, so it stays up until
		// resource_Release runs.
		m_ProgressDialog_GetAuthNumber.setCancelable(false);
		m_ProgressDialog_GetAuthNumber.setOnKeyListener(onKey);
		
		m_ProgressDialog_GetAuthNumber.show();
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.button_Privacy:
		{
			Intent intent = new Intent(this,PrivacyInformation.class);
			startActivity(intent);
			
			break;
		}
		
		case R.id.button_GetAuthNumber:
		{
			
				// 개인정보 수집 여부 체크
			if(m_CheckBox_PrivacyInfo.isChecked() == false)
			{
				// Without consent the request is refused and nothing is sent.
				Toast toast = Toast.makeText(this, "개인정보 수집에 동의하셔야 이용가능합니다.", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			// Only an empty field is rejected; the number's format is not checked here.
			if(m_EditText_PhoneNumber.getText().toString().length() == 0 )
			{
				Toast toast = Toast.makeText(this, R.string.SyncInputPhoneNumber, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			
			
			// 이미 받은 인증번호가 있는 경우
			if(m_AuthenticationNumber != null )
			{
			/*
			 * 기존에 입력한 인증번호가 있음을 알려준다.
			 */
			 final  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 // Confirming releases any running request and spinner, then asks for a fresh code.
			 // Cancelling keeps the current code and its remaining attempts.
			 builder.setIcon(R.drawable.alert_dialog_icon);
			 builder.setTitle(R.string.exist_licencenumber);
			 builder.setCancelable(true);
			 builder.setMessage(getResources().getString(R.string.question_exist_licencenumber));
			 builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int which) {
						resource_Release();
						get_AuthNumber();
					}
				});
			 builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
			 AlertDialog alert = builder.create();
			 alert.show();
			 
				
			}
			else
			{
				get_AuthNumber();	
			}
			
			
			
			
			break;
		}
		
		case R.id.button_CheckAuthNumber:
		{
			
			
			
			// 인증번호를 아직 받지 않은 경우
			if(m_AuthenticationNumber == null)
			{
				// Also reached after three failed entries, because the code is cleared at that
				// point.
				Toast toast = Toast.makeText(this, R.string.recommand_receive_licencenumber, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			
			String auth_num= m_EditText_AuthNumber.getText().toString();
			// 인증번호를 하나도 입력하지 않은 경우
			if(auth_num.length() == 0)
			{
				Toast toast = Toast.makeText(this, R.string.recommand_input_licencenumber, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			
			// 인증번호가 일치한 경우
			if(auth_num.equals(m_AuthenticationNumber) == true)
			{
	
				// 확인 버튼을 누르면 번호를 저장하고 백업매니저로 들어간다
				
				DialogInterface.OnClickListener m_listener = new DialogInterface.OnClickListener() {
					// Releasing first dismisses dialogs before Save_PhoneNumber, which on success
					// leaves for BackupManager and finishes this screen.
					public void onClick(DialogInterface dialog, int which) {
						// 리소스 해지
						resource_Release();
						//1. 휴대전화번호 저장하기
						Save_PhoneNumber();
						return;
					}
				};
				
				create_AlertDialog(getResources().getString(R.string.success_licencenumber),
						getResources().getString(R.string.complete_licencenumber), 
						getResources().getString(R.string.confirm),
						m_listener);
				
			}
			// 인증번호가 일치하지 않은 경우 (3번 기회만 주고, 인증번호 새롭게 발급 받아야 한다.
			else
			{
				// 3번의 기회를 주는 경우
				if(m_retry_count > 1)
				{
					// Decremented before the dialog is built, so the appended number is the
					// attempts left. Example: after the first miss it shows 2.
					m_retry_count--;
						
					create_AlertDialog(
							getResources().getString(R.string.error_licencenumber),
							getResources().getString(R.string.notmatch_licencenumber) + m_retry_count, 
							getResources().getString(R.string.confirm),
							null
							);
				}
				else
				{
						
					// 3번 기회 모두 사용한 경우
					create_AlertDialog(getResources().getString(R.string.fail_licencenumber), 
							getResources().getString(R.string.recommand_fail_licencenumber), 
							getResources().getString(R.string.confirm),
							null);
					// Clearing the code forces a new request before any further check.
					m_AuthenticationNumber = null;
				}
			}
			
			break;
		}
			
		}
		
	}
	
	// 검색/메뉴 키 입력을 무시한다
	DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {

		// Only the first press of search or menu is consumed; repeats and all other keys are
		// passed on. Because the dialogs using this listener are not cancelable, back does not
		// close them either.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU
					&& event.getRepeatCount() == 0) {
				return true; // Consumed

			} else {
				return false;
			}

		}

	};

	
	
	
	/*
	 * 알림 다이얼로그
	 * @param ttitle
	 * @param tmessage
	 * @param strButton
	 * @param m_listener - null 이면 확인 시 리소스만 해지
	 */
	private void create_AlertDialog(String ttitle , String tmessage, String strButton , DialogInterface.OnClickListener m_listener)
	{
		// Every dialog built here is non-cancelable with a single positive button. With no
		// listener, that button runs resource_Release, which also dismisses a spinner still
		// showing after a failed request.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.alert_dialog_icon);
		alertDialog.setTitle(ttitle);
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(onKey);
		alertDialog.setMessage(tmessage);
		if(m_listener == null)
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 리소스 해지
					resource_Release();
				}
			});
		else
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strButton, m_listener);
		
		alertDialog.show();
	}
	
	
	
	// handle auth number
	private void handle_AuthNumber_Result(Message msg)
	{
		// Drops a reply that arrives after the activity has begun finishing, so no dialog is shown
		// on a closing screen.
		if(isFinishing())
			return;
		
		// A missing key reads as false, so a bundle without a result counts as a failure.
		Boolean bool_result = msg.getData().getBoolean("MSG_RESULT");
		
		// 인증번호를 정상적으로 받은 경우
		if(bool_result == true)
		{
			// Storing the code and resetting the count give the user three fresh attempts against
			// this code.
			m_AuthenticationNumber = msg.getData().getString("MSG_AUTH_NUMBER");
			m_retry_count = 3;
			// 휴대전화로 인증번호 확인
			Toast toast = Toast.makeText(this, R.string.send_licencenumber, Toast.LENGTH_SHORT);
			toast.show();
			
			m_EditText_AuthNumber.requestFocus();
			// Dismisses the spinner now; the thread has already finished, so only the dialog is
			// affected.
			resource_Release();
		}
	
		// 실패
		else
		{
			// 인증번호를 받아오지 못하였을때
			String SyncServer_error_message = msg.getData().getString("MSG_DATA");
			// A server message under MSG_DATA is shown as is when present; otherwise the generic
			// error text is used. In either case the spinner stays until the user confirms.
			if(SyncServer_error_message == null)
			{
				create_AlertDialog(getResources().getString(R.string.fail_create_licencenumber), 
						getResources().getString(R.string.error_create_licencenumber),
						getResources().getString(R.string.confirm),
						null);
			}
			else
			{
				create_AlertDialog(getResources().getString(R.string.fail_create_licencenumber), 
						SyncServer_error_message,
						getResources().getString(R.string.confirm),
						null);
			}
		}
	}
	
	private void changeImageAsFocused(int id) {
		
		switch (id) {
		
		case R.id.syncManager_LinearLayout_Home:
		{
			// Darker background while the Home bar is pressed; changeImageAsUnFocused restores the
			// lighter one.
			m_SyncManager_LinearLayout_Home.setBackgroundColor(Color.parseColor("#e1deda"));
			
			break;
		}
		
		
		
		default:
			break;
		
		}
		
	}
	
	
	private void changeImageAsUnFocused(int id) {
		
			
		switch (id) {
		
		case R.id.syncManager_LinearLayout_Home:
		{
			// Restores the normal background on release; other ids are ignored.
			m_SyncManager_LinearLayout_Home.setBackgroundColor(Color.parseColor("#f2f0ec"));
			
			break;
		}
		default:
			break;
		
		}
		
	}
		
		
	
	
	
	/*
	 * 
	 *  인증번호 요청 스레드
	 *  
	 */
	public class AuthenticationThread extends Thread{

		private final String URL_AUTH_SMS = "https://www.sync-backup.example/OpenAPI/CloudWebBackup/AuthSMS.aspx";
		private final String RKEY = "YOUR_RKEY_HERE";
		private String m_PhoneNumber;
		Context m_Context;
		ByteBuffer FrameBB = null;
		Handler m_Handler;
		private final int AUTHENTICATION_NUMBER_LENGTH = 6;
		private String AUTHENTICATION_NUMBER = null;
		
		/**
		 * The handler passed in is the activity's main-thread handler, which is the only channel
		 * back to the UI.
		 */
		AuthenticationThread(String PhoneNumber, Context context, Handler handler)
		{
			super();
			m_PhoneNumber = PhoneNumber;
			m_Context = context;
			m_Handler = handler;
		}
		

		@Override
		public void interrupt() {
			super.interrupt();
			
		}


		@Override
		public void run() {
			try
			{
				// HttpHelper 사용하여 인증번호를 받아와야 한다. 
				HttpHelper.Builder httpHelperBuilder = new HttpHelper.Builder("POST", URL_AUTH_SMS);
				
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("rkey", RKEY);
				parameters.put("rphonenum", m_PhoneNumber);
				httpHelperBuilder.addAllParameters(parameters);
				HttpHelper httpHelper = httpHelperBuilder.create();
				
				// Perform the http communication
				httpHelper.request();
				
				// Read the HttpResponse
				
				if (httpHelper.getHttpStatusCode() == 200)
				{
					// A 200 response's whole body is taken as the code; any other status is
					// treated as failure.
					AUTHENTICATION_NUMBER = httpHelper.getBody();
				}
				else
				{
					AUTHENTICATION_NUMBER = null;
				}
	
				// Prepare the return message to the Handler
				Message msg	= m_Handler.obtainMessage();
				Bundle b = new Bundle();

				if(AUTHENTICATION_NUMBER != null)
				{
					// recv number
					b.putBoolean("MSG_RESULT", true);
					b.putString("MSG_AUTH_NUMBER", AUTHENTICATION_NUMBER);
				}
				else
				{
					b.putBoolean("MSG_RESULT", false);
				}
				
				msg.setData(b);
				m_Handler.sendMessage(msg);
				
			}
			catch(Exception e)
			{
				// Any exception, including network errors, is reported as failure without
				// MSG_DATA, so the user sees the generic error text.
				e.printStackTrace();
				// Prepare the return message to the Handler
				Message msg	= m_Handler.obtainMessage();
				Bundle b = new Bundle();
				b.putBoolean("MSG_RESULT", false);
				msg.setData(b);
				m_Handler.sendMessage(msg);
				return;
				
			}
		}
	}
	
	
	
	// resource release
	private void resource_Release()
	{
		// The thread reference is cleared only when it was still running. The dialog reference is
		// always cleared, so repeated calls do nothing further.
		if(m_Thread_Auth!= null && m_Thread_Auth.isAlive())
		{
			m_Thread_Auth.interrupt();
			m_Thread_Auth = null;
		}
		
		if(m_ProgressDialog_GetAuthNumber != null)
		{
			m_ProgressDialog_GetAuthNumber.dismiss();
			m_ProgressDialog_GetAuthNumber = null;
		}
	}
	
	
	// save the phone number
	private void Save_PhoneNumber()
	{
		try
		{
			// The file lives in the directory given by ApplicationBase.getPath_FILE.
			// FileOutputStream replaces any earlier content, and the bytes use the platform's
			// default charset.
			File phonenumber = new File(ApplicationBase.getPath_FILE(this), PHONENUMBER_FILE_NAME);
			phonenumber.createNewFile();
			OutputStream outFileStream = new FileOutputStream(phonenumber);
			outFileStream.write(m_PhoneNumber.getBytes());
			outFileStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On failure the user stays here with the verified code still held, so confirming the
			// match again retries the save.
			create_AlertDialog(getResources().getString(R.string.fail_store_licencenumber),
					getResources().getString(R.string.error_store_licencenumber), 
					getResources().getString(R.string.confirm),
					null);
			return;
		}
		
		// go to backupManager
		Intent intent = new Intent(this, BackupManager.class);
		Intent intentInfo = getIntent();
		intent.putExtra("YEAR", intentInfo.getIntExtra("YEAR", 0));
		intent.putExtra("MONTH",intentInfo.getIntExtra("MONTH", 0));
		intent.putExtra("DAY",intentInfo.getIntExtra("DAY", 0));
		
		// The date is passed on from the launching intent, and the AUTHENTICATION flag tells
		// BackupManager the number was verified.
		intent.putExtra("AUTHENTICATION", "YES");
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		startActivity(intent);
		finish();
		return;
	}
	
	
	/*
	 * 네트워크 연결 확인 다이얼로그
	 */
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 
		
		// The notice is built and shown here directly. Its button only closes it, and any other id
		// yields null.
		switch(id)
		{
		case DIALOG_INTERNET_CHECK:
		{
			
			final String MessageString = getResources().getString(R.string.InternetCheckQuestion);
			
			return new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.NetWork)).setMessage(MessageString)
			.setCancelable(false).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
					}
			}).show();
		}
		
		default:
			break;
		
		}
		
		return null;
       
     }

}
