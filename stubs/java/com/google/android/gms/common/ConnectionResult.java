/*
 * Stand-in for Google Play Services (common and location APIs), because the served client library
 * needs the Play Services app on the phone, a host these machines lack. Location is read from
 * Android's own LocationManager; only the members the code calls are here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
