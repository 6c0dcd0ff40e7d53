/*
 * Static permission checks: hasRequiredPermissions() asks the context about each entry in
 * REQUIRED_PERMISSIONS, and hasGrantedPermissions() inspects the result array of a permission
 * request.
 */
package com.lanmezo.universal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class Permissions {

    public static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted, so all three must be held for true.
                return false;
            }
        }
        return true;
    }

    static boolean hasGrantedPermissions(int[] results) {
        for (int result : results) {
            // An empty array contains no denial and therefore counts as granted.
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
