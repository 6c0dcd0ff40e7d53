/*
 * Contract for uploading an odometer reading as an int, reporting a Void success or a REST error.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface ClaimContactHandler {
    void uploadOdometer(int odometer, OnHandlerCompletion<Void, RESTErrorResponse> completionHandler) throws Exception;
}
