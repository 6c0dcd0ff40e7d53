/*
 * Maps a fixed set of Android permission names to a readable description and a grant check for the
 * running app.
 */
package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public enum Permission {

    INTERNET("android.permission.INTERNET"),
    CAMERA("android.permission.CAMERA"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    MODIFY_AUDIO_SETTINGS("android.permission.MODIFY_AUDIO_SETTINGS"),
    BLUETOOTH("android.permission.BLUETOOTH"),
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),
    ;

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Asks the PackageManager for the permission's localized description; when the system returns
     * none or does not know the name, the raw permission string is returned instead.
     */
    public String description(Context ctx) {
        try {
            CharSequence desc = ctx.getPackageManager().getPermissionInfo(value, PackageManager.GET_META_DATA)
                                       .loadDescription(ctx.getPackageManager());
            return desc != null ? desc.toString() : value;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return value;
    }

    /**
     * Checks against this process's own pid and uid, so the answer is for the calling app.
     */
    public boolean isGranted(Context ctx) {
        return ctx.checkPermission(value, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
