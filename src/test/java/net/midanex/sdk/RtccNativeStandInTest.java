package net.midanex.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.global.ConnectionEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rtcc.init, connect and a call run through the engine's native library (its stand-in, built from
 * stubs/native into target/native) to an active and then an ended call. The engine needs no app
 * shell, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtccNativeStandInTest {

    /** Collects what the engine posts on its bus (delivered on the main looper). */
    public static class Recorder {
        final List<Rtcc.Status> rtccStatuses = new CopyOnWriteArrayList<>();
        final List<Call.Status> callStatuses = new CopyOnWriteArrayList<>();
        final List<ConnectionEvent> connections = new CopyOnWriteArrayList<>();
        final List<User.Status> registrations = new CopyOnWriteArrayList<>();
        final List<DataChannelAckEvent> acks = new CopyOnWriteArrayList<>();
        final List<String> received = new CopyOnWriteArrayList<>();

        @Event
        public void onStatus(net.midanex.sdk.event.global.StatusEvent event) {
            rtccStatuses.add(event.status());
        }

        @Event
        public void onConnection(ConnectionEvent event) {
            connections.add(event);
        }

        @Event
        public void onRegistration(RegistrationEvent event) {
            registrations.add(event.status());
        }

        @Event
        public void onCallStatus(net.midanex.sdk.event.call.StatusEvent event) {
            callStatuses.add(event.status());
        }

        @Event
        public void onAck(DataChannelAckEvent event) {
            acks.add(event);
        }

        @Event
        public void onMessage(DataChannelOutOfBandEvent event) {
            received.add(event.uid() + ":" + new String(event.payload()));
        }
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    @Test
    public void connectThenCallUntilActiveThenEnded() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA);

        Rtcc.init(application);
        final Rtcc rtcc = Rtcc.instance();
        final Recorder recorder = new Recorder();
        rtcc.bus().register(recorder);

        final User.External user = rtcc.connect(User.external("claims", "adjuster42").displayName("Claimant"));
        assertEquals(Rtcc.Status.CONNECTING, rtcc.status());

        await("connected and registered", () -> rtcc.status() == Rtcc.Status.CONNECTED && user.status() == User.Status.REGISTERED
                && !recorder.registrations.isEmpty());
        assertEquals(User.Status.REGISTERED, recorder.registrations.get(0));
        assertTrue(recorder.connections.get(0).isSuccess());
        assertNotNull(user.sid());

        rtcc.call().create("adjuster42");
        final Call call = rtcc.call().get();
        assertNotNull(call);
        await("active call", () -> call.status() == Call.Status.ACTIVE && recorder.callStatuses.contains(Call.Status.ACTIVE));
        assertEquals("adjuster42", call.key());
        assertTrue(call.id() > 0);
        assertEquals(Call.RemoteType.WEBRTC, call.remoteType());
        assertEquals(Call.Status.CREATING, recorder.callStatuses.get(0));
        assertEquals(Call.Status.RINGING, recorder.callStatuses.get(1));

        assertTrue(rtcc.dataChannel().send("hello", 7, "adjuster42"));
        await("message delivered and echoed", () -> !recorder.acks.isEmpty() && !recorder.received.isEmpty());
        assertEquals(7, recorder.acks.get(0).id());
        assertEquals("adjuster42:hello", recorder.received.get(0));

        call.hangup();
        await("ended call", () -> call.status() == Call.Status.ENDED && recorder.callStatuses.contains(Call.Status.ENDED));
        assertEquals(Call.EndReason.LOCAL, call.endReason());
        assertEquals(null, rtcc.call().get());

        rtcc.disconnect();
        await("disconnected", () -> rtcc.status() == Rtcc.Status.IDLE);
        assertEquals(ConnectionEvent.Error.DISCONNECTED, recorder.connections.get(recorder.connections.size() - 1).error());
    }
}
