/*
 * Stand-in for Google Play Services' FusedLocationProviderApi (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 * Implemented in LocationServices.FusedLocationApi with Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
