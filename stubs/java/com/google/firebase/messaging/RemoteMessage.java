/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase:firebase-messaging): the served client
 * receives pushes through the Google Play Services app on the phone, a host these machines lack.
 * A push as FCM delivers it, read from the delivery Intent's extras with the real one's keys:
 * "from", "google.to", the notification under "gcm.notification.*" (or "gcm.n.*"), and every other
 * String extra, outside the reserved "google.*"/"gcm.*"/"collapse_key"/"message_type" keys, as data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                String body = bundle.getString("gcm.notification.body");
                return new Notification(body != null ? body : bundle.getString("gcm.n.body"));
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", data=" + getData() + "}";
    }
}
