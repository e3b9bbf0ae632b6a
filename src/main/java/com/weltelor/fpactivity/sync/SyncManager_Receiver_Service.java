/*
 * Bound service that runs a SyncManager_Receiver thread for the account passed in the bind intent
 * and relays that thread's messages to AIDL clients. The thread posts Messages with what 0 to
 * mHandler on the main thread. mHandler forwards title, body and exit flag to every registered
 * callback, then refreshes the single notification and stops the service when the exit flag is
 * set. Clients register through mBinder, and unregistering also cancels the notification and stops
 * the service. onCreate posts a "preparing" notification before any bind, and onDestroy kills the
 * callback list and interrupts the thread.
 */
package com.weltelor.fpactivity.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.weltelor.aidl.SyncManager_Receiver_RemoteService;
import com.weltelor.aidl.SyncManager_Receiver_RemoteServiceCallback;
import com.weltelor.fpactivity.BackupManager;
import com.weltelor.fpactivity.Main;
import com.weltelor.fpactivity.R;

public class SyncManager_Receiver_Service extends Service
{
    /**
     * Used both as the notification channel id and for the compat builder, so every notification
     * from this service goes to one channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.weltelor.fpactivity";
    /**
     * Set in onCreate; setNotification and unregisterCallback depend on it being non-null.
     */
    NotificationManager mNotificationManager;
    // Member variables
    final RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback> mCallbacks = new RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback>();
	/**
	 * Every notification from this service uses this one id, so each call to setNotification
	 * replaces the previous one.
	 */
	static final int 										NotifyId 							= 8696828;
	/**
	 * Worker thread for the bound account; only one runs at a time, because onBind interrupts any
	 * live one first.
	 */
	SyncManager_Receiver 										m_receiver							= null;
	Runnable												r_receiver							= null;
	/**
	 * Account strings taken from the bind intent's AccountInfo extra and handed to the receiver
	 * thread.
	 */
	String[]												m_accountInfo						= null;

    // Stub of the SyncManager_Receiver_RemoteService aidl interface
    private final SyncManager_Receiver_RemoteService.Stub mBinder = new SyncManager_Receiver_RemoteService.Stub() {

        @Override
        public boolean unregisterCallback(SyncManager_Receiver_RemoteServiceCallback callback)
                throws RemoteException {
            boolean return_val = false;
            if (callback != null) {
                return_val = mCallbacks.unregister(callback);

                // The caller is disconnecting, so remove the notification and stop the service
                mNotificationManager.cancel(NotifyId);
                // Unregistering any callback also stops the whole service, even if other callbacks
                // remain registered.
                SyncManager_Receiver_Service.this.stopSelf();

                if (return_val) {
                    Log.d("RemoteStub", "Success");
                } else {
                    Log.d("RemoteStub", "Failed");
                }
            }
            return return_val;
        }

        // Null callbacks are ignored; RemoteCallbackList drops a registered callback by itself if
        // its process dies.
        @Override
        public boolean registerCallback(SyncManager_Receiver_RemoteServiceCallback callback)
                throws RemoteException {
            if (callback != null) {
                mCallbacks.register(callback);
            }
            return false;
        }
    };

