/*
 * Keeps the push token and a sync timestamp in a private preferences file opened through the
 * application context, and can delete the token and instance id from Firebase. onTokenRefresh is
 * the entry point for incoming tokens: a changed token is stored and the sync mark cleared, so
 * isSync reports false until sync() records a time again. invalidate wipes both values.
 */
package com.lanmezo.universal.internal.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanmezo.universal.R;
import com.lanmezo.universal.util.Trace;

import java.io.IOException;

public final class Fcm {

    private static final String SHARED_PREFERENCES_NAME = "universal_fcm";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SYNC = "sync";

    public static String senderId(Context context) {
        return context.getString(R.string.universal_feature_fcm_sender_id);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setToken(Context context, String token) {
        // Removing the sync key in the same edit means a newly stored token always counts as not
        // yet synced.
        getSharedPreferences(context).edit().putString(KEY_TOKEN, token).remove(KEY_SYNC).apply();
    }

    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(KEY_TOKEN, null);
    }

    public static void sync(Context context) {
        getSharedPreferences(context).edit().putLong(KEY_SYNC, System.currentTimeMillis()).apply();
    }

    public static boolean isSync(Context context) {
        // A missing key reads as zero, so only a stored positive timestamp counts as synced.
        return getSharedPreferences(context).getLong(KEY_SYNC, 0) > 0;
    }

    public static void invalidate(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Failures arrive as IOException, which is logged and not rethrown, so callers cannot tell
     * whether deletion succeeded.
     */
    public static void delete(Context context) {
        try {
            final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            instanceId.deleteToken(senderId(context), "FCM");
            instanceId.deleteInstanceId();
        } catch (IOException e) {
            Trace.e(e);
        }
    }

    /**
     * Returns true only when a non-empty token differs from the stored one. An empty or null token
     * clears all stored state and returns false. An unchanged token returns false without writing.
     */
    static boolean onTokenRefresh(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            invalidate(context);
            return false;
        }
        if (!token.equals(getToken(context))) {
            setToken(context, token);
            return true;
        }
        return false;
    }

}
