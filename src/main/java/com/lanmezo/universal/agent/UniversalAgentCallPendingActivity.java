/*
 * Shows a non-cancelable accept/deny dialog for a guest-ready or agent-call message. The dialog
 * opens through the PendingIntent that ask() builds, which carries the message as a parcelable
 * extra under ACTION_ASK. onCreate checks the message type and the action, lets the window show
 * over the lock screen and turn the screen on, then picks the dialog strings by message type.
 * Accept starts the SDK with the message URL and deny logs the denial; both then finish, and the
 * finish() override cancels the matching notification. Other code can close an open dialog with
 * finish(Context, Parcelable), a local broadcast that each open dialog matches against its own
 * message by type and timestamp.
 */
package com.lanmezo.universal.agent;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.logs.ActivityLogDetector;
import com.lanmezo.universal.util.Util;

import java.util.UUID;

/**
 * Asks the agent to accept or deny a guest-ready or agent-call request.
 *
 * @see UniversalAgentGuestReadyEvent
 * @see UniversalAgentCallRequestEvent
 */
@SuppressWarnings({"RedundantSuppression", "WeakerAccess"})
public class UniversalAgentCallPendingActivity extends AppCompatActivity {

    // onCreate closes the activity for any intent that lacks this action.
    private static final String ACTION_ASK = "UniversalAgentCallPendingActivity.ASK";
    private static final String BROADCAST_ACTION_FINISH = "UniversalAgentCallPendingActivity.FINISH";
    private static final String EXTRA_DATA = "extra_data";
    // The receiver is registered with this filter in onCreate and unregistered in onDestroy.
    private static final IntentFilter INTENT_FILTER_FINISH = new IntentFilter(BROADCAST_ACTION_FINISH);

