package com.belremex.sdk.android.common.events;

/**
 * Marker interface for an event where onEventAsync is called
 */
public interface AsyncEvent extends Event {
}
