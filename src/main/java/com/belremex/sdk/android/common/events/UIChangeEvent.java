package com.belremex.sdk.android.common.events;

/**
 * Marker interface for UI alteration
 */
public interface UIChangeEvent extends MainThreadEvent {
}
