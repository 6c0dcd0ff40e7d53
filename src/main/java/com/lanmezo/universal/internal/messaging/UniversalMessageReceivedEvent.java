package com.lanmezo.universal.internal.messaging;

import net.midanex.sdk.event.Event;

public class UniversalMessageReceivedEvent extends Event {

    private final Message.Incoming message;

    UniversalMessageReceivedEvent(Message.Incoming message) {
        this.message = message;
    }

    public Message.Incoming message() {
        return message;
    }
}
