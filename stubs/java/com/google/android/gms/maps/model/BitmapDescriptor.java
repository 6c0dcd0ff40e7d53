/*
 * Stand-in for Google Play Services' BitmapDescriptor (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * A marker icon; the stand-in map lists its markers by title and does not draw icons, so the
 * descriptor holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
