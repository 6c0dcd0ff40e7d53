/*
 * Event that carries the IllegalConfigurationException raised for a rejected configuration;
 * listeners reach the configuration and its failing inputs through that exception's own accessors.
 */
package com.lanmezo.universal.event;

import android.support.annotation.NonNull;

import com.lanmezo.universal.exception.IllegalConfigurationException;

import net.midanex.sdk.event.Event;

/**
 * The configuration error event is triggered when there was a problem with the provided configuration.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UniversalConfigurationErrorEvent extends Event {

    private final IllegalConfigurationException exception;

    public UniversalConfigurationErrorEvent(@NonNull IllegalConfigurationException exception) {
        this.exception = exception;
    }

    @NonNull
    public IllegalConfigurationException exception() {
        return exception;
    }

    @Override
    public String toString() {
        // The exception's text includes its message, which lists each failing input on its own
        // line.
        return "UniversalConfigurationErrorEvent{" +
            "exception=" + exception +
            '}';
    }

}
