// Stand-in for the PermissionListener of the TedPermission 2.x library (com.gun0912.tedpermission),
// which this project does not ship. Written from the app's own calls (Main).
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
