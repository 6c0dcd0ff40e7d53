/*
 * Event carrying an ACD queue request; index and length are not stored but read from the wrapped
 * request on each call, so they show the request's current values.
 */
package net.midanex.sdk.event.acd;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.event.Event;

public final class AcdQueueEvent extends Event {

    private final AcdModule.Request request;

    public AcdQueueEvent(net.midanex.sdk.AcdModule.Request request) {
        this.request = request;
    }

    public AcdModule.Request request() {
        return request;
    }

    public int index() {
        return request.index();
    }

    public int length() {
        return request.length();
    }

    @Override
    public String toString() {
        return "AcdQueueEvent{" + "request=" + request + '}';
    }

}
