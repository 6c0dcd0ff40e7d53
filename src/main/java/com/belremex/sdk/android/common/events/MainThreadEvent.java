package com.belremex.sdk.android.common.events;

/**
 * Marker interface for an event where onEventMainThread is called
 */
public interface MainThreadEvent extends Event {
}
