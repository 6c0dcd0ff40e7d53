/*
 * Shows a progress dialog that cannot be cancelled while the active call has lost its network,
 * counts down 60 seconds, and ends the call when the count runs out. The countdown start is
 * static, so pausing in onStop and resuming in onStart, or recreating the fragment, continues the
 * same countdown rather than restarting it; only cancelTimeout resets it. While started, the
 * dialog listens on the SDK bus and dismisses itself when the global status moves to idle,
 * connecting, connected or disconnecting. The cancel button and the timeout both hang up, which
 * dismisses the dialog and stops the service.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.util.Trace;

import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.global.StatusEvent;

public class NetworkLostDialog extends BaseDialogFragment {

    private static final String TAG = NetworkLostDialog.class.getSimpleName();

    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(60);

    /**
     * -1 means no countdown is running; otherwise it holds the wall-clock time in milliseconds
     * when the countdown began, shared by all instances.
     */
    protected static long startTime = -1;

    public static void show(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(newInstance(), TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    public static NetworkLostDialog newInstance() {
        return new NetworkLostDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so status events arrive only while the
        // dialog is visible.
        Rtcc.instance().bus().register(this);
        resumeTimeout();
        // This runs after resumeTimeout. If the state changed while the dialog was stopped (no
        // call, a call that is not active, or a status other than network lost), the dialog closes
        // at once and the countdown is reset.
        if (shouldBeDismissed()) {
            cancelTimeout();
            dismissAllowingStateLoss();
        }
    }

    private boolean shouldBeDismissed() {
        final Rtcc rtcc = Rtcc.instance();
        final Call call = rtcc.call().get();
        return call == null || call.status() != Call.Status.ACTIVE || rtcc.status() != Rtcc.Status.NETWORK_LOST;
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseTimeout();
        Rtcc.instance().bus().unregister(this);
    }

    protected final Handler handler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Integer division truncates: with a start 15500 ms ago this gives (60000 - 15500) / 1000
        // = 44 seconds.
        final int remainingSeconds = (int) ((TIMEOUT - (System.currentTimeMillis() - startTime)) / 1000);
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.universal_call_reconnecting, remainingSeconds));
        dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getText(R.string.universal_call_reconnecting_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hangup();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Event
    public void onGlobalStatusEvent(StatusEvent event) {
        switch (event.status()) {
            // Any other status leaves the dialog up and the countdown running.
            case IDLE:
            case DISCONNECTING:
            case CONNECTING:
            case CONNECTED:
                cancelTimeout();
                dismissAllowingStateLoss();
                break;
        }
    }

    public void hangup() {
        Trace.d("NetworkLostDialog.hangup()");
        cancelTimeout();
        dismissAllowingStateLoss();
        // The dialog is dismissed and the countdown cancelled before the service stops, so no
        // timeout or progress callback fires afterwards.
        UniversalService.stop();
    }

    public void pauseTimeout() {
        // startTime is kept, so the next resumeTimeout picks up the remaining time.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(progressRunnable);
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(progressRunnable);
        // Resetting to -1 makes the next resumeTimeout begin a full 60-second countdown.
        startTime = -1;
    }

    public void resumeTimeout() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        // For example, 20000 ms elapsed posts the timeout for 40000 ms from now and posts a
        // progress refresh immediately; 60000 ms or more elapsed hangs up at once.
        final long delay = System.currentTimeMillis() - startTime;
        if (delay >= TIMEOUT) {
            hangup();
        }
        else {
            handler.postDelayed(timeoutRunnable, TIMEOUT - delay);
            handler.post(progressRunnable);
        }
    }

    protected final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            final int remainingSeconds = (int) ((TIMEOUT - (System.currentTimeMillis() - startTime)) / 1000);
            final Dialog dialog = getDialog();
            // The message is updated only while a dialog exists, and the count is clamped at zero
            // so it never shows a negative number.
            if (dialog != null) {
                ((ProgressDialog) dialog).setMessage(getString(R.string.universal_call_reconnecting, Math.max(0, remainingSeconds)));
            }
            // Reposts itself every second until pauseTimeout or cancelTimeout removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hangup();
        }
    };
}
