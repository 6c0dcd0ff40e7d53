/*
 * Reports each stage of a call session to a case-report backend over Retrofit: guest invites
 * created or revoked, notifications received, calls accepted or declined, the reference fetched,
 * the connection made, call status changes, button actions, sent messages, consent answers and the
 * user's location. Host-side events first call AgentClient.signIn and then use post or patch with
 * the agent session token and environment. Guest and attendee events skip sign-in and use
 * postExternal or patchExternal with a reference header built from configuration.lanmezo(). The
 * Configuration is the shared state: most methods need a non-empty caseId and send nothing without
 * one, so onReferenceFetched must run before them. Invite-related events are matched against the
 * pending case report by suffix.
 */
package com.lanmezo.universal.internal.report;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.internal.agent.Agent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.EmptyCallback;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.model.ConfigurationParser;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.internal.view.MyVideoProducer;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.util.Environment;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.call.StatusEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class CaseReportClient {

    private static final String TAG = "CaseReportClient: ";

    /**
     * Static, so it is shared by every call in the class; get passes it to ApiGenerator along with
     * the environment being targeted.
     */
    private static final Map<Environment, CaseReportApi> apis = new HashMap<>(1);

    /**
     * Resolves the CaseReportApi for one environment through ApiGenerator. Host paths pass
     * session.env, and guest and attendee paths pass Environment.with(configuration).
     */
    private static CaseReportApi get(Environment env) {
        return ApiGenerator.get(CaseReportApi.class, apis, env);
    }

    /**
     * Gets the outcome of onReferenceFetched for guests. Success carries data.id from the
     * response. Error covers a non-2xx response, an empty body and a network failure.
     */
    public interface CaseReportCallback {

        void onCaseReportSuccess(String caseReportId);

        void onCaseReportError();

    }

    /**
     * Outcome of onSuffixCreated. Success fires only when the response is successful, has a body
     * and has a non-null data.id.
     */
    public interface SuffixCreatedCallback {

        void onSuffixCreatedError();

        void onSuffixCreatedSuccess(String caseReportId);

    }

    /**
     * Creates a case report for a guest invite, authorised by the agent session token, and hands
     * the new id to the callback.
     */
    public static void onSuffixCreated(LanmeZoSession session, GuestInvite invite, final SuffixCreatedCallback callback) {
        final String token = Headers.Authorization.TOKEN.with(session.token);
        get(session.env).post(token, NewCaseReport.suffixCreated(invite)).enqueue(new Callback<NewCaseReport>() {
            public void onResponse(Call<NewCaseReport> call, Response<NewCaseReport> response) {
                final NewCaseReport payload = response.body();
                // These checks stop a 2xx response with no body, or with an id-less data, from
                // reaching the success callback with a null id.
                if (response.isSuccessful() && payload != null && payload.data.id != null) {
                    callback.onSuffixCreatedSuccess(payload.data.id);
                } else {
                    callback.onSuffixCreatedError();
                }
            }

            // A network or conversion failure reaches the same error callback as a rejected
            // response, so the caller cannot tell the two apart.
            public void onFailure(Call<NewCaseReport> call, Throwable t) {
                callback.onSuffixCreatedError();
            }
        });
    }

    /**
     * Patches an existing case report to record that the suffix was deleted. The request is
     * enqueued with an EmptyCallback, so nothing here reacts to its result.
     */
    public static void suffixRevoked(LanmeZoSession session, String suffix, String caseReportId) {
        final String token = Headers.Authorization.TOKEN.with(session.token);
        get(session.env).patch(token, caseReportId, NewCaseReport.suffixDeleted(suffix)).enqueue(new EmptyCallback<>());
    }

    public static void onAgentCallReceived(UniversalAgentCallRequestEvent.Message message) {
    }

    /**
     * Records that a guest-ready notification reached this device, but only when it belongs to the
     * case report stored as pending.
     */
    public static void onGuestReadyReceived(UniversalAgentGuestReadyEvent.Message message) {
        final Configuration configuration = ConfigurationParser.parse(message.url());
        // The suffix is read from the message URL, either directly or derived from the callee id
        // by findSuffix.
        final String suffix = findSuffix(configuration);
        final Context context = Universal.context();
        final PendingCaseReport data = Agent.getPendingCaseReport(context);
        // Match rule: a pending report must exist and its suffix must equal the message's suffix.
        // Any other notification is dropped without a network call.
        if (data == null || suffix == null || !suffix.equals(data.suffix)) {
            // Nothing to do here
            return;
        }
        // The patch is sent only from onSignInSuccess, using that session's token and env. Nothing
        // here handles a failed sign-in.
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                final String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, data.caseReportId, NewCaseReport.notificationReceived()).enqueue(new EmptyCallback<>());
            }

        });
    }

    /**
     * Accept and decline, for both guest-ready and agent-call messages, share onCallAcceptOrDeny.
     * Only the report body differs.
     */
    public static void onGuestReadyAccepted(UniversalAgentGuestReadyEvent.Message message) {
        onCallAcceptOrDeny(message.url(), NewCaseReport.callAccepted());
    }

    public static void onGuestReadyDenied(UniversalAgentGuestReadyEvent.Message message) {
        onCallAcceptOrDeny(message.url(), NewCaseReport.callDeclined());
    }

    public static void onAgentCallAccepted(UniversalAgentCallRequestEvent.Message message) {
        onCallAcceptOrDeny(message.url(), NewCaseReport.callAccepted());
    }

    public static void onAgentCallDenied(UniversalAgentCallRequestEvent.Message message) {
        onCallAcceptOrDeny(message.url(), NewCaseReport.callDeclined());
    }

    /**
     * Applies the same pending-suffix check as onGuestReadyReceived, then patches the pending case
     * id with the given report. The report is final so the sign-in callback can capture it.
     */
    private static void onCallAcceptOrDeny(String url, final NewCaseReport report) {
        final Configuration configuration = ConfigurationParser.parse(url);
        final String suffix = findSuffix(configuration);
        final Context context = Universal.context();
        final PendingCaseReport data = Agent.getPendingCaseReport(context);
        if (data == null || suffix == null || !suffix.equals(data.suffix)) {
            // Nothing to do here
            return;
        }
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                final String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, data.caseReportId, report).enqueue(new EmptyCallback<>());
            }

        });
    }

    /**
     * Prefers the configuration's explicit suffix. Otherwise it takes the text after the last
     * underscore of calleeId: "desk_42_ab" gives "ab". It returns null for an empty calleeId. A
     * trailing underscore, as in "desk_", yields an empty suffix.
     */
    private static String findSuffix(Configuration configuration) {
        final String suffix = configuration.suffix();
        if (!TextUtils.isEmpty(suffix)) {
            return suffix;
        }
        final String calleeId = configuration.calleeId();
        if (TextUtils.isEmpty(calleeId)) {
            return null;
        }
        final int underscore = calleeId.lastIndexOf("_");
        // lastIndexOf gives -1 when there is no underscore and 0 when the underscore leads, so
        // "ab" and "_ab" both return null.
        if (underscore <= 0) {
            return null;
        }
        // + 1 to remove the underscore from prefix
        final String computedSuffix = calleeId.substring(underscore + 1, calleeId.length());
        // Stores the derived suffix, so a later findSuffix on the same configuration returns at
        // the first check. An empty derived suffix does not short-circuit, because isEmpty rejects
        // it.
        configuration.edit().suffix(computedSuffix); // Avoid requesting it twice
        return computedSuffix;
    }

    /**
     * Dispatches by role. It returns true only on the guest branches, where the callback will be
     * called asynchronously. Host and attendee return false and never call the callback.
     */
    public static boolean onReferenceFetched(final Configuration configuration, CaseReportCallback callback) {
        if (isHost(configuration)) {
            onReferenceFetchedAsHost(configuration);
        } else if (isGuest(configuration)) {
            // Guest order matters: ACD mode beats an explicit suffix, which beats a code
            // (six-digit mode or a non-empty pin), and anything else is reported as direct. A
            // configuration with both a suffix and a pin is reported as a suffix join.
            if (isAcd(configuration)) {
                onReferenceFetchedAsGuest(configuration, NewCaseReport.referenceFetchedAsGuestAcd(configuration), callback);
                return true;
            } else if (isSuffix(configuration)) {
                onReferenceFetchedAsGuest(configuration, NewCaseReport.referenceFetchedAsGuestSuffix(configuration), callback);
                return true;
            } else if (isCode(configuration)) {
                onReferenceFetchedAsGuest(configuration, NewCaseReport.referenceFetchedAsGuestCode(configuration), callback);
                return true;
            } else {
                onReferenceFetchedAsGuest(configuration, NewCaseReport.referenceFetchedAsGuestDirect(configuration), callback);
                return true;
            }
        } else if (isAttendee(configuration)) {
            onReferenceFetchedAsAttendee(configuration);
        }
        return false;
    }

    /**
     * For a host whose suffix matches the pending report, copies the pending id into the
     * configuration and then patches that case as fetched by the host.
     */
    private static void onReferenceFetchedAsHost(final Configuration configuration) {
        final String suffix = findSuffix(configuration);
        final Context context = Universal.context();
        final PendingCaseReport data = Agent.getPendingCaseReport(context);
        if (data == null || suffix == null || !suffix.equals(data.suffix)) {
            // Nothing to do here
            return;
        }
        // Set synchronously, before sign-in completes, so later caseId-guarded events can report
        // even if this patch never goes out. The patch reads the id back from the configuration.
        configuration.edit().caseId(data.caseReportId);
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                final String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, configuration.caseId(), NewCaseReport.referenceFetchedAsHost()).enqueue(new EmptyCallback<>());
            }

        });
    }

    /**
     * Creates the case report from the guest side. It is authorised by the reference header, not
     * an agent token, and sent to the environment derived from the configuration.
     */
    private static void onReferenceFetchedAsGuest(final Configuration configuration,
                                                  NewCaseReport body,
                                                  final CaseReportCallback callback) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        // Without a callback the post is still sent, with an EmptyCallback.
        api.postExternal(reference, body).enqueue(
                callback != null
                        ? new Callback<NewCaseReport>() {

                    public void onResponse(Call<NewCaseReport> call, Response<NewCaseReport> response) {
                        if (!response.isSuccessful()) {
                            callback.onCaseReportError();
                            return;
                        }
                        NewCaseReport body = response.body();
                        if (body != null) {
                            NewCaseReport.Data data = body.data;
                            Boolean showConsent = data.showConsent;
                            // A null showConsent counts as showing consent; only an explicit false
                            // sets ignoreConsent. So null gives false, true gives false and false
                            // gives true.
                            boolean ignoreConsent = showConsent != null && !showConsent;
                            // Written before onCaseReportSuccess, so the callback already sees the
                            // updated configuration.
                            configuration.edit().ignoreConsent(ignoreConsent);
                            // The id only goes to the caller; this method does not store it in
                            // configuration.caseId.
                            callback.onCaseReportSuccess(data.id);
                        } else {
                            callback.onCaseReportError();
                        }
                    }

                    public void onFailure(Call<NewCaseReport> call, Throwable t) {
                        callback.onCaseReportError();
                    }

                }
                        : new EmptyCallback<>()
        );
    }

    /**
     * Attendees patch an existing case instead of creating one, so an empty caseId means there is
     * nothing to report.
     */
    private static void onReferenceFetchedAsAttendee(final Configuration configuration) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.referenceFetchedAsAttendee(configuration)).enqueue(new EmptyCallback<>());
    }

    private static boolean isHost(Configuration configuration) {
        return configuration.role() == Input.Role.HOST;
    }

    /**
     * Any role other than ATTENDEE or HOST counts as guest, null included. Guest is therefore the
     * fallback in every role dispatch, and the later isAttendee branches match only ATTENDEE.
     */
    private static boolean isGuest(Configuration configuration) {
        final Input.Role role = configuration.role();
        return role == Input.Role.GUEST || (role != Input.Role.ATTENDEE && role != Input.Role.HOST);
    }

    private static boolean isAttendee(Configuration configuration) {
        return configuration.role() == Input.Role.ATTENDEE;
    }

    private static boolean isAcd(Configuration configuration) {
        return configuration.mode() == Input.Mode.ACD_EXTERNAL;
    }

    /**
     * True in six-digit mode, or whenever a pin is present whatever the mode.
     */
    private static boolean isCode(Configuration configuration) {
        return configuration.mode() == Input.Mode.SIX_DIGITS || !TextUtils.isEmpty(configuration.pin());
    }

    private static boolean isSuffix(Configuration configuration) {
        return !TextUtils.isEmpty(configuration.suffix());
    }

    /**
     * Reports the connection for the current role. It sends nothing while caseId is empty, as do
     * the status, action, message, consent and location reports below.
     */
    public static void onConnected(Configuration configuration, User user) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        if (isHost(configuration)) {
            onConnectedAsHost(configuration, user, caseId);
        } else if (isGuest(configuration)) {
            onConnectedAsGuest(configuration, user, caseId);
        } else if (isAttendee(configuration)) {
            onConnectedAsAttendee(configuration, user, caseId);
        }
    }

    /**
     * Host reports go through an agent sign-in. The guest and attendee variants below use the
     * reference header at once.
     */
    private static void onConnectedAsHost(final Configuration configuration, final User user, final String caseId) {
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                final String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, caseId, NewCaseReport.connectedAsHost(configuration, user)).enqueue(new EmptyCallback<>());
            }

        });
    }

    private static void onConnectedAsGuest(Configuration configuration, User user, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.connectedAsGuest(configuration, user)).enqueue(new EmptyCallback<>());
    }

    private static void onConnectedAsAttendee(Configuration configuration, User user, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.connectedAsAttendee(configuration, user)).enqueue(new EmptyCallback<>());
    }

    /**
     * Only ACTIVE and ENDED are reported; any other status passes through the switch without a
     * request.
     */
    public static void onCallStatusEvent(StatusEvent event, Configuration configuration) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        switch (event.status()) {
            case ACTIVE:
                onCallStatusActive(configuration, event.call(), caseId);
                break;
            case ENDED:
                onCallStatusEnded(configuration, event.call(), caseId);
                break;
        }
    }

    private static void onCallStatusActive(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        if (isHost(configuration)) {
            onCallStatusActiveAsHost(call, caseId);
        } else if (isGuest(configuration)) {
            onCallStatusActiveAsGuest(configuration, call, caseId);
        } else if (isAttendee(configuration)) {
            onCallStatusActiveAsAttendee(configuration, call, caseId);
        }
    }

    /**
     * call and caseId are final because the sign-in callback reads them after this method returns.
     */
    private static void onCallStatusActiveAsHost(final net.midanex.sdk.Call call, final String caseId) {
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, caseId, NewCaseReport.callActive(call)).enqueue(new EmptyCallback<>());
            }

        });
    }

    private static void onCallStatusActiveAsGuest(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.callActive(call)).enqueue(new EmptyCallback<>());
    }

    private static void onCallStatusActiveAsAttendee(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.callActiveAsAttendee(configuration, call)).enqueue(new EmptyCallback<>());
    }

    private static void onCallStatusEnded(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        if (isHost(configuration)) {
            onCallStatusEndedAsHost(call, caseId);
        } else if (isGuest(configuration)) {
            onCallStatusEndedAsGuest(configuration, call, caseId);
        } else if (isAttendee(configuration)) {
            onCallStatusEndedAsAttendee(configuration, call, caseId);
        }
    }

    /**
     * The call's end reason is part of every ended report. The host body does not use the
     * configuration.
     */
    private static void onCallStatusEndedAsHost(final net.midanex.sdk.Call call, final String caseId) {
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, caseId, NewCaseReport.callEndedAsHost(call.endReason())).enqueue(new EmptyCallback<>());
            }

        });
    }

    private static void onCallStatusEndedAsGuest(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.callEndedAsGuest(call.endReason())).enqueue(new EmptyCallback<>());
    }

    private static void onCallStatusEndedAsAttendee(Configuration configuration, net.midanex.sdk.Call call, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.callEndedAsAttendee(configuration, call.endReason())).enqueue(new EmptyCallback<>());
    }

    /**
     * Maps a tapped call button to an event name and an optional attribute, then reports them for
     * the current role. When remote is true the button acts on the other party, so state is read
     * from remoteState instead of the local call.
     */
    public static void onUserAction(Configuration configuration, CallButtonImageView.Type type, boolean remote, net.midanex.sdk.Call call, RemoteState remoteState) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        final String event;
        // Stays null for actions that carry no attribute, such as hangup and toggle-speaker.
        String attribute = null;

        // The attribute reflects the state the action switches to, computed from the state before it
        final VideoModule video = call.video();
        // The producer may be a camera view, a pausable producer or a player view, so each case
        // checks its type before casting.
        final VideoProducer producer = video.producer();
        switch (type) {
            case FLASH:
                event = "remote-light";
                if (remote) {
                    final boolean on = remoteState.isFlashEnabled();
                    // Remote flash that is on now gives "off", and remote flash that is off gives
                    // "on".
                    attribute = on ? "off" : "on";
                } else {
                    // Local flash counts as on only while video is sending from a camera-view
                    // producer whose flash is enabled. In every other case the action is reported
                    // as turning it on.
                    final boolean on = video.isSending()
                            && producer instanceof MyVideoProducerCameraView
                            && ((MyVideoProducerCameraView) producer).isFlashEnabled();
                    attribute = on ? "off" : "on";
                }
                break;
            case VIDEO:
                // Local VIDEO and local VIDEO_PAUSE_RESUME both report "pause"; only the remote
                // events differ.
                event = remote ? "remote-video" : "pause";
                if (remote) {
                    attribute = remoteState.isCameraEnabled() ? "off" : "on";
                } else {
                    attribute = video.isSending() ? "off" : "on";
                }
                break;
            case VIDEO_PAUSE_RESUME:
                event = remote ? "remote-pause" : "pause";
                if (remote) {
                    attribute = remoteState.isCameraPaused() ? "off" : "on";
                } else {
                    final boolean enabled = video.isSending() && producer instanceof MyVideoProducer && ((MyVideoProducer) producer).isPaused();
                    attribute = enabled ? "off" : "on";
                }
                break;
            case VIDEO_SOURCE:
                event = "toggle-camera";
                if (remote) {
                    final VideoModule.CameraSource source = remoteState.cameraSource();
                    // Names the source being switched to: front now gives "rear", and any other
                    // source, null included, gives "front".
                    attribute = source != VideoModule.CameraSource.FRONT ? "front" : "rear";
                } else {
                    // With a producer that is not a camera view, the local attribute stays null.
                    if (producer instanceof MyVideoProducerCameraView) {
                        final VideoModule.CameraSource source = ((MyVideoProducerCameraView) producer).getSource();
                        attribute = source != VideoModule.CameraSource.FRONT ? "front" : "rear";
                    }
                }
                break;
            case HANGUP:
                event = "hangup";
                break;
            case SNAPSHOT:
                event = remote ? "remote-snapshot" : "snapshot";
                attribute = "on";
                break;
            case SCREENCAST:
                event = remote ? "remote-screencast" : "screencast";
                if (remote) {
                    final boolean on = call.screenshare().isReceiving() && remoteState.isSharingScreen();
                    attribute = on ? "off" : "on";
                } else {
                    final boolean on = call.screenshare().producer() instanceof ScreenCastOverlay;
                    attribute = on ? "off" : "on";
                }
                break;
            case SHARE_MEDIA:
                event = "remote-picker";
                if (remote) {
                    // Reports "off" when a screen share or player is already active; otherwise the
                    // media picker is opening, so the attribute is "selecting".
                    final boolean off = call.screenshare().isReceiving() || remoteState.isPlayerEnabled();
                    attribute = off ? "off" : "selecting";
                } else {
                    final boolean off = call.screenshare().isSending() || producer instanceof MyVideoProducerPlayerView;
                    attribute = off ? "off" : "selecting";
                }
                break;
            case SHARE_STOP:
                event = "local-share";
                attribute = "off";
                break;
            // Some actions are reported only from the remote side. The local branch leaves event
            // null, and the check before sending drops it.
            case SAVE_MEDIA:
                if (remote) {
                    event = "remote-save";
                } else {
                    event = null;
                }
                break;
            case RECORDING_PAUSE_RESUME:
                event = "local-record";
                final RecordingModule recording = call.conference().recording();
                // A recording that is paused or not started gives "play"; a running one gives
                // "pause".
                attribute = recording.isPaused() || !recording.isStarted() ? "play" : "pause";
                break;
            case AUDIO_SOURCE:
                event = "toggle-speaker";
                break;
            case MICRO:
                event = remote ? "remote-sound" : "micro";
                if (remote) {
                    // The attribute names the sound state after the toggle: muted now gives "on",
                    // unmuted gives "off".
                    attribute = remoteState.isMuted() ? "on" : "off";
                } else {
                    attribute = call.audio().isRecorderMuted() ? "on" : "off";
                }
                break;
            case ERASE:
                if (remote) {
                    event = "remote-erase";
                } else {
                    event = "erase";
                }
                break;
            case SHARE_PHOTO:
                if (remote) {
                    event = "remote-photo";
                    attribute = "on";
                } else {
                    event = null;
                }
                break;
            case SHARE_PICTURE:
                if (remote) {
                    event = "remote-gallery-picture";
                    attribute = "on";
                } else {
                    event = null;
                }
                break;
            case GEOLOCATION:
                if (remote) {
                    event = "mobile-geoloc";
                } else {
                    event = null;
                }
                break;
            // Any button type not listed returns here, before a request is built.
            default:
                return;
        }

        // Null events from the remote-only actions stop here and send no request.
        if (!TextUtils.isEmpty(event)) {
            onUserAction(configuration, event, attribute, caseId);
        }
    }

    /**
     * Sends the mapped action by role: host through an agent sign-in, guest and attendee through
     * the reference header.
     */
    private static void onUserAction(Configuration configuration, String action, String attribute, String caseId) {
        if (isHost(configuration)) {
            onUserActionAsHost(action, attribute, caseId);
        } else if (isGuest(configuration)) {
            onUserActionAsGuest(configuration, action, attribute, caseId);
        } else if (isAttendee(configuration)) {
            onUserActionAsAttendee(configuration, action, attribute, caseId);
        }
    }

    private static void onUserActionAsHost(final String action, final String attribute, final String caseId) {
        AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                final String token = Headers.Authorization.TOKEN.with(session.token);
                get(session.env).patch(token, caseId, NewCaseReport.actionHost(action, attribute)).enqueue(new EmptyCallback<>());
            }

        });
    }

    private static void onUserActionAsGuest(Configuration configuration, String action, String attribute, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, NewCaseReport.actionGuest(action, attribute)).enqueue(new EmptyCallback<>());
    }

    private static void onUserActionAsAttendee(Configuration configuration, String action, String attribute, String caseId) {
        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final Integer invitation = configuration.invitation();
        final CaseReportApi api = get(Environment.with(configuration));
        // A missing invitation number is sent as 0.
        api.patchExternal(reference, caseId, NewCaseReport.actionAttendee(action, attribute, invitation != null ? invitation : 0)).enqueue(new EmptyCallback<>());
    }

    /**
     * Reports a sent chat message. The text is included only when reportChatContent is exactly
     * true; null or false sends the report with null content.
     */
    public static void onMessageSent(Configuration configuration, Message.Outgoing outgoing) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        final Boolean reportChatContent = configuration.reportChatContent();
        final String content = reportChatContent != null && reportChatContent ? outgoing.content() : null;
        final NewCaseReport report = NewCaseReport.messageSent(content);
        // The host uses an agent sign-in. Every other role, guest or attendee, uses the reference
        // header.
        if (isHost(configuration)) {
            AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

                @Override
                public void onSignInSuccess(LanmeZoSession session) {
                    final String token = Headers.Authorization.TOKEN.with(session.token);
                    get(session.env).patch(token, caseId, report).enqueue(new EmptyCallback<>());
                }

            });
        } else {
            final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
            final CaseReportApi api = get(Environment.with(configuration));
            api.patchExternal(reference, caseId, report).enqueue(new EmptyCallback<>());
        }
    }

    /**
     * Reports a settled consent only; a pending consent or an empty caseId sends nothing. A host
     * returns without a request, because only the guest and attendee branches give the report a
     * role.
     */
    public static void onConsentAction(Configuration configuration, Consent consent) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId) || consent.isPending()) {
            return;
        }
        // An accepted consent maps to CONSENT_ACCEPTED; any other settled answer maps to
        // CONSENT_DENIED.
        final NewCaseReport.Data.State state = consent.isAccepted() ? NewCaseReport.Data.State.CONSENT_ACCEPTED : NewCaseReport.Data.State.CONSENT_DENIED;
        final NewCaseReport report = state.report();
        if (isGuest(configuration)) {
            // asGuest and asAttendee are called for their effect on report before consent(...) is
            // chained onto the same object.
            report.asGuest();
        } else if (isAttendee(configuration)) {
            report.asAttendee(configuration.invitation());
        } else {
            return;
        }

        final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        final CaseReportApi api = get(Environment.with(configuration));
        api.patchExternal(reference, caseId, report.consent(consent.id())).enqueue(new EmptyCallback<>());
    }

    /**
     * Unsafe: must be called after onReferenceFetched if the case report is not generated yet.
     */
    public static void reportUserLocation(Configuration configuration, final Location location) {
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        // A single report is built up front, then given its role and the location on whichever
        // path runs.
        final NewCaseReport report = NewCaseReport.Data.State.USER_LOCATION.report();
        if (isHost(configuration)) {
            AgentClient.signIn(false, new UniversalAgent.SignInCallback.Simple() {

                @Override
                public void onSignInSuccess(LanmeZoSession session) {
                    final String token = Headers.Authorization.TOKEN.with(session.token);
                    get(session.env).patch(token, caseId, report.asHost().location(location)).enqueue(new EmptyCallback<>());
                }

            });
        } else {
            final String reference = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
            if (isGuest(configuration)) {
                report.asGuest();
            } else if (isAttendee(configuration)) {
                // The invitation is passed as-is here, whereas onUserActionAsAttendee replaces a
                // null invitation with 0.
                report.asAttendee(configuration.invitation());
            } else {
                return;
            }

            final CaseReportApi api = get(Environment.with(configuration));

            // The location is attached last, on the same report the role setters have already
            // changed.
            api.patchExternal(reference, caseId, report.location(location)).enqueue(new EmptyCallback<>());
        }
    }

}
