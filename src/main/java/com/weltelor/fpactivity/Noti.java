/*
 * Service that turns a started Intent into an alarm alert. onStart saves the "CONTENT" and "DATE"
 * extras and starts AlarmService. It then plays a sound or vibrates depending on the ringer mode.
 * showNotification posts a notification that opens Schedule, shows the content in a centered
 * custom toast, then stops this service. The two saved fields pass the extras to the alert
 * methods, so they must be set before those methods run.
 */
package com.weltelor.fpactivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.service.AlarmService;

public class Noti extends Service {
	NotificationManager mNM;
	private String m_Content;
	private String m_Date;


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}


	@Override
	public void onCreate() {

		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
	    m_Content = intent.getStringExtra("CONTENT");
	    m_Date= intent.getStringExtra("DATE");
		
		// Starts AlarmService on every alert before any sound or notification.
		startService(new Intent(this, AlarmService.class));
		 
		 
		 soundstart();
		 showNotification();
		 super.onStart(intent, startId);  
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void showNotification() {
		


		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		
		// Set the timestamp
		long when = System.currentTimeMillis();
		
		
		Context context = getApplicationContext();
		String contentTitle = getString(R.string.alarm_service_started);
		String contentText = m_Content;
		// Tapping the notification opens Schedule with the alarm date in "ALARMDATE"; CLEAR_TOP
		// reuses an existing Schedule in the task.
		Intent notificationIntent = new Intent(this, Schedule.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("ALARMDATE", m_Date);
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending notification's extras are
		// replaced by the latest date.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
         
        Bitmap notibitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ic_fp);
        builder.setLargeIcon(notibitmap);
        
        builder.setSmallIcon(R.drawable.ic_fp);

        builder.setTicker("+PLANNER");
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setWhen(when);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);
        
        Notification n = builder.build();
        // The string resource id is the notification id, so each new alarm replaces the previous
        // notification.
        mNM.notify(R.string.alarm_service_started, n);
        
		
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.noti_popup,null);
      
        TextView textinfo=(TextView)layout.findViewById(R.id.notipopup_content);
        textinfo.setText(m_Content);
         
        Toast toast=new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0 , 0);
        toast.setDuration(3);
        toast.setView(layout);
        toast.show();
       
        // The service stops itself right after alerting, so each start is one alert.
        stopService(new Intent(this, Noti.class));
        this.onDestroy();

	}
	
	private void soundstart(){
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);			
		int ringerMode = am.getRingerMode();
		// The ring mode values are AudioManager constants: 2 is normal (play sound), 1 is vibrate
		// (2000 ms); silent mode gets neither.
		switch( ringerMode )   {  			
		case 	2:
			int sound;
			// getIdentifier returns 0 when no raw resource named dingdong exists; the null check
			// below skips playback when MediaPlayer.create fails.
			sound = this.getResources().getIdentifier( "dingdong", "raw", this.getPackageName() );
			MediaPlayer mp = MediaPlayer.create( this, sound );
			if( mp != null ) {
			    mp.seekTo(0);
			    mp.start();
			   }
			break;
		case	1:
			Vibrator vibrator = (Vibrator)  this.getSystemService( Context.VIBRATOR_SERVICE );
			vibrator.vibrate( 2000 );
			break;
					
		}

	}
	
	


}
