/*
 * Wraps the three proposition requests, accept, cancel and sign, as asynchronous Retrofit calls.
 * Each method resolves the Environment from the configuration, gets the PropositionApi for it,
 * builds the authorization header and the body, enqueues the call and returns it so the caller can
 * cancel it. Results reach a three-way callback: success for a 2xx response, error for any other
 * HTTP status, and failure when no response arrives, which includes a cancelled call.
 */
package com.lanmezo.universal.internal.proposition;

import android.graphics.Bitmap;

import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PropositionClient {

    private final static String TAG = "PropositionClient: ";

    /**
     * Shared by all requests and handed to ApiGenerator.get together with the environment; initial
     * capacity of one.
     */
    private final static Map<Environment, PropositionApi> apis = new HashMap<Environment, PropositionApi>(1);

    public static PropositionApi get(final Environment environment) {
        return ApiGenerator.get(PropositionApi.class, apis, environment);
    }

    /**
     * Accept API
     */

    private static RequestBody patchAccept() {
        // Fixed JSON body setting the state to accepted, the same lowercase name that
        // Proposition.State maps to ACCEPTED.
        return RequestBody.create(MediaType.parse("application/json"), "{\"proposition\":{\"state\":\"accepted\"}}");
    }

    /**
     * The proposition id goes into the path. A 404, for example, reaches onAcceptError, while a
     * timeout or cancel() on the returned call reaches onAcceptFailure.
     */
    static Call<?> accept(final Configuration configuration, final String id, final AcceptCallback callback) {
        Trace.d(TAG + "accept()");
        Environment environment = Environment.with(configuration);
        String authorization = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        RequestBody body = patchAccept();
        PropositionApi api = PropositionClient.get(environment);
        Call<Void> call = api.patch(authorization, id, body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(final Call<Void> call, final Response<Void> response) {
                // isSuccessful holds for codes 200 through 299. On Android, Retrofit runs these
                // callbacks on the main thread.
                if (!response.isSuccessful()) {
                    Trace.e(TAG + "accept.onResponse() " + response.code() + " " + response.message());
                    callback.onAcceptError();
                } else {
                    Trace.d(TAG + "accept.onResponse()");
                    callback.onAcceptSuccess();
                }
            }

            @Override
            public void onFailure(final Call<Void> call, final Throwable t) {
                // Logs the whole stack trace; a call cancelled by the dialog also ends here.
                Trace.e(TAG + "accept.onFailure()\n" + Util.printStackTrace(t));
                callback.onAcceptFailure();
            }
        });
        return call;
    }

    /**
     * Retrofit calls exactly one of onResponse or onFailure per enqueued call, so exactly one of
     * these methods fires per request.
     */
    interface AcceptCallback {
        void onAcceptSuccess();
        void onAcceptError();
        void onAcceptFailure();
    }

    /**
     * Cancel API
     */

    private static RequestBody patchCancel() {
        // Same shape as the accept body, with the state canceled.
        return RequestBody.create(MediaType.parse("application/json"), "{\"proposition\":{\"state\":\"canceled\"}}");
    }

    /**
     * Same flow as accept, differing only in the body and in the callback methods it reports to.
     */
    static Call<?> cancel(final Configuration configuration, final String id, final CancelCallback callback) {
        Trace.d(TAG + "cancel()");
        Environment environment = Environment.with(configuration);
        String authorization = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        RequestBody body = patchCancel();
        PropositionApi api = PropositionClient.get(environment);
        Call<Void> call = api.patch(authorization, id, body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(final Call<Void> call, final Response<Void> response) {
                if (!response.isSuccessful()) {
                    Trace.e(TAG + "cancel.onResponse() " + response.code() + " " + response.message());
                    callback.onCancelError();
                } else {
                    Trace.d(TAG + "cancel.onResponse()");
                    callback.onCancelSuccess();
                }
            }

            @Override
            public void onFailure(final Call<Void> call, final Throwable t) {
                Trace.e(TAG + "cancel.onFailure()\n" + Util.printStackTrace(t));
                callback.onCancelFailure();
            }
        });
        return call;
    }

    interface CancelCallback {
        void onCancelSuccess();
        void onCancelError();
        void onCancelFailure();
    }

    /**
     * Sign API
     */

    static Call<?> sign(final Configuration configuration, final String id, final Bitmap signature, final SignCallback callback) {
        // The bitmap is compressed to PNG synchronously on the calling thread before the request
        // is enqueued, so the caller may recycle it once this method returns. The compression time
        // is logged.
        Trace.d(TAG + "sign()");
        long start = System.currentTimeMillis();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signature.compress(Bitmap.CompressFormat.PNG, 100, stream); // note: quality value not used when writing PNG
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), stream.toByteArray());
        Trace.d(TAG + "toByteArray in " + (System.currentTimeMillis() - start) + "ms");
        String authorization = Headers.Authorization.REFERENCE.with(configuration.lanmezo());
        Environment environment = Environment.with(configuration);
        PropositionApi api = PropositionClient.get(environment);
        // Sent as the multipart field signature, with file name signature.png and media type
        // image/png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("signature", "signature.png", requestBody);
        Call<Void> call = api.sign(authorization, id, body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(final Call<Void> call, final Response<Void> response) {
                if (!response.isSuccessful()) {
                    Trace.e(TAG + "sign.onResponse() " + response.code() + " " + response.message());
                    callback.onSignError();
                } else {
                    Trace.d(TAG + "sign.onResponse()");
                    callback.onSignSuccess();
                }
            }

            @Override
            public void onFailure(final Call<Void> call, final Throwable t) {
                Trace.e(TAG + "sign.onFailure()\n" + Util.printStackTrace(t));
                callback.onSignFailure();
            }
        });
        return call;
    }

    interface SignCallback {
        void onSignSuccess();
        void onSignError();
        void onSignFailure();
    }

}
