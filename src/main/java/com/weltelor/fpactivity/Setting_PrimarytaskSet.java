/*
 * Reads and writes two values through SharedPreferencesHelper for the given Context: an on/off
 * flag under "UNCOMPLETED_ONOFF" and a date string under "UNCOMPLETED_DATE".
 */
package com.weltelor.fpactivity;

import android.content.Context;

import com.weltelor.fpactivity.utils.SharedPreferencesHelper;

public class Setting_PrimarytaskSet {

	private Context m_Context = null;

	Setting_PrimarytaskSet(Context context) {
		m_Context = context;
	}

	/**
	 * True only when the stored text is exactly "ON"; a missing key defaults to "OFF" and returns
	 * false.
	 */
	public boolean getvalue() {

		String ONOFF = SharedPreferencesHelper.getInstance(m_Context).getString("UNCOMPLETED_ONOFF", "OFF");
		if (ONOFF.equals("ON"))
			return true;
		else
			return false;
	}

	public void setvalue(int option) {
		String setValue;
	
		// 0 stores "OFF"; any other value stores "ON".
		if (option == 0)
			setValue = "OFF";
		else
			setValue = "ON";
		SharedPreferencesHelper.getInstance(m_Context).setString("UNCOMPLETED_ONOFF", setValue);
	}

	public String getdate() {
		String DATE = SharedPreferencesHelper.getInstance(m_Context).getString("UNCOMPLETED_DATE", "null");
		
		// A missing key and a stored literal "null" both return Java null.
		if (DATE.equals("null"))
			return null;
		else
			return DATE;
	}

	public void setdate(String day) {
		SharedPreferencesHelper.getInstance(m_Context).setString("UNCOMPLETED_DATE", day);
	}
}
