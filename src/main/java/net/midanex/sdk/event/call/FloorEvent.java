/*
 * Call event listing the participants tied to the floor of a call.
 */
package net.midanex.sdk.event.call;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class FloorEvent extends CallEvent {

    private final Participant[] participants;

    public FloorEvent(Call call, Participant[] participants) {
        super(call);
        // Copies the array so later writes to the caller's array do not change the event; a null
        // array throws NullPointerException here.
        this.participants = Arrays.copyOf(participants, participants.length);
    }

    public Participant[] participants() {
        return participants;
    }

    @Override
    public String toString() {
        return "FloorEvent{" + "call=" + call.id() + ", participants=" + Arrays.toString(participants) + '}';
    }

}