    /**
     * Runs on the main thread, so the RemoteCallbackList broadcast and the notification updates
     * are never concurrent.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Forward the server message to the callbacks, update the notification
                // and stop the service when the message says so
                case 0: {
				/*
				 * aidl 연결 알림
				 */
                    final int count = mCallbacks.beginBroadcast();
                    // beginBroadcast returns a snapshot count, and the snapshot must be closed
                    // with finishBroadcast before another broadcast can start.
                    for (int i = 0; i < count; ++i) {
                        try {
                            mCallbacks.getBroadcastItem(i).Handle_Server_Msg(msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"),msg.getData().getBoolean("MSG_ISEXIT"));
                        } catch (RemoteException e) {
                            // The RemoteCallbackList already takes care of
                            // dead objects
                        }
                    }
                    // Must be reached after every beginBroadcast; the per-item RemoteException
                    // catch keeps one dead client from skipping it.
                    mCallbacks.finishBroadcast();

                    // The exit flag both ends the service and picks the notification style: true
                    // gives style 2, whose notification opens Main, and false gives style 1, whose
                    // notification opens BackupManager.
                    if (msg.getData().getBoolean("MSG_ISEXIT")) {
                        int LOG_STYLE = 0;
                        LOG_STYLE = msg.getData().getBoolean("MSG_ISEXIT")?2:1;
                        setNotification(LOG_STYLE, msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"));

                        // The notification is posted before stopSelf, so the final status stays
                        // visible after the service ends.
                        SyncManager_Receiver_Service.this.stopSelf();
                    }
                    else
                    {
                        int LOG_STYLE = 0;
                        LOG_STYLE = msg.getData().getBoolean("MSG_ISEXIT")?2:1;
                        setNotification(LOG_STYLE, msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"));
                    }
                }
                break;
                default:
                    break;
            }
        };
    };

    /**
     * Each bind replaces the receiver thread, so re-binding with different AccountInfo and
     * AccountGuid extras restarts the receiver thread for that account.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // Restart the receiver thread for the bound account
 	  	if(m_receiver!= null && m_receiver.isAlive())
	  	{
	  		m_receiver.interrupt();
	  		m_receiver = null;
	  	}
 	  	m_accountInfo = intent.getStringArrayExtra("AccountInfo");
 	  	
 	  	byte[] ainfo =  intent.getByteArrayExtra("AccountGuid");
	  	// mHandler is passed in so the thread's results come back to the main thread.
	  	m_receiver = new SyncManager_Receiver(m_accountInfo,ainfo,this, mHandler);
	  	m_receiver.start();
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The notification manager must be obtained before the first setNotification call just
        // below.
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        setNotification(1, getApplicationContext().getResources().getString(R.string.st_prepare_sync), getApplicationContext().getResources().getString(R.string.st_prepare_start_of_sync));
    }

    /**
     * LOG_STYLE 1 makes a tap open BackupManager, and any other value opens Main.
     */
    private void setNotification(int LOG_STYLE, String title, String Body) {
        String tickerText = "+PLANNER " + getApplicationContext().getResources().getString(R.string.sync);
        long when = System.currentTimeMillis();
        Context context = getApplicationContext();

        PendingIntent contentIntent;
        // From Android O a channel is required; creating it again with the same id on each call
        // leaves the one existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "+ Planner Service";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE, name , NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            Intent notificationIntent;
            if (LOG_STYLE == 1) {
                notificationIntent = new Intent(this, BackupManager.class);
            } else {
                notificationIntent = new Intent(this, Main.class);
            }

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // passed there and 0 on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            }

            NotificationCompat.Builder mNotiCntBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_SERVICE);
            mNotiCntBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notify_sync));
            mNotiCntBuilder.setSmallIcon(R.drawable.ic_stat_notify_sync);
            mNotiCntBuilder.setTicker(tickerText);
            mNotiCntBuilder.setContentTitle(title);
            mNotiCntBuilder.setContentText(Body);
            mNotiCntBuilder.setWhen(when);
            mNotiCntBuilder.setAutoCancel(true);
            mNotiCntBuilder.setContentIntent(contentIntent);

            if(LOG_STYLE == 2)
            {
                mNotiCntBuilder.setAutoCancel(true);
            }
            // Notifying with the same id updates the one shown notification in place instead of
            // adding another.
            mNotificationManager.notify(NotifyId, mNotiCntBuilder.build());
        } else {

            Intent notificationIntent;
            if (LOG_STYLE == 1) {
                notificationIntent = new Intent(this, BackupManager.class);
            } else {
                notificationIntent = new Intent(this, Main.class);
            }

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pre-O path: same content and tap target as above, built with the platform builder
            // and no channel.
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification.Builder mNotiCntBuilder = new Notification.Builder(context);
            mNotiCntBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notify_sync));
            mNotiCntBuilder.setSmallIcon(R.drawable.ic_stat_notify_sync);
            mNotiCntBuilder.setTicker(tickerText);
            mNotiCntBuilder.setContentTitle(title);
            mNotiCntBuilder.setContentText(Body);
            mNotiCntBuilder.setWhen(when);
            mNotiCntBuilder.setAutoCancel(true);
            mNotiCntBuilder.setContentIntent(contentIntent);

            if(LOG_STYLE == 2)
            {
                mNotiCntBuilder.setAutoCancel(true);
            }
            mNotificationManager.notify(NotifyId, mNotiCntBuilder.build());
        }
    }

    @Override
    public void onDestroy() {
        // Unregister all callbacks.
        mCallbacks.kill();

    	// Interrupt only asks the receiver thread to stop; the reference is cleared either way so
    	// a later bind starts a fresh thread.
    	if(m_receiver!= null && m_receiver.isAlive())
	  	{
	  		m_receiver.interrupt();
	  		
	  	}
    	m_receiver = null;
    }



}
