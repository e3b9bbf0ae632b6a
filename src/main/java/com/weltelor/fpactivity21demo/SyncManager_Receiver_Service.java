/*
 * Hosts a bound sync session. Each bind starts a SyncManager_Receiver worker with the account
 * extras from the intent, and the worker reports progress as what-0 messages on mHandler. The
 * handler relays the title, body and exit flag to every AIDL callback in mCallbacks, updates the
 * single sync notification, and stops the service once the exit flag is set. Clients register
 * through the binder; unregistering any callback also cancels the notification and stops the
 * service. onDestroy kills the callback list and interrupts the worker.
 */
package com.weltelor.fpactivity21demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.weltelor.aidl.SyncManager_Receiver_RemoteService;
import com.weltelor.aidl.SyncManager_Receiver_RemoteServiceCallback;

import java.net.Socket;

public class SyncManager_Receiver_Service extends Service {

    Socket socket = null;
    /**
     * Every notification uses this id, so each setNotification call replaces the previous one and
     * cancel removes it.
     */
    static final int NotifyId = 8696828;
    static final int NotifyCantDeleteId = 8696829;
    NotificationManager mNotificationManager;
    final RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback> mCallbacks =
            new RemoteCallbackList<SyncManager_Receiver_RemoteServiceCallback>();
    SyncManager_Receiver_RemoteServiceCallback mCallback = null;
    SyncManager_Receiver receiver = null;
    String[] accountInfo = null;

    private final SyncManager_Receiver_RemoteService.Stub mBinder = new SyncManager_Receiver_RemoteService.Stub() {

        // Any non-null callback cancels the notification and stops the service, even when other
        // callbacks are still registered or the unregister fails. The result says whether the
        // callback was registered, and null returns false with no other effect.
        public boolean unregisterCallback(SyncManager_Receiver_RemoteServiceCallback p_mCallback) throws RemoteException {
            boolean check = false;
            if (p_mCallback != null) {
                check = mCallbacks.unregister(p_mCallback);
                mNotificationManager.cancel(NotifyId);
                stopSelf();
                if (check) {
                    // console message
                    Log.d("RemoteStub", "Success");
                } else {
                    // console message
                    Log.d("RemoteStub", "Failed");
                }
            }

            return check;
        }

        // 리스너를 등록한다.
        public boolean registerCallback(SyncManager_Receiver_RemoteServiceCallback p_mCallback) throws RemoteException {
            if (p_mCallback != null) {
                mCallbacks.register(p_mCallback);
            }
            return false;
        }

    };

    /**
     * Created with the service, so messages run on the main thread; only what 0 is handled, and
     * its bundle holds MSG_TITLE, MSG_BODY and MSG_ISEXIT.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // beginBroadcast and finishBroadcast must stay paired around the loop; a
                    // RemoteException from one client is swallowed so the remaining clients still
                    // get the message.
                    final int N = mCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            mCallbacks.getBroadcastItem(i).Handle_Server_Msg(msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"), msg.getData().getBoolean("MSG_ISEXIT"));
                        } catch (RemoteException e) {
                        }
                    }
                    mCallbacks.finishBroadcast();
                    // 2: sync finished, 1: sync in progress
                    int type = msg.getData().getBoolean("MSG_ISEXIT") ? 2 : 1;
                    setNotification(type, msg.getData().getString("MSG_TITLE"), msg.getData().getString("MSG_BODY"));
                    // The finished notification is posted before stopSelf; since it is shown with
                    // notify rather than as a foreground notification, it stays after the service
                    // stops.
                    if (msg.getData().getBoolean("MSG_ISEXIT")) {
                        stopSelf();
                    }
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * A new bind interrupts any running worker before starting one with the new AccountInfo and
     * AccountGuid extras.
     */
    public IBinder onBind(Intent intent) {
        if (receiver != null && receiver.isAlive()) {
            receiver.interrupt();
            receiver = null;
        }

        accountInfo = intent.getStringArrayExtra("AccountInfo");
        byte[] accountGuid = intent.getByteArrayExtra("AccountGuid");
        receiver = new SyncManager_Receiver(accountInfo, accountGuid, SyncManager_Receiver_Service.this, mHandler);
        receiver.start();

        return mBinder;
    }

    public void onCreate() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A preparing notification of type 1 is shown as soon as the service is created, before
        // any worker runs.
        setNotification(1, this.getApplicationContext().getResources().getString(R.string.st_prepare_sync), this.getApplicationContext().getResources().getString(R.string.st_prepare_start_of_sync));
    }

    /**
     * Type 1 opens SyncManager on tap, and any other type opens Main; only type 2 gets
     * auto-cancel, so the in-progress notification stays after a tap.
     */
    private void setNotification(int m_type, String m_Title, String m_Content) {
        CharSequence tickerText = "PlanPlus PLANNER " + this.getApplicationContext().getResources().getString(R.string.sync);
        long when = System.currentTimeMillis();

        Context context = getApplicationContext();
        CharSequence contentTitle = m_Title;
        CharSequence contentText = m_Content;

        Intent notificationIntent;

        if (m_type == 1) {
            notificationIntent = new Intent(this, SyncManager.class);
        } else {
            notificationIntent = new Intent(this, Main.class);
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags means an existing PendingIntent for the same target is
        // reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new Notification(R.drawable.ic_stat_notify_sync, tickerText, when);

        if (m_type == 2) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        mNotificationManager.notify(NotifyId, notification);
    }

    public void onDestroy() {
        // 다른 프로세스에서 여전히 참조하고 되고 있다면 정상적으로 소멸되지 않을
        // 가능성이 있으므로 RemoteCallbackList를 shutdown 해주는 것이 좋다.
        // shutdown 을 하면 내부 콜백배열의 참조가 모두 끊기기 때문에 AIDL intefrace의
        // binder를 가지고 있는 클라이언트도 정상적으로 종료시켜준다.
        // 주의 : 아래 코드가 없다면 클라이언트는 connection 을 제대로 끊지 못한다.
        // 때문에, 정상 종료를 하지 못할 수 있다.
        mCallbacks.kill();
        // The worker is interrupted only if it is alive, and the field is cleared either way.
        if(receiver != null && receiver.isAlive()) {
            receiver.interrupt();
        }
        receiver = null;
    }
}
