/*
 * Stand-in for Google Play Services' CameraUpdateFactory (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
