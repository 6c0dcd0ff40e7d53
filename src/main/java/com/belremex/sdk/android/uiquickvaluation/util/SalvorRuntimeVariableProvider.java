package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;

/**
 * Caches the current user ID in memory so that key-building does not have to read storage on every
 * call.
 */
public class SalvorRuntimeVariableProvider {

    private static String currentUserId;


    public static String getCurrentUserId(Context context) {
        // Loaded lazily from storage on first use. A null stored value is retried on each call.
        if (currentUserId == null)
            currentUserId = SalvorDataUtil.getCurrentUserId(context);
        return currentUserId;
    }

    public static void setCurrentUserId(Context context, String currentUserId) {
        SalvorRuntimeVariableProvider.currentUserId = currentUserId;
        SalvorDataUtil.saveCurrentUserId(context, currentUserId);
    }

    public static void clearCurrentUser(Context context) {
        // The stored ID is removed and the cached field is reset, so getCurrentUserId reloads
        // from storage.
        currentUserId = null;
        SalvorDataUtil.clearCurrentUserId(context);
    }

}
