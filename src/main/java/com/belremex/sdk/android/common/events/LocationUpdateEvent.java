/*
 * Post-thread LOCATION_UPDATE event wrapping one LatLong. The field is final and has no setter, so
 * the location never changes after construction; the constructor also accepts null.
 */
package com.belremex.sdk.android.common.events;

import com.belremex.sdk.android.common.LatLong;

/**
 * Reply to android background thread regarding location event
 */
public class LocationUpdateEvent implements PostThreadEvent {


    private final LatLong latLong;

    public LocationUpdateEvent(LatLong latLong) {
        this.latLong = latLong;
    }

    @Override
    public EventType getType() {
        return EventType.LOCATION_UPDATE;
    }

    public LatLong getLatLong() {
        return latLong;
    }
}
