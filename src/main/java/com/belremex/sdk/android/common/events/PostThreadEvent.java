package com.belremex.sdk.android.common.events;

/**
 * Marker interface for an event where onEvent is called
 */
public interface PostThreadEvent extends Event {
}
