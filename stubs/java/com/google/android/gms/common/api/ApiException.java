/*
 * Stand-in for Google Play Services (common and location APIs), because the served client library
 * needs the Play Services app on the phone, a host these machines lack. Location is read from
 * Android's own LocationManager; only the members the code calls are here.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
