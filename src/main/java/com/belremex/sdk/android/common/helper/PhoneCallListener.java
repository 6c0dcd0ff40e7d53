/*
 * Watches the phone's call state for one activity after monitorCall is called. When an off-hook
 * state is later followed by idle, it stops listening and relaunches the activity with CLEAR_TOP
 * to bring it back to the front. The monitoring flag makes repeated start or stop calls harmless.
 */
package com.belremex.sdk.android.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallListener extends PhoneStateListener {
    /**
     * Set on off-hook and cleared after the relaunch; an idle state with no earlier off-hook, such
     * as a call that rang but was never answered, is ignored.
     */
    private boolean isPhoneCalling;
    private final TelephonyManager telephonyManager;
    private final Activity activity;
    private boolean monitoring;

    public PhoneCallListener(Activity activity) {
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        this.activity = activity;
    }

    public void monitorCall() {
        if (!monitoring) {
            monitoring = true;
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stopMonitoring() {
        if (monitoring) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            monitoring = false;
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // remember that a call is in progress
            isPhoneCalling = true;
        }

        if (state == TelephonyManager.CALL_STATE_IDLE && isPhoneCalling) {
            // When the call ends, bring the activity back to the front.
            stopMonitoring();
            Intent i = new Intent(activity, activity.getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);

            isPhoneCalling = false;
        }
    }
}
