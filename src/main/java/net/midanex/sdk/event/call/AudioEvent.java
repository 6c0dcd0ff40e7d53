/*
 * Call event holding two independent mute flags, one for the recorder and one for the player, both
 * fixed at construction.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class AudioEvent extends CallEvent {

    private final boolean isRecorderMuted;
    private final boolean isPlayerMuted;

    public AudioEvent(Call call, boolean isRecorderMuted, boolean isPlayerMuted) {
        super(call);
        this.isRecorderMuted = isRecorderMuted;
        this.isPlayerMuted = isPlayerMuted;
    }

    public boolean isRecorderMuted() {
        return isRecorderMuted;
    }

    public boolean isPlayerMuted() {
        return isPlayerMuted;
    }

    @Override
    public String toString() {
        // Only the call's id is printed, not the whole call object.
        return "AudioEvent{" + "call=" + call.id() + ", isRecorderMuted=" + isRecorderMuted + ", isPlayerMuted=" + isPlayerMuted + '}';
    }

}
