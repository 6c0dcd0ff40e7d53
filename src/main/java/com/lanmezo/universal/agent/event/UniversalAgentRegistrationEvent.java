package com.lanmezo.universal.agent.event;

import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;

import net.midanex.sdk.event.Event;

/**
 * Triggered once registration phase is performed, among with operation result.
 */
public class UniversalAgentRegistrationEvent extends Event {

    private final LanmeZoCredentials credentials;

    /**
     * Failure case: with null credentials, isSuccess() reports false.
     */
    public UniversalAgentRegistrationEvent() {
        credentials = null;
    }
    public UniversalAgentRegistrationEvent(LanmeZoCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Returns credential generated.
     * @return credentials returned by LanmeZo backend.
     */
    public LanmeZoCredentials credentials() {
        return credentials;
    }

    /**
     * Returns whether credential has successfully been generated.
     * @return boolean success.
     */
    public boolean isSuccess() {
        // Success is derived only from the presence of credentials, so passing null to the other
        // constructor also counts as failure.
        return credentials != null;
    }
}
