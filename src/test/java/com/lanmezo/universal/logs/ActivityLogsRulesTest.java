package com.lanmezo.universal.logs;

import android.Manifest;
import android.app.Application;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's activity logs: what is kept across a restart, and which failed starts are logged. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogsRulesTest {

    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Universal.init(app);
        Universal.logs().clear();
    }

    @After
    public void clear() {
        // The SDK's logs outlive the test in the sandbox; the next test starts without these
        Universal.logs().clear();
    }

    @Test
    public void logsAreKeptAcrossARestartNewestFirstWithTheirKinds() {
        UniversalActivityLogs logs = new UniversalActivityLogs(app);
        logs.add(new UrlInviteLog.Builder(1_000).suffix("jh4Kq2").success(true).build());
        logs.add(new GuestCallLog.Builder(3_000).duration(42_000).invitee("john.smith@claims.test").suffix("jh4Kq2").success(true).build());
        logs.add(new AcdCallLog.Builder(2_000).reference("claims-desk").build());

        List<ActivityLog> read = new UniversalActivityLogs(app).get();
        assertEquals(3, read.size());
        GuestCallLog call = (GuestCallLog) read.get(0);
        assertEquals(42_000, call.duration());
        assertEquals("john.smith@claims.test", call.invitee());
        assertEquals("claims-desk", ((AcdCallLog) read.get(1)).reference());
        assertEquals("jh4Kq2", ((UrlInviteLog) read.get(2)).suffix());
    }

    @Test
    public void aMobileAgentsStartThatEndsBeforeTheCallIsLoggedAsAFailedCallToTheInvite() {
        Universal.logs().add(new UrlInviteLog.Builder(1_000).suffix("jh4Kq2").success(true).build());
        Configuration call = new Configuration.Builder().mode(Input.Mode.INTERNAL).mobileAgent(true).calleeId("claimant_jh4Kq2").build();
        Configuration notAnAgent = new Configuration.Builder().mode(Input.Mode.INTERNAL).mobileAgent(false).calleeId("claimant_jh4Kq2").build();

        // Once the call is active, or for a caller who is not a mobile agent, nothing is logged
        assertFalse(ActivityLogDetector.onTerminateRequested(call, null, null, Rtcc.Status.CONNECTED, Universal.Status.ACTIVE));
        assertFalse(ActivityLogDetector.onTerminateRequested(notAnAgent, null, null, Rtcc.Status.CONNECTING, Universal.Status.CONNECTING));
        assertEquals(1, Universal.logs().get().size());

        assertTrue(ActivityLogDetector.onTerminateRequested(call, null, null, Rtcc.Status.CONNECTING, Universal.Status.CONNECTING));
        GuestCallLog failed = (GuestCallLog) Universal.logs().get().get(0);
        assertFalse(failed.success());
        assertEquals(0, failed.duration());
        assertEquals("jh4Kq2", failed.suffix());
        assertEquals("claimant_jh4Kq2", failed.invitee());
    }

    @Test
    public void aLogAddedAgainWithTheSameTimestampReplacesTheEarlierOne() {
        UniversalActivityLogs logs = new UniversalActivityLogs(app);
        logs.add(new UrlInviteLog.Builder(1_000).suffix("jh4Kq2").success(false).build());
        logs.add(new UrlInviteLog.Builder(1_000).suffix("jh4Kq2").success(true).build());

        assertEquals(1, logs.get().size());
        assertTrue(((UrlInviteLog) logs.get().get(0)).success());
    }
}
