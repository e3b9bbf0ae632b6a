/*
 * Starts Noti from a broadcast, passing only CONTENT and DATE; when either extra is absent Noti
 * receives null for it, and all other extras of the broadcast are dropped.
 */
package com.weltelor.fpactivity21demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncManager_KeepAlive_Service extends BroadcastReceiver {
    // Forwards the received content and date to the Noti service.
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, Noti.class);
        i.putExtra("CONTENT", intent.getStringExtra("CONTENT"));
        i.putExtra("DATE", intent.getStringExtra("DATE"));
        context.startService(i);
    }
}
