package net.midanex.sdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.PresenceUpdateEvent;
import net.midanex.sdk.event.presence.RosterEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Logger;

/**
 * The Presence module.
 * <p>
 * This module is used to set and request presence (on-line status) information for users.
 * Presence for a single user, a bulk of users or the roster can be requested; results are
 * posted on the {@link Rtcc} bus.
 */
@SuppressWarnings("WeakerAccess")
public class PresenceModule {

    private static final Logger log = Logger.PRESENCE;

    private final Rtcc rtcc;
    private final Native nativePresenceModule;

    /**
     * Entries of a pending bulk request, keyed by uid, collected until the last entry arrives. A
     * later entry for the same uid overwrites the earlier one.
     */
    private final Map<String, Integer> pendingBulk = new HashMap<>();
    /**
     * Entries of a pending roster request, kept apart from bulk entries so the two kinds of
     * response never mix.
     */
    private final Map<String, Integer> pendingRoster = new HashMap<>();

    PresenceModule(Rtcc rtcc, Native nativePresenceModule) {
        this.rtcc = rtcc;
        this.nativePresenceModule = nativePresenceModule;
    }


    /**
     * Returns the {@link Rtcc} instance this module was obtained from.
     *
     * @return this instances {@link Rtcc}.
     */
    public Rtcc rtcc() {
        return rtcc;
    }


    /**
     * Called with the module lock held, so entries arriving from several threads are added to the
     * maps one at a time and the flush cannot interleave with an add.
     */
    synchronized void handlePresence(int remaining, int value, int requestId, String userId,
            boolean isRoster) {
        // Collect the entries of a multi-entry response and post them once the last one arrives.
        if (requestId > 0) {
            Map<String, Integer> map = isRoster ? pendingRoster : pendingBulk;
            map.put(userId, value);
            // The response is complete when remaining equals requestId - 1. For example, requestId
            // 3 flushes when remaining reaches 2. The event gets the live map, which is cleared
            // right after posting, so a subscriber that keeps it later sees it empty.
            if (remaining == (requestId - 1)) {
                rtcc.bus.post(new PresenceRequestEvent(map, isRoster));
                map.clear();
            }
        } else {
            // A requestId of zero or below marks an unsolicited update for a single user, so it is
            // posted at once and not stored.
            rtcc.bus.post(new PresenceUpdateEvent(userId, value));
        }
    }

    synchronized void handleRoster(int remaining, int count) {
        rtcc.bus.post(new RosterEvent(remaining, count));
    }

    /**
     * Set the user's presence status. Use this method to indicate the current status for the
     * 'local' user.
     *
     * @param presence An integer representing the desired presence, in range [0 - 255].
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean set(int presence) {
        if (log.d) {
            log.d("set(%d)", presence);
        }
        // Presence must fit in one unsigned byte. Values outside 0..255 throw before any status
        // check, so a bad value fails even while disconnected.
        if (presence > 255 || presence < 0) {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US,
                    "[value] must be in range [0 - %d] but is [%d]", 255, presence));
        }
        // A wrong client or user state is only logged and reported as false. It is not thrown,
        // unlike bad arguments.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativePresenceModule.set(presence);
    }

    /**
     * Request presence update for a set of users.
     *
     * @param userIds An array of uids to request presence information for.
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean request(String... userIds) {
        if (log.d) {
            log.d("request(%s)", Arrays.toString(userIds));
        }
        // Null or empty input throws; a non-empty list whose ids all consolidate away throws
        // IllegalArgumentException below instead.
        if (Utils.isVarargsNullOrEmpty(userIds)) {
            throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        }
        // Only the consolidated uids are sent to the native layer, never the raw varargs.
        String[] uids = Utils.consolidateUidInput(userIds, log);
        if (uids == null || uids.length == 0) {
            throw RtccExceptions.newIllegalArgumentException(
                    "[uids] must contain at least one valid uid");
        }
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativePresenceModule.request(uids);
    }

    /**
     * Request the current user's roster presence information.
     *
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean requestAll() {
        log.d("requestAll()");
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativePresenceModule.requestAll();
    }


    interface Native {

        Native JNI = new Native() {
            @Override
            public boolean set(int presence) {
                return Jni.nPresenceSet(presence);
            }

            @Override
            public boolean request(String[] uids) {
                return Jni.nPresenceGet(uids);
            }

            @Override
            public boolean requestAll() {
                return Jni.nPresenceGetRoster();
            }
        };

        boolean set(int presence);

        boolean request(String[] uids);

        boolean requestAll();
    }
}
