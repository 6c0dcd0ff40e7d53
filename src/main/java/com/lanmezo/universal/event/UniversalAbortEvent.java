package com.lanmezo.universal.event;

import net.midanex.sdk.event.Event;

/**
 * The abort event is triggered when the Universal flow was aborted.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UniversalAbortEvent extends Event {

    @Override
    public String toString() {
        // The braces stay empty because this event has no fields to print.
        return "UniversalAbortEvent{" + "}";
    }

}
