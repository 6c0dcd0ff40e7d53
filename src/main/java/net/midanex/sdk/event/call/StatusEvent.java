/*
 * Call event reporting a call's status as a Call.Status value, printed together with the call's id
 * in toString.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class StatusEvent extends CallEvent {

    private final Call.Status status;

    public StatusEvent(Call call, Call.Status status) {
        super(call);
        this.status = status;
    }

    public Call.Status status() {
        return status;
    }

    @Override
    public String toString() {
        return "StatusEvent{" + "call=" + call.id() + ", status=" + status + '}';
    }

}
