/*
 * Maps push data keys to actions. find picks the constant whose key equals an incoming key, and
 * execute acts on that entry's string value. Ping shows a notification, and the two agent-state
 * keys both invalidate the agent client. The guest-ready and call-request keys parse a JSON
 * payload for its url and post a timestamped event on the SDK bus. JSON errors propagate to the
 * caller.
 */
package com.lanmezo.universal.internal.fcm;

import android.content.Context;

import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.ui.UniversalNotification;

import net.midanex.sdk.Rtcc;

import org.json.JSONException;
import org.json.JSONObject;

public enum FcmMessage {

    PING("ping") {
        @Override
        public void execute(Context context, String data) {
            UniversalNotification.PING.show(context, data);
        }
    },
    GUEST_READY("guest_ready") {
        private static final String KEY_URL = "url";

        @Override
        public void execute(Context context, String data) throws JSONException {
            JSONObject json = new JSONObject(data);
            // getString throws JSONException when data is not a JSON object or lacks a url field,
            // so no event is posted in that case.
            String url = json.getString(KEY_URL);
            UniversalAgentGuestReadyEvent event = new UniversalAgentGuestReadyEvent(new UniversalAgentGuestReadyEvent.Message(System.currentTimeMillis(), url));
            Rtcc.instance().bus().post(event);
        }
    },
    AGENT_INVALIDATED("agent_invalidated") {
        @Override
        public void execute(Context context, String data) {
            AgentClient.invalidate();
        }
    },
    /**
     * The wire key is agent_removed, not the constant's name; find matches only on the key string.
     */
    AGENT_DELETED("agent_removed") {
        @Override
        public void execute(Context context, String data) {
            AgentClient.invalidate();
        }
    },
    AGENT_CALL_REQUEST("agent_call_request") {

        private static final String KEY_URL = "url";

        @Override
        public void execute(Context context, String data) throws JSONException {
            JSONObject json = new JSONObject(data);
            String url = json.getString(KEY_URL);
            // The timestamp is the local receipt time, not a value carried in the payload.
            UniversalAgentCallRequestEvent event = new UniversalAgentCallRequestEvent(new UniversalAgentCallRequestEvent.Message(System.currentTimeMillis(), url));
            Rtcc.instance().bus().post(event);
        }
    };

    protected final String key;

    FcmMessage(String key) {
        this.key = key;
    }

    /**
     * Linear scan over all constants. It returns null for an unknown key and throws
     * NullPointerException for a null key, because equals is called on it.
     */
    public static FcmMessage find(String key) {
        for (FcmMessage message : values()) {
            if (key.equals(message.key)) {
                return message;
            }
        }
        return null;
    }

    public String key() {
        return key;
    }

    public abstract void execute(Context context, String data) throws JSONException;

}
