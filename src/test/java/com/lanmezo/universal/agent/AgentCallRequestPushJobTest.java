package com.lanmezo.universal.agent;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.fcm.UniversalFcmListenerService;
import com.lanmezo.universal.internal.service.UniversalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push, the call request: an agent's call-request push, delivered as FCM does to the SDK's messaging
 * service (the app's own in an agent app), shows the incoming-call notification; its tap asks the
 * agent, and answering starts the call.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentCallRequestPushJobTest {

    @Test
    public void aCallRequestPushShowsTheIncomingCallWhoseAnswerStartsTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "universal://rtcc/prod?lanmezo=qe-agent-agent&mode=joininternal";
        NotificationManager notifications = pushCallRequests(url);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Incoming video call", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));

        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(UniversalAgentCallPendingActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(UniversalAgentCallPendingActivity.class, opened).setup();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("answering started no call", start);
        assertEquals(UniversalService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra(UniversalService.EXTRA_URI));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theFirstOfTwoCallRequestsAnswersItsOwnCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = "universal://rtcc/prod?lanmezo=qe-agent-first&mode=joininternal";
        NotificationManager notifications = pushCallRequests(first, "universal://rtcc/prod?lanmezo=qe-agent-second&mode=joininternal");
        shadowOf(notifications).getNotification(first, R.id.universal_agent_call_request_notification_id).contentIntent.send();
        Robolectric.buildActivity(UniversalAgentCallPendingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(first, shadowOf(app).getNextStartedService().getStringExtra(UniversalService.EXTRA_URI));
    }

    @Test
    public void theAnswerButtonOfTheFirstOfTwoCallRequestsStartsTheFirstCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = "universal://rtcc/prod?lanmezo=qe-agent-agent&mode=joininternal";
        NotificationManager notifications = pushCallRequests(first, first + "&displayName=Second");
        Notification shown = shadowOf(notifications).getNotification(first, R.id.universal_agent_call_request_notification_id);
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("answering started no call", start);
        assertEquals(first, start.getStringExtra(UniversalService.EXTRA_URI));
    }

    /** Delivers one call-request push per url to the SDK's messaging service, as FCM does. */
    private static NotificationManager pushCallRequests(String... urls) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Universal.init(app);
        for (String url : urls) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                    .putExtra("google.message_id", "0:" + System.nanoTime())
                    .putExtra("agent_call_request", "{\"url\":\"" + url + "\"}");
            Robolectric.buildService(UniversalFcmListenerService.class, push).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
