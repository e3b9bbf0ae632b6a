/*
 * Fires one reminder alarm and then stops itself. Each start first puts the service in the
 * foreground under a placeholder notification, then reads the reminder text and date from the
 * starting intent and asks AlarmService to arm the next reminder. It then alerts the user three
 * ways: sound or vibration chosen by ringer mode, a notification that opens Schedule with the
 * date, and a centered custom Toast. The content and date fields are shared between onStartCommand
 * and showNotification, so they must be read from the intent before showNotification runs.
 */
package com.weltelor.fpactivity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.weltelor.fpactivity.R;
import com.weltelor.fpactivity.Schedule;

public class NotiService extends Service {

    /**
     * Channel id for the builders below API 26, where NotificationCompat ignores channel ids; on
     * 26+ onStartCommand creates a channel under the same string.
     */
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.weltelor.fpactivity";

    /**
     * Assigned in showNotification and used there both to create the alarm channel and to post the
     * notification.
     */
    NotificationManager mNM;

    /**
     * Reminder text from the CONTENT extra; it becomes both the notification body and the Toast
     * text.
     */
    private String m_Content;
    /**
     * Reminder date from the DATE extra, handed to Schedule as ALARMDATE when the notification is
     * tapped.
     */
    private String m_Date;

    /**
     * Use this to identify notification.
     */
    private static final int NOTIFICATION_ID = 99;

    /**
     * Runs on every start request. Both branches call startForeground before any alert work, so
     * the service is already in the foreground while the alarm runs; the branch only decides
     * whether a channel has to be created first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a notification must name an existing channel, so the channel is registered
        // before the placeholder is built.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "com.weltelor.fpactivity";
            // IMPORTANCE_NONE keeps the placeholder notification out of the user's view.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "+ Planner Service",
                    NotificationManager.IMPORTANCE_NONE);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Intent notificationIntent = new Intent(this, NotiService.class);

            PendingIntent pendingIntent = null;
            // From Android 12 (S) every PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is passed there; earlier levels take flags 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);
            }
            else
            {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            }

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .build();

            // Notification ID cannot be 0.
            startForeground(NOTIFICATION_ID, notification);
        } else {

            // Below API 26 no channel is created; the builder is given the constant id only to
            // satisfy its constructor.
            Intent notificationIntent = new Intent(this, NotiService.class);

            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);
            }
            else
            {
                pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            }

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();

            // Notification ID cannot be 0.
            startForeground(NOTIFICATION_ID, notification);
        }

        // A missing extra leaves the field null, which then shows as an empty notification body
        // and Toast text.
        m_Content = intent.getStringExtra("CONTENT");
        m_Date = intent.getStringExtra("DATE");
        // Only one alarm is set at a time, so the next reminder due is armed now.
        startService(new Intent(this, AlarmService.class));
        // The audible or tactile alert comes first, then the visual ones.
        soundstart();
        showNotification();
        // START_STICKY asks the system to recreate the service if it is killed after returning.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is driven only through start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the visible alarm: a notification that opens Schedule with the reminder date, plus a
     * Toast with the same text, and then stops the service.
     */
    private void showNotification() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Timestamp shown on the notification.
        long when = System.currentTimeMillis();

        Context context = getApplicationContext();
        // The title is a fixed string resource; only the body changes from one reminder to the
        // next.
        CharSequence contentTitle = getString(R.string.alarm_service_started);
        CharSequence contentText = m_Content;

        Notification notification;

        if (Build.VERSION.SDK_INT >= 26) {
            // Not the foreground services' id: that channel is first made with IMPORTANCE_NONE,
            // and an existing channel's importance can't be raised.
            String CHANNEL_ID = "com.weltelor.fpactivity.alarm";

            // IMPORTANCE_HIGH lets alarm notifications make sound and appear as heads-up
            // notifications.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "+ Planner Service",
                    NotificationManager.IMPORTANCE_HIGH);

            mNM.createNotificationChannel(channel);

            Intent notificationIntent = new Intent(this, Schedule.class);
            // CLEAR_TOP closes the activities above an existing Schedule in the task instead of
            // stacking another Schedule on top.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("ALARMDATE", m_Date);

            // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent has
            // its extras replaced. So the newest ALARMDATE wins, and an older alarm notification
            // that is still showing also opens with the newest date.
            PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fp));
            builder.setSmallIcon(R.drawable.ic_fp);
            builder.setChannelId(CHANNEL_ID);
            builder.setTicker("+PLANNER");

            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setWhen(when);
            // Tapping the notification also dismisses it.
            builder.setAutoCancel(true);
            // These defaults take effect below API 26; on 26+ the channel's settings decide sound
            // and vibration.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(appIntent);
            notification = builder.build();

            // The string resource id doubles as the notification id, so each new alarm replaces
            // the previous one instead of piling up.
            mNM.notify(R.string.alarm_service_started, notification);
        } else {
            // Same notification without a channel; no mutability flag is passed because this
            // branch only runs below API 26.
            Intent notificationIntent = new Intent(this, Schedule.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("ALARMDATE", m_Date);

            PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_SERVICE);

            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fp));
            builder.setSmallIcon(R.drawable.ic_fp);
            builder.setTicker("+PLANNER");
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setWhen(when);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(appIntent);
            notification = builder.build();

            mNM.notify(R.string.alarm_service_started, notification);
        }

        // 일정시간동안 Toast를 띄워 알림을 한다.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view goes straight into a Toast.
        View layout = li.inflate(R.layout.noti_popup, null);

        TextView popupContent = (TextView) layout.findViewById(R.id.notipopup_content);
        popupContent.setText(m_Content);

        // A Toast carrying the custom layout, whose text view holds the reminder body.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(3);
        toast.setView(layout);

        toast.show();

        // The service stops right after posting, so it lives only as long as one alarm; the posted
        // notification stays after it is gone.
        stopService(new Intent(this, NotiService.class));
        this.onDestroy();
    }

    /**
     * Picks the alert by ringer mode: silent does nothing, vibrate buzzes for 2000 ms, and normal
     * plays the raw resource named dingdong.
     */
    private void soundstart() {
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mode = audioMgr.getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(2000);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // The sound is looked up by name at run time; getIdentifier returns 0 when no such
                // resource exists.
                int music = getResources().getIdentifier("dingdong", "raw", getApplicationContext().getPackageName());
                MediaPlayer player = MediaPlayer.create(this, music);
                // MediaPlayer.create returns null when it cannot prepare the sound, and playback
                // is then skipped.
                if (player != null) {
                    player.seekTo(0);
                    player.start();
                }
                break;
        }
    }
}
