package com.belremex.sdk.android.common.logging;

/**
 * Logger that drops every message; used where logging is not allowed (no storage permission).
 */
public class NoOpLogger extends SDKLogger {

    public NoOpLogger() {
        super(SDKLoggerFactory.DEFAULT_APP_NAME, 0);
    }

    @Override
    public void setLogLevel(int logLevel) {
        // stays off
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }
}
