package com.belremex.sdk.android.common.events;

/**
 * Tells the camera preview that we should remove the picture and
 * start displaying the preview again
 */
public class RetakePictureEvent implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.RETAKE_PICTURE;
    }
}
