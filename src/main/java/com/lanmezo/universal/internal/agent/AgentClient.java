/*
 * Gives the agent side of the SDK a set of static entry points for registering, signing in,
 * fetching usecases, inviting or notifying people, starting an ACD call and creating or updating
 * recordings. Each entry point builds a one-shot task object whose execute() starts a chain of
 * asynchronous calls against the per-environment AgentApi. Most tasks first go through SignIn,
 * which either reuses a stored unexpired session or posts the stored credentials for a new one,
 * and then send that session's token as the Authorization header. Stored credentials, session,
 * agent data and activity logs live behind the application Context and are shared by every task;
 * invalidate() wipes them all. Registration has to succeed before anything else, because SignIn
 * reports an error when no credentials are stored, and results reach callers through their
 * callback and, for several flows, through events posted on Rtcc's bus.
 */
package com.lanmezo.universal.internal.agent;

import android.content.Context;
import android.text.TextUtils;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.agent.event.UniversalAgentFcmTokenUpdateEvent;
import com.lanmezo.universal.agent.event.UniversalAgentFetchUsecasesEvent;
import com.lanmezo.universal.agent.event.UniversalAgentRegistrationEvent;
import com.lanmezo.universal.agent.event.UniversalAgentUnregistrationEvent;
import com.lanmezo.universal.agent.model.AcdRequest;
import com.lanmezo.universal.agent.model.AcdUsecase;
import com.lanmezo.universal.agent.model.AgentUsecase;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.agent.model.GuestUsecase;
import com.lanmezo.universal.internal.agent.model.MobileInvite;
import com.lanmezo.universal.internal.agent.model.Register;
import com.lanmezo.universal.internal.agent.model.TokenUpdate;
import com.lanmezo.universal.internal.agent.model.Usecase;
import com.lanmezo.universal.internal.agent.model.UsecaseAcd;
import com.lanmezo.universal.internal.agent.model.UsecaseAgent;
import com.lanmezo.universal.internal.agent.model.UsecaseGuest;
import com.lanmezo.universal.internal.agent.model.UserNotification;
import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.EmptyCallback;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.api.LanmeZoClient;
import com.lanmezo.universal.internal.api.model.Session;
import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.fcm.Fcm;
import com.lanmezo.universal.internal.fcm.FcmMessage;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.report.PendingCaseReport;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.logs.ActivityLog;
import com.lanmezo.universal.logs.EmailInviteLog;
import com.lanmezo.universal.logs.SmsInviteLog;
import com.lanmezo.universal.logs.UrlInviteLog;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Recording;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentClient {

    /**
     * Map keyed by Environment that ApiGenerator.get receives on every lookup; being static, it is
     * shared by all tasks in the process.
     */
    private static final Map<Environment, AgentApi> apis = new HashMap<>(1);

    /**
     * Every network call in this class goes through here, with env taken from the stored
     * credentials or the current session, so requests reach the environment the agent registered
     * on.
     */
    private static AgentApi get(Environment env) {
        return ApiGenerator.get(AgentApi.class, apis, env);
    }

    /**
     * The env passed here, rather than stored credentials, picks the server, because no
     * credentials exist until this registration succeeds.
     */
    public static void register(Environment env, String token, String pin, final UniversalAgent.RegisterCallback callback) {
        new AgentRegister(env, token, pin, callback).execute();
    }

    /**
     * Non-forced sign-in: an unexpired cached session is reused without a network call.
     */
    public static void signIn(final UniversalAgent.SignInCallback callback) {
        signIn(false, callback);
    }

    public static void signIn(boolean force, final UniversalAgent.SignInCallback callback) {
        new SignIn(force, callback).execute();
    }

    public static void fetchUsecases(final UniversalAgent.FetchUsecasesCallback callback) {
        new FetchUsecases(callback).execute();
    }

    /**
     * No request is made here. The Configuration takes the environment from stored credentials
     * (PROD when unregistered), the usecase hash, and the request reference as display name, and
     * is handed straight to Universal.start.
     */
    public static void executeAcd(AcdRequest request) {
        Configuration configuration = new Configuration.Builder()
                .envLiveSight(getEnvironment().value())
                .lanmezo(request.usecase().hash())
                .displayName(request.reference())
                .build();

        Universal.start(configuration);
    }

    public static void inviteGuest(final GuestInvite invite, final UniversalAgent.InviteGuestCallback callback) {
        new InviteGuest(invite, callback).execute();
    }

    /**
     * Only the invite whose suffix matches the stored pending case report can be revoked. The
     * pending report is cleared before the request is sent, so a second call with the same suffix
     * finds nothing. With no pending report, a null suffix or a different suffix, no request is
     * made and the callback is not invoked.
     */
    public static void revokeInvite(final String suffix, final UniversalAgent.RevokeInviteCallback callback) {
        final PendingCaseReport report = Agent.getPendingCaseReport(Universal.context());
        if (report != null && suffix != null && suffix.equals(report.suffix)) {
            Agent.clearPendingCaseReport(Universal.context());
            new RevokeGuestInvite(suffix, report.caseReportId, callback).execute();
        }
    }

    /**
     * Gives the caller no feedback; NotifyAgent only logs its outcome.
     */
    public static void notifyAgent(Configuration configuration, AgentUsecase usecase) {
        new NotifyAgent(configuration, usecase).execute();
    }

    public static void createRecording(final Configuration configuration, CreateRecordingCallback callback) {
        new CreateRecording(configuration, callback).execute();
    }

    /**
     * Only a recording that was started and that received an id from createRecording is updated;
     * any other recording is ignored without a request.
     */
    public static void updateRecording(final Recording recording, com.lanmezo.universal.internal.agent.model.Recording.Status status) {
        if (recording != null && recording.started && recording.id != null) {
            new UpdateRecording(recording.id, status).execute();
        }
    }

    /**
     * Purely local: no server call is made, state is wiped through invalidate(), and success is
     * reported synchronously.
     */
    public static void unregister(final UniversalAgent.UnregisterCallback callback) {
        Trace.d("AgentClient.unregister()");
        invalidate();
        callback.onUnregisterSuccess();
    }

    /**
     * Falls back to PROD when no credentials are stored, i.e. before registration or after
     * invalidate().
     */
    public static Environment getEnvironment() {
        final LanmeZoCredentials credentials =  LanmeZoCredentials.get(Universal.context());
        return credentials != null ? credentials.env : Environment.PROD;
    }

    /**
     * Deletes credentials, session, agent data and activity logs before posting the unregistration
     * event, so listeners already see the cleared state. Besides unregister, it runs when
     * registration replaces old credentials, when sign-in gets an HTTP error or unparsable data,
     * and when the server rejects an FCM token update.
     */
    public static void invalidate() {
        final Context context = Universal.context();
        LanmeZoCredentials.delete(context);
        LanmeZoSession.delete(context);
        Agent.invalidate(context);
        Universal.logs().clear();
        Rtcc.instance().bus().post(new UniversalAgentUnregistrationEvent());
    }

    /**
     * Chain: obtain an FCM token (cached or fetched), post the register request with token, pin
     * and FCM token, turn the answer into credentials, wipe previous state, save the credentials,
     * mark FCM as synced, force a sign-in, and only then report success. The task acts as its own
     * fetch, HTTP and sign-in callback, and every failure along the way ends in callbackOnFailure.
     */
    private static class AgentRegister implements
            UniversalAgent.SignInCallback,
            LanmeZoClient.FetchFcmTokenCallback,
            Callback<Register.Response> {

        private static final String TAG =  "AgentRegister: ";

        private final Context context;
        private final String token;
        private final String pin;
        private final Environment env;
        private final UniversalAgent.RegisterCallback callback;
        /**
         * Set in onResponse once the server answer parses, and read later in onSignInSuccess to
         * hand the new credentials to the caller.
         */
        private LanmeZoCredentials creds;

        AgentRegister(Environment env, String token, String pin, UniversalAgent.RegisterCallback callback) {
            context = Universal.context();
            this.env = env;
            this.token = token;
            this.pin = pin;
            this.callback = callback;
        }

        /**
         * A cached FCM token goes straight into the request; otherwise it is fetched
         * asynchronously and the chain resumes in onFetchFcmTokenSuccess or stops in
         * onFetchFcmTokenFailure.
         */
        void execute() {
            Trace.d(TAG + "execute()");
            final String fcmToken = Fcm.getToken(context);
            if (fcmToken != null) {
                register(fcmToken);
            } else {
                LanmeZoClient.fetchFcmToken(context, this);
            }
        }

        @Override
        public void onFetchFcmTokenSuccess(String fcmToken) {
            Trace.d(TAG + "onFetchFcmTokenSuccess()");
            register(fcmToken);
        }

        @Override
        public void onFetchFcmTokenFailure() {
            Trace.e(TAG + "onFetchFcmTokenFailure()");
            callbackOnFailure();
        }

        private void register(String fcmToken) {
            // The FCM token is sent with the registration, which is why onResponse can mark it as
            // synced afterwards.
            final Register.Request request = new Register.Request(token, pin, fcmToken);
            AgentClient.get(env).register(request).enqueue(this);
        }

        /**
         * A successful HTTP answer that fails to parse counts as a failure just like an HTTP
         * error, and nothing stored is touched in either case.
         */
        @Override
        public void onResponse(Call<Register.Response> call, Response<Register.Response> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                creds = LanmeZoCredentials.parse(env, response.body());
                if (creds != null) {
                    // invalidate() deletes any stored credentials, so it must run before
                    // creds.save; in the reverse order the new credentials would be erased.
                    AgentClient.invalidate();
                    creds.save(context);
                    // The FCM token just went out with the register request, so it is marked as
                    // synced; this keeps SignIn's out-of-sync check from sending it again.
                    Fcm.sync(context);
                    // Forced, so a new session is requested with the just-saved credentials; the
                    // outcome arrives in this task's sign-in callbacks.
                    AgentClient.signIn(true, this);
                } else {
                    Trace.e(TAG + "onResponse() invalid credentials");
                    callbackOnFailure();
                }
            } else {
                Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
                callbackOnFailure();
            }
        }

        @Override
        public void onFailure(Call<Register.Response> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
            callbackOnFailure();
        }

        /**
         * Registration is only reported as successful once the first sign-in with the new
         * credentials has worked.
         */
        @Override
        public void onSignInSuccess(LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");
            Agent.onSignInSuccess(context);
            callbackOnSuccess(creds);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
            callbackOnFailure();
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
            callbackOnFailure();
        }

        /**
         * The caller's callback runs first, then the bus event carries the credentials; the
         * failure path below posts the event without credentials.
         */
        private void callbackOnSuccess(LanmeZoCredentials credentials) {
            callback.onRegisterSuccess(credentials);
            Rtcc.instance().bus().post(new UniversalAgentRegistrationEvent(credentials));
        }

        private void callbackOnFailure() {
            callback.onRegisterFailure();
            Rtcc.instance().bus().post(new UniversalAgentRegistrationEvent());
        }
    }

    /**
     * Either reuses the stored session or signs in over the network. On success it saves the
     * session, reports it to the server without waiting, calls the callback, and then checks
     * whether the FCM token still has to be pushed. Each execute() ends in exactly one of the
     * callback's three methods.
     */
    private static class SignIn implements Callback<com.lanmezo.universal.internal.api.model.SignIn.Response> {

        private static final String TAG =  "SignIn: ";

        private final Context context;
        private final boolean force;
        private final UniversalAgent.SignInCallback callback;
        /**
         * Read in execute() and kept so that onResponse can parse the session for the same
         * environment.
         */
        private LanmeZoCredentials credentials;

        SignIn(boolean force, UniversalAgent.SignInCallback callback) {
            this.context = Universal.context();
            this.force = force;
            this.callback = callback;
        }

        /**
         * Three cases. With no stored credentials, onSignInError is called without any request.
         * With force false and an unexpired stored session, success is reported synchronously.
         * Otherwise the login and password are posted. For example, force true with a fresh
         * session still makes the request.
         */
        void execute() {
            Trace.d(TAG + "execute(force=" + force + ")");
            credentials = LanmeZoCredentials.get(context);
            if (credentials != null) {
                final LanmeZoSession session = LanmeZoSession.get(context);
                if (!force && session != null && !session.hasExpired()) {
                    Trace.d(TAG + "Reusing cached Session");
                    onSignInSuccess(session);
                } else {
                    AgentClient.get(credentials.env).signIn(credentials.login, credentials.password, true).enqueue(this);
                }
            } else {
                Trace.e(TAG + "No credentials found. Not registered!");
                callback.onSignInError();
            }
        }

        @Override
        public void onResponse(Call<com.lanmezo.universal.internal.api.model.SignIn.Response> call,
                Response<com.lanmezo.universal.internal.api.model.SignIn.Response> response) {
            // An HTTP error or an unparsable body wipes all stored state and reports
            // onSignInError; once credentials are gone, later sign-ins also end in onSignInError
            // until the agent registers again.
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                final LanmeZoSession session = LanmeZoSession.parse(credentials.env, response.body());
                if (session != null) {
                    // The session is saved before the callback runs, so later non-forced sign-ins
                    // can reuse it.
                    session.save(context);
                    // The result of this session report is discarded through EmptyCallback and
                    // does not hold up the sign-in callback.
                    AgentClient.get(session.env)
                            .session(Headers.Authorization.TOKEN.with(session.token), new Session.Request(context))
                            .enqueue(new EmptyCallback<>());
                    onSignInSuccess(session);
                } else {
                    Trace.e(TAG + "onResponse() Unable to parse data");
                    invalidate();
                    callback.onSignInError();
                }
            } else {
                Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
                invalidate();
                callback.onSignInError();
            }
        }

        /**
         * A transport failure keeps credentials and session and reports onSignInFailure instead,
         * so a later attempt can still use the stored credentials.
         */
        @Override
        public void onFailure(Call<com.lanmezo.universal.internal.api.model.SignIn.Response> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
            callback.onSignInFailure();
        }

        /**
         * Runs for both cached and fresh sessions, so the FCM token check happens after every
         * successful sign-in and only after the callback has already been told.
         */
        private void onSignInSuccess(final LanmeZoSession session) {
            callback.onSignInSuccess(session);
            detectOutOfSyncFcmToken(session);
        }

        /**
         * Nothing happens when the token is already marked as synced or when there is no token.
         * Otherwise the current token is pushed with the session's authorization, and the outcome
         * is posted as a UniversalAgentFcmTokenUpdateEvent.
         */
        private void detectOutOfSyncFcmToken(final LanmeZoSession session) {
            if (Fcm.isSync(context)) {
                return;
            }
            final String token = Fcm.getToken(context);
            if (TextUtils.isEmpty(token)) {
                return;
            }
            Trace.w("FCM token might not be in sync with the remote server!");
            final String auth = Headers.Authorization.TOKEN.with(session.token);
            final TokenUpdate.Request request = new TokenUpdate.Request(token);
            AgentClient.get(session.env).updateToken(auth, request).enqueue(new Callback<Void>() {

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // If the device token changed while the request was in flight, the answer
                    // concerns a stale token and is dropped without state change or event.
                    if (!token.equals(Fcm.getToken(context))) {
                        return;
                    }
                    final boolean success = response.isSuccessful();
                    // Acceptance marks the token as synced; rejection wipes the whole
                    // registration, just as a failed sign-in does.
                    if (success) {
                        Fcm.sync(Universal.context());
                    } else {
                        invalidate();
                    }
                    Rtcc.instance().bus().post(new UniversalAgentFcmTokenUpdateEvent(token, success));
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // A transport failure leaves the sync flag unset, so the next successful
                    // sign-in pushes the token again.
                    Rtcc.instance().bus().post(new UniversalAgentFcmTokenUpdateEvent(token, false));
                }
            });
        }
    }

    /**
     * Non-forced sign-in, then a fetch that returns the raw JSON string. One guest, one ACD and
     * one agent usecase are extracted from it and stored through Agent, and the parsed results are
     * posted as a UniversalAgentFetchUsecasesEvent.
     */
    private static class FetchUsecases implements UniversalAgent.SignInCallback, Callback<String> {

        private static final String TAG =  "FetchUsecases: ";

        private final Context context;
        private final UniversalAgent.FetchUsecasesCallback callback;

        FetchUsecases(final UniversalAgent.FetchUsecasesCallback callback) {
            this.context = Universal.context();
            this.callback = callback;
        }

        void execute() {
            Trace.d(TAG + "execute()");
            AgentClient.signIn(false, this);
        }

        @Override
        public void onSignInSuccess(LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");
            final String auth = Headers.Authorization.TOKEN.with(session.token);
            AgentClient.get(session.env).fetch(auth).enqueue(this);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
            callbackOnFailure();
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
            callbackOnFailure();
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                // The same body is parsed three separate times. Each finder returns null when its
                // entry is missing or the JSON is malformed, so any of the three usecases may be
                // null here and downstream.
                final String data = response.body();

                // We parse raw data
                final UsecaseGuest usecaseGuest = findGuestUsecase(data);
                final UsecaseAcd usecaseAcd = findAcdUsecase(data);
                final UsecaseAgent usecaseAgent = findAgentUsecase(data);

                // And store it
                Agent.onFetchedUsecases(context, usecaseGuest, usecaseAcd, usecaseAgent);

                // To finally parse usecases from storage
                callbackOnSuccess(Agent.parseGuestUsecase(usecaseGuest),
                        Agent.parseAcdUsecase(usecaseAcd),
                        Agent.parseAgentUsecase(usecaseAgent));

            } else {
                Trace.w(TAG + "onResponse() " + response.code() + " " + response.message());
                // A 401 clears only the agent data held by Agent; credentials and session stay
                // stored, unlike SignIn's error path.
                if (response.code() == 401) {
                    Agent.invalidate(context);
                }
                callbackOnFailure();
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
            callbackOnFailure();
        }

        /**
         * The caller's success callback carries no data; the usecases travel only in the bus
         * event.
         */
        private void callbackOnSuccess(GuestUsecase guest, AcdUsecase acd, AgentUsecase agent) {
            callback.onFetchUsecasesSuccess();
            Rtcc sdk = Rtcc.instance();
            sdk.bus().post(new UniversalAgentFetchUsecasesEvent(guest, acd, agent));
        }

        private void callbackOnFailure() {
            callback.onFetchUsecasesFailure();
            Rtcc sdk = Rtcc.instance();
            sdk.bus().post(new UniversalAgentFetchUsecasesEvent());
        }

        // MOBILE_TYPE == A2G
        private static UsecaseGuest findGuestUsecase(String jsonStr) {
            try {
                final JSONArray usecases = new JSONObject(jsonStr).getJSONArray("usecases");
                for (int i = 0; i < usecases.length(); i++) {
                    final JSONObject usecase = usecases.getJSONObject(i);
                    if (usecase.getInt("mobile") == 1) {
                        final int id = usecase.getInt("id");
                        final Usecase.MobileType mobileType = Usecase.MobileType.find(usecase.getString("mobile_type"));
                        final Usecase.CallDistribution callDistribution = Usecase.CallDistribution.find(usecase.getInt("call_distribution"));
                        final String name = usecase.getString("name");
                        if (mobileType == Usecase.MobileType.A2G) {
                            return new UsecaseGuest(id);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same scan as findGuestUsecase but for A2A, returning the id together with the hash.
         * Because "name" and "hash" are read with optString, an entry lacking them does not abort
         * the scan; "id", "mobile", "mobile_type" and "call_distribution" are still required.
         */
        private static UsecaseAgent findAgentUsecase(String jsonStr) {
            try {
                final JSONArray usecases = new JSONObject(jsonStr).getJSONArray("usecases");
                for (int i = 0; i < usecases.length(); i++) {
                    final JSONObject usecase = usecases.getJSONObject(i);
                    if (usecase.getInt("mobile") == 1) {
                        final int id = usecase.getInt("id");
                        final Usecase.MobileType mobileType = Usecase.MobileType.find(usecase.getString("mobile_type"));
                        final Usecase.CallDistribution callDistribution = Usecase.CallDistribution.find(usecase.getInt("call_distribution"));
                        final String name = usecase.optString("name");
                        final String hash = usecase.optString("hash");
                        if (mobileType == Usecase.MobileType.A2A) {
                            return new UsecaseAgent(id, hash);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only the first element of "mobileAcdProduct" is considered, so an empty array yields
         * null. Its "name" and "hash" are both required, and a missing array or missing key also
         * ends in null through the catch.
         */
        private static UsecaseAcd findAcdUsecase(String jsonStr) {
            try {
                final JSONArray products = new JSONObject(jsonStr).getJSONArray("mobileAcdProduct");
                if (products.length() > 0) {
                    final JSONObject product = products.getJSONObject(0);
                    final String name = product.getString("name");
                    final String hash = product.getString("hash");
                    if (TextUtils.isEmpty(hash)) {
                        // hash is needed for Configuration. Don't bother with the rest.
                        return null;
                    }
                    return new UsecaseAcd(name, hash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Checks that the invite has a usecase, signs in, and creates the invite from usecase id,
     * suffix, agent login and reference. A URL invite then returns the URL; SMS and email invites
     * are followed by a "direct" user notification. Success logs the invite, calls the callback
     * and registers the suffix with CaseReportClient, whose answer stores the pending case report
     * that revokeInvite later needs.
     */
    private static class InviteGuest implements
            UniversalAgent.SignInCallback,
            CaseReportClient.SuffixCreatedCallback {

        private static final String TAG =  "InviteGuest: ";

        private final Context context;
        private final GuestInvite invite;
        private final UniversalAgent.InviteGuestCallback callback;
        /**
         * Computed once from the invite's subtype: "sms", "email", "url", or null for any other
         * subtype.
         */
        private final String notificationMode;
        /**
         * Both fields are filled in onSignInSuccess and read later by onCreateInviteSuccess and
         * callbackOnSuccess, which only run after sign-in has succeeded.
         */
        private String authorization;
        private LanmeZoSession session;

        public InviteGuest(GuestInvite invite, UniversalAgent.InviteGuestCallback callback) {
            this.context = Universal.context();
            this.invite = invite;
            this.callback = callback;
            this.notificationMode = inviteToMode(invite);
        }

        /**
         * A null invite or usecase fails at once without any request; generateLog then adds
         * nothing, because a null invite matches no subtype.
         */
        void execute() {
            Trace.d(TAG + "execute()");
            if (invite != null && invite.usecase() != null) {
                AgentClient.signIn(false, this);
            } else {
                callbackOnFailure();
            }
        }

        @Override
        public void onSignInSuccess(final LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");
            this.session = session;
            this.authorization = Headers.Authorization.TOKEN.with(session.token);
            final MobileInvite.Request request = new MobileInvite.Request(new MobileInvite.Request.Data(invite.usecase().id(), invite.suffix(), session.login, invite.reference()));
            final AgentApi api = AgentClient.get(session.env);
            api.createInvite(authorization, request).enqueue(new Callback<MobileInvite.Response>() {

                @Override
                public void onResponse(Call<MobileInvite.Response> call, Response<MobileInvite.Response> response) {
                    if (response.isSuccessful()) {
                        Trace.d(TAG + "onResponse()");
                        onCreateInviteSuccess(response.body());
                    } else {
                        Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
                        callbackOnFailure();
                    }
                }

                @Override
                public void onFailure(Call<MobileInvite.Response> call, Throwable t) {
                    Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
                    callbackOnFailure();
                }
            });
        }

        private static String inviteToMode(GuestInvite invite) {
            String mode = null;
            if (invite instanceof GuestInvite.SmsInvite) {
                mode = "sms";
            } else if (invite instanceof GuestInvite.EmailInvite) {
                mode = "email";
            } else if (invite instanceof GuestInvite.UrlInvite) {
                mode = "url";
            }
            return mode;
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
            callbackOnFailure();
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
            callbackOnFailure();
        }

        /**
         * For URL invites the callback must implement InviteGuestUrlCallback because of the cast,
         * and it receives the URL before onInviteGuestSuccess. Other invites need a second request
         * that actually delivers the notification.
         */
        private void onCreateInviteSuccess(MobileInvite.Response response) {
            if (invite instanceof GuestInvite.UrlInvite) {
                ((UniversalAgent.InviteGuestUrlCallback) callback).onInviteGuestUrl(response.url());
                callbackOnSuccess();
            } else {
                final UserNotification.Request.Parameters.InviteGuest parameters = new UserNotification.Request.Parameters.InviteGuest(
                        invite.suffix(),
                        session.login,
                        this.invite.reference());
                final UserNotification.Request.Message message = UserNotification.Request.Message.create(context, notificationMode, this.invite.invitee());
                // Message.create may return null, in which case the notification is sent with an
                // empty message array instead of a null entry.
                final UserNotification.Request.Message[] messages = message != null
                        ? new UserNotification.Request.Message[] { message }
                        : new UserNotification.Request.Message[] {};
                final UserNotification.Request.Data data = new UserNotification.Request.Data("direct", this.invite.usecase().id(), parameters, messages);
                final UserNotification.Request request = new UserNotification.Request(data);
                final AgentApi api = AgentClient.get(session.env);
                Call<UserNotification.Response> call = api.sendInvite(authorization, request);
                call.enqueue(new Callback<UserNotification.Response>() {

                    @Override
                    public void onResponse(Call<UserNotification.Response> call, Response<UserNotification.Response> response) {
                        if (response.isSuccessful()) {
                            Trace.d(TAG + "onResponse()");
                            callbackOnSuccess();
                        } else {
                            Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
                            callbackOnFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserNotification.Response> call, Throwable t) {
                        Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
                        callbackOnFailure();
                    }
                });
            }
        }

        /**
         * The order is log, caller callback, then case-report registration. CaseReportClient
         * answers through onSuffixCreatedSuccess or onSuffixCreatedError on this object.
         */
        private void callbackOnSuccess() {
            generateLog(true);
            callback.onInviteGuestSuccess();
            CaseReportClient.onSuffixCreated(session, invite, this);
        }

        private void callbackOnFailure() {
            generateLog(false);
            callback.onInviteGuestFailure();
        }

        /**
         * Each log is stamped with the current time. A URL log records no invitee or name, and
         * invites of any other subtype produce no log at all.
         */
        private void generateLog(boolean success) {
            ActivityLog log;
            if (invite instanceof GuestInvite.SmsInvite) {
                log = new SmsInviteLog.Builder(System.currentTimeMillis(), invite.invitee())
                        .name(invite.displayName())
                        .suffix(invite.suffix())
                        .success(success)
                        .build();
            } else if (invite instanceof GuestInvite.EmailInvite) {
                log = new EmailInviteLog.Builder(System.currentTimeMillis(), invite.invitee())
                        .name(invite.displayName())
                        .suffix(invite.suffix())
                        .success(success)
                        .build();
            } else if (invite instanceof GuestInvite.UrlInvite) {
                log = new UrlInviteLog.Builder(System.currentTimeMillis())
                        .suffix(invite.suffix())
                        .success(success)
                        .build();
            } else {
                log = null;
            }
            if (log != null) {
                Universal.logs().add(log);
            }
        }

        @Override
        public void onSuffixCreatedSuccess(final String caseReportId) {
            Agent.setPendingCaseReport(Universal.context(), new PendingCaseReport(caseReportId, invite.usecase().id(), invite.suffix()));
        }

        @Override
        public void onSuffixCreatedError() {
            // no op
        }
    }

    /**
     * Non-forced sign-in, then a revoke request for the suffix. On success CaseReportClient is
     * told of the revocation, using the case report id taken from the pending report, before the
     * caller's success callback. Every failure path calls onRevokeInviteFailure.
     */
    private static class RevokeGuestInvite implements UniversalAgent.SignInCallback, Callback<Void> {

        private static final String TAG =  "RevokeGuestInvite: ";

        private final String suffix;
        private final String caseReportId;
        private final UniversalAgent.RevokeInviteCallback callback;
        /**
         * Kept from onSignInSuccess so that onResponse can pass it to CaseReportClient.
         */
        private LanmeZoSession session;

        public RevokeGuestInvite(String suffix, final String caseReportId, UniversalAgent.RevokeInviteCallback callback) {
            this.suffix = suffix;
            this.caseReportId = caseReportId;
            this.callback = callback;
        }

        public void execute() {
            Trace.d(TAG + "execute()");
            AgentClient.signIn(false, this);
        }

        @Override
        public void onSignInSuccess(final LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");
            this.session = session;
            final AgentApi api = AgentClient.get(session.env);
            final String authorization = Headers.Authorization.TOKEN.with(session.token);
            api.revokeInvite(authorization, suffix).enqueue(this);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
            callback.onRevokeInviteFailure();
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
            callback. onRevokeInviteFailure();
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                CaseReportClient.suffixRevoked(session, suffix, caseReportId);
                callback.onRevokeInviteSuccess();
            } else {
                Trace.e("onResponse() " + response.code() + " " + response.message());
                callback.onRevokeInviteFailure();
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Trace.e("onFailure()\n" + Util.printStackTrace(t));
            callback.onRevokeInviteFailure();
        }
    }

    /**
     * Sends an AGENT_CALL_REQUEST notification for the given usecase to the id held in login, with
     * the signed-in agent's login as parameter. Sign-in problems and request outcomes are only
     * logged.
     */
    private static class NotifyAgent implements UniversalAgent.SignInCallback, Callback<UserNotification.Response> {

        private static final String TAG =  "NotifyAgent: ";

        private final Context context;
        private final Configuration configuration;
        private final AgentUsecase usecase;
        /**
         * Holds configuration.calleeId(), the recipient of the notification, not the signed-in
         * agent's login.
         */
        private String login;

        public NotifyAgent(Configuration configuration, AgentUsecase usecase) {
            this.context = Universal.context();
            this.configuration = configuration;
            this.usecase = usecase;
            this.login = configuration.calleeId();
        }

        void execute() {
            Trace.d(TAG + "execute()");
            AgentClient.signIn(false, this);
        }

        @Override
        public void onSignInSuccess(LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");

            final UserNotification.Request.Parameters.NotifyAgent parameters = new UserNotification.Request.Parameters.NotifyAgent(session.login);
            final UserNotification.Request.Message[] messages = new UserNotification.Request.Message[] {
                    UserNotification.Request.Message.create(context, "notification", login) };
            final UserNotification.Request.Data data = new UserNotification.Request.Data(FcmMessage.AGENT_CALL_REQUEST.key(), usecase.id(), parameters, messages);
            final UserNotification.Request request = new UserNotification.Request(data);
            final String authorization = Headers.Authorization.TOKEN.with(session.token);

            AgentClient.get(session.env).sendInvite(authorization, request).enqueue(this);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
        }

        @Override
        public void onResponse(Call<UserNotification.Response> call, Response<UserNotification.Response> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
            } else {
                Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<UserNotification.Response> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
        }
    }

    /**
     * Always forces a new sign-in, then creates a recording from the configuration and the Rtcc
     * user and stats. The new id, or null for an empty body, goes to CreateRecordingCallback;
     * every failure path calls onCreateRecordingFailure.
     */
    private static class CreateRecording implements UniversalAgent.SignInCallback,
            Callback<com.lanmezo.universal.internal.agent.model.Recording.Response> {

        private static final String TAG =  "CreateRecording: ";

        private final Configuration configuration;
        private final CreateRecordingCallback callback;

        CreateRecording(Configuration configuration, CreateRecordingCallback callback) {
            this.configuration = configuration;
            this.callback = callback;
        }

        void execute() {
            Trace.d(TAG + "execute()");
            AgentClient.signIn(true, this);
        }

        @Override
        public void onSignInSuccess(LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");

            final String auth = Headers.Authorization.TOKEN.with(session.token);
            final Rtcc sdk = Rtcc.instance();
            final User user = sdk.user();
            // The display name is null when Rtcc has no user.
            final String username = user != null ? user.displayName() : null;
            final String deviceId = sdk.stats().realTimePlatformName();

            final Reference.Usecase usecase = configuration.usecase();
            // A missing usecase is sent as 0, while a missing product is sent as a null productId.
            final int usecaseId = usecase != null ? usecase.id : 0;
            final Reference.Product product = configuration.product();
            final Integer productId = product != null ? Integer.valueOf(product.id) : null;
            final String caseId = configuration.caseId();

            final com.lanmezo.universal.internal.agent.model.Recording.Request.Create params =
                    new com.lanmezo.universal.internal.agent.model.Recording.Request.Create(usecaseId, productId, caseId, username, deviceId);

            AgentClient.get(session.env).createRecording(auth, params).enqueue(this);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
            callback.onCreateRecordingFailure();
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
            callback.onCreateRecordingFailure();
        }

        @Override
        public void onResponse(Call<com.lanmezo.universal.internal.agent.model.Recording.Response> call,
                Response<com.lanmezo.universal.internal.agent.model.Recording.Response> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                final com.lanmezo.universal.internal.agent.model.Recording.Response resp = response.body();
                // A successful answer with no body still counts as success, but with a null id,
                // which updateRecording later refuses to use.
                callback.onCreateRecordingSuccess(resp != null ? resp.id() : null);
            } else {
                Trace.w(TAG + "onResponse() " + response.code() + " " + response.message());
                callback.onCreateRecordingFailure();
            }
        }

        @Override
        public void onFailure(Call<com.lanmezo.universal.internal.agent.model.Recording.Response> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
            callback.onCreateRecordingFailure();
        }
    }

    /**
     * Each createRecording call ends in exactly one of these two methods.
     */
    public interface CreateRecordingCallback {
        public void onCreateRecordingSuccess(final String recordingId);
        public void onCreateRecordingFailure();
    }

    /**
     * Always forces a new sign-in, then sends the new status for the recording id. The outcome,
     * including sign-in problems, is only logged, and no callback exists.
     */
    private static class UpdateRecording implements UniversalAgent.SignInCallback,
            Callback<com.lanmezo.universal.internal.agent.model.Recording.Response> {

        private static final String TAG =  "UpdateRecording: ";

        private final String recordingId;
        private final com.lanmezo.universal.internal.agent.model.Recording.Status status;

        UpdateRecording(String recordingId, com.lanmezo.universal.internal.agent.model.Recording.Status status) {
            this.recordingId = recordingId;
            this.status = status;
        }

        void execute() {
            Trace.d(TAG + "execute()");
            AgentClient.signIn(true, this);
        }

        @Override
        public void onSignInSuccess(LanmeZoSession session) {
            Trace.d(TAG + "onSignInSuccess()");

            final String auth = Headers.Authorization.TOKEN.with(session.token);
            AgentClient.get(session.env).updateRecording(auth,
                    new com.lanmezo.universal.internal.agent.model.Recording.Request.Update(status), recordingId).enqueue(this);
        }

        @Override
        public void onSignInError() {
            Trace.e(TAG + "onSignInError()");
        }

        @Override
        public void onSignInFailure() {
            Trace.e(TAG + "onSignInFailure()");
        }

        @Override
        public void onResponse(Call<com.lanmezo.universal.internal.agent.model.Recording.Response> call,
                Response<com.lanmezo.universal.internal.agent.model.Recording.Response> response) {
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
            } else {
                Trace.w(TAG + "onResponse() " + response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<com.lanmezo.universal.internal.agent.model.Recording.Response> call, Throwable t) {
            Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
        }
    }
}
