/*
 * Wraps a call as a call event and reports its duration, active duration and end reason by reading
 * them from the call held by the parent, optionally paired with the configuration it ran under.
 */
package com.lanmezo.universal.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;
import net.midanex.sdk.event.call.CallEvent;

@SuppressWarnings({"WeakerAccess", "unused"})
public class UniversalCallReportEvent extends CallEvent {

    private final Configuration configuration;

    public UniversalCallReportEvent(@NonNull Call call) {
        super(call);
        // The single-argument form leaves the configuration null, which configuration() then
        // returns.
        configuration = null;
    }

    public UniversalCallReportEvent(@NonNull Call call, @NonNull Configuration configuration) {
        super(call);
        this.configuration = configuration;
    }

    public long duration() {
        return call.duration();
    }
    public long activeDuration() {
        return call.activeDuration();
    }

    @NonNull
    public Call.EndReason result() {
        return call.endReason();
    }

    /**
     * Configuration of the call, or null if none was given.
     * @hidden
     * @return configuration
     */
    @Nullable
    public Configuration configuration() {
        return configuration;
    }

    @Override
    public String toString() {
        // Prints only the call id, not the whole call, and goes through the accessors, so the
        // values are read from the call when the text is built.
        return "UniversalCallReportEvent{" + "call=" + call.id() +
            ", duration=" + duration() +
            ", activeDuration=" + activeDuration() +
            ", result=" + result() + '}';
    }

}
