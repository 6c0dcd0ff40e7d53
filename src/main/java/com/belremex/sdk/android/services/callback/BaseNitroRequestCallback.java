package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.services.rest.response.ContentResponse;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Abstract implementation of the {@link NitroRequestCallback} interface.
 * This class properly declares the type of failure response that is reported
 * asynchronously from a Nitro API.  It does not do anything else other than
 * inform the {@link com.belremex.sdk.android.services.impl.BaseNitroServiceImpl}
 * how to de-serialize the asynchronous failure response.
 *
 */
public abstract class BaseNitroRequestCallback<Success> implements NitroRequestCallback<Success> {

    @Override
    public void onStart() {
    }

    @Override
    public TypeReference<ContentResponse<String>> getFailureTypeReference() {
        // Inform the de-serializer to use the following type instead of null
        return new TypeReference<ContentResponse<String>>() {
        };
    }
}
