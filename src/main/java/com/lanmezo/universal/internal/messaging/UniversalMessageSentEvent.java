package com.lanmezo.universal.internal.messaging;

import net.midanex.sdk.event.Event;

public class UniversalMessageSentEvent extends Event {

    private final Message.Outgoing message;

    UniversalMessageSentEvent(Message.Outgoing message) {
        this.message = message;
    }

    public Message.Outgoing message() {
        return message;
    }
}
