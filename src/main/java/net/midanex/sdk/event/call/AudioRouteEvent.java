/*
 * Call event reporting an audio route for a call, stored as given at construction; toString prints
 * the call's id and the route.
 */
package net.midanex.sdk.event.call;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;

public final class AudioRouteEvent extends CallEvent {

    private final AudioModule.AudioRoute route;

    public AudioRouteEvent(Call call, AudioModule.AudioRoute route) {
        super(call);
        this.route = route;
    }

    public AudioModule.AudioRoute route() {
        return route;
    }

    @Override
    public String toString() {
        return "AudioRouteEvent{" + "call=" + call.id() + ", route=" + route + '}';
    }

}
