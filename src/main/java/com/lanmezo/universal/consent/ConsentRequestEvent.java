/*
 * Event carrying one Consent. Its constructor is public, unlike the package-private one in
 * ConsentResultEvent.
 */
package com.lanmezo.universal.consent;

import net.midanex.sdk.event.Event;

public class ConsentRequestEvent extends Event {

    private final Consent consent;

    public ConsentRequestEvent(Consent consent) {
        this.consent = consent;
    }

    public Consent consent() {
        return consent;
    }
}
