/*
 * Static, process-wide location state for appraiser searches: a synchronized map of recommended
 * address lookups, the last location held in memory, and a latitude/longitude pair kept in
 * SharedPreferences across launches. updateLocation writes that pair and getLatLong reads it back.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.sdk.android.common.LatLong;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AppraiserSearchHelper {

    /**
     * Each single get or put locks the map; iterating over it needs a synchronized block on the
     * map itself.
     */
    public static final Map<String, GoogleLocationCache> RECOMMENDED_ADDRESS_CACHE = Collections.synchronizedMap(new HashMap<String, GoogleLocationCache>());
    public static final String CURRENT_LOCATION_ID = "CURRENT_LOCATION_ID";
    private static GoogleLocationCache lastLocation = null;
    public static final String SHARED_PREFERENCES_KEY = "SHARED_PREFERENCES_KEY";
    public static final String LONGITUDE_KEY = "LONGITUDE_KEY";
    public static final String LATITUDE_KEY = "LATITUDE_KEY";

    public static GoogleLocationCache getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(GoogleLocationCache location) {
        lastLocation = location;
    }

    public static void updateLocation(Context context, LatLong latLong){
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Values are narrowed to float, so only about seven significant digits are kept; commit()
        // writes synchronously on the calling thread.
        edit.putFloat(LONGITUDE_KEY, (float)latLong.getLongitude());
        edit.putFloat(LATITUDE_KEY, (float)latLong.getLatitude());
        edit.commit();
    }

    public static LatLong getLatLong(Context context){
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        LatLong latLong = new LatLong();
        // A coordinate whose key was never written stays at whatever the LatLong constructor sets,
        // so a missing key is not read as 0.
        if(prefs.contains(LONGITUDE_KEY))
            latLong.setLongitude(prefs.getFloat(LONGITUDE_KEY, 0.0f));
        if(prefs.contains(LATITUDE_KEY))
            latLong.setLatitude(prefs.getFloat(LATITUDE_KEY, 0.0f));
        return latLong;
    }
}
