/*
 * Main-thread SWAP_TO_RETAKE_USE event carrying a picture Bitmap and its LatLong, both supplied
 * through setters after construction.
 */
package com.belremex.sdk.android.common.events;

import android.graphics.Bitmap;

import com.belremex.sdk.android.common.LatLong;

/**
 * Event to tell the CameraPreview to put the bottom buttons into the retake/use state
 */
public class SwapToRetakeUseEvent implements MainThreadEvent {
    private Bitmap pictureData;
    /**
     * Stays null unless setLatLong is called; nothing here requires a location to go with the
     * picture.
     */
    private LatLong latLong;

    public SwapToRetakeUseEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.SWAP_TO_RETAKE_USE;
    }

    public Bitmap getPictureData() {
        return pictureData;
    }

    public void setPictureData(Bitmap pictureData) {
        this.pictureData = pictureData;
    }

    public LatLong getLatLong() {
        return latLong;
    }

    public void setLatLong(LatLong latLong) {
        this.latLong = latLong;
    }
}
