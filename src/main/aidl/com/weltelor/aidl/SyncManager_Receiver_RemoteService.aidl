package com.weltelor.aidl;

import com.weltelor.aidl.SyncManager_Receiver_RemoteServiceCallback;

interface SyncManager_Receiver_RemoteService {
    boolean registerCallback(SyncManager_Receiver_RemoteServiceCallback callback);
    boolean unregisterCallback(SyncManager_Receiver_RemoteServiceCallback callback);
}
