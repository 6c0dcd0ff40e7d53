/*
 * Event that holds the configuration passed at construction and hands it back unchanged through
 * configuration(); it adds no other state and no toString of its own.
 */
package com.lanmezo.universal.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.event.Event;

/**
 * The configuration success event is triggered when configuration was processed successfully.
 */
@SuppressWarnings("unused")
public class UniversalConfigurationSuccessEvent extends Event {

    private final Configuration configuration;

    public UniversalConfigurationSuccessEvent(@NonNull Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * @return configuration
     */
    @Nullable
    public Configuration configuration() {
        return configuration;
    }

}
