/*
 * Wraps the LanmeZo Retrofit interface in static helpers that run asynchronous calls and turn each
 * HTTP result into a call on a small callback interface. Each call picks its LanmeZoApi by
 * Environment, taken either from the caller's Configuration or from the SDK's default settings.
 * fetchReference sends the device language and the LanmeZo id, then returns an updated
 * Configuration. fetchInvitation reads the invitation's conference, its host member and the suffix
 * from the JSON body. notifyAgent builds an external notification request from fields of the
 * Configuration, and uploadQualityOfService posts a quality report with a per-environment API key;
 * fetchFcmToken instead goes through UniversalFcmIntentService.
 */
package com.lanmezo.universal.internal.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.agent.model.ExternalNotification;
import com.lanmezo.universal.internal.api.model.QualityOfService;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.fcm.UniversalFcmIntentService;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static entry points for the LanmeZo REST calls. Every network method reports through its own
 * callback interface and never throws to the caller, so each caller gets exactly one of the
 * success or failure callbacks.
 */
public final class LanmeZoClient {

    private static final String TAG = "LanmeZoClient: ";

    /**
     * Holds LanmeZoApi instances keyed by Environment and is shared by every call in this class;
     * it is passed to ApiGenerator.get along with the requested environment.
     */
    private static final Map<Environment, LanmeZoApi> apis = new HashMap<>(1);

    public static LanmeZoApi get(
            @NonNull final Environment environment
    ) {
        return ApiGenerator.get(LanmeZoApi.class, apis, environment);
    }

    /**
     * Resolves the locale in three steps: the first entry of the app's resource configuration,
     * then the JVM default, then English. The result is therefore never null.
     */
    private static Locale getCurrentLocale() {
        final LocaleListCompat localeList = ConfigurationCompat
                .getLocales(Universal.context().getResources().getConfiguration());

        // An empty locale list yields null here, so the Locale.getDefault() fallback below is
        // reached.
        Locale locale = (!localeList.isEmpty()) ? localeList.get(0) : null;
        if (null == locale) locale = Locale.getDefault();
        if (null == locale) locale = Locale.ENGLISH;

        return locale;
    }

