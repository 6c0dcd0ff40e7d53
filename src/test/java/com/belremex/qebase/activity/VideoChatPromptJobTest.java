package com.belremex.qebase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.belremex.qebase.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.ClaimBackEnd;
import stubs.VideoAssistBackEnd;

import static com.belremex.qebase.activity.ClaimStart.waitFor;
import static com.belremex.qebase.activity.ClaimStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video chat, the prompt's other ways out: declining goes to the summary, a link to an unknown session
 * shows the app's error, refusing the video consent ends the session before any call.
 *
 * <p>The engine's event bus outlives a test (the SDK's singletons stay in the sandbox), and a
 * screen or service Robolectric never destroys stays on it and answers the next test's events.
 * So each test takes what it built off again the way Android does: the screens and the service
 * are destroyed, and their onStop/onDestroy unregisters them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChatPromptJobTest {

    private ActivityController<VideoChatPromptActivity> prompt;
    private ServiceController<UniversalService> service;
    private ActivityController<UniversalLoadingActivity> loading;

    @Before
    public void servers() {
        ClaimBackEnd.start().reset();
        VideoAssistBackEnd.start().reset();
    }

    @After
    public void destroy() {
        if (loading != null) {
            loading.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (prompt != null) {
            prompt.pause().stop().destroy();
        }
    }

    /** Logs in, opens the video-chat link from the start and shows the prompt it leads to. */
    private VideoChatPromptActivity openPrompt(String session) throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        String link = "https://quickest.page.link/open?claimId=QE1001&lastName=Smith&session=" + session
                + "&pin=482193&agent=Claire%20Martin&company=Acme%20Insurance";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent intent = nextStarted();
        assertEquals(VideoChatPromptActivity.class.getName(), intent.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prompt = Robolectric.buildActivity(VideoChatPromptActivity.class, intent).setup();
        return prompt.get();
    }

    /** The dialog the given screen shows (another test's screen left on the bus may show one too). */
    private static Dialog dialogOf(Context screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context != screen && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == screen && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void decliningThePromptGoesToTheSummary() throws Exception {
        VideoChatPromptActivity screen = openPrompt("qe-claim-video");
        screen.findViewById(R.id.skipButton).performClick();
        ClaimStart.started(SummaryActivity.class);
    }

    @Test
    public void aLinkToAnUnknownSessionShowsTheAppsError() throws Exception {
        VideoChatPromptActivity screen = openPrompt("qe-no-such-session");
        screen.findViewById(R.id.acceptButton).performClick();
        service = Robolectric.buildService(UniversalService.class,
                ClaimStart.startedService(UniversalService.class)).create().startCommand(0, 1);

        // The back end knows no such reference: the prompt says the invitation is not valid
        waitFor(() -> dialogOf(screen) != null, 15);
        AlertDialog error = (AlertDialog) dialogOf(screen);
        assertEquals(screen.getString(R.string.dialog_video_chat_bad_invite), shadowOf(error).getMessage().toString());
        assertEquals(Universal.Status.IDLE, Universal.status());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Closing the error goes on to the summary
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClaimStart.started(SummaryActivity.class);
    }

    @Test
    public void refusingTheVideoConsentEndsTheSessionWithoutACall() throws Exception {
        VideoChatPromptActivity screen = openPrompt("qe-claim-video");
        screen.findViewById(R.id.acceptButton).performClick();
        service = Robolectric.buildService(UniversalService.class,
                ClaimStart.startedService(UniversalService.class)).create().startCommand(0, 1);
        loading = Robolectric.buildActivity(UniversalLoadingActivity.class, ClaimStart.started(UniversalLoadingActivity.class)).setup();

        waitFor(() -> dialogOf(loading.get()) != null, 15);
        ((android.support.v7.app.AlertDialog) dialogOf(loading.get())).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> Universal.is(Universal.Status.IDLE), 15);
        assertNull(Rtcc.instance().call().get());
        VideoAssistBackEnd server = VideoAssistBackEnd.running();
        waitFor(() -> server.caseReports().keySet().stream()
                .anyMatch(id -> server.caseReportStates(id).equals(Arrays.asList("guest-mobileapp", "consent-denied"))), 15);
    }
}
