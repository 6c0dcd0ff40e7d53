/*
 * Carries the result of fetching the guest, agent and ACD usecases as one event. The
 * three-argument constructor marks success and stores the fetched values. The no-argument
 * constructor marks failure and leaves all three usecases null, so readers should check
 * isSuccess() before using the accessors.
 */
package com.lanmezo.universal.agent.event;

import com.lanmezo.universal.agent.model.AcdUsecase;
import com.lanmezo.universal.agent.model.AgentUsecase;
import com.lanmezo.universal.agent.model.GuestUsecase;

import net.midanex.sdk.event.Event;

/**
 * Triggered once Usecases are fetched, among with operation result.
 */
public class UniversalAgentFetchUsecasesEvent extends Event {

    private final boolean success;
    private final GuestUsecase guestUsecase;
    private final AgentUsecase agentUsecase;
    private final AcdUsecase acdUsecase;

    /**
     * The parameter order is guest, ACD, agent, which differs from the field order; the
     * assignments match by name. Success is set to true even if any argument is null.
     */
    public UniversalAgentFetchUsecasesEvent(GuestUsecase guestUsecase, AcdUsecase acdUsecase, AgentUsecase agentUsecase) {
        this.success = true;
        this.guestUsecase = guestUsecase;
        this.agentUsecase = agentUsecase;
        this.acdUsecase = acdUsecase;
    }

    /**
     * Failure form: every usecase accessor returns null for an event built this way.
     */
    public UniversalAgentFetchUsecasesEvent() {
        this.success = false;
        this.guestUsecase = null;
        this.agentUsecase = null;
        this.acdUsecase = null;
    }

    /**
     * Retrieves success of the call.
     * @return boolean success.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns acdUsecase retrieved.
     * @return acdUsecase.
     */
    public AcdUsecase acdUsecase() {
        return acdUsecase;
    }

    /**
     * Returns guest usecase retrieved.
     * @return guestUsecase.
     */
    public GuestUsecase guestUsecase() {
        return guestUsecase;
    }

    /**
     * Returns agent usecase retrieved.
     * @return agent usecase.
     */
    public AgentUsecase agentUsecase() {
        return agentUsecase;
    }

    @Override
    public String toString() {
        return "UniversalAgentFetchUsecasesEvent{" +
                "success=" + success +
                ", guestUsecase=" + guestUsecase +
                ", agentUsecase=" + agentUsecase +
                ", acdUsecase=" + acdUsecase +
                '}';
    }

}
