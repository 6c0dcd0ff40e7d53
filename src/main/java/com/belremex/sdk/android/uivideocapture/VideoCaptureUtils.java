package com.belremex.sdk.android.uivideocapture;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the video help overlay has been watched through once, so the recorder opens
 * it only the first time and the overlay's proceed button is gated only then.
 */
public final class VideoCaptureUtils {

    private static final String PREFS_NAME = "uivideocapture";
    private static final String KEY_HELP_OVERLAY_SEEN = "video_help_overlay_seen";

    private VideoCaptureUtils() {
    }

    /**
     * @return true while the help overlay has not yet been watched through once
     */
    public static boolean getFirstTimeVideoFlag(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return !prefs.getBoolean(KEY_HELP_OVERLAY_SEEN, false);
    }

    /**
     * Records that the help overlay has been watched through, so it is not the first time any more.
     */
    public static void saveFirstTimeFlag(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_HELP_OVERLAY_SEEN, true).apply();
    }
}
