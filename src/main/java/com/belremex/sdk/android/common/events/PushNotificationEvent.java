package com.belremex.sdk.android.common.events;

/**
 * Asynchronous event carrying a received push message: its type (a status code or the dialog
 * text of the message) and the title to show.
 */
public class PushNotificationEvent implements AsyncEvent {
    private final String eventType;
    private final String eventTitle;

    public PushNotificationEvent(String eventType, String eventTitle) {
        this.eventType = eventType;
        this.eventTitle = eventTitle;
    }

    @Override
    public EventType getType() {
        return EventType.PUSH_NOTIFICATION;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
