/*
 * Stand-in for places-compat's Places: the served places-compat library (com.google.android.libraries.places:places-compat) is not
 * served here, and the Places service behind it needs a Google API key and network access these
 * machines lack.
 * Hands out the Geocoder-backed GeoDataClient.
 */
package com.google.android.libraries.places.compat;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient(context);
    }
}
