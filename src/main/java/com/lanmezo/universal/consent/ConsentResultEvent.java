/*
 * Posted by Consent.accept() and refuse() after they set the status, so listeners read the
 * decision from consent().
 */
package com.lanmezo.universal.consent;

import net.midanex.sdk.event.Event;

public class ConsentResultEvent extends Event {

    private final Consent consent;

    ConsentResultEvent(Consent consent) {
        this.consent = consent;
    }

    public Consent consent() {
        return consent;
    }
}
