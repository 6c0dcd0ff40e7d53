package com.belremex.sdk.android.common.events;

/**
 * Tells the camera preview that the user took a picture.
 */
public class TakePictureEvent implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.TAKE_PICTURE;
    }
}
