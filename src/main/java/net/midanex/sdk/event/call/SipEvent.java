/*
 * Call event linking a call to a SIP id string; unlike most of its siblings the class is not
 * final, so it can be extended.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

@SuppressWarnings("WeakerAccess")
public class SipEvent extends CallEvent {

    private final String sipId;

    public SipEvent(Call call, String sipId) {
        super(call);
        this.sipId = sipId;
    }

    public String sipId() {
        return sipId;
    }

    @Override
    public String toString() {
        return "SipEvent{" + "call=" + call.id() + ", sipId='" + sipId + '\'' + '}';
    }

}
