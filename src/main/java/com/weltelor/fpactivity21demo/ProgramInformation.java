/*
 * Shows an untitled screen with the app's logos, name and version, filling every view once in
 * onCreate. The bottom logo depends on ApplicationBase.isPennote, the name comes from a string
 * resource whose name getAppName builds from the package name, and the version comes from the
 * package manager.
 */
package com.weltelor.fpactivity21demo;

import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;

public class ProgramInformation extends BaseActivity {	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.program_information);
		resizeDialog (-1);						

		ImageView iv_logo_top = (ImageView)findViewById(R.id.intro_logo_top);
		ImageView iv_logo_bottom = (ImageView)findViewById(R.id.intro_logo_bottom);
		iv_logo_top.setBackgroundResource(R.drawable.intro_logo_top);
		
		// Picks one of two bottom logos; the top logo is the same in both cases.
		if(ApplicationBase.isPennote(getBaseContext())){
			iv_logo_bottom.setBackgroundResource(R.drawable.intro_logo_bottom_pennote);
		}else{
			iv_logo_bottom.setBackgroundResource(R.drawable.intro_logo_bottom_activity);
		}
			
		TextView tvAppInfo1 = (TextView)findViewById(R.id.tvAppInfo1);
		TextView tvAppInfo2 = (TextView)findViewById(R.id.tvAppInfo2);
		
		tvAppInfo1.setText(getAppName());
		
		tvAppInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		tvAppInfo1.setPaintFlags(tvAppInfo1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		// Shown only when the package manager cannot find this package; otherwise it is replaced
		// by the installed versionName.
		String version = "1.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default version text
		}
		
		// The resource text gets a %s appended and then goes through String.format, so the version
		// is placed after it, and any percent sign in the resource text is read as a format
		// specifier.
		String versiontext = ProgramInformation.this.getResources().getString(R.string.AppInfo2) + "%s";
		tvAppInfo2.setText(String.format(versiontext, version));
		
		tvAppInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		tvAppInfo2.setPaintFlags(tvAppInfo1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
	}
	
	protected String getAppName() {
		// app name resource is keyed by the package name, e.g. app_name_com_example_app
		String appNameId = String.format("app_name_%s", getPackageName().replace(".", "_"));

		// getIdentifier resolves the id by name at run time, so a string resource with exactly
		// this derived name must exist in this package.
		int rsid = getResources().getIdentifier(appNameId, "string", getPackageName());
		String appName = getResources().getString(rsid);
		return appName;
	}
}
