/*
 * Wraps a call video-profile event and narrows its profile to two values, fixed at construction
 * and read through profile().
 */
package com.lanmezo.universal.internal.event;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.call.CallEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;

public class LiveSightVideoProfileEvent extends CallEvent {

    private final VideoModule.Profile profile;

    public LiveSightVideoProfileEvent(VideoProfileEvent e) {
        super(e.call());
        // VGA, WVGA and HD_720 all map to VGA, and every other profile falls to the default and
        // maps to QVGA. For example, an HD_720 event yields VGA.
        switch (e.profile()) {
            case VGA:
            case WVGA:
            case HD_720:
                profile = VideoModule.Profile.VGA;
                break;
            default:
                profile = VideoModule.Profile.QVGA;
                break;
        }
    }

    public VideoModule.Profile profile() {
        return profile;
    }

    @Override
    public String toString() {
        return "LiveSightVideoProfileEvent{" +
                "profile=" + profile +
                '}';
    }
}
