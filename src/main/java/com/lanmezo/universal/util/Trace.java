/*
 * Writes log lines under one tag, filtered by a shared threshold that defaults to WARN and is
 * changed by verbose() through error(). Each short helper passes its priority to log(), which
 * drops messages below the threshold. trace() goes straight to Log.v and ignores the threshold.
 * Log priorities rise from VERBOSE to ERROR, so a lower threshold lets more through.
 */
package com.lanmezo.universal.util;

import android.util.Log;

public final class Trace {
    private static final String TAG = "Universal";
    /**
     * Shared by all callers in the process; messages with a lower priority are dropped.
     */
    private static int level = Log.WARN;

    private Trace() {
    }

    public static void verbose() {
        level = Log.VERBOSE;
    }

    public static void debug() {
        level = Log.DEBUG;
    }

    public static void info() {
        level = Log.INFO;
    }

    public static void warn() {
        level = Log.WARN;
    }

    public static void error() {
        level = Log.ERROR;
    }

    public static void v(String message) {
        log(Log.VERBOSE, message);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void e(Throwable throwable) {
        // The stack trace text is logged at ERROR, so it passes every threshold except a higher
        // custom one.
        e(com.lanmezo.universal.internal.util.Util.printStackTrace(throwable));
    }

    private static void log(int level, String message) {
        // With the default WARN threshold, d() passes DEBUG, which is lower, so the message is
        // dropped.
        if (Trace.level > level) {
            return;
        }
        switch (level) {
            case Log.ERROR:
                Log.e(TAG, message);
                break;
            case Log.WARN:
                Log.w(TAG, message);
                break;
            case Log.INFO:
                Log.i(TAG, message);
                break;
            case Log.DEBUG:
                Log.d(TAG, message);
                break;
            case Log.VERBOSE:
            // Any other priority, such as ASSERT, is written at verbose.
            default:
                Log.v(TAG, message);
                break;
        }
    }

    /**
     * Uses the same comparison as log(), so callers can skip building a message that would be
     * dropped.
     */
    public static boolean isLoggable(int level) {
        return Trace.level <= level;
    }
}
