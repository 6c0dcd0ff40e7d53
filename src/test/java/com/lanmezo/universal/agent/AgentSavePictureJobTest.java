package com.lanmezo.universal.agent;

import com.belremex.qebase.activity.ClaimStart;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;
import com.lanmezo.universal.internal.fcm.UniversalFcmIntentService;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.media.UploaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import stubs.VideoAssistBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video chat, the agent's side: an agent who invited a guest accepts the guest-ready call as HOST, the
 * guest's video shows, the call screen's save-picture button stores a picture for the case and,
 * when the call ends, the uploader sends it to the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentSavePictureJobTest {

    @Test
    public void pictureSavedInTheAgentsCallIsUploadedAfterTheCall() throws Exception {
        VideoAssistBackEnd server = VideoAssistBackEnd.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // On a phone the SDK keeps the one Application of its process; here each test has its own
        // (with its own files, where pictures are kept), so the SDK is made anew for this one
        Field universal = Universal.class.getDeclaredField("instance");
        universal.setAccessible(true);
        universal.set(null, null);
        Universal.init(app);

        // The agent registers (signing in), lists use cases and invites a guest
        AtomicReference<String> done = new AtomicReference<>();
        Universal.agent().register("reg-martin-7f3c", "4821", new UniversalAgent.RegisterCallback() {
            public void onRegisterSuccess(LanmeZoCredentials credentials) { done.set("registered"); }
            public void onRegisterFailure() { done.set("failure"); }
        });
        ClaimStart.waitFor(() -> {
            // the push token comes from the SDK's token service when none is known yet
            Intent fetch = shadowOf(app).getNextStartedService();
            if (fetch != null && UniversalFcmIntentService.class.getName().equals(fetch.getComponent().getClassName())) {
                Robolectric.buildService(UniversalFcmIntentService.class, fetch).create().startCommand(0, 1);
            }
            return "registered".equals(done.get());
        }, 15);
        Universal.agent().fetchUsecases(new UniversalAgent.FetchUsecasesCallback() {
            public void onFetchUsecasesSuccess() { done.set("usecases"); }
            public void onFetchUsecasesFailure() { done.set("failure"); }
        });
        ClaimStart.waitFor(() -> "usecases".equals(done.get()), 15);
        GuestInvite invite = GuestInvite.url(Universal.agent().getGuestUsecase()).displayName("John Smith").build();
        AtomicReference<String> link = new AtomicReference<>();
        Universal.agent().inviteGuest(invite, new UniversalAgent.InviteGuestUrlCallback() {
            public void onInviteGuestUrl(String url) { link.set(url); }
            public void onInviteGuestSuccess() { done.set("invited"); }
            public void onInviteGuestFailure() { done.set("failure"); }
        });
        ClaimStart.waitFor(() -> "invited".equals(done.get()), 15);

        // The guest is ready: the agent accepts and joins the guest's call as its host
        Universal.agent().onGuestReadyAccepted(new UniversalAgentGuestReadyEvent.Message(System.currentTimeMillis(),
                link.get() + "&role=host&calleeid=" + invite.suffix()));
        ServiceController<UniversalService> service = Robolectric.buildService(UniversalService.class,
                ClaimStart.startedService(UniversalService.class)).create().startCommand(0, 1);
        Intent callIntent = ClaimStart.started(CallActivity.class);
        assertEquals(Universal.Status.ACTIVE, Universal.status());
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, callIntent).setup().visible();
        CallActivity callScreen = call.get();
        View guestVideo = callScreen.findViewById(R.id.universal_consumer_view);
        ClaimStart.waitFor(() -> guestVideo.getVisibility() == View.VISIBLE && guestVideo.getWidth() > 0, 15);

        // Saving a picture of the guest's video stores it for upload
        View save = button(callScreen.findViewById(R.id.universal_call_bar_remote), CallButtonImageView.Type.SAVE_MEDIA);
        ClaimStart.waitFor(save::isEnabled, 15);
        save.performClick();
        ClaimStart.waitFor(() -> Universal.media().uploads().size() == 1, 15);

        // Hanging up ends the call; the uploader started at its end sends the picture
        button(callScreen.findViewById(R.id.universal_call_local_bar), CallButtonImageView.Type.HANGUP).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(ClaimStart.startedService(UniversalService.class)).startCommand(0, 2);
        ClaimStart.waitFor(() -> Universal.is(Universal.Status.IDLE), 15);
        ServiceController<UploaderService> uploader = Robolectric.buildService(UploaderService.class,
                ClaimStart.startedService(UploaderService.class)).create().startCommand(0, 1);
        ClaimStart.waitFor(() -> Universal.media().uploads().isEmpty(), 15);
        // the screen and services this test ran leave the SDK's bus for the next test in this JVM
        call.pause().stop().destroy();
        service.destroy();
        uploader.destroy();

        // The back end holds the guest's video frame (a VGA PNG) for the invitation's case
        assertEquals(1, server.pictures().size());
        VideoAssistBackEnd.Picture picture = server.pictures().get(0);
        assertEquals("adjuster.martin", picture.login);
        assertEquals("qe-agent-guest", picture.fields.get("reference").getAsString());
        assertTrue(server.caseReports().containsKey(picture.fields.get("case_id").getAsString()));
        ByteBuffer png = ByteBuffer.wrap(picture.bytes);
        assertEquals(0x89504e47, png.getInt(0));
        assertEquals(640, png.getInt(16));
        assertEquals(480, png.getInt(20));
    }

    private static View button(ViewGroup bar, CallButtonImageView.Type type) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof CallButtonImageView && ((CallButtonImageView) child).getType() == type) {
                return child;
            }
        }
        throw new AssertionError("no " + type + " button on the call screen");
    }
}
