/*
 * Carries an account id, pw and guid bytes between Android components through a Parcel. The parcel
 * constructor reads the fields back in the same order writeToParcel writes them.
 */
package com.weltelor.fpactivity.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncAccount implements Parcelable {

    public String id;
    public String pw;
    public byte[] guid;

    public SyncAccount(String id, String pw, byte[] guid) {
        this.id = id;
        this.pw = pw;
        this.guid = guid;
    }

    /* Parcelable */

    protected SyncAccount(Parcel in) {
        // The reads must mirror writeToParcel: two strings, then a byte array. Reordering either
        // side shifts every field that follows.
        id = in.readString();
        pw = in.readString();
        guid = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pw);
        dest.writeByteArray(this.guid);
    }

    /**
     * Android finds the rebuild factory through this public static field named CREATOR, so its
     * name and modifiers must stay as they are.
     */
    @SuppressWarnings("unused")
    public static final Creator<SyncAccount> CREATOR = new Creator<SyncAccount>() {
        @Override
        public SyncAccount createFromParcel(Parcel in) {
            return new SyncAccount(in);
        }

        @Override
        public SyncAccount[] newArray(int size) {
            return new SyncAccount[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }
}
