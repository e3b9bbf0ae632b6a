/*
 * Shows the reminder when the alarm broadcast starts it, and restarts AlarmService so the next
 * pending reminder gets scheduled. onStart stores the CONTENT and DATE extras in fields.
 * soundstart then plays a sound or vibrates according to the ringer mode. showNotification posts a
 * notification that opens Schedule with the date, shows a centred toast of the text and stops the
 * service.
 */
package com.weltelor.fpactivity21demo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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

import com.weltelor.fpactivity21demo.R;
import com.weltelor.fpactivity21demo.Schedule;

public class Noti extends Service {
	
    NotificationManager mNM;
    /**
     * Set from each start's extras before soundstart and showNotification use them.
     */
    private String m_Content;
    private String m_Date;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		m_Content = intent.getStringExtra("CONTENT");
		m_Date = intent.getStringExtra("DATE");
		// AlarmService only takes alarm times after now, so the reminder that just fired is passed
		// over and the next one is scheduled.
		Intent i = new Intent(Noti.this, AlarmService.class);
		startService(i);
  
		soundstart();
		showNotification();
		super.onStart(intent, startId);
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
    private void showNotification(){
        
    	mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	
    	long when = System.currentTimeMillis();
    	
    	Notification notification = new Notification( R.drawable.ic_stat_notify_sync , m_Content, when);
    	
    	Intent intent = new Intent(this, Schedule.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// CLEAR_TOP closes activities above an existing Schedule in the task; ALARMDATE carries
    	// the StartTime forwarded from AlarmService.
    	intent.putExtra("ALARMDATE", m_Date);
    	
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	notification.setLatestEventInfo(this, m_Content, "PlanPlus PLANNER", contentIntent);
    	
    	// The notification id is fixed, so each alarm replaces the previous notification rather
    	// than adding another.
    	mNM.notify(com.weltelor.fpactivity21demo.R.string.alarm_service_started, notification);
    	
    	//커스텀뷰를 위한 LayoutInflater 객체
    	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	//생성한 inflater에 커스텀 토스트화면을 담은 R.layout.noti_popup을 인플레이트시킨다.
    	View layout = inflater.inflate(com.weltelor.fpactivity21demo.R.layout.noti_popup, null); 
    	//토스트화면내의 텍스트뷰의 컨탠츠를 변경한다.
    	TextView text = (TextView)layout.findViewById(com.weltelor.fpactivity21demo.R.id.notipopup_content); 
    	text.setText(m_Content); 
    	
    	//토스트 객체 생성
    	Toast toast = new Toast(getApplicationContext());
    	toast.setGravity(Gravity.CENTER, 0, 0);  //화면 위치값 설정
    	toast.setDuration(3);  //화면 표시시간설정
    	toast.setView(layout);  //아까 생성한 뷰인 실제 레이아웃(배경화면)을 토스트에 심는다.
    	toast.show();  //토스트를 화면에 표시한다.
    	
    	Intent intent_Alaramservice = new Intent(Noti.this, Noti.class);
    	stopService(intent_Alaramservice);
    	onDestroy();
    }
    
    private void soundstart(){
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

        switch (am.getRingerMode()) { 
            case AudioManager.RINGER_MODE_SILENT: 
                break; 
                
            case AudioManager.RINGER_MODE_NORMAL: 
                // getIdentifier returns 0 when no raw resource named dingdong exists;
                // MediaPlayer.create then returns null, which the check below skips.
                int tmpID = this.getResources().getIdentifier("dingdong", "raw", getApplicationContext().getPackageName());
                MediaPlayer correct_play = MediaPlayer.create(this, tmpID); 
                if(correct_play!=null) 
                { 
                	correct_play.seekTo(0); 
                	correct_play.start(); 
                } 
                break; 
                
            case AudioManager.RINGER_MODE_VIBRATE: 
            	// Get instance of Vibrator from current Context 
            	Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
            	// Vibrate for 2 seconds 
            	v.vibrate(2000); 
                break;
        }
	}

}
