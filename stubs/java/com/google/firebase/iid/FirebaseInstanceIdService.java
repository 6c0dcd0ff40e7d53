/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase:firebase-iid): the served
 * one is woken by the Google Play Services app on the phone, a host these machines lack. A plain
 * Service: started with the real one's action (com.google.firebase.INSTANCE_ID_EVENT, the action its
 * manifest entry filters on) it calls onTokenRefresh, then stops; nothing binds to it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
