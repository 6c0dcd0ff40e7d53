/*
 * Call event reporting a VideoModule.Profile for a call, stored as given at construction and
 * printed with the call's id.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;

public final class VideoProfileEvent extends CallEvent {

    private final VideoModule.Profile profile;

    public VideoProfileEvent(Call call, VideoModule.Profile profile) {
        super(call);
        this.profile = profile;
    }

    public VideoModule.Profile profile() {
        return profile;
    }

    @Override
    public String toString() {
        return "VideoProfileEvent{" + "call=" + call.id() + ", profile=" + profile + '}';
    }

}
