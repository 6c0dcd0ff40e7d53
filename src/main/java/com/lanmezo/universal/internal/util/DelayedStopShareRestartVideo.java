/*
 * One-shot bus listener that waits for the first screen-share event and then starts the call's
 * video again if that is still appropriate. It holds the call only weakly, so a pending listener
 * does not keep an ended call reachable.
 */
package com.lanmezo.universal.internal.util;

import com.lanmezo.universal.util.Trace;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;

/**
 * Restarts the video of a call once its screen share stops.
 */
public class DelayedStopShareRestartVideo {

    private final WeakReference<Call> ref;

    public DelayedStopShareRestartVideo(Call call) {
        this.ref = new WeakReference<>(call);
    }

    @Event
    public void onCallStatusEvent(StatusEvent event) {
        // When the call ends, the listener drops off the bus without restarting anything.
        if (event.status() == Call.Status.ENDED) {
            unregister();
        }
    }

    @Event
    public void onScreenshareEvent(ScreenshareEvent event) {
        // Unregisters before any check, so the first screen-share event consumes the listener even
        // when the video is not restarted.
        unregister();
        Call call = event.call();
        VideoModule video = call.video();
        // Video restarts only for the same call object, while that call is active, when the event
        // reports no sharing and video is not already sending.
        if (call == ref.get() && call.status() == Call.Status.ACTIVE && !event.isSending() && !video.isSending()) {
            Trace.d("DelayedStopShareRestartVideo restarting video");
            video.start();
        }
    }

    private void unregister() {
        Rtcc.instance().bus().unregister(this);
    }
}
