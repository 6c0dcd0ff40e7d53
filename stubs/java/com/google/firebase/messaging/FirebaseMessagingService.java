/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging): the
 * served one is fed by the Google Play Services app on the phone, a host these machines lack. A
 * plain Service that takes deliveries as the real one does, by being started with an Intent: the
 * actions com.google.firebase.MESSAGING_EVENT (the one its manifest entry filters on) and
 * com.google.android.c2dm.intent.RECEIVE carry a push in their extras, handed to onMessageReceived
 * as a RemoteMessage; com.google.firebase.messaging.NEW_TOKEN carries a "token" extra for
 * onNewToken. Each delivery is handled at once on the calling thread, then the service stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_MESSAGING_EVENT.equals(action) || ACTION_RECEIVE.equals(action)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