    // Holds the message from the launching intent. It is null until onCreate, and the receiver,
    // accept, deny and cancelReadyNotification all read it.
    private Parcelable message;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipping this when already finishing avoids a second finish() call, which would run
            // cancelReadyNotification again.
            if (!isFinishing()) {
                // The activity closes only when both messages have the same type and equal
                // timestamps. For example, a shown guest-ready message with timestamp 1000 and a
                // broadcast call-request message with timestamp 1000 match neither branch, so the
                // dialog stays open.
                final Parcelable message = intent.getParcelableExtra(EXTRA_DATA);

                if (UniversalAgentCallPendingActivity.this.message instanceof UniversalAgentGuestReadyEvent.Message
                    && message instanceof UniversalAgentGuestReadyEvent.Message
                ) {
                    if (((UniversalAgentGuestReadyEvent.Message) UniversalAgentCallPendingActivity.this.message).timestamp() == ((UniversalAgentGuestReadyEvent.Message) message).timestamp()) {
                        finish();
                    }
                }

                if (UniversalAgentCallPendingActivity.this.message instanceof UniversalAgentCallRequestEvent.Message
                    && message instanceof UniversalAgentCallRequestEvent.Message
                ) {
                    if (((UniversalAgentCallRequestEvent.Message) UniversalAgentCallPendingActivity.this.message).timestamp() == ((UniversalAgentCallRequestEvent.Message) message).timestamp()) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * @see UniversalAgentGuestReadyEvent
     */
    public static PendingIntent ask(Context context, UniversalAgentGuestReadyEvent.Message message) {
        return askPendingIntent(context, message);
    }

    /**
     * @see UniversalAgentCallRequestEvent
     */
    public static PendingIntent ask(Context context, UniversalAgentCallRequestEvent.Message message) {
        return askPendingIntent(context, message);
    }

    // A unique data URI gives every ask its own PendingIntent, so each keeps its own message;
    // FLAG_ONE_SHOT lets it be used once.
    private static PendingIntent askPendingIntent(Context context, Parcelable message) {
        final Intent intent = new Intent(context, UniversalAgentCallPendingActivity.class);
        intent.setAction(ACTION_ASK);
        intent.setData(Uri.fromParts("universalagent", UUID.randomUUID().toString(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(EXTRA_DATA, message);
        // Request code 0 is shared by every ask. The distinct data URI still makes each intent
        // compare as different, so FLAG_UPDATE_CURRENT never overwrites another pending ask's
        // extras.
        return PendingIntent.getActivity(context, /* requestCode */ 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * @see UniversalAgentGuestReadyEvent
     * @see UniversalAgentCallRequestEvent
     */
    public static void finish(Context context, Parcelable message) {
        Intent intent = new Intent(BROADCAST_ACTION_FINISH);
        intent.putExtra(EXTRA_DATA, message);
        // A local broadcast reaches only receivers in this process. Each open dialog decides for
        // itself whether the message is its own.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any early finish(), so onDestroy always has a
        // registration to remove.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, INTENT_FILTER_FINISH);

        final Intent intent = getIntent();
        message = intent.getParcelableExtra(EXTRA_DATA);
        // A missing extra gives null, which fails both instanceof tests, so the activity closes.
        if (!((message instanceof UniversalAgentGuestReadyEvent.Message
            || message instanceof UniversalAgentCallRequestEvent.Message))
        ) {
            finish();
            return;
        }

        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so a missing action is mapped to
        // an empty string and falls to default.
        if (action == null) {
            action = "";
        }

        switch (action) {
            case ACTION_ASK:
                break;
            default:
                finish();
                return;
        }

        // The lock-screen and screen-on behaviour is applied only after the intent passes
        // validation.
        unlockDevice();

        final int title;
        final int text;
        final int positive;
        final int negative;

        if (message instanceof UniversalAgentGuestReadyEvent.Message) {
            title = R.string.universal_agent_notification_guest_ready_title;
            text = R.string.universal_agent_notification_guest_ready_text;
            positive = R.string.universal_agent_notification_guest_ready_accept;
            negative = R.string.universal_agent_notification_guest_ready_deny;
        }
        else if (message instanceof UniversalAgentCallRequestEvent.Message) {
            title = R.string.universal_agent_notification_agent_call_request_title;
            text = R.string.universal_agent_notification_agent_call_request_text;
            positive = R.string.universal_agent_notification_agent_call_request_accept;
            negative = R.string.universal_agent_notification_agent_call_request_deny;
        }
        else {
            // The check above already rules this branch out. It exists so that the four final
            // resource ids are definitely assigned on every path that reaches the builder.
            return;
        }

        new AlertDialog.Builder(this)
            .setIcon(Util.getUniversalDrawableIcon(this))
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    accept();
                }
            })
            .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deny();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Dismissal follows a button press, a cancel or finish(), and it closes the
                // activity only if nothing has started finishing yet.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deny();
                }
            })
            .setCancelable(false)
            .show();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private void unlockDevice() {
        // API 27 and above use the activity methods. Older releases use the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        else {
            //noinspection deprecation
            getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            // FLAG_DISMISS_KEYGUARD is added only below API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //noinspection deprecation
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    // The SDK is started before finishing, so the call request is issued while this activity still
    // exists.
    private void accept() {
        if (message instanceof UniversalAgentGuestReadyEvent.Message) {
            Universal.start(((UniversalAgentGuestReadyEvent.Message) message).url());
        }
        else if (message instanceof UniversalAgentCallRequestEvent.Message) {
            Universal.start(((UniversalAgentCallRequestEvent.Message) message).url());
        }
        finish();
    }

    // A cancel is treated as a denial too, so that path also logs through ActivityLogDetector
    // before closing.
    private void deny() {
        if (message instanceof UniversalAgentGuestReadyEvent.Message) {
            ActivityLogDetector.onGuestReadyDenied((UniversalAgentGuestReadyEvent.Message) message);
        }
        else if (message instanceof UniversalAgentCallRequestEvent.Message) {
            ActivityLogDetector.onAgentCallDenied((UniversalAgentCallRequestEvent.Message) message);
        }
        finish();
    }

    @Override
    public void finish() {
        // Overriding finish() means every closing path cancels the notification: the buttons,
        // dismissal, the broadcast and an invalid intent. For an invalid message neither branch
        // matches, so nothing is cancelled.
        super.finish();
        cancelReadyNotification();
    }

    private void cancelReadyNotification() {
        if (message instanceof UniversalAgentGuestReadyEvent.Message) {
            UniversalNotification.GUEST_READY.cancel(this, message);
        }
        else if (message instanceof UniversalAgentCallRequestEvent.Message) {
            UniversalNotification.AGENT_CALL_REQUEST.cancel(this, message);
        }
    }
}
