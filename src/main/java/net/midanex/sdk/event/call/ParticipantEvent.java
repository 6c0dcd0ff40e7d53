/*
 * Call event naming a single participant of a call; toString prints the call's id and the
 * participant's own string form.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public final class ParticipantEvent extends CallEvent {

    private final Participant participant;

    public ParticipantEvent(Call call, Participant participant) {
        super(call);
        this.participant = participant;
    }

    public Participant participant() {
        return participant;
    }

    @Override
    public String toString() {
        return "ParticipantEvent{" + "call=" + call.id() + ", participant=" + participant + '}';
    }

}
