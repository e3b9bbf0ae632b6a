/*
 * Keeps the planner's single account in the file PlannerAccount.db, which has two lines: a lock
 * flag ("LOCK_ON" or "LOCK_OFF") and then the password. No value is cached. Every method builds
 * the file path from ApplicationBase and the context, re-reads the file through FileManager and
 * splits it at the first newline. lockOn and lockOff rewrite the whole file, so they keep whatever
 * password line is already there.
 */
package com.weltelor.fpactivity;

import android.content.Context;

import com.weltelor.fpactivity.utils.ApplicationBase;

import java.io.File;

//단일 계정 시스템
public class PlannerAccountManager {
	private Context m_Context = null;

	private FileManager m_FileManager = null;

	/**
	 * Package-private constructor. The context is used both to locate the file and to build the
	 * FileManager that reads and writes it.
	 */
	PlannerAccountManager(Context ctx) {
		m_Context = ctx;
		m_FileManager = new FileManager(m_Context);
	}

	/**
	 * Reads the file again on every call and compares the second line with pw, exactly and
	 * case-sensitively.
	 */
	public boolean checkPW(String pw) {
		boolean ret = false;
		byte[] data = null;
		String[] s = new String[2];
		if ((new File(ApplicationBase.getPath_FILE(m_Context)
				+ "PlannerAccount.db"))
				.exists()) {
			data = m_FileManager
					.loadData("PlannerAccount.db");

		}

		if (data != null) {
			// A limit of 2 splits only at the first newline, so everything after it, including any
			// further newlines, counts as the password.
			s = new String(data).split("\n", 2);
		}

		if (s[1].equals(pw)) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	public String getPW() {
		String ret = null;
		byte[] data = null;
		String[] s = new String[2];
		if ((new File(ApplicationBase.getPath_FILE(m_Context)
				+ "PlannerAccount.db"))
				.exists()) {
			data = m_FileManager
					.loadData("PlannerAccount.db");

		}

		if (data != null) {
			s = new String(data).split("\n", 2);
		}

		// The literal "null" appears when lockOn or lockOff ran while no password line existed,
		// because concatenating a null reference writes "null". That case is reported as no
		// password.
		if (s[1] == null || s[1].equals("null")) {
			ret = null;
		} else {
			ret = s[1];
		}

		return ret;
	}

	public boolean getLock() {
		boolean ret = false;
		byte[] data = null;
		String[] s = null;
		if ((new File(ApplicationBase.getPath_FILE(m_Context)
				+ "PlannerAccount.db"))
				.exists()) {
			data = m_FileManager
					.loadData("PlannerAccount.db");

		}
		if (data != null) {
			s = new String(data).split("\n", 2);
		}

		// A missing or unreadable file means unlocked, because the data check comes before s is
		// read.
		if (data != null && s[0].equals("LOCK_ON")) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	public void lockOn() {
		byte[] data = null;
		String[] s = new String[2];
		if ((new File(ApplicationBase.getPath_FILE(m_Context)
				+ "PlannerAccount.db"))
				.exists()) {
			data = m_FileManager
					.loadData("PlannerAccount.db");

		}

		if (data != null) {
			s = new String(data).split("\n", 2);
		}

		// The lock flag is replaced and the old password line is written back. With no file, this
		// writes "LOCK_ON\nnull".
		s[0] = "LOCK_ON";
		m_FileManager.saveData("PlannerAccount.db", s[0]
				+ "\n" + s[1]);
	}

	public void lockOff() {
		byte[] data = null;
		String[] s = new String[2];
		if ((new File(ApplicationBase.getPath_FILE(m_Context)
				+ "PlannerAccount.db"))
				.exists()) {
			data = m_FileManager
					.loadData("PlannerAccount.db");

		}

		if (data != null) {
			s = new String(data).split("\n", 2);
		}

		s[0] = "LOCK_OFF";
		m_FileManager.saveData("PlannerAccount.db", s[0]
				+ "\n" + s[1]);
	}
}
