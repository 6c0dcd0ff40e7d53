package com.belremex.sdk.android.common.events;

/**
 * Marker interface for an event where onEventBackgroundThread is called
 */
public interface BackgroundThreadEvent extends Event {
}