    /**
     * Only the language part of the locale is sent; fr_FR, for example, goes out as "fr". On
     * success the caller receives the reference merged into a Configuration derived from the one
     * passed in, not the raw response.
     */
    public static void fetchReference(
            @NonNull final Configuration configuration,
            @NonNull final FetchReferenceCallback callback
    ) {
        Trace.d(TAG + "fetchReference()");
        final Environment environment = Environment.with(configuration);
        final String lanmeZoId = configuration.lanmezo();
        get(environment).fetchReference(
                getCurrentLocale().getLanguage(),
                lanmeZoId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(
                    Call<String> call,
                    Response<String> response
            ) {
                // A non-2xx status goes straight to the failure callback without reading the body.
                if (!response.isSuccessful()) {
                    Trace.e(TAG + "fetchReference.onResponse() " + response.code() + " " + response.message());
                    callback.onFetchReferenceFailure();
                    return;
                }

                Trace.d(TAG + "fetchReference.onResponse()");
                // The request URL is passed to Reference.valueOf along with the body. Any
                // exception from building the Reference or the Configuration becomes a failure
                // callback, so a malformed body never reaches the caller as an exception.
                try {
                    final String requestUrl = call.request().url().toString();
                    final String responseText = response.body();
                    final Reference reference = Reference.valueOf(requestUrl, responseText);
                    final Configuration updatedConfiguration = reference.toConfiguration(configuration);
                    callback.onFetchReferenceSuccess(updatedConfiguration);

                } catch (Exception e) {
                    Trace.e(TAG + "fetchReference.onResponse()\n" + Util.printStackTrace(e));
                    callback.onFetchReferenceFailure();
                }
            }

            @Override
            public void onFailure(
                    Call<String> call,
                    Throwable t
            ) {
                Trace.e(TAG + "fetchReference.onFailure()\n" + Util.printStackTrace(t));
                callback.onFetchReferenceFailure();
            }
        });
    }

    /**
     * The application context is handed to the service, so a short-lived Activity context is not
     * kept by the request.
     */
    public static void fetchFcmToken(
            @NonNull final Context context,
            @NonNull final FetchFcmTokenCallback fetchFcmTokenCallback
    ) {
        // new Handler() binds to the calling thread's Looper, so the result is delivered on that
        // thread, and this method must be called from a thread that has one. A result code other
        // than the two handled below calls neither callback.
        UniversalFcmIntentService.fetch(context.getApplicationContext(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // The service reports 0 when a token was delivered and -1 when fetching failed
                switch (resultCode) {
                    case UniversalFcmIntentService.RESULT_SUCCESS:
                        final String fcmToken = resultData.getString(UniversalFcmIntentService.RESULT_TOKEN, null);
                        // A success code with a missing or empty token is still reported as a
                        // failure, so onFetchFcmTokenSuccess only ever receives a non-empty
                        // string.
                        if (TextUtils.isEmpty(fcmToken)) {
                            fetchFcmTokenCallback.onFetchFcmTokenFailure();
                        } else {
                            fetchFcmTokenCallback.onFetchFcmTokenSuccess(fcmToken);
                        }
                        break;
                    case UniversalFcmIntentService.RESULT_ERROR:
                        fetchFcmTokenCallback.onFetchFcmTokenFailure();
                        break;
                }
            }
        });
    }

    public interface FetchReferenceCallback {
        void onFetchReferenceFailure();
        void onFetchReferenceSuccess(
                @NonNull final Configuration configuration
        );
    }
    public interface FetchFcmTokenCallback {
        void onFetchFcmTokenFailure();
        void onFetchFcmTokenSuccess(
                @NonNull final String fcmToken
        );
    }

    /**
     * The invitation is accepted only when its conference is not expired and carries a non-empty
     * "mpi". The uid, suffix and case id are optional and may reach the caller as null.
     */
    public static void fetchInvitation(
            @NonNull final Configuration configuration,
            @NonNull final InvitationCallback invitationCallback
    ) {
        Trace.d(TAG + "fetchInvitation()");

        // A null invitation id is sent as 0 rather than being rejected locally.
        final Integer invitationId = configuration.invitation();
        final String lanmeZoId = configuration.lanmezo();
        // The invitation fetch is authorised with the LanmeZo id as a reference credential, not
        // with an API key.
        final String authorizationHeader = Headers.Authorization.REFERENCE.with(lanmeZoId);
        final Environment environment = Environment.with(configuration);

        get(environment).fetchInvitation(
                authorizationHeader,
                invitationId != null ? invitationId : 0
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(
                    Call<String> call,
                    Response<String> response
            ) {
                if (response.isSuccessful()) {

                    Trace.d(TAG + "fetchInvitation.onResponse()");
                    final String invitationResponseBody = response.body();

                    // Expiry is checked before any field is extracted, so an expired invitation
                    // fails even when its mpi is present.
                    if (isExpired(invitationResponseBody)) {
                        Trace.e(TAG + "fetchInvitation.onResponse() Invitation has expired!");
                        invitationCallback.onInvitationFailure();

                        return;
                    }

                    final String mpid = findMpid(invitationResponseBody);
                    final String uid = findUid(invitationResponseBody);
                    final String suffix = findSuffix(invitationResponseBody);
                    final String caseId = findCaseId(invitationResponseBody);

                    // Only the mpid gates success. findMpid returns null whenever no conference
                    // matches or the JSON is malformed, so both cases end here as a failure.
                    if (TextUtils.isEmpty(mpid)) {
                        invitationCallback.onInvitationFailure();

                    } else {
                        invitationCallback.onInvitationSuccess(mpid, uid, suffix, caseId);
                    }
                } else {

                    Trace.e(TAG + "fetchInvitation.onResponse() " + response.code() + " " + response.message());
                    invitationCallback.onInvitationFailure();

                }
            }

            @Override
            public void onFailure(
                    Call<String> call,
                    Throwable t
            ) {
                Trace.e(TAG + "fetchInvitation.onFailure()\n" + Util.printStackTrace(t));
                invitationCallback.onInvitationFailure();
            }

            // Matches conferenceInvitation.conference against the id of each entry in
            // "conferences". It returns true only if the matching entry has a non-null, non-empty
            // "expired" value; no match or a JSONException counts as not expired. Example:
            // conference 7 with conferences [{id:3},{id:7,expired:null}] gives false.
            private boolean isExpired(
                    @NonNull final String invitationResponseBody
            ) {
                try {
                    final JSONObject invitationResponseBodyJson = new JSONObject(invitationResponseBody);
                    final int conferenceId = invitationResponseBodyJson
                            .getJSONObject("conferenceInvitation")
                            .getInt("conference");

                    final JSONArray conferencesJsonArray = invitationResponseBodyJson.getJSONArray("conferences");
                    for (int i = 0; i < conferencesJsonArray.length(); i++) {
                        final JSONObject conferenceJson = conferencesJsonArray.getJSONObject(i);
                        final int id = conferenceJson.getInt("id");
                        if (id == conferenceId) {
                            final String expiredDateAsString = !conferenceJson.isNull("expired")
                                    ? conferenceJson.optString("expired", null)
                                    : null;
                            return !TextUtils.isEmpty(expiredDateAsString);

                        }
                    }
                } catch (final JSONException ignore) {
                }
                return false;
            }

            // Uses the same lookup as isExpired but returns the matching conference object, or
            // null when no id matches. Missing keys propagate as JSONException to the find*
            // callers.
            private JSONObject findConference(
                    @NonNull final String invitationResponseBody
            ) throws JSONException {

                final JSONObject invitationResponseBodyJson = new JSONObject(invitationResponseBody);
                final int conferenceId = invitationResponseBodyJson
                        .getJSONObject("conferenceInvitation")
                        .getInt("conference");

                final JSONArray conferencesJsonArray = invitationResponseBodyJson.getJSONArray("conferences");
                for (int i = 0; i < conferencesJsonArray.length(); i++) {
                    final JSONObject conferenceJson = conferencesJsonArray.getJSONObject(i);
                    final int id = conferenceJson.getInt("id");
                    if (id == conferenceId) {
                        return conferenceJson;
                    }
                }

                return null;

            }

            // Any failure, including a conference without "mpi", collapses to null.
            private String findMpid(
                    @NonNull final String invitationResponseBody
            ) {
                try {
                    final JSONObject conference = findConference(invitationResponseBody);
                    return conference != null ? conference.getString("mpi") : null;

                } catch (final Exception ignore) {
                    return null;
                }
            }

            private String findCaseId(
                    @NonNull final String invitationResponseBody
            ) {
                try {
                    final JSONObject conference = findConference(invitationResponseBody);
                    return conference != null ? conference.getString("case_id") : null;

                } catch (final Exception ignore) {
                    return null;
                }
            }

            // Reads the suffix from conferenceInvitation rather than from the conference.
            // optString returns an empty string, not null, when the key is absent, so null here
            // means the JSON itself could not be parsed.
            private String findSuffix(
                    @NonNull final String invitationResponseBody
            ) {
                try {
                    final JSONObject invitationResponseBodyJson = new JSONObject(invitationResponseBody);
                    final JSONObject conferenceInvitationJson = invitationResponseBodyJson.getJSONObject("conferenceInvitation");
                    return conferenceInvitationJson.optString("suffix");
                } catch (final JSONException ignore) {
                    return null;
                }
            }

            // Resolves the host's login. It takes the conference's "host" member id and scans the
            // top-level "members" array for that id. Example: host 12 with members
            // [{id:5},{id:12,login:"x"}] returns "x". No match, no conference or any exception
            // yields null.
            private String findUid(
                    @NonNull final String invitationResponseBody
            ) {
                try {
                    final JSONObject conference = findConference(invitationResponseBody);

                    if (conference != null) {
                        final JSONObject invitationResponseBodyJson = new JSONObject(invitationResponseBody);
                        final JSONArray membersJsonArray = invitationResponseBodyJson.getJSONArray("members");
                        final int host = conference.getInt("host");

                        for (int i = 0; i < membersJsonArray.length(); i++) {
                            final JSONObject memberJson = membersJsonArray.getJSONObject(i);
                            final int id = memberJson.getInt("id");
                            if (id == host) {
                                return memberJson.getString("login");
                            }
                        }
                    }
                    return null;

                } catch (final Exception ignore) {
                    return null;
                }
            }

        });

    }

    /**
     * mpid is guaranteed non-empty on success; the remaining values are passed as found.
     */
    public interface InvitationCallback {
        void onInvitationFailure();
        void onInvitationSuccess(
                @NonNull final String mpid,
                @Nullable final String uid,
                @Nullable final String suffix,
                @Nullable final String caseId
        );
    }

    /**
     * Draws 16 characters independently from a 62-character alphabet of digits and both letter
     * cases. nextInt(cc.length) gives each index 0..61 with equal odds, which is roughly 95 bits
     * of randomness per suffix.
     */
    public static String generateRandomSuffix() {
        final char[] cc = "0123456789azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN".toCharArray();
        final SecureRandom r = ApiGenerator.newSecureRandom();
        final StringBuilder builder = new StringBuilder(16);
        final int length = 16;
        for (int i = 0; i < length; i++) {
            final int index = r.nextInt(cc.length);
            builder.append(cc[index]);
        }
        return builder.toString();
    }

    /**
     * Each call builds a fresh NotifyAgent and enqueues its request at once, so one instance
     * handles exactly one request.
     */
    public static void notifyAgent(
            @NonNull final Configuration configuration,
            @NonNull final NotifyAgentCallback notifyAgentCallback
    ) {
        new NotifyAgent(
                configuration,
                notifyAgentCallback
        ).execute();
    }

    public interface NotifyAgentCallback {
        void onNotifyAgentFailure();
        void onNotifyAgentSuccess();
    }

    /**
     * Acts as its own Retrofit callback, keeping the Configuration and the caller's callback until
     * the single response arrives.
     */
    public static class NotifyAgent implements Callback<ExternalNotification.Response> {

        private static final String TAG = "NotifyAgent: ";

        @NonNull private final Configuration configuration;

        @NonNull private final NotifyAgentCallback callback;

        NotifyAgent(
                @NonNull final Configuration configuration,
                @NonNull final NotifyAgentCallback callback
        ) {
            this.configuration = configuration;
            this.callback = callback;
        }

        /**
         * Sends the Configuration's uid value both as the request parameter and as the target of
         * each message. The request is authorised with the LanmeZo id as a reference credential,
         * as fetchInvitation is.
         */
        void execute() {

            Trace.d(TAG + "execute()");

            final String lanmeZoId = this.configuration.lanmezo();
            final String fcmToken = this.configuration.uid();
            final String suffix= this.configuration.suffix();
            final SecureRandom random = ApiGenerator.newSecureRandom();
            final ExternalNotification.Request.Parameters parameters = new ExternalNotification.Request.Parameters(
                    fcmToken,
                    suffix
            );
            // Two messages, one SMS and one notification, are sent in a single request, both
            // addressed to the same value.
            final ExternalNotification.Request.Message[] messages = new ExternalNotification.Request.Message[] {
                    new ExternalNotification.Request.SmsMessage(fcmToken),
                    new ExternalNotification.Request.NotificationMessage(fcmToken),
            };

            final ExternalNotification.Request request = new ExternalNotification.Request(
                    lanmeZoId,
                    "direct",
                    this.configuration.caseId(),
                    parameters,
                    messages
            );

            final Environment environment = Environment.with(this.configuration);
            final String authorizationHeader = Headers.Authorization.REFERENCE.with(lanmeZoId);
            final LanmeZoApi lanmezoApi = LanmeZoClient.get(environment);
            final Call<ExternalNotification.Response> call = lanmezoApi.notify(authorizationHeader, request);
            // Enqueuing this instance means onResponse or onFailure below delivers the outcome to
            // the stored callback.
            call.enqueue(NotifyAgent.this);
        }

        @Override
        public void onResponse(
                Call<ExternalNotification.Response> call,
                Response<ExternalNotification.Response> response
        ) {
            // Any 2xx status counts as success; the response body does not affect the outcome.
            if (response.isSuccessful()) {
                Trace.d(TAG + "onResponse()");
                final ExternalNotification.Response body = response.body();
                callbackOnSuccess();
                return;
            }

            Trace.e("onResponse() " + response.code() + " " + response.message());
            callbackOnFailure();
        }

        @Override
        public void onFailure(
                Call<ExternalNotification.Response> call,
                Throwable t
        ) {
            Trace.e("onFailure()\n" + Util.printStackTrace(t));
            callbackOnFailure();
        }

        private void callbackOnSuccess() {
            callback.onNotifyAgentSuccess();
        }
        private void callbackOnFailure() {
            callback.onNotifyAgentFailure();
        }
    }

    /**
     * The environment comes from the SDK's default settings, not from a Configuration, and it
     * selects both the API instance and the API key.
     */
    public static void uploadQualityOfService(
            @NonNull final QualityOfService qualityOfService,
            @NonNull final UploadQualityOfServiceCallback callback
    ) {
        final Environment environment = Universal.settings().defaultEnvironment().get();
        final String authorization ;
        switch (environment) {
            case PROD:
                authorization = Headers.Authorization.API_KEY.with("YOUR_PROD_API_KEY");
                break;
            case PPR:
                authorization = Headers.Authorization.API_KEY.with("YOUR_PPR_API_KEY");
                break;
            case QUALIF:
                authorization = Headers.Authorization.API_KEY.with("YOUR_QUALIF_API_KEY");
                break;
            // An environment without a key fails synchronously, so no request is made for it.
            default:
                callback.onUploadQualityOfServiceFailure();
                return;
        }

        final QualityOfService.Request request = new QualityOfService.Request(qualityOfService);

        get(environment).uploadQualityOfService(authorization, request).enqueue(new Callback<QualityOfService.Response>() {
            @Override
            public void onResponse(
                    Call<QualityOfService.Response> call,
                    Response<QualityOfService.Response> response
            ) {
                if (!response.isSuccessful()) {
                    Trace.e(TAG + "uploadQualityOfService.onResponse() " + response.code() + " " + response.message());
                    callback.onUploadQualityOfServiceFailure();
                } else {
                    Trace.d(TAG + "uploadQualityOfService.onResponse()");
                    final QualityOfService.Response responseBody = response.body();
                    // A success with an empty body still reports success, passing a null url.
                    final String url = responseBody != null ? responseBody.url() : null;
                    callback.onUploadQualityOfServiceSuccess(url);
                }
            }

            @Override
            public void onFailure(
                    Call<QualityOfService.Response> call,
                    Throwable t
            ) {
                Trace.e(TAG + "uploadQualityOfService.onFailure()\n" + Util.printStackTrace(t));
                callback.onUploadQualityOfServiceFailure();
            }
        });
    }
    public interface UploadQualityOfServiceCallback {
        void onUploadQualityOfServiceFailure();
        void onUploadQualityOfServiceSuccess(
                @Nullable final String url
        );
    }
}
