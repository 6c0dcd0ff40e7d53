package com.lanmezo.universal.agent.event;

import net.midanex.sdk.event.Event;

/**
 * Triggered once unregistration is performed.
 */
public class UniversalAgentUnregistrationEvent extends Event {
    /**
     * Carries no payload or result flag; it only signals that unregistration ran.
     */
    public UniversalAgentUnregistrationEvent() {
        super();
    }
}
