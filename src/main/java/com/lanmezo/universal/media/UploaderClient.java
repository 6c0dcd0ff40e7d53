/*
 * Uploads one parsed media request to the server after making sure the agent is signed in, and
 * reports the result through one of three callbacks. upload first asks AgentClient for a session
 * and builds an Authorization header from its token and login. It then enqueues the call on the
 * API for the session's environment. Sign-in and HTTP outcomes fold into three cases: success,
 * error (refused) or failure (not completed). UploaderCallback forwards these to an
 * UploaderService that it holds only weakly, and deletes the local media on success.
 */
package com.lanmezo.universal.media;

import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.api.HttpLoggingInterceptor;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploader client.
 */
class UploaderClient {

    private static final String TAG = "UploaderClient: ";

    /**
     * Map handed to ApiGenerator.get on every lookup, keyed by the session's environment, so each
     * environment resolves to its own UploaderApi.
     */
    private static final Map<Environment, UploaderApi> apis = new HashMap<>(1);

    private static UploaderApi get(Environment env) {
        return ApiGenerator.get(UploaderApi.class, apis, env);
    }

    static void upload(final Upload.Request request, final UploadCallback callback) {
        Trace.d(TAG + "upload()");
        AgentClient.signIn(false, new UniversalAgent.SignInCallback() {
            @Override
            public void onSignInSuccess(LanmeZoSession session) {
                Trace.d(TAG + "onSignInSuccess()");
                // Both the session token and the login go into one header value, so a fresh
                // sign-in result is needed before each upload.
                final String authorization = Headers.Authorization.TOKEN_AND_LOGIN
                        .with(session.token, session.login);
                // The whole request is traced only when HTTP logging is already at BODY level, so
                // lower logging levels never print the payload.
                if (ApiGenerator.loggingInterceptor().getLevel() == HttpLoggingInterceptor.Level.BODY)
                    Trace.i(String.valueOf(request));
                get(session.env).upload(authorization, request).enqueue(new Callback<Upload.Response>() {
                    @Override
                    public void onResponse(Call<Upload.Response> call, final Response<Upload.Response> response) {
                        // isSuccessful means a 2xx status; any other code, such as 401 or 500,
                        // means the server answered but refused, which is reported as an error
                        // rather than a failure.
                        if (response.isSuccessful()) {
                            Trace.d(TAG + "onResponse()");
                            callback.onMediaUploadSuccess();
                        } else {
                            Trace.e(TAG + "onResponse() " + response.code() + " " + response.message());
                            callback.onMediaUploadError();
                        }
                    }

                    @Override
                    public void onFailure(Call<Upload.Response> call, Throwable t) {
                        // Retrofit calls this when no usable response was obtained, for example on
                        // an I/O error, so the upload counts as not completed.
                        Trace.e(TAG + "onFailure()\n" + Util.printStackTrace(t));
                        callback.onMediaUploadFailure();
                    }
                });
            }

            @Override
            public void onSignInError() {
                Trace.e(TAG + "onSignInError");
                // A sign-in error is reported like a server refusal, while a sign-in failure maps
                // to the not-completed case below.
                callback.onMediaUploadError();
            }

            @Override
            public void onSignInFailure() {
                Trace.e(TAG + "onSignInFailure");
                callback.onMediaUploadFailure();
            }
        });
    }

    interface UploadCallback {

        /**
         * Callback for a media uploaded successfully.
         */
        void onMediaUploadSuccess();

        /**
         * Callback for an upload rejected by the server or a sign-in error.
         */
        void onMediaUploadError();

        /**
         * Callback for an upload or sign-in that could not be completed.
         */
        void onMediaUploadFailure();
    }

    static class UploaderCallback implements UploadCallback {

        /**
         * Weak so that a pending network call does not keep a destroyed service alive; once the
         * service is collected, outcomes reach no one but the media deletion on success still
         * happens.
         */
        private final WeakReference<UploaderService> service;
        private final Media media;
        private final Metadata metadata;

        UploaderCallback(UploaderService service, Media media, Metadata metadata) {
            this.service = new WeakReference<>(service);
            this.media = media;
            this.metadata = metadata;
        }

        @Override
        public void onMediaUploadSuccess() {
            // Deleting before looking up the service means the accepted file is removed even when
            // the service has already been collected.
            media.delete();
            UploaderService service = this.service.get();
            if (null != service) service.onUploadSuccess(media, metadata);
        }

        @Override
        public void onMediaUploadError() {
            Trace.e("Error to upload: " + media);
            UploaderService service = this.service.get();
            if (null != service) service.onUploadError(media, metadata);
       }

        @Override
        public void onMediaUploadFailure() {
            Trace.e("Failed to upload: " + media);
            UploaderService service = this.service.get();
            if (null != service) service.onUploadFailure(media, metadata);
       }
    }
}
