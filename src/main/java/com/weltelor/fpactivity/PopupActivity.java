/*
 * Shows the page from the SITEURL extra in a full-width WebView, finishing when ApplicationBase
 * reports no network connection. A checkbox keeps ischeck in step with its state. On touch
 * release, the Confirm button saves today's date, formatted as YMD, under POPUPNOTDISDATE in
 * shared preferences, but only when ischeck is true, and then always finishes.
 */
package com.weltelor.fpactivity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltelor.fpactivity.utils.ApplicationBase;
import com.weltelor.fpactivity.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.util.Calendar;

public class PopupActivity extends BaseActivity {

	private WebView m_PopupWebView = null;
	private Button confirmbtn ;
	private boolean ischeck = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_activity);
		
		resizeDialog(LayoutParams.FILL_PARENT);

		if(!ApplicationBase.netConnectionCheck(getApplicationContext())){
			// finish() does not stop onCreate, so the WebView below is still set up and loaded
			// before the activity closes.
			finish();
		}
		
		Intent intent = getIntent();

		String m_SiteUrl = intent.getStringExtra("SITEURL");

		m_PopupWebView = (WebView) findViewById(R.id.popup_WebView);
		// Setting a WebViewClient keeps link navigation inside this WebView. JavaScript, DOM
		// storage, database and app cache are enabled for the loaded page.
		m_PopupWebView.setWebViewClient(new SSLTolerentWebViewClient());
		m_PopupWebView.getSettings().setLoadsImagesAutomatically(true);
		m_PopupWebView.getSettings().setDatabaseEnabled(true);
		m_PopupWebView.getSettings().setAppCacheEnabled(true);
		m_PopupWebView.getSettings().setDomStorageEnabled(true);
		m_PopupWebView.getSettings().setJavaScriptEnabled(true);
		m_PopupWebView.loadUrl(m_SiteUrl);

		final CheckBox checkbox = (CheckBox)findViewById(R.id.popup_check);
		checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
	              // ischeck simply follows the box's checked state for the Confirm handler.
	              if(buttonView.getId()==R.id.popup_check)
	              {
                       if(isChecked)
                       {
                          ischeck=true;
                       }
                       else
                       {
                    	   ischeck=false;
                       }
	              }
				
			}
         
		});
		confirmbtn = (Button) findViewById(R.id.popup_Confirm);
		confirmbtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					// An unchecked box finishes without writing the preference. Returning true
					// consumes the touch, so the button's click handling never runs.
					if(ischeck)
					{
						
						Calendar calendar = Calendar.getInstance();
						String Date = SystemDateFormat.dateString(getApplicationContext(), calendar, SystemDateFormat.DateformatType.YMD);
						SharedPreferencesHelper.getInstance(getApplicationContext()).setString("POPUPNOTDISDATE", Date);
					}
					finish();
					
				}
				return true;
			}
		});
		
	}

	/**
	 * Passes SSL errors to WebViewClient's default handling, which cancels the load.
	 */
	private class SSLTolerentWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
	
}
