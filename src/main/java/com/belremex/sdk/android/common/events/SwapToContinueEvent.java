package com.belremex.sdk.android.common.events;

import android.graphics.Bitmap;

/**
 * Event to tell the CameraPreview to put the bottom buttons back to the continue state
 */
public class SwapToContinueEvent implements MainThreadEvent {
    /**
     * This is the picture shown while the buttons are in the continue state. It may be null if it
     * is never set.
     */
    private Bitmap pictureData;

    public SwapToContinueEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.SWAP_TO_CONTINUE;
    }

    public Bitmap getPictureData() {
        return pictureData;
    }

    public void setPictureData(Bitmap pictureData) {
        this.pictureData = pictureData;
    }
}
