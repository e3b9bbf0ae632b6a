/*
 * Shows a full-screen splash image picked by the screen's height-to-width ratio and its rotation,
 * then runs a LicenseChecker. A licensed result finishes the activity with RESULT_OK after one
 * second; a denial or an error sets RESULT_CANCELED.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.olleh.appfree.lvl.sdk.LicenseChecker;

public class AppfreeSplash extends BaseActivity {
	
	Context mContext = this;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);  

        View vStart = null;
        
        Display mDisplay = getWindowManager().getDefaultDisplay();
       
        float fRatios[] = { 1.7777778f, 1.6666666f, 1.6f };
        int nWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int nHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        // A 1080 by 1920 screen gives fR 1.7777778, matching index 0 exactly; when width exceeds
        // height, fR is below 1 and index 2 is always closest.
        float fR = (float) nHeight / (float) nWidth;
        
        // 화면 비율에 가장 가까운 스플래시 이미지를 고른다
        int nID = R.drawable.olleh_appfree_p_800_1280;
        // Any finite difference is below Float.MAX_VALUE, so the first pass always replaces the
        // default nID, and the strict comparison keeps the earlier index on a tie.
        float fMinRatio = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
        	if (Math.abs(fRatios[i] - fR) < fMinRatio) {        		
            	fMinRatio = Math.abs(fRatios[i] - fR);
            	// Rotation values 0 and 2 are ROTATION_0 and ROTATION_180; any other rotation
            	// takes the wide images.
            	if (mDisplay.getRotation() != 0 && mDisplay.getRotation() != 2) {
            		switch(i) {
            		case 0: nID = R.drawable.olleh_appfree_w_1280_720; break;
            		case 1: nID = R.drawable.olleh_appfree_w_1280_768; break;
            		case 2: nID = R.drawable.olleh_appfree_w_1280_800; break;
            		}
            	} else {
            		switch(i) {
            		case 0: nID = R.drawable.olleh_appfree_p_720_1280; break;
            		case 1: nID = R.drawable.olleh_appfree_p_768_1280; break;
            		case 2: nID = R.drawable.olleh_appfree_p_800_1280; break;
            		}
            	}

        	}
        }
        vStart = new View(this);
        
        vStart.setBackgroundResource(nID);
        
        setContentView(vStart);
        
        checker = new LicenseChecker(this);
        Log.d("BaseActivity", "checker.getVersion():" + checker.getVersion());
        
        checker.setAppId("YOUR_APPFREE_APP_ID");
        checker.setLicenseCheckListener(new LicenseChecker.LicenseCheckListener() {
			@Override
			public void onRequestFinished(boolean isLicensed) {
				Log.d("BaseActivity", "onRequestFinished : " + isLicensed);
				if (isLicensed) {
					
					/////////////////
					//
					// 라이선스 체크 후 실행될 코드
					//
					/////////////////
					Handler mHandler = new Handler(Looper.getMainLooper());
					// Posting to the main looper runs setResult and finish on the main thread
					// after 1000 ms, keeping the splash on screen until then.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					}, 1000);

				} else {
					Log.d("BaseActivity", "Not License");
					// This branch and onRequestError set only the result code and do not call
					// finish.
					setResult(RESULT_CANCELED);
				}
			}

			@Override
			public void onRequestError(Exception exception) {
				Log.d("BaseActivity", "License Error");
				setResult(RESULT_CANCELED);
			}
		});

		// The check starts only after the listener is attached, so its outcome reaches the
		// callbacks above.
		checker.check();
		
	}

}
