/*
 * Event wrapping an ACD request that is ready; uid is read from the request on each call, and
 * toString prints the request through its own toString.
 */
package net.midanex.sdk.event.acd;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.event.Event;

public final class AcdReadyEvent extends Event {

    private final AcdModule.Request request;

    public AcdReadyEvent(AcdModule.Request request) {
        this.request = request;
    }

    public AcdModule.Request request() {
        return request;
    }

    public String uid() {
        return request.uid();
    }

    @Override
    public String toString() {
        return "AcdReadyEvent{" + "request=" + request + '}';
    }

}
