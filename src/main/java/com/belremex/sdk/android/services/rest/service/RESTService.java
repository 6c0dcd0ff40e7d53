package com.belremex.sdk.android.services.rest.service;

import android.content.Context;
import android.os.Looper;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.services.callback.ServiceProgressCallback;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.ext.VoidDeserializer;
import com.belremex.sdk.android.services.lang.SessionTimeOutException;
import com.belremex.sdk.android.services.rest.request.FileUpload;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

/**
 * Base of every REST client of the SDK. Requests go out through a loopj {@link AsyncHttpClient}
 * owned by the instance (headers set on it stay for later requests until removed); bodies are
 * written and responses read with Jackson. Every answer reaches the {@link ServiceRequestCallback}:
 * <ul>
 * <li>2xx: the body read as the callback's success type (byte[] gets the raw bytes, Void or an
 * empty body gives null); a body that cannot be read is reported through onFailure with the
 * status code and the Jackson exception.</li>
 * <li>any other status: the body read as the callback's failure type (null when there is no body
 * or it does not match), the status code and the transport's exception (a
 * {@link SessionTimeOutException} wrapping it for 401).</li>
 * <li>no response at all (connection refused, unknown host, timeout): null, status 0 and the
 * exception.</li>
 * </ul>
 */
public class RESTService {

    private static final String TAG = "RESTService";
    protected static final String JSON_CONTENT_TYPE = "application/json";

    protected final Context context;
    protected final AsyncHttpClient asyncHttpClient;
    protected final SDKLogger log;
    protected final ObjectMapper mapper;

    public RESTService(Context context) {
        this.context = context;
        this.log = SDKLoggerFactory.getLogger();
        this.asyncHttpClient = new AsyncHttpClient();
        this.mapper = new ObjectMapper();
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // bodies such as EmptyPost have no properties and go out as {}
        this.mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Void.class, new VoidDeserializer());
        this.mapper.registerModule(module);
    }

    /** Adds (or replaces) a header sent with every later request of this client. */
    public void addHeader(String name, String value) {
        asyncHttpClient.addHeader(name, value);
    }

    /** Posts the request as JSON (no body when null). */
    public <S, F> void execute(Object request, String url, ServiceRequestCallback<S, F> callback) throws Exception {
        executePost(request, url, callback);
    }

    public <S, F> void executeGet(String url, ServiceRequestCallback<S, F> callback) {
        log.d(TAG, "GET " + url);
        callback.onStart();
        asyncHttpClient.get(context, url, newHandler(callback, null));
    }

    /**
     * Posts the request as JSON: a String is sent as it is (already serialized or encrypted),
     * null as an empty body, anything else serialized by the mapper.
     */
    public <S, F> void executePost(Object request, String url, ServiceRequestCallback<S, F> callback) throws Exception {
        log.d(TAG, "POST " + url);
        ByteArrayEntity entity = toEntity(request);
        callback.onStart();
        asyncHttpClient.post(context, url, entity, JSON_CONTENT_TYPE, newHandler(callback, null));
    }

    public <S, F> void executePut(Object request, String url, ServiceRequestCallback<S, F> callback) throws Exception {
        log.d(TAG, "PUT " + url);
        ByteArrayEntity entity = toEntity(request);
        callback.onStart();
        asyncHttpClient.put(context, url, entity, JSON_CONTENT_TYPE, newHandler(callback, null));
    }

    /** Posts a multipart form: the text params plus one part per upload. */
    public <S, F> void upload(Map<String, String> params, FileUpload[] uploads, String url,
                              ServiceRequestCallback<S, F> callback) throws Exception {
        upload(params, uploads, url, callback, null);
    }

    public <S, F> void upload(Map<String, String> params, FileUpload[] uploads, String url,
                              ServiceRequestCallback<S, F> callback,
                              ServiceProgressCallback progressCallback) throws Exception {
        log.d(TAG, "UPLOAD " + url);
        RequestParams requestParams = new RequestParams();
        requestParams.setForceMultipartEntityContentType(true);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                requestParams.put(param.getKey(), param.getValue());
            }
        }
        if (uploads != null) {
            for (FileUpload upload : uploads) {
                if (upload.getFile() != null) {
                    requestParams.put(upload.getKey(), upload.getFile(), upload.getContentType(), upload.getName());
                } else {
                    requestParams.put(upload.getKey(), upload.getStream(), upload.getName(), upload.getContentType());
                }
            }
        }
        callback.onStart();
        asyncHttpClient.post(context, url, requestParams, newHandler(callback, progressCallback));
    }

    private ByteArrayEntity toEntity(Object request) throws Exception {
        byte[] body;
        if (request == null) {
            body = new byte[0];
        } else if (request instanceof String) {
            body = ((String) request).getBytes(StandardCharsets.UTF_8);
        } else {
            body = mapper.writeValueAsBytes(request);
        }
        return new ByteArrayEntity(body);
    }

    private <S, F> AsyncHttpResponseHandler newHandler(final ServiceRequestCallback<S, F> callback,
                                                       final ServiceProgressCallback progressCallback) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                S result;
                try {
                    result = read(responseBody, callback.getSuccessTypeReference());
                } catch (Exception e) {
                    log.e(TAG, "Unreadable response (" + statusCode + ") from " + getRequestURI(), e);
                    callback.onFailure(null, statusCode, e);
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                log.e(TAG, "Request failed (" + statusCode + ") " + getRequestURI(), error);
                F failure = null;
                if (responseBody != null && responseBody.length > 0) {
                    try {
                        failure = read(responseBody, callback.getFailureTypeReference());
                    } catch (Exception e) {
                        log.w(TAG, "Unreadable error body: " + new String(responseBody, StandardCharsets.UTF_8));
                    }
                }
                Throwable reported = error;
                if (statusCode == 401) {
                    reported = new SessionTimeOutException("Session not valid (HTTP 401)", error);
                }
                callback.onFailure(failure, statusCode, reported);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (progressCallback != null) {
                    progressCallback.onProgress(bytesWritten, totalSize);
                }
            }
        };
        // A caller on a thread with its own looper other than the main one (a HandlerThread) may
        // quit that looper before the answer comes, so the answer runs on the request's thread.
        if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
            handler.setUsePoolThread(true);
        }
        return handler;
    }

    /** Reads a body as the given type; byte[] and Void are taken as they are. */
    @SuppressWarnings("unchecked")
    protected <T> T read(byte[] body, TypeReference<T> typeReference) throws Exception {
        if (typeReference == null) {
            return null;
        }
        Type type = typeReference.getType();
        if (type == byte[].class) {
            return (T) body;
        }
        if (type == Void.class || body == null || body.length == 0) {
            return null;
        }
        if (type == String.class && body[0] != '"') {
            return (T) new String(body, StandardCharsets.UTF_8);
        }
        return mapper.readValue(body, typeReference);
    }
}
