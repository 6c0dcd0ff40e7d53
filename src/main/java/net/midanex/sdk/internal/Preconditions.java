/*
 * Static guard checks that SDK entry points run before doing work: each takes a Logger and the
 * object to inspect, and reports the result. Every check except one returns false after writing a
 * warning and leaves the caller to decide whether to abort. The exception is enforcePermissions,
 * which logs an error, shows a toast and throws an IllegalStateException built by RtccExceptions.
 * The status overloads accept one to four allowed values and pass when the current status matches
 * any of them. The checks hold no state, so they can run in any order, though several call methods
 * on their argument and rely on an earlier null check such as enforceRtcc or enforceCall.
 */
package net.midanex.sdk.internal;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Sink;
import net.midanex.sdk.User;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.Permission;

/**
 * Holds only static methods, and its private constructor keeps it from being instantiated.
 */
public final class Preconditions
{
    // region Constructor

    private Preconditions()
    {
    }

    // endregion

    // region Static

    /**
     * Make sure all given permissions are granted and declared in [AndroidManifest.xml]
     * @param log         the logger instance for outputting the error
     * @param context     the android context
     * @param feature     the feature that uses the given permissions
     * @param permissions the permissions
     * @throws IllegalStateException when precondition is not met
     */
    public static void enforcePermissions(final Logger log,
                                          final Context context,
                                          final String feature,
                                          final Permission... permissions)
    {
        // Permission grants are queried on the application context, which is also used for the
        // toast below, while descriptions are resolved with the caller's context.
        final Context applicationContext = context.getApplicationContext();
        boolean isValid = true;
        final StringBuilder permissionsList = new StringBuilder();
        // Every permission is checked rather than stopping at the first miss, so the message lists
        // all missing ones. An empty array leaves isValid true, and the method returns without
        // effect.
        for (final Permission permission : permissions)
        {
            if (!permission.isGranted(applicationContext))
            {
                isValid = false;
                // Each missing permission adds its own line, formatted as value, colon,
                // description, after the intro sentence built below.
                permissionsList.append("\n").append(permission.value()).append(": ").append(permission.description(context));
            }
        }

        if (!isValid)
        {
            final String message = feature + " requires the following permissions to be declared in [AndroidManifest.xml]:" + permissionsList.toString();
            // The failure is reported three ways in this order: error log, long toast, then the
            // thrown exception. The log and toast therefore appear even when the caller catches
            // the exception.
            log.e(message);
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
            throw RtccExceptions.newIllegalStateException(message);
        }
    }

