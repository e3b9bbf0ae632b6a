/*
 * Shows the page named by the SITEURL extra in a full-width window without a title, using a
 * WebView that runs JavaScript and keeps DOM storage. A checkbox sets ischeck. When the confirm
 * button is released, today's YMD date string is stored under POPUPNOTDISDATE in
 * SharedPreferencesHelper if the box is checked, and the activity then closes.
 */
package com.weltelor.fpactivity21demo;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltelor.fpactivity21demo.utils.ApplicationBase;
import com.weltelor.fpactivity21demo.utils.SharedPreferencesHelper;
import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.util.Calendar;
import java.util.Locale;

public class PopupActivity extends BaseActivity{
	
	private boolean ischeck = false;
	
	private final String TAG = PopupActivity.class.getSimpleName();
	private WebView m_PopupWebView;
	private Button confirmbtn;
	private Locale systemLocale = null;
    private String strLanguage = null;
    
    private String mPopupURL = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_activity);
		
	    resizeDialog(WindowManager.LayoutParams.FILL_PARENT);
		
	    // Closes the popup when ApplicationBase reports no network connection.
	    if(!ApplicationBase.netConnectionCheck(getApplicationContext())) {
	    	finish();
	    }
		//set language
	    systemLocale = getApplicationContext().getResources().getConfiguration().locale;
	    strLanguage = systemLocale.getLanguage();	  
		
		String SITEURL = getIntent().getStringExtra("SITEURL");
		
		m_PopupWebView = (WebView) findViewById(R.id.popup_WebView);
		m_PopupWebView.setWebViewClient(new SSLTolerentWebViewClient());
		
		m_PopupWebView.getSettings().setLoadsImagesAutomatically(true);
		m_PopupWebView.getSettings().setDatabaseEnabled(true);
		m_PopupWebView.getSettings().setAppCacheEnabled(true);
		m_PopupWebView.getSettings().setDomStorageEnabled(true);
		 m_PopupWebView.getSettings().setJavaScriptEnabled(true);
		m_PopupWebView.loadUrl(SITEURL);
		
		CheckBox check = (CheckBox) findViewById(R.id.popup_check);
		// ischeck mirrors the checkbox and is read only when the confirm button is released.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.getId() == R.id.popup_check) {
					if(isChecked) {
						ischeck = true;
					} else {
						ischeck = false;
					}
				}
				
			}
		});
		
		confirmbtn = (Button) findViewById(R.id.popup_Confirm);
		// The touch is consumed on every action, but the button acts only on ACTION_UP, so
		// pressing and then sliding off still closes the popup.
		confirmbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(ischeck) {
						Calendar calendar = Calendar.getInstance();
						String todayString = SystemDateFormat.dateString(getApplicationContext(), calendar, SystemDateFormat.DateformatType.YMD);
						SharedPreferencesHelper.getInstance(getApplicationContext()).setString("POPUPNOTDISDATE", todayString);
					}					
					finish();
					break;
				}
				return true;
			}
		});		
	}
	/**
	 * Cancels any load that hits an SSL error, and loads every followed link in this same WebView.
	 */
	private class SSLTolerentWebViewClient extends WebViewClient 
    {  
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
        {  
            handler.cancel(); // Refuse pages with invalid SSL certificates  
        }
        public boolean shouldOverrideUrlLoading(WebView view, String url) // keep navigation inside the WebView
        {
           view.loadUrl(url);
           // Returning true tells the WebView the app has handled the URL, so it is not passed on
           // to another app.
           return true;
        }
    }
}
