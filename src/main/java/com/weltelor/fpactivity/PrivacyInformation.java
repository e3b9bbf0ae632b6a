/*
 * Shows the privacy text as a title-less dialog that resizeDialog sizes to wrap its content, with
 * the text set to 14sp.
 */
package com.weltelor.fpactivity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 隱私權 - 介面
 *
 */

public class PrivacyInformation extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Must precede setContentView; Android rejects window features requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_information);
		resizeDialog(WindowManager.LayoutParams.WRAP_CONTENT);

		
		
		//設定隱私權的文字大小
		TextView tvPrivacyInfo = (TextView) findViewById(R.id.tvPrivacyInfo);
		tvPrivacyInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
	}
}
