package com.lanmezo.universal.agent;

import com.belremex.qebase.activity.ClaimStart;
import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;
import com.lanmezo.universal.internal.fcm.UniversalFcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.VideoAssistBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Agent tools: through the SDK's agent API an agent registers and signs in, lists use cases, invites a guest. */
@RunWith(RobolectricTestRunner.class)
public class AgentToolsJobTest {

    @Test
    public void agentSignsInListsUseCasesInvitesAGuestAndTheLogsListIt() throws Exception {
        VideoAssistBackEnd server = VideoAssistBackEnd.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Universal.init(app);

        final AtomicReference<String> registered = new AtomicReference<>();
        Universal.agent().register("reg-martin-7f3c", "4821", new UniversalAgent.RegisterCallback() {
            public void onRegisterSuccess(LanmeZoCredentials credentials) { registered.set("success"); }
            public void onRegisterFailure() { registered.set("failure"); }
        });
        // The app's push token comes from the SDK's token service, which the register asks for
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(UniversalFcmIntentService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(UniversalFcmIntentService.class, fetch).create().startCommand(0, 1);
        ClaimStart.waitFor(() -> registered.get() != null, 15);
        assertEquals("register and sign in", "success", registered.get());
        assertFalse(server.signIns().isEmpty());

        final AtomicReference<String> usecases = new AtomicReference<>();
        Universal.agent().fetchUsecases(new UniversalAgent.FetchUsecasesCallback() {
            public void onFetchUsecasesSuccess() { usecases.set("success"); }
            public void onFetchUsecasesFailure() { usecases.set("failure"); }
        });
        ClaimStart.waitFor(() -> usecases.get() != null, 15);
        assertEquals("use cases", "success", usecases.get());
        assertNotNull(Universal.agent().getGuestUsecase());

        final AtomicReference<String> invited = new AtomicReference<>();
        GuestInvite invite = GuestInvite.url(Universal.agent().getGuestUsecase()).displayName("John Smith").build();
        final AtomicReference<String> url = new AtomicReference<>();
        Universal.agent().inviteGuest(invite, new UniversalAgent.InviteGuestUrlCallback() {
            public void onInviteGuestUrl(String link) { url.set(link); }
            public void onInviteGuestSuccess() { invited.set("success"); }
            public void onInviteGuestFailure() { invited.set("failure"); }
        });
        ClaimStart.waitFor(() -> invited.get() != null, 15);
        assertEquals("invitation", "success", invited.get());
        assertEquals(1, server.mobileInvitations().size());
        assertEquals(server.mobileInvitations().get(0).get("url").getAsString(), url.get());
        assertFalse(Universal.logs().get().isEmpty());
    }
}
