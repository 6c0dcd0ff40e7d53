/*
 * Call event reporting whether the call is being recorded, as one flag set at construction and
 * printed with the call's id.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

public final class RecordingEvent extends CallEvent {

    private final boolean isRecording;

    public RecordingEvent(Call call, boolean isRecording) {
        super(call);
        this.isRecording = isRecording;
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public String toString() {
        return "RecordingEvent{" + "call=" + call.id() + ", isRecording=" + isRecording + '}';
    }

}
