/*
 * Async event of type ANALYTICS_EVENT that carries an analytics event name and a content string.
 */
package com.belremex.sdk.android.common.events;

/**
 * Asynchronous event carrying an analytics event name and its content
 */
public class AnalyticsEvent implements AsyncEvent {
    private String firebaseEventName;
    private String content;

    /**
     * Leaves both fields null until the setters run.
     */
    public AnalyticsEvent() {
    }

    public AnalyticsEvent(String firebaseEventName, String content) {
        this.firebaseEventName = firebaseEventName;
        this.content = content;
    }

    @Override
    public EventType getType() {
        // Returns the same type whatever name or content the event holds, so the type alone does
        // not tell apart events with different names.
        return EventType.ANALYTICS_EVENT;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFirebaseEventName() {
        return firebaseEventName;
    }

    public void setFirebaseEventName(String firebaseEventName) {
        this.firebaseEventName = firebaseEventName;
    }
}
