/*
 * Call event carrying a list of a call's participants.
 */
package net.midanex.sdk.event.call;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class ParticipantsEvent extends CallEvent {

    private final Participant[] participants;

    public ParticipantsEvent(Call call, Participant[] participants) {
        super(call);
        // A copy of the array is kept, so the caller may reuse its own array; passing null throws
        // NullPointerException here.
        this.participants = Arrays.copyOf(participants, participants.length);
    }

    public Participant[] participants() {
        return participants;
    }

    @Override
    public String toString() {
        return "ParticipantsEvent{" + "call=" + call.id() + ", participants=" + Arrays.toString(participants) + '}';
    }

}
