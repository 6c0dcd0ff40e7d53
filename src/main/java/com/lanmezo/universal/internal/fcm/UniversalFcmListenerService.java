/*
 * Receives push events. A new token is stored through Fcm.onTokenRefresh, and it triggers an agent
 * sign-in when it changed and the agent is available. Each data message has every recognised key
 * dispatched to its FcmMessage action, and then the raw message is posted on the SDK bus.
 */
package com.lanmezo.universal.internal.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.util.Trace;

import java.util.Map;

import net.midanex.sdk.Rtcc;

import org.json.JSONException;

public class UniversalFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Checked before onTokenRefresh stores the new token, so the log separates a first fetch
        // from a refresh.
        if (TextUtils.isEmpty(Fcm.getToken(this))) {
            Trace.i("Token has been automatically fetched");
        } else {
            Trace.w("Token has been automatically refreshed");
        }
        if (Fcm.onTokenRefresh(this, token)  && Universal.agent().isAvailable()) {
            AgentClient.signIn(new UniversalAgent.SignInCallback.Simple());
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Trace.i(String.format("UniversalFcmListenerService.onMessageReceived(%s)", message.toString()));
        // One message can carry several keys. Each known key runs in the map's iteration order,
        // unknown keys are skipped, and a JSON failure in one does not stop the rest.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            FcmMessage fcm = FcmMessage.find(entry.getKey());
            if (fcm == null) {
                continue;
            }
            try {
                fcm.execute(getApplicationContext(), entry.getValue());
            } catch (JSONException e) {
                Trace.e(e);
            }
        }
        // Posted even when no key matched, so subscribers see every received message.
        Rtcc.instance().bus().post(new UniversalFcmMessageEvent(message));
        super.onMessageReceived(message);
    }

}
