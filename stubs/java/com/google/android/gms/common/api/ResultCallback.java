/*
 * Stand-in for Google Play Services' ResultCallback (play-services-base): the served client needs
 * the Google Play Services app on the phone, a host these machines lack.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
