/*
 * Each broadcast it receives starts UpdateWidget again, whatever the intent holds; its action and
 * extras are never read.
 */
package com.weltelor.fpactivity.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class UpdateWidgetService_Service extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The midnight alarm set by UpdateWidget: draw the widget again for the new day.
            Intent sintent = new Intent(context, UpdateWidget.class);

            // From Android 8.0 background receivers must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sintent);
            }else {
                context.startService(sintent);
            }
        }
}
