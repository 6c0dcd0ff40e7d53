package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Abstract implementation of the {@link NitroAPIPortalRequestCallback} interface.
 * This class properly declares the type of failure response that is reported
 * asynchronously from a Nitro API.  It does not do anything else other than
 * inform the {@link com.belremex.sdk.android.services.impl.BaseAPIPortalServiceImpl}
 * how to de-serialize the asynchronous failure response.
 *
 */
public abstract class BaseNitroAPIPortalRequestCallback<Success> implements NitroAPIPortalRequestCallback<Success> {

    @Override
    public void onStart() {

    }

    @Override
    public TypeReference<DynamicAPIPortalResponse> getFailureTypeReference() {
        // Inform the de-serializer to use the following type instead of null
        return new TypeReference<DynamicAPIPortalResponse>() {
        };
    }
}
