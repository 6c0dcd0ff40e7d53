package com.belremex.sdk.android.common.events;

/**
 * Tells the camera preview to skip the picture taking process
 */
public class SkipPictureEvent implements MainThreadEvent {

    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.SKIP_PICTURE;
    }
}
