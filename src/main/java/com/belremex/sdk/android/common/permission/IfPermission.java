/*
 * Records whether the given permission is granted to the context at construction time; isGranted
 * returns that snapshot and never checks again.
 */
package com.belremex.sdk.android.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class IfPermission {

    private final boolean granted;

    public IfPermission(Context context, String permission) {
        this.granted = selfPermissionGranted(context, permission);
    }

    // Basic method to check whether a permission has been granted
    public boolean selfPermissionGranted(Context context, String permission) {
        // On API 23 and above it asks the context directly; below that, the support library helper
        // does the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean isGranted() {
        return granted;
    }
}
