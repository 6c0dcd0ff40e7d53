package com.belremex.sdk.android.common.events;

import android.graphics.Bitmap;

import com.belremex.sdk.android.common.LatLong;

/**
 * Reply to android main thread regarding use button pressed. This lets the Background
 * thread know the user wants to use this picture.
 */
public class UsePictureEvent implements MainThreadEvent {
    /**
     * These are the bitmap and location of the picture the user chose to keep. Both are null until
     * set.
     */
    private Bitmap pictureData;
    private LatLong latLong;

    public UsePictureEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.USE_PICTURE;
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
