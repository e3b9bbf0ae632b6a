/*
 * Receives the alarm broadcast from AlarmService and starts the Noti service, copying the
 * reminder's CONTENT and DATE extras across unchanged.
 */
package com.weltelor.fpactivity21demo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmService_Service extends BroadcastReceiver{
 
	public void onReceive(Context context, Intent intent) {
        
        Intent startintent = new Intent(context, Noti.class);
        startintent.putExtra("CONTENT",
        		intent.getStringExtra("CONTENT"));
        startintent.putExtra("DATE",
        		intent.getStringExtra("DATE"));
    	
        context.startService(startintent);
	}
}
