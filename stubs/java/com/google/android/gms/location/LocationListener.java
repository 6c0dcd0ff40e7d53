/*
 * Stand-in for Google Play Services' LocationListener (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
