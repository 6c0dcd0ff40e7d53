/*
 * Carries one Proposition on the event bus; the dialog reacts to its CREATED and DELETED states.
 */
package com.lanmezo.universal.internal.proposition;

import net.midanex.sdk.event.Event;

public class PropositionEvent extends Event {

    private final Proposition proposition;

    public PropositionEvent(final Proposition proposition) {
        this.proposition = proposition;
    }

    public Proposition proposition() {
        return proposition;
    }

}
