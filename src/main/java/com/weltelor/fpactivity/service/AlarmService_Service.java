/*
 * Relays an alarm broadcast to NotiService, copying the CONTENT and DATE extras that AlarmService
 * attached, and starts it as a foreground service on Android O and later.
 */
package com.weltelor.fpactivity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmService_Service extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Intent sintent = new Intent(context, NotiService.class);
            sintent.putExtra("CONTENT", intent.getStringExtra("CONTENT"));
            sintent.putExtra("DATE", intent.getStringExtra("DATE"));


            // From O on the start goes through startForegroundService; earlier versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sintent);
            }else {
                context.startService(sintent);
            }

        }
}
