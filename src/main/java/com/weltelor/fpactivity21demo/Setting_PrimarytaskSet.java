/*
 * Keeps an on/off flag and a date string in shared preferences, using the Context passed to the
 * package-private constructor for every read and write.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;

import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;

public class Setting_PrimarytaskSet {

	private Context m_Context = null;

	Setting_PrimarytaskSet(Context c)
	{
		m_Context = c;
	}
	
	public boolean getvalue()
	{
		String onoff = SharedPreferencesHelper.getInstance(m_Context).getString("UNCOMPLETED_ONOFF", "OFF");
	
		// Anything but exactly "ON", including the "OFF" default for a missing key, gives false.
		if(onoff.equals("ON"))
			return true;
		else
			return false;
	}
	
	public void setvalue(int set)
	{
		String onoff = "OFF";

		// Only 0 stores OFF; any other number, such as 2 or -1, stores ON.
		if(set==0)
			onoff = "OFF";
		else
			onoff = "ON";

		SharedPreferencesHelper.getInstance(m_Context).setString("UNCOMPLETED_ONOFF",onoff);
	}
	
	public String getdate()
	{
		String date = SharedPreferencesHelper.getInstance(m_Context).getString("UNCOMPLETED_DATE","null");
		// A missing key, or a stored "null" text, comes back as a Java null.
		if( date.equals("null") )
			return null;
		else
			return date;
	}
	
	public void setdate(String date)
	{
		SharedPreferencesHelper.getInstance(m_Context).setString("UNCOMPLETED_DATE",date);
	}
}
