/*
 * Stand-in for Google Play Services' Api (play-services-base): the served client needs the Google
 * Play Services app on the phone, a host these machines lack. Here an Api is only the name of a
 * service a GoogleApiClient is built with (LocationServices.API, Places.GEO_DATA_API, ...).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
