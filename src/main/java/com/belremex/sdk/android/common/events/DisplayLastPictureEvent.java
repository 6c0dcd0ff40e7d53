/*
 * Main-thread DISPLAY_LAST_PICTURE event carrying one Bitmap, which stays null until
 * setPictureData is called.
 */
package com.belremex.sdk.android.common.events;

import android.graphics.Bitmap;

/**
 * Event to tell camera preview to display last picture
 */
public class DisplayLastPictureEvent implements MainThreadEvent {

    private Bitmap pictureData;

    public DisplayLastPictureEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.DISPLAY_LAST_PICTURE;
    }

    /**
     * Returns the same Bitmap reference that was set, or null if none was.
     */
    public Bitmap getPictureData() {
        return pictureData;
    }

    public void setPictureData(Bitmap pictureData) {
        this.pictureData = pictureData;
    }
}
