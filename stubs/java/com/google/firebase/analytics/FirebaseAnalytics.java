/*
 * Stand-in for Firebase's FirebaseAnalytics (com.google.firebase:firebase-analytics): the served
 * client sends its events through the Google Play Services app on the phone, a host these machines
 * lack, to Google's servers. Here each event and user property is kept in memory, readable by the
 * app or a test through getEvents() and getUserProperties(), and written to android.util.Log (tag
 * "FirebaseAnalytics").
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** One logged event: its name and its parameters (null when it had none). */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params != null ? " " + params : "");
        }
    }

    private static final String TAG = "FirebaseAnalytics";
    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<String, String> USER_PROPERTIES = new HashMap<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params != null ? new Bundle(params) : null);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        Log.i(TAG, "logEvent: " + event);
    }

    public void setUserProperty(String name, String value) {
        synchronized (USER_PROPERTIES) {
            USER_PROPERTIES.put(name, value);
        }
        Log.i(TAG, "setUserProperty: " + name + "=" + value);
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    public static Map<String, String> getUserProperties() {
        synchronized (USER_PROPERTIES) {
            return Collections.unmodifiableMap(new HashMap<>(USER_PROPERTIES));
        }
    }
}
