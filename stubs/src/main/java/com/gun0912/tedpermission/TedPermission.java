// Stand-in for TedPermission of the TedPermission 2.x library (com.gun0912.tedpermission), which
// this project does not ship. Written from the app's own calls (Main). Unlike the library it shows
// no dialog and requests nothing: check() looks at each permission as it stands and reports.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** The library shows this when the user comes back from the settings; no dialog here. */
        public Builder setDeniedMessage(int stringRes) {
            return this;
        }

        /** The library shows this before asking; no dialog here. */
        public Builder setRationaleMessage(int stringRes) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Calls onPermissionGranted if every permission is granted, else onPermissionDenied with the rest. */
        public void check() {
            List<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    denied.add(permission);
            }
            if (listener == null)
                return;
            if (denied.isEmpty())
                listener.onPermissionGranted();
            else
                listener.onPermissionDenied(denied);
        }
    }
}
