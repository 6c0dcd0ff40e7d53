/*
 * Stand-in for Google Play Services' CameraUpdate (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * A move of the stand-in map's camera to a position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
