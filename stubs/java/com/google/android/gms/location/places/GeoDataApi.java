/*
 * Stand-in for Google Play Services' GeoDataApi (play-services-places): the served Play Services places client needs the Google Play Services app on the phone, a host these
 * machines lack (and the Places API is not served at all).
 * Implemented in Places.GeoDataApi with Android's Geocoder.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface GeoDataApi {
    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
