/*
 * Shows a small dialog-style screen that either sets a four-character password or asks for it to
 * unlock, depending on the MODE extra read at creation. onCreate reads the mode and the views
 * first. It then styles the title, restricts the password field and makes this activity the touch
 * listener of both buttons. All work happens on a button's ACTION_UP. In lock mode the entry is
 * checked through PlannerAccountManager and the caller gets RESULT_OK on a match. In setup mode
 * the entry is written to PlannerAccount.db after the current lock flag.
 */
package com.weltelor.fpactivity21demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PlannerAccount extends BaseActivity implements View.OnTouchListener
{

	/**
	 * Values of the MODE intent extra; any value other than LOCK_MODE is handled as setup.
	 */
	private final int SETUP_MODE = 0;
	private final int LOCK_MODE = 1;

	private Context m_Context = this;

	private TextView[] m_TextView = new TextView[2];
	private EditText m_EditText;
	private Button[] m_Button = new Button[2];

	private FileManager m_FileManager = new FileManager(this);

	/**
	 * Stays at setup until onCreateInit reads the extra, so the other onCreate steps must run
	 * after it.
	 */
	private int m_StartMode = 0;

	/**
	 * Used only by Cancel to close every tracked activity when the screen was opened without an
	 * ENTRY extra.
	 */
	ActivityManager am = ActivityManager.getInstance();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.planner_account);
		resizeDialog(LayoutParams.WRAP_CONTENT);

		// Order matters: onCreateInit sets m_StartMode and the view fields that the three
		// following steps read.
		onCreateInit();
		onCreateTextView();
		onCreateEditText();
		onCreateButton();

	}

	private void onCreateInit()
	{
		Intent intent = getIntent();
		m_StartMode = intent.getIntExtra("MODE", SETUP_MODE);

		m_TextView[0] = (TextView)findViewById(R.id.PlannerAccount_TextView_Title);
		m_TextView[1] = (TextView)findViewById(R.id.PlannerAccount_TextView_PW);
		m_EditText = (EditText)findViewById(R.id.PlannerAccount_EditText_PW);
		m_Button[0] = (Button)findViewById(R.id.PlannerAccount_Button_Save);
		m_Button[1] = (Button)findViewById(R.id.PlannerAccount_Button_Cancel);
	}

	private void onCreateTextView()
	{
		if (m_StartMode == LOCK_MODE)
			m_TextView[0].setText(getString (R.string.lockfunction));
		else
			m_TextView[0].setText(getString (R.string.lockset));
		m_TextView[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		m_TextView[0].setGravity(Gravity.CENTER);
		m_TextView[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		m_TextView[1].setGravity(Gravity.LEFT);
	}

	private void onCreateEditText()
	{
		TransformationMethod  _Passwdtm = new PasswordTransformationMethod();

		// Masks typed characters; with the length filter of 4 and the length check on Save, an
		// accepted password is always exactly four characters.
		m_EditText.setSingleLine(true);
        m_EditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4)});	// 最大入力可能文字数を4に設定
		m_EditText.setTransformationMethod(_Passwdtm);
	}

	private void onCreateButton()
	{
		if (m_StartMode == LOCK_MODE) {

		}
		m_Button[0].setOnTouchListener(this);
		m_Button[1].setOnTouchListener(this);
	}

	private void changeImageAsFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.PlannerAccount_Button_Save:
				break;
			case R.id.PlannerAccount_Button_Cancel:
				break;
		}
	}

	private void changeImageAsUnFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.PlannerAccount_Button_Save:
				break;
			case R.id.PlannerAccount_Button_Cancel:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only ACTION_UP acts on the buttons; returning true consumes every event, so the buttons'
		// own click handling never runs.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			changeImageAsFocused(v.getId());
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
			changeImageAsUnFocused(0);
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			switch(v.getId())
			{
				case R.id.PlannerAccount_Button_Save:
				{
					PlannerAccountManager _PlannerAccountManager = new PlannerAccountManager(m_Context);
					if (m_StartMode == LOCK_MODE) {
						  // Fewer than 4 characters only shows a hint and keeps the screen open;
						  // for example "12" never reaches checkPW.
						  if (m_EditText.getText().toString().length() < 4)
							  Toast.makeText(m_Context, getString (R.string.Put4pw), Toast.LENGTH_SHORT ).show();
						  else
				            if (_PlannerAccountManager.checkPW(m_EditText.getText().toString())) {
								  // A match hands back the starting intent with RESULT_OK so the
								  // activity that launched the lock screen can continue.
								  Intent intent = getIntent();
								  setResult(Activity.RESULT_OK, intent);
								  finish();
				            } else {
								// A wrong entry clears the field so the next attempt starts empty.
								m_EditText.setText(null);
								Toast.makeText(m_Context, getString (R.string.Wrongpw), Toast.LENGTH_SHORT ).show();
				            }
					} else {
						if (m_EditText.getText().toString().length() < 4)
						  Toast.makeText(m_Context, getString (R.string.Put4pw), Toast.LENGTH_SHORT ).show();
						else {
							Toast.makeText(m_Context, getString (R.string.save_content), Toast.LENGTH_SHORT ).show();
							  // パスワードをファイルに書き込む
							  String account = "";
							  // ロックする/しないの情報
							  if (_PlannerAccountManager.getLock()) {
								  // The existing lock flag is read before writing, so saving a new
								  // password keeps it; with the lock on and entry 0429 the file
								  // becomes "LOCK_ON\n0429".
								  account += "LOCK_ON"+"\n";
							  } else {
								  account += "LOCK_OFF"+"\n";
							  }
							  // パスワード情報
							  account += m_EditText.getText();

							  // Overwrites the whole file; PlannerAccountManager reads it back by
							  // splitting at the first newline.
							  m_FileManager.saveData("PlannerAccount.db", account);
							  finish();
						}
					}
					break;
				}
				case R.id.PlannerAccount_Button_Cancel:
					Intent intent = getIntent();
					// With no ENTRY extra, cancelling closes this screen and every activity
					// tracked by ActivityManager; with ENTRY "OK" only this screen closes.
					if (intent.getStringExtra("ENTRY") == null) {
						finish();
						am.finishAllActivity();
					} else if (intent.getStringExtra("ENTRY").equals("OK")){
						finish();
					}
					break;
			}
		}
		return true;
	}
}
