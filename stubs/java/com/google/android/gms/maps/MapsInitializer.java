/*
 * Stand-in for Google Play Services' MapsInitializer (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * The stand-in map needs no initialisation; SUCCESS (0) is answered, as the real one does when
 * it is ready.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
