package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Abstract implementation of the {@link CCCAPIRequestCallback} interface.
 * This class properly declares the type of failure response that is reported
 * asynchronously from a Nitro API.  It does not do anything else other than
 * inform the {@link com.belremex.sdk.android.services.impl.BaseCCCAPIServiceImpl}
 * how to de-serialize the asynchronous failure response.
 *
 */
public abstract class BaseCCCAPIRequestCallback<Success> implements CCCAPIRequestCallback<Success> {

    @Override
    public void onStart() {

    }

    @Override
    public TypeReference<RESTErrorResponse> getFailureTypeReference() {
        // Inform the de-serializer to use the following type instead of null
        return new TypeReference<RESTErrorResponse>() {
        };
    }
}
