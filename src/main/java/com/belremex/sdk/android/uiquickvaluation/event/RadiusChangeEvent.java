package com.belremex.sdk.android.uiquickvaluation.event;

import com.belremex.sdk.android.common.events.EventType;
import com.belremex.sdk.android.common.events.MainThreadEvent;

/**
 * Event intended to be used when the advance package search criteria's radius value had changed.
 */
public class RadiusChangeEvent implements MainThreadEvent {

    /**
     * The new radius value for the advance package search criteria.
     */
    private final int radius;

    /**
     * Create a RadiusChangeEvent.
     *
     * @param radius The new radius value for the advance package search criteria.
     */
    public RadiusChangeEvent(final int radius) {
        // The value is stored as given, with no range check, so listeners must handle zero or
        // negative radii.
        this.radius = radius;
    }

    @Override
    public EventType getType() {
        // Listeners pick this event out by its type, so the type must stay unique to radius
        // changes.
        return EventType.RADIUS_CHANGE;
    }

    /**
     * @return get the new advance package search criteria radius value.
     */
    public int getRadius() {
        return radius;
    }

}
