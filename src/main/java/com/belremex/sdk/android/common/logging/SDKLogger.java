package com.belremex.sdk.android.common.logging;

import android.util.Log;

/**
 * Logger used across the SDK. Messages go to android.util.Log under the caller's tag, prefixed
 * with the application name, when their level (android.util.Log.VERBOSE .. ERROR) is at or above
 * the configured level. A level of 0 or less switches logging off.
 */
public class SDKLogger {

    private final String appName;
    private volatile int logLevel;

    public SDKLogger(String appName) {
        this(appName, Log.VERBOSE);
    }

    public SDKLogger(String appName, int logLevel) {
        this.appName = appName;
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLoggingEnabled() {
        return logLevel > 0;
    }

    protected boolean shouldLog(int level) {
        return isLoggingEnabled() && level >= logLevel;
    }

    private String format(String msg) {
        return "[" + appName + "] " + msg;
    }

    public void v(String tag, String msg) {
        if (shouldLog(Log.VERBOSE)) Log.v(tag, format(msg));
    }

    public void v(String tag, String msg, Throwable tr) {
        if (shouldLog(Log.VERBOSE)) Log.v(tag, format(msg), tr);
    }

    public void d(String tag, String msg) {
        if (shouldLog(Log.DEBUG)) Log.d(tag, format(msg));
    }

    public void d(String tag, String msg, Throwable tr) {
        if (shouldLog(Log.DEBUG)) Log.d(tag, format(msg), tr);
    }

    public void i(String tag, String msg) {
        if (shouldLog(Log.INFO)) Log.i(tag, format(msg));
    }

    public void i(String tag, String msg, Throwable tr) {
        if (shouldLog(Log.INFO)) Log.i(tag, format(msg), tr);
    }

    public void w(String tag, String msg) {
        if (shouldLog(Log.WARN)) Log.w(tag, format(msg));
    }

    public void w(String tag, String msg, Throwable tr) {
        if (shouldLog(Log.WARN)) Log.w(tag, format(msg), tr);
    }

    public void e(String tag, String msg) {
        if (shouldLog(Log.ERROR)) Log.e(tag, format(msg));
    }

    public void e(String tag, String msg, Throwable tr) {
        if (shouldLog(Log.ERROR)) Log.e(tag, format(msg), tr);
    }
}
