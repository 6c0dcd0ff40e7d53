/*
 * Stand-in for Firebase Cloud Messaging (instance id and messaging service), because the served
 * client library needs the Play Services app on the phone, a host these machines lack. Without
 * that host no push token can be had: getInstanceId() fails as the real library does when the
 * service is not available. Messages reach the messaging service as intents whose extras are the
 * data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    /** The data payload: every string extra except the messaging keys ("google." / "gcm." / "from"). */
    public Map<String, String> getData() {
        if (data == null) {
            final Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", data=" + getData() + "}";
    }
}
