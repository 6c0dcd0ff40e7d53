/*
 * Carries a received push message unchanged on the SDK event bus, so subscribers can read its full
 * contents through remoteMessage().
 */
package com.lanmezo.universal.internal.fcm;

import com.google.firebase.messaging.RemoteMessage;

import net.midanex.sdk.event.Event;

public class UniversalFcmMessageEvent extends Event {

    private final RemoteMessage remoteMessage;

    public UniversalFcmMessageEvent(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    public RemoteMessage remoteMessage() {
        return remoteMessage;
    }
}
