/*
 * App-widget provider whose every update broadcast only starts the UpdateWidget service. It
 * ignores appWidgetIds and leaves all drawing to that service, picking the start call by Android
 * version.
 */
package com.weltelor.fpactivity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MySimpleWidget extends AppWidgetProvider {
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
        {
            // UpdateWidget draws the widget and arms its midnight refresh.
            Intent sintent = new Intent(context, UpdateWidget.class);

            // UpdateWidget calls startForeground, so from Android 8.0 it is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(sintent);
            }else {
                context.startService(sintent);
            }
        }
}
