package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.services.rest.response.ContentResponse;

/**
 * All simple REST service implementations must have an object type that is REST enabled. This object
 * type will be de-serialized by the Android native Gson payload.
 * <p>
 * {@link ContentResponse} is a generic object which represents the expected failure modes generated
 * from an API call.  If a specific REST API has other failure modes please use
 * a different type to describe the failure.
 *
 */
public interface OnNitroActionCallback {

    /**
     * This is used by the service to notify the operation call that the service method was
     * executed successfully
     */
    public void onSuccess();

    /**
     * This is used by the service to notify the operation call that the service method
     * was not executed successfully.
     *
     * @param errorResponse Object representing a REST enabled {@link ContentResponse<String>}.
     * @param statusCode    Integer representing the HTTP status code returned by the server.
     * @param throwable     {@link Throwable} object that represents an exception or error
     *                      caused while executing the service in the service layer.
     */
    public void onFailure(ContentResponse<String> errorResponse, int statusCode, Throwable throwable);
}
