/*
 * Stand-in for Google Play Services' LocationCallback (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
