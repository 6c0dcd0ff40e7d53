/*
 * Global event reporting an Rtcc.Status value, stored at construction and shown in toString.
 */
package net.midanex.sdk.event.global;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public final class StatusEvent extends Event {

    private final Rtcc.Status status;

    public StatusEvent(Rtcc.Status status) {
        this.status = status;
    }

    public Rtcc.Status status() {
        return status;
    }

    @Override
    public String toString() {
        return "StatusEvent{" + "status=" + status + '}';
    }

}
