package net.midanex.sdk;

import java.util.Arrays;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Logger;

/**
 * The Roster module.
 * <p>
 * Used to add (remove) users to (from) the logged in user's roster.
 */
@SuppressWarnings("WeakerAccess")
public class RosterModule {

    private static final Logger log = Logger.ROSTER;

    private final Rtcc rtcc;
    private final Native nativeRosterModule;

    RosterModule(Rtcc rtcc, Native nativeRosterModule) {
        this.rtcc = rtcc;
        this.nativeRosterModule = nativeRosterModule;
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
     * Add user(s) to the roster of the user.
     *
     * @param userIds The users to add to the roster.
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean add(String... userIds) {
        if (log.d) {
            log.d("add(uids=%s)", Arrays.toString(userIds));
        }
        // Null or empty input throws NullPointerException. Input whose ids all consolidate away
        // throws IllegalArgumentException.
        if (Utils.isVarargsNullOrEmpty(userIds)) {
            throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        }
        String[] uids = Utils.consolidateUidInput(userIds, log);
        if (uids == null || uids.length == 0) {
            throw RtccExceptions.newIllegalArgumentException(
                    "[uids] must contain at least one valid uid");
        }
        // The connection check comes before the registration check, so a disconnected client logs
        // only the connection reason and returns false.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return false;
        }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativeRosterModule.add(uids);
    }

    /**
     * Remove user(s) from the roster of the user.
     *
     * @param userIds The users to remove from the roster.
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean remove(String... userIds) {
        if (log.d) {
            log.d("remove(uids=%s)", Arrays.toString(userIds));
        }
        if (Utils.isVarargsNullOrEmpty(userIds)) {
            throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        }
        // The same validation as in add: only consolidated uids reach the native layer.
        String[] uids = Utils.consolidateUidInput(userIds, log);
        if (uids == null || uids.length == 0) {
            throw RtccExceptions.newIllegalArgumentException(
                    "[uids] must contain at least one valid uid");
        }
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return false;
        }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativeRosterModule.remove(uids);
    }

    /**
     * Remove all the users from the roster of the caller.
     *
     * @return true if the instruction was submitted to the rtcc client for dispatch to the server.
     */
    public boolean clear() {
        log.d("clear()");
        // Clearing needs no arguments but still needs a connected client and a registered user.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return false;
        }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            return false;
        }
        return nativeRosterModule.clear();
    }


    public interface Native {

        Native JNI = new Native() {
            @Override
            public boolean add(String[] uids) {
                return Jni.nRosterAdd(uids);
            }

            @Override
            public boolean remove(String[] uids) {
                return Jni.nRosterRemove(uids);
            }

            @Override
            public boolean clear() {
                return Jni.nRosterClear();
            }
        };

        boolean add(String[] uids);

        boolean remove(String[] uids);

        boolean clear();
    }
}
