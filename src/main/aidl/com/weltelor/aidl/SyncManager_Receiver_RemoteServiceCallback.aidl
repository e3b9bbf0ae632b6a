package com.weltelor.aidl;

oneway interface SyncManager_Receiver_RemoteServiceCallback {
    void Handle_Server_Msg(String title, String body, boolean isExit);
}
