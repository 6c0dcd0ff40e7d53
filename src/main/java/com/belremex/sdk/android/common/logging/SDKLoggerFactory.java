package com.belremex.sdk.android.common.logging;

/**
 * Hands out the shared SDK logger. The logger is created on first use with the current
 * DEFAULT_APP_NAME; reset() drops it so the next getLogger() builds a new one.
 */
public final class SDKLoggerFactory {

    /** Application name put in front of every message; an app may replace it at start. */
    public static String DEFAULT_APP_NAME = "ccc-sdk";

    private static SDKLogger logger;

    private SDKLoggerFactory() {
    }

    public static synchronized SDKLogger getLogger() {
        if (logger == null) {
            logger = new SDKLogger(DEFAULT_APP_NAME);
        }
        return logger;
    }

    public static synchronized void reset() {
        logger = null;
    }
}
