/*
 * Runs when an alarm fires. onStart reads the CONTENT and DATE extras, starts AlarmService, then
 * vibrates or plays a sound depending on the ringer mode. It then posts a status-bar notification
 * and a centred popup toast, both showing the content text. Tapping the notification opens
 * Schedule with the alarm date. After the popup is shown the service asks to stop itself, so each
 * start gives a single alert.
 */
package com.weltelor.fpactivity21demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity21demo.service.AlarmService;

public class Noti extends Service {
	
	/** For showing and hiding our notification. */
	NotificationManager mNM;

	/** Message Variable */
	private String m_Content;
	/**
	 * Passed on to Schedule as the ALARMDATE extra when the notification is tapped.
	 */
	private String m_Date;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		/** Message from Pending Intent */
		m_Content = intent.getStringExtra("CONTENT");
		m_Date = intent.getStringExtra("DATE");
		
		Intent i = new Intent(this, AlarmService.class);
		startService(i);
		
		// The extras are read first because showNotification uses both fields for the title, the
		// popup text and the Schedule extra.
		soundstart();
		
		showNotification();
		
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** Show a notification while this service is running. */
	private void showNotification() {
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.alarm,
				m_Content, System.currentTimeMillis());
		Intent NotiInt = new Intent(this, Schedule.class);
		NotiInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NotiInt.putExtra("ALARMDATE", m_Date);  
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later alarm
		// replaces the ALARMDATE extra of a notification still in the bar.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, NotiInt, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this,
				m_Content, "PlanPlus PLANNER", contentIntent);

		// The fixed id means each new alarm notification replaces the previous one instead of
		// stacking.
		mNM.notify(R.string.alarm_service_started, notification);
		
        LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );

        View layout = inflater.inflate(R.layout.noti_popup, null);

        TextView text = (TextView)layout.findViewById(R.id.notipopup_content);
        text.setText(m_Content);

        Toast dialog = new Toast( getApplicationContext() ); 
        dialog.setGravity(Gravity.CENTER, 0, 0); 
        dialog.setDuration(3); 
        dialog.setView(layout); 
        dialog.show();
        
		// The notification is shown once; stop the service right away
		stopService(new Intent(this, Noti.class));
		onDestroy();
		
	}

	/** Vibrate or play a sound depending on the ringer mode */
	private void soundstart() {
		AudioManager audioManager = null;
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int ringer = audioManager.getRingerMode();

		// Vibrate mode buzzes for 2000 ms, normal mode plays the raw dingdong sound, and silent
		// mode does neither.
		if (ringer == AudioManager.RINGER_MODE_VIBRATE) {
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(2000);
		}

		else if (ringer == AudioManager.RINGER_MODE_NORMAL) {
			int tmpID = getResources()
					.getIdentifier("dingdong", "raw", getPackageName());
			MediaPlayer correct_play = null;
			correct_play = MediaPlayer.create(this, tmpID);
			// create returns null when it cannot set up a player, so this check skips playback
			// instead of failing on start.
			if (correct_play != null) {
				correct_play.seekTo(0);
				correct_play.start();
			}
		}

	}

}
