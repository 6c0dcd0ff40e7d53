/*
 * Stand-in for Google Play Services' PlaceBuffer (play-services-places): the served Play Services places client needs the Google Play Services app on the phone, a host these
 * machines lack (and the Places API is not served at all).
 * The places a lookup found, with the lookup's Status.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<>(places);
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    /** Frees the buffer: it holds no places afterwards. */
    public void release() {
        places.clear();
    }

    /** Geocoder results carry no third-party attributions. */
    public CharSequence getAttributions() {
        return null;
    }
}
