/*
 * Data channel event carrying an acknowledgement made of a numeric id, a numeric flag and a uid,
 * all set at construction.
 */
package net.midanex.sdk.event.datachannel;

import net.midanex.sdk.DataChannelModule;

public final class DataChannelAckEvent extends DataChannelEvent {

    private final int id;
    private final int flag;
    private final String uid;

    public DataChannelAckEvent(DataChannelModule dataChannelModule, int id, int flag, String uid) {
        super(dataChannelModule);
        this.id = id;
        this.flag = flag;
        this.uid = uid;
    }

    public int id() {
        return id;
    }

    public String uid() {
        return uid;
    }

    public int flag() {
        return flag;
    }

    @Override
    public String toString() {
        // toString lists uid before flag, unlike the constructor's order of id, flag, uid.
        return "DataChannelAckEvent{" + "id=" + id + ", uid='" + uid + '\'' + ", flag=" + flag + '}';
    }
}
