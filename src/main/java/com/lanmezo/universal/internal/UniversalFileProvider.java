/*
 * File provider under an authority built from the app's package name, with helpers that grant read
 * and write access on a content URI to each activity that can handle a given intent, and revoke it
 * later. Revocation is by URI alone, so it removes the access granted to all those packages at
 * once.
 */
package com.lanmezo.universal.internal;

import static android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION;
import static android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.util.List;

public class UniversalFileProvider extends FileProvider {

    @NonNull
    public static String getAuthority(@NonNull Context context) {
        // For example package com.example.app gives the authority
        // com.example.app.universalfileprovider, which must match the provider's declared
        // authority for its URIs to resolve.
        return context.getPackageName() + ".universalfileprovider";
    }

    public static void grantReadWritePermission(@NonNull Context context, @NonNull Intent intent, @NonNull Uri uri) {
        // Only activities matching with MATCH_DEFAULT_ONLY are granted; if none resolve, the loop
        // does nothing.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, FLAG_GRANT_WRITE_URI_PERMISSION | FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void revokeReadWritePermission(@NonNull Context context, @Nullable Uri uri) {
        // A null URI is ignored.
        if (uri != null) {
            context.revokeUriPermission(uri, FLAG_GRANT_WRITE_URI_PERMISSION | FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

}
