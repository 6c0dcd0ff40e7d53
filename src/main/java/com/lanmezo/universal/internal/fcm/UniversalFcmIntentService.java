/*
 * Fetches the push token from Firebase instance id, waiting up to 15 seconds. fetch(Context) does
 * this synchronously and returns null on any failure. The ResultReceiver variant runs on the
 * service's worker thread and delivers the result through the receiver. Both paths pass the token
 * through Fcm.onTokenRefresh, and when the token changed and the agent is available they sign the
 * agent in again.
 */
package com.lanmezo.universal.internal.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.util.Trace;

import java.util.concurrent.TimeUnit;

public final class UniversalFcmIntentService extends IntentService {

    public static final int RESULT_ERROR = -1;
    public static final int RESULT_SUCCESS = 0;

    public static final String RESULT_TOKEN = "fcm_token";

    private static final String RESULT_RECEIVER = "result_receiver";

    private static final String TAG = "UniversalFcmIntentService";

    public UniversalFcmIntentService() {
        super("UniversalFcmIntentService");
    }

    /**
     * Blocks the caller for up to 15 seconds. On the main thread Tasks.await throws, so this
     * returns null there.
     */
    public static String fetch(Context context) {
        try {
            return internalFetch(context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The receiver travels as a parcelable extra; onHandleIntent does nothing when it is missing.
     */
    public static void fetch(Context context, ResultReceiver receiver) {
        final Intent intent = new Intent(context, UniversalFcmIntentService.class);
        intent.putExtra(RESULT_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra(RESULT_RECEIVER);
        if (receiver == null) {
            return;
        }
        String token = null;
        try {
            token = internalFetch(this);
            Trace.i("FCM token fetched: " + token);
        } catch (Exception e) {
            Trace.e("Fetching FCM token error\n" + Util.printStackTrace(e));
        }
        final Bundle bundle = new Bundle(1);
        bundle.putString(RESULT_TOKEN, token);
        // A null or empty token is sent as RESULT_ERROR with that value under RESULT_TOKEN;
        // anything else is sent as RESULT_SUCCESS.
        receiver.send(TextUtils.isEmpty(token) ? RESULT_ERROR : RESULT_SUCCESS, bundle);
    }

    private static String internalFetch(Context context) throws Exception {
        // Throws TimeoutException after 15 seconds; callers catch it together with any task
        // failure.
        final InstanceIdResult result = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId(), 15, TimeUnit.SECONDS);
        final String token = result.getToken();
        // Sign-in happens only when the stored token actually changed, so repeated fetches of the
        // same token do not trigger it.
        if (Fcm.onTokenRefresh(context, token) && Universal.agent().isAvailable()) {
            AgentClient.signIn(new UniversalAgent.SignInCallback.Simple());
        }
        return token;
    }

}
