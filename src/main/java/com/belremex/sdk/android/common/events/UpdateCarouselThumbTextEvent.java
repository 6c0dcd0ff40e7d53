/*
 * Main-thread UPDATE_CAROUSEL_THUMB_TEXT event carrying two strings, the thumbnail text and a
 * position text, both null until set.
 */
package com.belremex.sdk.android.common.events;

/**
 * Used to tell the carousel thumbnail buttons to adjust their text
 */
public class UpdateCarouselThumbTextEvent implements MainThreadEvent {

    private String carouselThumbText;
    /**
     * Held as a string rather than a number, so whoever sets the event does any formatting of the
     * position.
     */
    private String positionText;

    public UpdateCarouselThumbTextEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.UPDATE_CAROUSEL_THUMB_TEXT;
    }

    public String getCarouselThumbText() {
        return carouselThumbText;
    }

    public void setCarouselThumbText(String carouselThumbText) {
        this.carouselThumbText = carouselThumbText;
    }

    public String getPositionText() {
        return positionText;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }
}
