/*
 * Tracks the meeting points of an Rtcc session and turns native callbacks into bus events.
 * Creation goes through a single pending slot. create stores the new MeetingPoint there and asks
 * the native layer to build it. The CREATED config callback then moves it into the map under its
 * mpid and calls details(), and the DETAILS callback marks it CREATED. asAttendee and asHost fetch
 * or add entries by mpid, while handleControl and handleError find their targets in the same map.
 * The map and the pending slot are shared state, guarded by synchronizing on the module.
 */
package net.midanex.sdk;

import java.util.HashMap;

import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.LockEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.meetingpoint.StatusEvent;
import net.midanex.sdk.event.meetingpoint.UpdateEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

public class MeetingPointModule {

    private static final Logger log = Logger.MEETING_POINT;

    /**
     * Receives only the create call from $create; the constructor takes it as a parameter, so
     * another Native implementation can be supplied.
     */
    private final Native nativeInterface;
    private final Rtcc rtcc;

    /**
     * Meeting points keyed by mpid. Entries are added by get, by the CREATED config callback and
     * by some control callbacks for unknown ids, and are dropped by remove or teardown.
     */
    protected final HashMap<String, MeetingPoint> meetingPoints = new HashMap<>();
    /**
     * The one meeting point awaiting its CREATED callback; while it is set, create refuses to
     * start another and returns null. The CREATED config callback reaches it through this field,
     * not through the map.
     */
    protected MeetingPoint pendingMeetingPoint;

