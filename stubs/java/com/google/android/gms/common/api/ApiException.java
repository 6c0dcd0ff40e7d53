/*
 * Stand-in for Google Play Services' ApiException (play-services-base): the served client needs the
 * Google Play Services app on the phone, a host these machines lack. A task failure carrying the
 * Status of a call that did not succeed.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
