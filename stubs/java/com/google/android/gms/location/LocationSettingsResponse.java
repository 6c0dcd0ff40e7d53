/*
 * Stand-in for Google Play Services' LocationSettingsResponse (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 * The success result of SettingsClient.checkLocationSettings; the callers read nothing from it.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
