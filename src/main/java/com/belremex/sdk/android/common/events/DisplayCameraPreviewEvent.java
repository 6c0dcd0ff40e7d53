package com.belremex.sdk.android.common.events;

/**
 * Event to tell camera preview to display preview of camera
 */
public class DisplayCameraPreviewEvent implements MainThreadEvent {
    @Override
    public EventType getType() {
        // Delivered on the main thread, since this is a MainThreadEvent. A shared instance of it
        // is defined in Event.
        return EventType.DISPLAY_CAMERA_PREVIEW;
    }
}