    MeetingPointModule(final Rtcc rtcc, final Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Gets an entry point to the RTC Cloud SDK.
     *
     * @return The current instance
     */
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Creates a {@link MeetingPoint}.
     *
     * @param config The configuration
     * @return The current MeetingPoint
     * @see MeetingPoint.Status#CREATING
     */
    public MeetingPoint create(final MeetingPoint.Config config) {
        if (log.d) log.d("create(%s)", String.valueOf(config));

        // A null config throws instead of returning null, unlike the status check below.
        if (config == null) {
            throw RtccExceptions.newNullPointerException("[config] must not be null");
        }
        // When the session is not connected, the method returns null without touching the pending
        // slot or calling native code.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return null;
        }
        final MeetingPoint meetingPoint;
        // The check and the assignment share one lock, so two concurrent calls cannot both claim
        // the pending slot; the native call runs after the lock is released.
        synchronized (this) {
            if (pendingMeetingPoint != null) {
                log.e("A MeetingPoint is [pending]");
                return null;
            }

            pendingMeetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, config);
            meetingPoint = pendingMeetingPoint;
        }
        // The outcome arrives later through handleConfig or handleError; the caller gets the
        // MeetingPoint object at once.
        $create(config);
        return meetingPoint;
    }

    /**
     * Dispatches on the config subclass. Only Scheduled passes its start and end times; Permanent
     * and Adhoc pass 0 for both. A config of any other type makes no native call.
     */
    protected void $create(MeetingPoint.Config config) {
        // Native type: 0 = permanent, 1 = scheduled, 2 = adhoc
        if (config instanceof MeetingPoint.Config.Permanent) {
            nativeInterface.create(Constants.MeetingPointType.PERMANENT, config.title, config.location, 0, 0);
        } else if (config instanceof MeetingPoint.Config.Scheduled) {
            nativeInterface.create(Constants.MeetingPointType.SCHEDULED, config.title, config.location,
                    ((MeetingPoint.Config.Scheduled) config).startTime, ((MeetingPoint.Config.Scheduled) config).endTime);
        } else if (config instanceof MeetingPoint.Config.Adhoc) {
            nativeInterface.create(Constants.MeetingPointType.ADHOC, config.title, config.location, 0, 0);
        }
    }

    /**
     * Gets or creates a {@link MeetingPoint} used as an attendee.
     *
     * @param mpid The meeting point unique identifier
     * @return The current MeetingPoint
     */
    public MeetingPoint asAttendee(final String mpid) {
        if (log.d) log.d("asAttendee(%s)", mpid);

        if (mpid == null) {
            throw RtccExceptions.newNullPointerException("[mpid] must not be null");
        }
        // The format check runs after the null check, so a null mpid throws NullPointerException
        // rather than IllegalArgumentException.
        if (!Input.MPID.isValid(mpid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[mpid] must be [%s] but is [%s]", Input.MPID, mpid));
        }

        return get(mpid, false);
    }

    /**
     * Gets or creates a {@link MeetingPoint} used as a host.
     *
     * @param mpid The meeting point unique identifier
     * @return The current MeetingPoint
     */
    public MeetingPoint asHost(final String mpid) {
        if (log.d) log.d("asHost(%s)", mpid);

        if (mpid == null) {
            throw RtccExceptions.newNullPointerException("[mpid] must not be null");
        }
        if (!Input.MPID.isValid(mpid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[mpid] must be [%s] but is [%s]", Input.MPID, mpid));
        }

        return get(mpid, true);
    }

    /**
     * Keeps one instance per mpid: the first call creates and stores it, and later calls reuse it
     * and overwrite isHost with the latest role. For example, asHost then asAttendee on the same
     * mpid leaves isHost false.
     */
    private synchronized MeetingPoint get(final String mpid, final boolean isHost) {
        MeetingPoint meetingPoint = meetingPoints.get(mpid);
        if (meetingPoint == null) {
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, mpid, isHost);
            meetingPoints.put(mpid, meetingPoint);
        } else {
            meetingPoint.isHost = isHost;
        }
        return meetingPoint;
    }

    /**
     * Synchronized, like the other methods that touch the map, so it does not race with native
     * callbacks.
     */
    public synchronized void remove(final String mpid) {
        if (log.d) log.d("remove(%s)", mpid);

        if (mpid == null) {
            throw RtccExceptions.newNullPointerException("[mpid] must not be null");
        }
        if (!Input.MPID.isValid(mpid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[mpid] must be [%s] but is [%s]", Input.MPID, mpid));
        }

        // Also clears the pending slot when its id matches, so a removed meeting point no longer
        // blocks create.
        meetingPoints.remove(mpid);
        if (pendingMeetingPoint != null && mpid.equals(pendingMeetingPoint.id())) {
            pendingMeetingPoint = null;
        }
    }

    /**
     * An mpid missing from the map is treated as a failed creation when a pending meeting point
     * exists. The method posts a CREATE ErrorEvent for it and clears the slot, so create can be
     * called again. Known meeting points get an action mapped from param and status.
     */
    synchronized void handleError(final int param, final int status, final String mpid, final String message) {
        MeetingPoint meetingPoint = meetingPoints.get(mpid);
        if (meetingPoint == null) {
            if (pendingMeetingPoint != null) {
                rtcc.bus.post(new ErrorEvent(pendingMeetingPoint, ErrorEvent.Action.CREATE, message));
                pendingMeetingPoint = null;
            } else {
                // Command and action codes are printed in hex.
                log.e("Error: but unknown MeetingPoint mpid=%s cmd=%x action=%x message=%s", mpid, param, status, message);
            }
            return;
        }

        rtcc.bus.post(new ErrorEvent(meetingPoint, findCorrespondingError(param, status), message));
    }

    /**
     * Maps the native category and status code to an action. Any pair not listed, such as CONFIG
     * with status 3 or an unknown category, yields UNKNOWN; under CONTROL, statuses 8, 9 and 10
     * all give LOCK.
     */
    private static ErrorEvent.Action findCorrespondingError(int param, int status) {
        switch (param) {
            case Constants.MeetingPointEvent.CONFIG:
                switch (status) {
                    case 1:
                        return ErrorEvent.Action.CREATE;
                    case 2:
                        return ErrorEvent.Action.UPDATE;
                    case 4:
                        return ErrorEvent.Action.DELETE;
                    case 5:
                        return ErrorEvent.Action.DETAILS;
                    default:
                        return ErrorEvent.Action.UNKNOWN;
                }
            case Constants.MeetingPointEvent.CONTROL:
                switch (status) {
                    case 1:
                        return ErrorEvent.Action.HOST;
                    case 2:
                        return ErrorEvent.Action.ACCEPT;
                    case 3:
                        return ErrorEvent.Action.DENY;
                    case 4:
                        return ErrorEvent.Action.CANCEL;
                    case 5:
                        return ErrorEvent.Action.STOP;
                    case 6:
                        return ErrorEvent.Action.JOIN;
                    case 7:
                        return ErrorEvent.Action.INVITE;
                    case 8:
                    case 9:
                    case 10:
                        return ErrorEvent.Action.LOCK;
                    default:
                        return ErrorEvent.Action.UNKNOWN;
                }
            default:
                return ErrorEvent.Action.UNKNOWN;
        }
    }

    /**
     * Resolves the target first. CREATED always picks the pending meeting point, whatever the
     * payload; other params look up the mpid carried by a DataUrl or DataDetails payload. The
     * action then depends on both the current status and param, and unhandled pairs fall through
     * to the log at the end.
     */
    synchronized void handleConfig(final int param, final Object data) {
        if (data == null) {
            return;
        }

        final MeetingPoint.DataUrl dataUrl = (data instanceof MeetingPoint.DataUrl) ? (MeetingPoint.DataUrl) data : null;
        final MeetingPoint.DataDetails dataDetails = (data instanceof MeetingPoint.DataDetails) ? (MeetingPoint.DataDetails) data : null;

        final MeetingPoint meetingPoint;
        if (param == Constants.MeetingPointConfig.CREATED) {
            meetingPoint = pendingMeetingPoint;
        } else if (dataUrl != null) {
            meetingPoint = meetingPoints.get(dataUrl.mpid);
        } else if (dataDetails != null) {
            meetingPoint = meetingPoints.get(dataDetails.mpid);
        } else {
            meetingPoint = null;
        }

        if (meetingPoint == null) {
            log.e("MeetingPoint is [null]");
            return;
        }

        //noinspection SwitchIntDef,SwitchStatementWithoutDefaultBranch
        switch (meetingPoint.status()) {
            case CREATING:
                switch (param) {
                    case Constants.MeetingPointConfig.CREATED:
                        // CREATED needs a DataUrl to learn the mpid; without one, the meeting
                        // point stays in the pending slot.
                        if (dataUrl == null) {
                            log.e("Missing [data] to create MeetingPoint");
                            return;
                        }

                        // Moving it from the pending slot into the map lets later URL and DETAILS
                        // callbacks find it by mpid. It is the CREATING branch for DETAILS that
                        // marks it CREATED and posts the StatusEvent.
                        pendingMeetingPoint = null;
                        meetingPoints.put(dataUrl.mpid, meetingPoint);

                        meetingPoint.handle(dataUrl);
                        meetingPoint.details();
                        return;
                    case Constants.MeetingPointConfig.DETAILS:
                        meetingPoint.handle(dataDetails);
                        meetingPoint.updateStatus(MeetingPoint.Status.CREATED);
                        rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.CREATED));
                        return;
                    case Constants.MeetingPointConfig.URL:
                        meetingPoint.handle(dataUrl);
                        return;
                }
                break;
            // Once the meeting point is created, hosted or stopped, UPDATED refreshes the URL data
            // and calls details(). The DETAILS callback that follows posts an UpdateEvent, not a
            // status change.
            case CREATED:
            case HOSTED:
            case STOPPED:
                switch (param) {
                    case Constants.MeetingPointConfig.UPDATED:
                        meetingPoint.handle(dataUrl);
                        meetingPoint.details();
                        return;
                    case Constants.MeetingPointConfig.URL:
                        meetingPoint.handle(dataUrl);
                        return;
                    case Constants.MeetingPointConfig.DETAILS:
                        meetingPoint.handle(dataDetails);
                        rtcc.bus.post(new UpdateEvent(meetingPoint));
                        return;
                    case Constants.MeetingPointConfig.DELETED:
                        // The meeting point is marked DELETED but stays in the map until remove or
                        // teardown.
                        meetingPoint.updateStatus(MeetingPoint.Status.DELETED);
                        rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.DELETED));
                        return;
                }
                break;
        }

        // Reached by pairs that no branch above handles, such as UPDATED while CREATING, or by any
        // status not listed, such as DELETED.
        log.i("Invalid [param] [%s] in status [%s]", Constants.MeetingPointConfig.valueOf(param), meetingPoint.status());
    }

    synchronized void handleControl(final int param, final Object object) {
        // Payloads of any other type are dropped without logging.
        if (object == null || !(object instanceof MeetingPoint.DataControl)) {
            return;
        }

        final MeetingPoint.DataControl data = (MeetingPoint.DataControl) object;
        MeetingPoint meetingPoint = meetingPoints.get(data.mpid);
        // For an unknown mpid, only ACCEPTED, DENIED, CANCELLED, REQUESTED and INVITED create a
        // new entry from the payload. Any other param logs and returns.
        if (meetingPoint == null) {
            if (param == Constants.MeetingPointControl.ACCEPTED
                    || param == Constants.MeetingPointControl.DENIED
                    || param == Constants.MeetingPointControl.CANCELLED
                    || param == Constants.MeetingPointControl.REQUESTED) {
                // Applies to the first four params only, not INVITED.
                Call call = rtcc.call().get();
                User user = rtcc.user();
                if (call != null
                        && call.status() == Call.Status.CREATING
                        && call.type() == Call.Type.CALL_OUTBOUND
                        // Only when the current user is a SixDigits user
                        && user != null
                        && user instanceof User.SixDigits) {
                    log.i("Incoming MeetingPoint detected! It will replace the current sixdigits call");
                    call.end();
                }
            } else if (param != Constants.MeetingPointControl.INVITED) {
                log.e("MeetingPoint is [null]");
                return;
            }
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, data);
            // Registered under the id the new MeetingPoint reports, so later control callbacks
            // with the same mpid find it.
            meetingPoints.put(meetingPoint.id(), meetingPoint);
        }

        switch (param) {
            case Constants.MeetingPointControl.HOSTED:
                meetingPoint.updateStatus(MeetingPoint.Status.HOSTED);
                rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.HOSTED));
                return;
            // All three lock params pass their raw value to updateLock. The event carries the
            // lock() state that results.
            case Constants.MeetingPointControl.LOCKED:
            case Constants.MeetingPointControl.AUTOACCEPT:
            case Constants.MeetingPointControl.DEFAULT:
                meetingPoint.updateLock(param);
                rtcc.bus.post(new LockEvent(meetingPoint, meetingPoint.lock()));
                return;
            case Constants.MeetingPointControl.ACCEPTED:
                rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.ACCEPT, data.uid, data.displayname));
                return;
            case Constants.MeetingPointControl.DENIED:
                rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.DENY, data.uid, data.displayname));
                return;
            case Constants.MeetingPointControl.CANCELLED:
                rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.CANCEL, data.uid, data.displayname));
                return;
            case Constants.MeetingPointControl.INVITED:
                rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.INVITE, data.uid, data.displayname));
                return;
            case Constants.MeetingPointControl.REQUESTED:
                rtcc.bus.post(new RequestEvent(meetingPoint, RequestEvent.Type.JOIN, data.uid, data.displayname));
                return;
            // Moves a HOSTED meeting point back to CREATED, yet the event reports STOPPED; in any
            // other status, the status is left unchanged.
            case Constants.MeetingPointControl.STOPPED:
                if (meetingPoint.status() == MeetingPoint.Status.HOSTED) {
                    meetingPoint.updateStatus(MeetingPoint.Status.CREATED);
                }
                rtcc.bus.post(new StatusEvent(meetingPoint, MeetingPoint.Status.STOPPED));
                return;
        }

        // Reached only by params matched by no case above.
        log.i("Invalid [param] [%s] in status [%s]", Constants.MeetingPointControl.valueOf(param), meetingPoint.status());
    }

    /**
     * Empties the map and the pending slot; MeetingPoint objects already handed to callers are not
     * touched.
     */
    void teardown() {
        meetingPoints.clear();
        pendingMeetingPoint = null;
    }

    /**
     * Gets the {@link MeetingPoint} that is being created.
     *
     * @return a {@code MeetingPoint} or {@code null} if none match
     */
    public MeetingPoint pending() {
        return pendingMeetingPoint;
    }

    /**
     * Contains the native methods.
     */
    interface Native {
        /**
         * Default bridge that forwards every argument unchanged to Jni.nCreateMeetingPoint.
         */
        Native JNI = new Native() {
            @Override
            public void create(final int type, final String title, final String location, final int startTime, final int endTime) {
                Jni.nCreateMeetingPoint(type, title, location, startTime, endTime);
            }
        };

        void create(
                final int type,
                final String title, final String location,
                final int startTime, final int endTime);

    }
}
