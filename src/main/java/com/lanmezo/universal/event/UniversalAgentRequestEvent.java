package com.lanmezo.universal.event;

import android.support.annotation.NonNull;

import com.lanmezo.universal.model.AgentRequest;

import net.midanex.sdk.event.Event;

/**
 * The agent request event carries a request coming from the agent side.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UniversalAgentRequestEvent extends Event {

    // The constructor does not check this value, but request() promises it is non-null, so callers
    // must pass a non-null request.
    private final AgentRequest agentRequest;

    public UniversalAgentRequestEvent(AgentRequest agentRequest) {
        this.agentRequest = agentRequest;
    }

    /**
     * @return the request
     */
    @NonNull
    public AgentRequest request() {
        return agentRequest;
    }

    @Override
    public String toString() {
        return "UniversalAgentRequestEvent{" +
            "agentRequest=" + agentRequest +
            '}';
    }
}
