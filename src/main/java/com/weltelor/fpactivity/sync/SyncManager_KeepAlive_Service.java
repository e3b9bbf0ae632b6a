/*
 * Broadcast receiver that copies the CONTENT and DATE string extras from the incoming broadcast
 * into an intent and starts the Noti service with them.
 */
package com.weltelor.fpactivity.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltelor.fpactivity.Noti;

public class SyncManager_KeepAlive_Service extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context , Noti.class);
		serviceIntent.putExtra("CONTENT", intent.getStringExtra("CONTENT"));
		serviceIntent.putExtra("DATE", intent.getStringExtra("DATE"));
		context.startService(serviceIntent);
	}
}
