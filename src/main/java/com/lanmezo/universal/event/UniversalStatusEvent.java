/*
 * Event pairing a new Universal.Status with the configuration in effect, which may be null; it
 * only stores both and returns them unchanged.
 */
package com.lanmezo.universal.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.event.Event;

/**
 * The status event carries a new status and its configuration, if any.
 */
@SuppressWarnings("unused")
public class UniversalStatusEvent extends Event {

    private final Universal.Status status;
    private final Configuration configuration;

    public UniversalStatusEvent(@NonNull Universal.Status status, @Nullable Configuration configuration) {
        this.status = status;
        this.configuration = configuration;
    }

    /**
     * returns status of Universal.
     * @return status value
     */
    @NonNull
    public Universal.Status status() {
        return status;
    }

    @Override
    public String toString() {
        // Prints only the status; the configuration is left out of the text even when present.
        return "UniversalStatusEvent{" +
            "status=" + status +
            '}';
    }

    @Nullable
    public Configuration configuration() {
        // Null when the event was built without a configuration.
        return configuration;
    }

}
