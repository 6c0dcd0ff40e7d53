/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid): the served client
 * gets its token through the Google Play Services app on the phone, a host these machines lack.
 * Here the token is generated locally (a random id, made once) and kept in the application's
 * SharedPreferences, so it stays the same across calls and restarts until deleteToken or
 * deleteInstanceId drops it; the next request then makes a new one, as the real one does. The
 * application is Android's current one (ActivityThread); without one the token lives in memory.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand-in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String memoryToken;

    FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs != null ? prefs.getString(KEY_TOKEN, null) : memoryToken;
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).commit();
            } else {
                memoryToken = token;
            }
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** Drops the token; the sender id and scope name which token (here there is only one). */
    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        drop();
    }

    public synchronized void deleteInstanceId() throws IOException {
        drop();
    }

    private void drop() {
        memoryToken = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN).commit();
        }
    }

    private static SharedPreferences prefs() {
        Application application = ActivityThread.currentApplication();
        return application != null ? application.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
}
