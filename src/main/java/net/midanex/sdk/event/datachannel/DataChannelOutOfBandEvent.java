/*
 * Data channel event for an out-of-band message with an id, a uid and a payload; the receiver
 * answers it by calling ack, which reaches the module held by the base class.
 */
package net.midanex.sdk.event.datachannel;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelOutOfBandEvent extends DataChannelEvent {

    private final int id;
    private final String uid;
    private final byte[] payload;

    public DataChannelOutOfBandEvent(DataChannelModule dataChannelModule, int id, String uid, byte[] payload) {
        super(dataChannelModule);
        this.id = id;
        this.uid = uid;
        this.payload = payload;
    }

    public int id() {
        return id;
    }

    public String uid() {
        return uid;
    }

    public byte[] payload() {
        return payload;
    }

    /**
     * Forwards uid, id and status, in that order, to the module's ack and returns its boolean
     * result unchanged.
     */
    public final boolean ack(int status) {
        return dataChannel().ack(uid, id, status);
    }

    @Override
    public String toString() {
        // The payload is shown by its length, or -1 when it is null.
        return "DataChannelOutOfBandEvent{" + "id=" + id + ", uid='" + uid + '\'' + ", payload=" + (payload == null ? -1 : payload.length) + '}';
    }

}
