/*
 * Login dialog for PC sync. init first lets an IP.txt file on external storage override the public
 * static server address and port, which then stay changed for the rest of the process. It then
 * fills the ID and password fields from the saved account file. Buttons act only on ACTION_UP.
 * Save checks both fields, rewrites the saved account and returns ID and PW as RESULT_OK extras.
 * Cancel finishes with no result, and signup asks for confirmation before opening the account
 * page.
 */
package com.weltelor.fpactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SyncLogin extends BaseActivity implements View.OnTouchListener
{
	private CheckBox save_checkbox;

	private Button confirm_imageview, cancel_imageview, signupBtn;
	private EditText id_edittext, pw_edittext;

	// ファイル保存用クラス
	private FileManager m_FileManager;

	private final String SYNC_ACCOUNT_SAVE_INFO = "syncAccount.db";

	/**
	 * These are public and not final: other classes read them, and init may replace SERVER_IP and
	 * SERVER_PORT from IP.txt.
	 */
	public static int SERVER_PORT = 8989;
	public static String SERVER_IP = "sync-service.example";
	public static int SERVER_PORT2 = 8585;

	/**
	 * 16 matches the 16-byte block that Crypto.cryptoByte produces.
	 */
	public static final int ID_MAX_LENGTH = 16;
	public static final int PW_MAX_LENGTH = 16;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must precede setContentView. resizeDialog then narrows the window to its content,
		// which only works once the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pcplanner);
		resizeDialog(LayoutParams.WRAP_CONTENT);

		init();
	}

	private void init()
	{
		id_edittext = (EditText)findViewById(R.id.PcPlanner_EditText_ID);
		pw_edittext = (EditText)findViewById(R.id.PcPlanner_EditText_PW);

        String m_ServerIP = null;
        String m_ServerPort = null;

        try
        {
            // サーバーのアドレスとポートを外部ストレージの IP.txt から上書きする
            File ipFile = new File(Environment.getExternalStorageDirectory() + "/IP.txt");
            // The first line of the file is the host and the second is the port as a decimal
            // integer. readLine gives null past the end of the file, so a one-line file changes
            // only the host, and a missing file changes nothing.
            if(ipFile.exists())
            {
                InputStream    mIS = new FileInputStream(ipFile);
                InputStreamReader mISR = new InputStreamReader(mIS);
                BufferedReader reader = new BufferedReader(mISR);

                m_ServerIP = reader.readLine();
                m_ServerPort = reader.readLine();

                mIS.close();

                Toast.makeText(this, String.format("Connecting Server : %s:%s}", m_ServerIP, m_ServerPort), Toast.LENGTH_LONG).show();
            }


            if(m_ServerIP != null)
                SERVER_IP = m_ServerIP;
            if(m_ServerPort != null)
                SERVER_PORT = Integer.valueOf(m_ServerPort).intValue();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

		save_checkbox = (CheckBox)findViewById(R.id.checkBox_save);

		confirm_imageview = (Button)findViewById(R.id.PcPlanner_Button_Save);
		confirm_imageview.setOnTouchListener(this);
		cancel_imageview = (Button)findViewById(R.id.PcPlanner_Button_Cancel);
		cancel_imageview.setOnTouchListener(this);

		signupBtn = (Button)findViewById(R.id.PcPlanner_Button_signup);
		signupBtn.setOnTouchListener(this);

		m_FileManager = new FileManager(this);

		byte[] _ByteData = null;

		// The file is read only when it exists; otherwise _ByteData stays null and the save box
		// starts unchecked.
		File accountFile= new File(ApplicationBase.getPath_FILE(this) + SYNC_ACCOUNT_SAVE_INFO);
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData(SYNC_ACCOUNT_SAVE_INFO);
		}
		if (_ByteData != null) {
			// The split stops at the first newline, so everything after it becomes the password.
			// An empty saved file gives one element and leaves the box unchecked.
			String[] _Account = new String(_ByteData).split("\n", 2);
			if (_Account.length > 1) {
				id_edittext.setText(_Account[0]);
				pw_edittext.setText(_Account[1]);
				save_checkbox.setChecked(true);
			} else {
				save_checkbox.setChecked(false);
			}
		} else {
			save_checkbox.setChecked(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// onTouch returns true for every event, so the buttons never fire a click, and the work
		// happens on ACTION_UP.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			changeImageAsFocused(v.getId());
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
			changeImageAsUnFocused(0);
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			changeImageAsUnFocused(v.getId());
			switch(v.getId())
			{
				case R.id.PcPlanner_Button_Save:
				{
					if(id_edittext.getText().length() == 0)
						Toast.makeText(this, getString(R.string.Putid), Toast.LENGTH_SHORT ).show();
					else if(pw_edittext.getText().length() == 0)
						Toast.makeText(this, getString(R.string.Putpw), Toast.LENGTH_SHORT ).show();
					else
					{
						String sid = id_edittext.getText().toString();
						String spw = pw_edittext.getText().toString();

						String Accountinfo = "";

						// With the box unchecked an empty string is saved. It replaces any earlier
						// account, so the next init shows empty fields.
						if(save_checkbox.isChecked())
						{
							Accountinfo = sid + "\n" + spw;
						}

						m_FileManager.saveData(SYNC_ACCOUNT_SAVE_INFO, Accountinfo);

						// The caller receives the typed values as the string extras ID and PW,
						// with RESULT_OK.
						Bundle bundle = new Bundle();
						bundle.putString("ID", sid);
						bundle.putString("PW", spw);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;
				case R.id.PcPlanner_Button_Cancel:
					// Finishing without setResult gives the caller RESULT_CANCELED.
					finish();
					break;
				case R.id.PcPlanner_Button_signup:
					externalLink();
					break;
			}
		}
		return true;
	}

	private void changeImageAsFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.PcPlanner_Button_Save:
				break;
			case R.id.PcPlanner_Button_Cancel:
				break;
			case R.id.PcPlanner_Button_signup:
				break;
		}
	}

	private void changeImageAsUnFocused(int viewId)
	{
		switch(viewId)
		{
			case R.id.PcPlanner_Button_Save:
				break;
			case R.id.PcPlanner_Button_Cancel:
				break;
			case R.id.PcPlanner_Button_signup:
				break;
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

	private void externalLink()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Channel 9 gets a fixed message; every other channel uses the string resource.
		if(getArmType() == 9)
			builder.setMessage("これから先はauスマートパス外となりますが、よろしいですか?");
		else
			builder.setMessage(getString(R.string.pcplanner_externallink));
		builder.setPositiveButton(getString(R.string.AnswerYes),new  DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The page opens in whichever app handles ACTION_VIEW for it, normally a browser.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sync-service.example/m/account_page/default.aspx"));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.AnswerNo),new  DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
