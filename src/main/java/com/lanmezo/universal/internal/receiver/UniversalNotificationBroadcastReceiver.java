/*
 * Turns taps on notification actions back into calls on the universal agent. Action.pendingIntent
 * builds an explicit broadcast that targets this receiver and stores the action name and a
 * Parcelable payload as extras. onReceive reads both extras, maps the name back to an Action and
 * passes the payload to the matching agent callback. If the payload is not the message type that
 * the action expects, nothing is called.
 */
package com.lanmezo.universal.internal.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.UUID;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.util.Trace;

public class UniversalNotificationBroadcastReceiver extends BroadcastReceiver
{
    /**
     * These two keys link the writer and the reader: pendingIntent stores the extras under them
     * and onReceive reads them back, so renaming one side breaks delivery.
     */
    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_DATA = "extra_data";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action_extra = intent.getStringExtra(EXTRA_ACTION);
        Action action;
        try
        {
            // The extra holds Action.name(), so valueOf restores the constant; a name that matches
            // no constant is logged and the broadcast is dropped.
            action = Action.valueOf(action_extra);
        }
        catch (IllegalArgumentException e)
        {
            Trace.e("Unknown action: "+action_extra);
            return;
        }

        // The payload is an untyped Parcelable, so each case checks its class before casting; a
        // wrong or absent payload skips the agent call without any log.
        final Parcelable data = intent.getParcelableExtra(EXTRA_DATA);
        final UniversalAgent agent = Universal.agent();
        switch(action)
        {
            case GUEST_READY_ACCEPT:
                if(data instanceof UniversalAgentGuestReadyEvent.Message)
                {
                    agent.onGuestReadyAccepted((UniversalAgentGuestReadyEvent.Message)data);
                }
                break;
            case GUEST_READY_DENY:
                if(data instanceof UniversalAgentGuestReadyEvent.Message)
                {
                    agent.onGuestReadyDenied((UniversalAgentGuestReadyEvent.Message)data);
                }
                break;
            case AGENT_CALL_REQUEST_ACCEPT:
                if(data instanceof UniversalAgentCallRequestEvent.Message)
                {
                    agent.onAgentCallRequestAccepted((UniversalAgentCallRequestEvent.Message)data);
                }
                break;
            case AGENT_CALL_REQUEST_DENY:
                if(data instanceof UniversalAgentCallRequestEvent.Message)
                {
                    agent.onAgentCallRequestDenied((UniversalAgentCallRequestEvent.Message)data);
                }
            default:
                break;
        }
    }

    public enum Action
    {
        GUEST_READY_ACCEPT,
        GUEST_READY_DENY,
        AGENT_CALL_REQUEST_ACCEPT,
        AGENT_CALL_REQUEST_DENY;

        public PendingIntent pendingIntent(Context context, Parcelable data)
        {
            // Naming the receiver class makes the intent explicit, so the broadcast reaches only
            // this receiver.
            final Intent intent = new Intent(context, UniversalNotificationBroadcastReceiver.class);
            intent.putExtra(EXTRA_ACTION, name());
            intent.putExtra(EXTRA_DATA, data);
            intent.setData(Uri.fromParts("universal", UUID.randomUUID().toString(), null));
            // The request code is the action name's hash, and a unique data URI gives every
            // pending intent its own slot, so FLAG_UPDATE_CURRENT never replaces the extras of
            // another one; FLAG_ONE_SHOT lets it fire once.
            return PendingIntent.getBroadcast(context, name().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
