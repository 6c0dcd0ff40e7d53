/*
 * Call event giving the video state of a call in two independent flags, sending and receiving,
 * both fixed at construction and printed beside the call's id.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class VideoEvent extends CallEvent {

    private final boolean isSending;
    private final boolean isReceiving;

    public VideoEvent(Call call, boolean isSending, boolean isReceiving) {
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
        return "VideoEvent{" + "call=" + call.id() + ", isSending=" + isSending + ", isReceiving=" + isReceiving + '}';
    }

}
