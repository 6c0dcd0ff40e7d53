/*
 * Call event reporting screen sharing in both directions of a call: one flag for sending and one
 * for receiving, each set once at construction and independent of the other.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class ScreenshareEvent extends CallEvent {

    private final boolean isSending;
    private final boolean isReceiving;

    public ScreenshareEvent(Call call, boolean isSending, boolean isReceiving) {
        super(call);
        this.isSending = isSending;
        this.isReceiving = isReceiving;
    }

    public boolean isSending() {
        return isSending;
    }

    public boolean isReceiving() {
        return isReceiving;
    }

    @Override
    public String toString() {
        return "ScreenshareEvent{" + "call=" + call.id() + ", isSending=" + isSending + ", isReceiving=" + isReceiving + '}';
    }

}
