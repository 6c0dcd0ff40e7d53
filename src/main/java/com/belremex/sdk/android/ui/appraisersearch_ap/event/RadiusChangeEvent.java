/*
 * Immutable event that carries an integer search radius and always reports RADIUS_CHANGE as its
 * type; RadiusView posts one on CommonEventBus.RadiusChangeEventBus each time a radius row is
 * tapped.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.event;

import com.belremex.sdk.android.common.events.EventType;
import com.belremex.sdk.android.common.events.MainThreadEvent;

public class RadiusChangeEvent implements MainThreadEvent {
    private final int radius;

    public RadiusChangeEvent(int radius) {
        super();
        this.radius = radius;
    }

    @Override
    public EventType getType() {
        return EventType.RADIUS_CHANGE;
    }

    public int getRadius() {
        return radius;
    }

}
