/*
 * App-widget provider whose every update broadcast only starts UpdateWidget_2x2, with an intent
 * that has no extras. It ignores appWidgetIds and picks the start call by Android version.
 */
package com.weltelor.fpactivity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MySimpleWidget_2x2 extends AppWidgetProvider {
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
        {
            // UpdateWidget_2x2 draws the widget in its saved mode (no SWITCH extra) and arms its midnight refresh.
            Intent sintent = new Intent(context, UpdateWidget_2x2.class);

            // UpdateWidget_2x2 calls startForeground, so from Android 8.0 it is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sintent);
            }else {
                context.startService(sintent);
            }
        }
}
