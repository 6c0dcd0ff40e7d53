/*
 * Base for events tied to a call: it holds the call, which subclasses read directly as a field and
 * print by id.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;
import net.midanex.sdk.event.Event;

@SuppressWarnings("WeakerAccess")
public abstract class CallEvent extends Event {

    protected final Call call;

    public CallEvent(Call call) {
        this.call = call;
    }

    public Call call() {
        return call;
    }

    @Override
    public String toString() {
        return "CallEvent{" + "call=" + call.id() + '}';
    }

}
