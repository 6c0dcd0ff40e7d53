package com.belremex.sdk.android.common.events;

/**
 * Tells the camera preview to show the camera capture button
 */
public class SwapToCaptureEvent implements MainThreadEvent {

    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.SWAP_TO_CAPTURE;
    }
}