    /**
     * Only this check, enforceCall(Logger, Call) and enforceUserStatus test for null. The other
     * checks call methods on their argument directly, so a null there throws NullPointerException
     * instead of returning false.
     */
    public static boolean enforceRtcc(final Logger log,
                                      final Rtcc rtcc)
    {
        if (rtcc == null)
        {
            String message = "Precondition: Rtcc must not be null";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * Passes only when the current status is the same value as the expected one, since statuses
     * are compared with != by identity.
     */
    public static boolean enforceRtccStatus(final Logger log,
                                            final Rtcc rtcc,
                                            final Rtcc.Status status)
    {
        Rtcc.Status currentStatus = rtcc.status();
        if (currentStatus != status)
        {
            String message = "Precondition: Rtcc must be [%s] but is [%s]";
            log.w(message, status, currentStatus);
            return false;
        }
        return true;
    }

    /**
     * The overloads with two to four statuses widen the allowed set. For example, expecting A or B
     * while the status is C logs A, B and C and returns false.
     */
    public static boolean enforceRtccStatus(final Logger log,
                                            final Rtcc rtcc,
                                            final Rtcc.Status status1,
                                            final Rtcc.Status status2)
    {
        Rtcc.Status currentStatus = rtcc.status();
        if (currentStatus != status1 && currentStatus != status2)
        {
            String message = "Precondition: Rtcc must be [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceRtccStatus(final Logger log,
                                            final Rtcc rtcc,
                                            final Rtcc.Status status1,
                                            final Rtcc.Status status2,
                                            final Rtcc.Status status3)
    {
        Rtcc.Status currentStatus = rtcc.status();
        if (currentStatus != status1 && currentStatus != status2 && currentStatus != status3)
        {
            String message = "Precondition: Rtcc must be [%s] or [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, status3, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceRtccStatus(final Logger log,
                                            final Rtcc rtcc,
                                            final Rtcc.Status status1,
                                            final Rtcc.Status status2,
                                            final Rtcc.Status status3,
                                            final Rtcc.Status status4)
    {
        Rtcc.Status currentStatus = rtcc.status();
        if (currentStatus != status1 && currentStatus != status2 && currentStatus != status3 && currentStatus != status4)
        {
            String message = "Precondition: Rtcc must be [%s] or [%s] or [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, status3, status4, currentStatus);
            return false;
        }
        return true;
    }

    /**
     * isGoingBackground names the state Rtcc must already be in, so true requires isInBackground()
     * to be true. On a mismatch both words in the message come from that same flag, the expected
     * one first and its opposite second.
     */
    public static boolean enforceBackground(final Logger log,
                                            final Rtcc rtcc,
                                            boolean isGoingBackground)
    {
        if (rtcc.isInBackground() != isGoingBackground)
        {
            String message = "Precondition: Rtcc must be in [%s] but is in [%s]";
            log.w(message, isGoingBackground ? "background" : "foreground", isGoingBackground ? "foreground" : "background");
            return false;
        }
        return true;
    }

    /**
     * Passes only while rtcc.call().get() yields null. enforceCall(Logger, Rtcc) below is its
     * exact inverse, using the same lookup.
     */
    public static boolean enforceNoCall(final Logger log,
                                        final Rtcc rtcc)
    {
        if (rtcc.call().get() != null)
        {
            String message = "Precondition: A [call] must not exist";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * Checks an already fetched Call for null, whereas the Rtcc overload below looks the call up
     * itself; both log the same message.
     */
    public static boolean enforceCall(final Logger log,
                                      final Call call)
    {
        if (call == null)
        {
            String message = "Precondition: A [call] must exist";
            log.w(message);
            return false;
        }
        return true;
    }

    public static boolean enforceCall(final Logger log,
                                      final Rtcc rtcc)
    {
        if (rtcc.call().get() == null)
        {
            String message = "Precondition: A [call] must exist";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * The Call is dereferenced at once, so when the call may be absent an enforceCall check has to
     * come first.
     */
    public static boolean enforceCallStatus(final Logger log,
                                            final Call call,
                                            final Call.Status status)
    {
        Call.Status currentStatus = call.status();
        if (currentStatus != status)
        {
            String message = "Precondition: The [call] must be [%s] but is [%s]";
            log.w(message, status, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceCallStatus(final Logger log,
                                            final Call call,
                                            final Call.Status status1,
                                            final Call.Status status2)
    {
        Call.Status currentStatus = call.status();
        if (currentStatus != status1 && currentStatus != status2)
        {
            String message = "Precondition: The [call] must be [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceCallStatus(final Logger log,
                                            final Call call,
                                            final Call.Status status1,
                                            final Call.Status status2,
                                            final Call.Status status3)
    {
        Call.Status currentStatus = call.status();
        if (currentStatus != status1 && currentStatus != status2 && currentStatus != status3)
        {
            String message = "Precondition: The [call] must be [%s] or [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, status3, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceCallStatus(final Logger log,
                                            final Call call,
                                            final Call.Status status1,
                                            final Call.Status status2,
                                            final Call.Status status3,
                                            final Call.Status status4)
    {
        Call.Status currentStatus = call.status();
        if (currentStatus != status1 && currentStatus != status2 && currentStatus != status3 && currentStatus != status4)
        {
            String message = "Precondition: The [call] must be [%s] or [%s] or [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, status3, status4, currentStatus);
            return false;
        }
        return true;
    }

    /**
     * Uses isAssignableFrom, so a config passes when its runtime class is any of the three classes
     * or a subclass or implementation of one. All three class arguments and the config must be
     * non-null.
     */
    public static boolean enforceMeetingPointConfigType(final Logger log,
                                                        final MeetingPoint.Config config,
                                                        final Class<?> classA,
                                                        final Class<?> classB,
                                                        final Class<?> classC)
    {
        if (!(classA.isAssignableFrom(config.getClass()) ||
              classB.isAssignableFrom(config  .getClass()) ||
              classC.isAssignableFrom(config  .getClass())))
        {
            String message = "Precondition: Config must be [%s] or [%s] or [%s] but is [%s]";
            log.w(message, classA, classB, classC, config.getClass().toString());
            return false;
        }
        return true;
    }

    /**
     * Same pattern as the Rtcc and Call status checks, with one to three allowed MeetingPoint
     * statuses.
     */
    public static boolean enforceMeetingPointStatus(final Logger log,
                                                    final MeetingPoint meetingPoint,
                                                    final MeetingPoint.Status status)
    {
        final MeetingPoint.Status currentStatus = meetingPoint.status();
        if (currentStatus != status)
        {
            String message = "Precondition: MeetingPoint status must be [%s] but is [%s]";
            log.w(message, status, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceMeetingPointStatus(final Logger log,
                                                    final MeetingPoint meetingPoint,
                                                    final MeetingPoint.Status status1,
                                                    final MeetingPoint.Status status2)
    {
        final MeetingPoint.Status currentStatus = meetingPoint.status();
        if (currentStatus != status1 && currentStatus != status2)
        {
            String message = "Precondition: MeetingPoint status must be [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceMeetingPointStatus(final Logger log,
                                                    final MeetingPoint meetingPoint,
                                                    final MeetingPoint.Status status1,
                                                    final MeetingPoint.Status status2,
                                                    final MeetingPoint.Status status3)
    {
        final MeetingPoint.Status currentStatus = meetingPoint.status();
        if (currentStatus != status1 && currentStatus != status2 && currentStatus != status3)
        {
            String message = "Precondition: MeetingPoint status must be [%s] or [%s] or [%s] but is [%s]";
            log.w(message, status1, status2, status3, currentStatus);
            return false;
        }
        return true;
    }

    public static boolean enforceMeetingPointHost(final Logger log,
                                                  final MeetingPoint meetingPoint)
    {
        if (!meetingPoint.isHost())
        {
            String message = "Precondition: User must be [host] of this MeetingPoint";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * Host and attendee are decided by isHost() alone, so any user who is not host passes here.
     * This check and enforceMeetingPointHost always give opposite results for the same meeting
     * point.
     */
    public static boolean enforceMeetingPointAttendee(final Logger log,
                                                      final MeetingPoint meetingPoint)
    {
        if (meetingPoint.isHost())
        {
            String message = "Precondition: User must be [attendee] of this MeetingPoint";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * Admin rights are read from the module's own participant returned by myself(), which must be
     * non-null.
     */
    public static boolean enforceConferenceAdmin(final Logger log,
                                                 final ConferenceModule conferenceModule)
    {
        if (!conferenceModule.myself().isAdmin())
        {
            String message = "Precondition: User must be [admin] of this conference";
            log.w(message);
            return false;
        }
        return true;
    }

    /**
     * A null user is rejected with its own message before the status comparison, which makes this
     * the only user check here that tolerates null.
     */
    public static boolean enforceUserStatus(final Logger log,
                                            final User user,
                                            final User.Status status)
    {
        if (user == null)
        {
            String message = "Precondition: User is null";
            log.w(message);
            return false;
        }

        User.Status currentStatus = user.status();
        if (currentStatus != status)
        {
            String message = "Precondition: User registration status must be [%s] but is [%s]";
            log.w(message, status, currentStatus);
            return false;
        }
        return true;
    }

    /**
     * A user passes when its runtime class is clazz or a subtype of it. The actual class shown in
     * the warning comes from toString().
     */
    public static boolean enforceUserType(final Logger log,
                                          final User user,
                                          final Class<?> clazz)
    {
        if (!clazz.isAssignableFrom(user.getClass()))
        {
            String message = "Precondition: User must be [%s] but is [%s]";
            log.w(message, clazz, user.getClass().toString());
            return false;
        }
        return true;
    }

    /**
     * Matching either of the two classes is enough to pass.
     */
    public static boolean enforceUserType(final Logger log,
                                          final User user,
                                          final Class<?> classA,
                                          final Class<?> classB)
    {
        if (!(classA.isAssignableFrom(user.getClass()) ||
              classB.isAssignableFrom(user.getClass())))
        {
            String message = "Precondition: User must be [%s] or [%s] but is [%s]";
            log.w(message, classA, classB, user.getClass().toString());
            return false;
        }
        return true;
    }

    public static boolean enforceShareSize(final Logger log,
                                           final int width,
                                           final int height)
    {
        // Non-positive sides are rejected first, so 0x720 fails here and never reaches the area
        // test. This branch's message is formatted with Locale.US before logging rather than by
        // the logger.
        if (width <= 0 || height <= 0)
        {
            String message = String.format(Locale.US, "Share size width and height must be > 0 but are [%dx%d]", width, height);
            log.w(message);
            return false;
        }
        else
        {
            final int maxSize = Sink.Screenshare.MAX_RESOLUTION;
            // The limit bounds the pixel count, not each side. For example, 1280x720 gives 921600
            // pixels, and any shape passes as long as width times height stays within
            // Sink.Screenshare.MAX_RESOLUTION.
            final int size = width * height;
            if (size > maxSize)
            {
                String message = "Precondition: Share size must not be above [%d] but is [%d] (%dx%d)";
                log.w(message, maxSize, size, width, height);
                return false;
            }
        }
        return true;
    }

    /**
     * Same two-step check as enforceShareSize, but the area is compared with
     * Sink.Video.MAX_RESOLUTION.
     */
    public static boolean enforceVideoSize(final Logger log,
                                           final int width,
                                           final int height)
    {
        if (width <= 0 || height <= 0)
        {
            String message = String.format(Locale.US, "Video size width and height must be > 0 but are [%dx%d]", width, height);
            log.w(message);
            return false;
        }
        else
        {
            final int maxSize = Sink.Video.MAX_RESOLUTION;
            final int size = width * height;
            if (size > maxSize)
            {
                String message = "Precondition: Video size must not be above [%d] but is [%d] (%dx%d)";
                log.w(message, maxSize, size, width, height);
                return false;
            }
        }
        return true;
    }

    // endregion
}
