/*
 * Shows an ID and password form, fills it from a saved account file, and returns the entered
 * values to the calling activity. init loads the file through FileManager when it exists and
 * splits it at the first newline into ID and password. onTouch acts when the finger lifts over the
 * save button: it requires both fields to be non-empty, rewrites the file, then finishes with
 * RESULT_OK and the values in the extras under ID and PW. Cancel finishes without setting a
 * result.
 */
package com.weltelor.fpactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.File;

public class AuthPhoneNumner extends BaseActivity implements OnTouchListener
{

	public static final int ID_MAX_LENGTH = 16;
	public static final int PW_MAX_LENGTH = 16;

	private final String SYNC_ACCOUNT_SAVE_INFO_FILE_NAME = "syncAccount.db";

	public static String SERVER_IP = "sync-server.example";
	public static int SERVER_PORT = 8989;

	private EditText id_edittext;
	private EditText pw_edittext;

	private Button confirm_imageview;
	private Button cancel_imageview;	

	private CheckBox save_checkbox;

	private FileManager m_FileManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pcplanner);

		init();
	}

	private void init()
	{		
		id_edittext = (EditText) findViewById(R.id.PcPlanner_EditText_ID);
		pw_edittext = (EditText) findViewById(R.id.PcPlanner_EditText_PW);

		save_checkbox = (CheckBox) findViewById(R.id.checkBox_save);

		confirm_imageview = (Button) findViewById(R.id.PcPlanner_Button_Save);
		confirm_imageview.setOnTouchListener(this);
		cancel_imageview = (Button) findViewById(R.id.PcPlanner_Button_Cancel);
		cancel_imageview.setOnTouchListener(this);

		// 저장된 계정 정보를 불러온다
		m_FileManager = new FileManager(this);
		byte[] _ByteData = null;

		File file2 = new File(ApplicationBase.getPath_FILE(this) + SYNC_ACCOUNT_SAVE_INFO_FILE_NAME);
		// A missing file leaves _ByteData null, so the fields stay empty and the checkbox is
		// unticked.
		if( file2.exists() )
		{
			_ByteData = m_FileManager.loadData(SYNC_ACCOUNT_SAVE_INFO_FILE_NAME);
		}

		if( _ByteData != null )
		{
			String _LoadData = new String(_ByteData);

			// Limit 2 keeps any later newlines inside the password, so "abc\nx\ny" gives ID "abc"
			// and password "x\ny". Text with no newline, such as the empty string saved when the
			// box is off, yields one element and unticks the box.
			String[] _Account = _LoadData.split("\n", 2);
			if( _Account.length > 1 )
			{
				id_edittext.setText(_Account[0]);
				pw_edittext.setText(_Account[1]);
				save_checkbox.setChecked(true);
			}
			else
			{
				save_checkbox.setChecked(false);
			}
		}
		else
			save_checkbox.setChecked(false);


	}

	
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every branch ends by returning true, so this listener consumes each touch on both
		// buttons.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			changeImageAsFocused(v.getId());
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			changeImageAsUnFocused(0);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			switch (v.getId())
			{
			case R.id.PcPlanner_Button_Save:
				{
					// 입력유효값 확인 후
					if (id_edittext.getText().length() == 0)
					{ // 아이디 빈칸 체크
						// The third argument, 0, is the value of Toast.LENGTH_SHORT.
						Toast.makeText(this, getString(R.string.SyncInputPhoneNumber), 0).show();
						// break only leaves the switch, so an empty field keeps the activity open
						// with nothing saved.
						break;
					}
					else if (pw_edittext.getText().length() == 0)
					{ // 비밀번호 빈칸 체크
						Toast.makeText(this, getString(R.string.Putpw), 0).show();
						break;
					}
					
					String sid = id_edittext.getText().toString();
					String spw = pw_edittext.getText().toString();
					
					
					// 저장 모드일 때만 계정 정보를 파일에 남긴다
					{
						String Accountinfo = "";
						if( save_checkbox.isChecked() == true )
						{
							Accountinfo = sid + "\n" + spw;
						}
						

						// 파일저장
						m_FileManager.saveData(SYNC_ACCOUNT_SAVE_INFO_FILE_NAME, Accountinfo);
					}
					
					Bundle bundle = new Bundle();
					bundle.putString("ID", sid);
					bundle.putString("PW", spw);				
					
					Intent intent=new Intent();
					intent.putExtras(bundle);
				    this.setResult(RESULT_OK, intent); //RESULT_OK 상태로 데이터 전송
				    finish(); //액티비티 종료

					
					break;
				}
			case R.id.PcPlanner_Button_Cancel:
				{
					finish();

					break;
				}
			default:
				break;
			}

		}
		return true;
	}

	private void changeImageAsFocused(int id)
	{
		switch (id)
		{
		case R.id.PcPlanner_Button_Cancel:
			{
				break;
			}
		case R.id.PcPlanner_Button_Save:
			{
				break;
			}

		}
	}

	private void changeImageAsUnFocused(int id)
	{
		switch (id)
		{
		case R.id.PcPlanner_Button_Cancel:
			{
				break;
			}
		case R.id.PcPlanner_Button_Save:
			{
				break;
			}

		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onStop()
	{
		super.onStop();
	}

}
