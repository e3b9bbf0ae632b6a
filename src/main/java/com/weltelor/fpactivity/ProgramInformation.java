/*
 * Shows an about dialog with two logos, the application name and the installed version. The bottom
 * logo depends on ApplicationBase.isPennote, the name comes from a string resource whose name is
 * built from the package name, and the version comes from PackageManager.
 */
package com.weltelor.fpactivity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelor.fpactivity.utils.ApplicationBase;

/**
 * 說明 - 軟體資訊
 *
 */
public class ProgramInformation extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.program_information);
		resizeDialog(WindowManager.LayoutParams.FILL_PARENT);
		
		ImageView top = (ImageView) findViewById(R.id.intro_logo_top);
		ImageView bottom = (ImageView) findViewById(R.id.intro_logo_bottom);		
		top.setBackgroundResource(R.drawable.intro_logo_top);
		
		if(ApplicationBase.isPennote(getBaseContext())){
		    bottom.setBackgroundResource(R.drawable.intro_logo_bottom_pennote);	
		}
	    else{
		    bottom.setBackgroundResource(R.drawable.intro_logo_bottom_activity);	
		}

		
		
		TextView tvAppInfo1 = (TextView) findViewById(R.id.tvAppInfo1);
		TextView tvAppInfo2 = (TextView) findViewById(R.id.tvAppInfo2);
		
		tvAppInfo1.setText(getAppName());
		tvAppInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvAppInfo1.setPaintFlags(tvAppInfo1.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG);
		
		// Stays as the displayed version if the package lookup fails.
		String versionName = "1.0";
		try
		{
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (NameNotFoundException e)
		{		
		}
		// The AppInfo2 text becomes part of the format pattern, so a % inside it would be read as
		// a format specifier.
		tvAppInfo2.setText(String.format(getResources().getString(R.string.AppInfo2) + "%s", versionName));
		tvAppInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvAppInfo2.setPaintFlags(tvAppInfo1.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	protected  String  getAppName()	
	{
		// For package p the string resource must be named app_name_p; if none exists getIdentifier
		// returns 0 and getString throws Resources.NotFoundException.
		String resName = String.format("app_name_%s", getPackageName());
		int resID = getResources().getIdentifier(resName, "string",getPackageName());
		String appName = getResources().getString(resID);
		return appName;
	}	
}
