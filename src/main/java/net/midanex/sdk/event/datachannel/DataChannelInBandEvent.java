/*
 * Data channel event carrying an in-band payload as a byte array.
 */
package net.midanex.sdk.event.datachannel;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelInBandEvent extends DataChannelEvent {

    private final byte[] payload;

    public DataChannelInBandEvent(DataChannelModule dataChannelModule, byte[] payload) {
        super(dataChannelModule);
        this.payload = payload;
    }

    public byte[] payload() {
        return payload;
    }

    @Override
    public String toString() {
        // Prints only the payload size, using -1 for a null payload; a 16-byte payload prints as
        // payload=16.
        return "DataChannelInBandEvent{" + "payload=" + (payload == null ? -1 : payload.length) + '}';
    }
}
