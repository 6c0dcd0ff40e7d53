/*
 * Stand-in for Google Play Services' OnSuccessListener (play-services-tasks): the served Play
 * Services clients need the Google Play Services app on the phone, a host these machines lack.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
