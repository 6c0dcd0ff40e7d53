package com.belremex.sdk.android.services.callback;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Interface for implementing callbacks for all asynchronous calls in Nitro SDK.
 * Based on the type parameters, the implementor should provide Type-References
 * to enable Jackson de-serialization to run appropriately for both failure
 * and success payloads.
 *
 */
public interface ServiceRequestCallback<Success, Failure> {

    /**
     * Called when any request is about to be executed.
     */
    void onStart();

    /**
     * Called when a request completes successfully.
     *
     * @param result Instance of Success, typically will be ContentResponse<T>,
     *               unless returning `application/json` payload, e.g. mimeType<F>
     *               in the call, e.g. search, then it will be T
     */
    void onSuccess(Success result);

    /**
     * Called when a request fails to complete.
     *
     * @param errorPayload Instance of Failure, typically will be ContentResponse<String>
     *                     or RESTErrorResponse
     * @param statusCode   Contains the HTTP response status or calculated exception code
     *                     (e.g. Integer.MAX_VALUE)
     * @param throwable    Throwable instance (e.g. JsonMappingException)
     */
    void onFailure(Failure errorPayload, int statusCode, Throwable throwable);

    /**
     * Callback to return the de-serialized object from the payload on failure.
     *
     * @return Instance of TypeReference<Failure> or Null if the payload is not
     * expected to return anything.
     */
    TypeReference<Failure> getFailureTypeReference();

    /**
     * Callback to return the de-serialized object from the payload on success.
     *
     * @return Instance of TypeReference<Success> or Null if the payload is not
     * expected to return anything.
     */
    TypeReference<Success> getSuccessTypeReference();
}
