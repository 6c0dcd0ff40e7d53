/*
 * Adapts the AsyncHttpClient LogInterface onto an SDKLogger, so the HTTP client's log output and
 * level settings go through the SDK logger. The wrapped logger is the only state: level queries
 * read from it, level changes write to it, and each message call is forwarded to the matching
 * method, with wtf sent to the error method.
 */
package com.belremex.sdk.android.services.ext;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.loopj.android.http.LogInterface;

/**
 * Implementation to allow connection logging from AsyncHttpClient to go via our standard logger
 */
public class AsyncHttpClientLogAdaptor implements LogInterface {

    /**
     * Every method dereferences this logger, so it must be non-null before any call, including
     * after setSdkLogger.
     */
    private SDKLogger sdkLogger;

    public AsyncHttpClientLogAdaptor(SDKLogger logger){
        sdkLogger = logger;
    }

    @Override
    public boolean isLoggingEnabled() {
        return sdkLogger.isLoggingEnabled();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        // Enabling keeps an existing level when the logger already reports logging enabled and
        // otherwise falls back to INFO; disabling writes level 0.
        if(enabled){
            if(!sdkLogger.isLoggingEnabled()){
                sdkLogger.setLogLevel(LogInterface.INFO);
            }
        } else{
            sdkLogger.setLogLevel(0);
        }
    }

    @Override
    public int getLoggingLevel() {
        return sdkLogger.getLogLevel();
    }

    @Override
    public void setLoggingLevel(int level) {
        sdkLogger.setLogLevel(level);
    }

    @Override
    public boolean shouldLog(int level) {
        // A message passes when its level is at or above the configured one, e.g. with level 4 a
        // call at 5 passes and a call at 3 does not.
        return sdkLogger.getLogLevel() <= level;
    }

    @Override
    public void v(String tag, String msg) {
        sdkLogger.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        sdkLogger.v(tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        sdkLogger.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        sdkLogger.d(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        sdkLogger.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        sdkLogger.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        sdkLogger.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        sdkLogger.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        sdkLogger.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        sdkLogger.e(tag, msg, tr);
    }

    /**
     * Logged at error severity, as is the variant taking a throwable.
     */
    @Override
    public void wtf(String tag, String msg) {
        sdkLogger.e(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        sdkLogger.e(tag, msg, tr);
    }

    public SDKLogger getSdkLogger() {
        return sdkLogger;
    }

    public void setSdkLogger(SDKLogger sdkLogger) {
        this.sdkLogger = sdkLogger;
    }
}
