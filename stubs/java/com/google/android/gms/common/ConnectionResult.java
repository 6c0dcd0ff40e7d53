/*
 * Stand-in for Google Play Services' ConnectionResult (play-services-base): the served client needs
 * the Google Play Services app on the phone, a host these machines lack. The stand-ins do their work
 * with Android's own framework, so they are always available and only SUCCESS is ever reported.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
