/*
 * Base for data channel events: holds the module passed at construction, which subclasses reach
 * through dataChannel(), for example to send an ack back.
 */
package net.midanex.sdk.event.datachannel;

import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.event.Event;

@SuppressWarnings("WeakerAccess")
public abstract class DataChannelEvent extends Event {

    private final DataChannelModule dataChannelModule;

    public DataChannelEvent(DataChannelModule dataChannelModule) {
        this.dataChannelModule = dataChannelModule;
    }

    public DataChannelModule dataChannel() {
        return dataChannelModule;
    }

    @Override
    public String toString() {
        // Prints no fields; the module is left out.
        return "DataChannelEvent{" + "}";
    }
}
