/*
 * Adapts the equipment-option submission service to the SubmitEquipmentOptionHandler contract. The
 * constructor builds a CCCAPISubmitEquipmentOptionService over the shared ENV of the given
 * context, and submitOptions forwards the list to it with a callback that relays the outcome to
 * the caller's OnHandlerCompletion.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.content.Context;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SubmitEquipmentOptionHandler;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitList;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpClient;

public class DefaultSubmitEquipmentOptionHandler implements SubmitEquipmentOptionHandler{
    private static final String TAG = "DefaultOptionsServHandler";

    private CCCAPISubmitEquipmentOptionService service;

    /**
     * The ENV is ENVFactory's SHARED_ENV for this context, so the service targets whatever
     * environment that shared instance names.
     */
    public DefaultSubmitEquipmentOptionHandler(Context context) {
        ENV env = ENVFactory.getInstance(context).SHARED_ENV;
        service = new CCCAPISubmitEquipmentOptionService(env);
    }

    @Override
    public void submitOptions(OptionSubmitList optionSubmitList, final OnHandlerCompletion<Void,RESTErrorResponse> onHandlerCompletion) throws Exception {
        // The result arrives later through the anonymous callback, not as a return value, and any
        // exception thrown by the service call propagates to the caller.
        service.submitOptionListSelection(optionSubmitList, new BaseCCCAPIRequestCallback<Void>() {
            @Override
            public TypeReference<Void> getSuccessTypeReference() {
                return new TypeReference<Void>() {};
            }

            @Override
            public void onSuccess(Void response) {
                AsyncHttpClient.log.d(TAG,"service success");
                onHandlerCompletion.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                AsyncHttpClient.log.d(TAG,"service failed: "+error.getMessage());
                // Only errorResponse reaches the caller; statusCode and error are used just for
                // the log line.
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }
}
