package com.lanmezo.universal.agent.event;

import net.midanex.sdk.event.Event;

/**
 * Triggered once Fcm token update is performed, among with operation result.
 */
public class UniversalAgentFcmTokenUpdateEvent extends Event {

    private final String token;
    private final boolean success;

    /**
     * The token is kept whatever the outcome, so listeners can tell which token a failed update
     * concerned.
     */
    public UniversalAgentFcmTokenUpdateEvent(String token, boolean success) {
        this.token = token;
        this.success = success;
    }

    /**
     * Returns Fcm token registered.
     * @return token.
     */
    public String token() {
        return token;
    }

    /**
     * Returns whether token registration was successfully done.
     * @return boolean success.
     */
    public boolean success() {
        return success;
    }
}
