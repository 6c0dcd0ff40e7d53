package com.belremex.sdk.android.common.events;

/**
 * Event to tell camera preview to display the uploaded picture at a position
 */
public class DisplayUploadedPictureEvent implements MainThreadEvent {

    /**
     * This is a position index that defaults to 0 when it is never set.
     */
    private int position;

    public DisplayUploadedPictureEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.DISPLAY_UPLOADED_PICTURE;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
