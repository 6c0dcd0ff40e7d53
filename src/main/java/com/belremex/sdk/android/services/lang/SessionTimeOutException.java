package com.belremex.sdk.android.services.lang;

/**
 * Raised when the authentication token has timed out and is no longer valid.
 *
 */
public class SessionTimeOutException extends RuntimeException {
    /**
     * Carries no message or cause; use the two-argument form to keep the underlying error.
     */
    public SessionTimeOutException() {

    }

    public SessionTimeOutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
