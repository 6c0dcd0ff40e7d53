/*
 * Stand-in for Google Play Services' Place (play-services-places): the served Play Services places client needs the Google Play Services app on the phone, a host these
 * machines lack (and the Places API is not served at all).
 * A place found through Android's Geocoder (see Places.GeoDataApi).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
