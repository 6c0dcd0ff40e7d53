/*
 * Main-thread DISPLAY_PICTURE event carrying a captured Bitmap, its LatLong and a blur value. The
 * constructor sets nothing, so these stay null, null and 0 until their setters run.
 */
package com.belremex.sdk.android.common.events;

import android.graphics.Bitmap;

import com.belremex.sdk.android.common.LatLong;

/**
 * Reply to android main thread regarding camera event
 */
public class DisplayPictureEvent implements MainThreadEvent {

    private Bitmap pictureData;
    private LatLong latLong;
    /**
     * Held as an int and returned unchanged by isBlur; it defaults to 0 and no range is enforced
     * here.
     */
    private int blur;

    public DisplayPictureEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.DISPLAY_PICTURE;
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

     public int isBlur() {
        return blur;
    }

    public void setBlur(int blurred) {
        this.blur = blurred;
    }
}
