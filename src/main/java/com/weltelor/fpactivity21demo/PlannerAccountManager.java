/*
 * Reads and rewrites the two-part PlannerAccount.db file: the first line is LOCK_ON or LOCK_OFF,
 * and everything after it is the password. Each method rebuilds the file path from
 * ApplicationBase.getPath_FILE and loads the whole file through FileManager only when it exists.
 * It then splits the text at the first newline, so nothing is cached between calls. The lock
 * setters replace only the flag and write the password part back unchanged.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

import java.io.File;

public class PlannerAccountManager
{
	private Context m_Context = null;

	private FileManager m_FileManager = null;

	PlannerAccountManager(Context context)
	{
		m_Context = context;
		m_FileManager = new FileManager(m_Context);
	}

	public boolean checkPW(String _PassWord) {
		byte[] _ByteData = null;
		// Stays two null slots when the file is missing, so the comparison below yields false.
		String[] _Account = new String[2];
		boolean result = true;

		//ファイルが存在するかチェック
		File accountFile= new File(ApplicationBase.getPath_FILE(m_Context)+"PlannerAccount.db");
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData("PlannerAccount.db");
		}
		if (_ByteData != null) {
			// Limit 2 splits only at the first newline; "LOCK_OFF\n1234" gives flag "LOCK_OFF" and
			// password "1234".
			_Account = (new String(_ByteData)).split("\n", 2);
		}

		if ((_Account[1] != null) && _Account[1].equals(_PassWord)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	// パスワードを返す
	public String getPW() {
		byte[] _ByteData = null;
		String[] _Account = new String[2];

		//ファイルが存在するかチェック
		File accountFile= new File(ApplicationBase.getPath_FILE(m_Context)+"PlannerAccount.db");
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData("PlannerAccount.db");
		}
		if (_ByteData != null) {
			_Account = (new String(_ByteData)).split("\n", 2);
		}

		//パスワードは設定されているかどうか
		if ((_Account[1] != null) && (_Account[1].equals("null") == false)) {
			// The literal text "null" counts as unset because lockOn and lockOff write a null
			// password into the file as that text.
			return _Account[1];
		} else {
			return null;
		}
	}

	// ロックしているかどうか確認
	public boolean getLock() {
		byte[] _ByteData = null;

		//ファイルが存在するかチェック
		File accountFile= new File(ApplicationBase.getPath_FILE(m_Context)+"PlannerAccount.db");
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData("PlannerAccount.db");
		}

		if (_ByteData != null) {
			String _Account[] = (new String(_ByteData)).split("\n", 2);
			// Anything other than an exact LOCK_ON first line, or no file at all, reads as
			// unlocked.
			if (_Account[0].equals("LOCK_ON")) {
				return true;
			}
		}
		return false;
	}

	// ロックする
	public void lockOn() {
		byte[] _ByteData = null;
		String[] _Account = new String[2];

		//ファイルが存在するかチェック
		File accountFile= new File(ApplicationBase.getPath_FILE(m_Context)+"PlannerAccount.db");
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData("PlannerAccount.db");
		}
		if (_ByteData != null) {
			_Account = (new String(_ByteData)).split("\n", 2);
		}

		_Account[0] = "LOCK_ON";
		// With no file, _Account[1] is null, so the file becomes "LOCK_ON\nnull", which getPW
		// reports as no password.
		m_FileManager.saveData("PlannerAccount.db", _Account[0]+"\n"+_Account[1]);
	}

	// ロックを解除する
	public void lockOff() {
		byte[] _ByteData = null;
		String[] _Account = new String[2];

		//ファイルが存在するかチェック
		File accountFile= new File(ApplicationBase.getPath_FILE(m_Context)+"PlannerAccount.db");
		if(accountFile.exists()) {
			_ByteData = m_FileManager.loadData("PlannerAccount.db");
		}
		if (_ByteData != null) {
			_Account = (new String(_ByteData)).split("\n", 2);
		}

		_Account[0] = "LOCK_OFF";
		// Same rewrite as lockOn with the opposite flag; the password part is carried over
		// unchanged.
		m_FileManager.saveData("PlannerAccount.db", _Account[0]+"\n"+_Account[1]);
	}
}
