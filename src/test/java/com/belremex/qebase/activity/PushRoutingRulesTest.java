package com.belremex.qebase.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.CONFIG_CODE;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.events.AsyncEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.PushNotificationEvent;
import com.belremex.sdk.android.domain.status.StatusResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where a tapped push or a deep link takes the app: the splash's routing by event type (estimate
 * available, with and without the estimate shared; quick-valuation wait; a video-chat request's
 * session link), a push while the app is open, and the deep-link values the splash saves for the
 * screens that read them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingRulesTest {

    private static final String VIDEO_LINK =
            "https://quickest.page.link/open?session=S-77&pin=4321&agent=Jane%20Porter&company=Belremex%20Mutual";

    @Before
    public void server() {
        ClaimBackEnd.start().reset();
    }

    @Test
    public void estimateAvailableOpensTheSummaryWhenTheClaimSharesItsEstimate() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        SplashActivity splash = Pushes.tapAndOpen(Pushes.deliverInBackground(
                Pushes.notification("Estimate ready", StatusResponse.QESTATUS_CODE.QE_EST_AVAIL)), "Estimate ready");
        assertEquals(SummaryActivity.class, Pushes.routedTo(splash));
    }

    @Test
    public void estimateAvailableOpensNothingWhenTheClaimDoesNotShareItsEstimate() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        Context app = RuntimeEnvironment.getApplication();
        // What LoginActivity stores when the company's configuration says the estimate is not shared.
        app.getSharedPreferences(app.getString(R.string.shared_pref_key), Context.MODE_PRIVATE).edit()
                .putString(CONFIG_CODE.ESTIMATE_SHARE.getCode() + AppState.CLAIM_REF_ID, "N").commit();
        SplashActivity splash = Pushes.tapAndOpen(Pushes.deliverInBackground(
                Pushes.notification("Estimate ready", StatusResponse.QESTATUS_CODE.QE_EST_AVAIL)), "Estimate ready");
        ClaimStart.idle(20_000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void quickValuationWaitOpensTheSummary() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        SplashActivity splash = Pushes.tapAndOpen(Pushes.deliverInBackground(
                Pushes.notification("More photos needed", StatusResponse.QESTATUS_CODE.QV_WAIT_IMG)), "More photos needed");
        assertEquals(SummaryActivity.class, Pushes.routedTo(splash));
    }

    @Test
    public void aVideoChatRequestLinkOpensTheVideoChatPromptAndKeepsTheSessionAndAdjuster() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        Bundle push = Pushes.notification("Your adjuster is ready for a video chat", null);
        push.putString("gcm.notification.link", VIDEO_LINK);
        SplashActivity splash = Pushes.tapAndOpen(Pushes.deliverInBackground(push), "Your adjuster is ready for a video chat");
        assertEquals(VideoChatPromptActivity.class, Pushes.routedTo(splash));
        assertEquals("https://guest.lanmezo.com/call/S-77?pin=4321", Utility.getSavedDeepLinkVideoChatUrl(splash));

        // What the prompt shows as the adjuster (it is not built here: it starts the call engine).
        assertEquals("Jane Porter", Utility.getSavedDeepLinkAgent(splash));
        assertEquals("Belremex Mutual", Utility.getSavedDeepLinkInsuranceCompany(splash));
    }

    @Test
    public void aRetakeRequestWhileTheAppIsOpenPostsTheRetakeDialogInsteadOfANotification() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        OpenScreen summary = new OpenScreen();
        List<PushNotificationEvent> posted = summary.posted;
        CommonEventBus.pushNotificationEventBus.register(summary);
        try {
            Pushes.deliver(Pushes.notification("New photos requested", StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ),
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            ClaimStart.waitFor(() -> !posted.isEmpty(), 15);
        } finally {
            CommonEventBus.pushNotificationEventBus.unregister(summary);
        }
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.push_notification_retake_dialog), posted.get(0).getEventType());
        assertEquals(app.getString(R.string.push_notification_retake_title), posted.get(0).getEventTitle());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Stands for the open summary: takes the pushes posted to it as SummaryActivity does. */
    public static class OpenScreen {
        final List<PushNotificationEvent> posted = new CopyOnWriteArrayList<>();

        public void onEventAsync(AsyncEvent event) {
            posted.add((PushNotificationEvent) event);
        }
    }

    @Test
    public void aClaimLinkWithLowercaseNamesFillsTheLoginForm() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://quickest.page.link/open?claimid=QE1001&lastname=Smith"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        assertEquals(LoginActivity.class, Pushes.routedTo(splash));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("QE1001", ((EditText) login.findViewById(R.id.login_claim_number)).getText().toString());
        assertEquals("Smith", ((EditText) login.findViewById(R.id.login_last_name)).getText().toString());
    }

    @Test
    public void aLaunchWithoutALinkClearsTheSavedLinkValues() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Utility.saveDeepLinkValues(app, "QE1001", "Smith", "Jane Porter", "Belremex Mutual", "https://guest.lanmezo.com/call/S-77?pin=4321");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Pushes.routedTo(splash);
        assertNull(Utility.getSavedDeepLinkClaim(app));
        assertNull(Utility.getSavedDeepLinkVideoChatUrl(app));
    }
}
