/*
 * Adapts CCCAPIReviewEquipmentOptionService to the ReviewEquipmentOptionsHandler interface. The
 * constructor builds the service on the shared environment from ENVFactory. getOptions wraps the
 * caller's completion in a request callback that tells the parser which type to produce and
 * forwards the result or the error.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.content.Context;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.ReviewEquipmentOptionsHandler;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpClient;

public class DefaultCCCAPIReviewEquipmentOptionHandler implements ReviewEquipmentOptionsHandler {

    CCCAPIReviewEquipmentOptionService service;

    public DefaultCCCAPIReviewEquipmentOptionHandler(Context context) {
        service = new CCCAPIReviewEquipmentOptionService(ENVFactory.getInstance(context).SHARED_ENV);
    }

    @Override
    public void getOptions(final OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // Exceptions thrown by the service call escape through getOptions rather than through the
        // completion.
        service.getReviewEquipmentOption(new BaseCCCAPIRequestCallback<EquipmentOptions>() {
            @Override
            public TypeReference<EquipmentOptions> getSuccessTypeReference() {
                // The anonymous TypeReference subclass keeps the generic type at runtime, so
                // Jackson can deserialize the body as EquipmentOptions.
                return new TypeReference<EquipmentOptions>() {
                };
            }

            @Override
            public void onSuccess(EquipmentOptions equipmentOptions) {
                onHandlerCompletion.onSuccess(equipmentOptions);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                // Only the error body is forwarded to the caller; the status code is dropped and
                // the throwable is only logged.
                onHandlerCompletion.onFailure(errorResponse);
                AsyncHttpClient.log.d("Equipment Option Service", "service failed: " + throwable);
            }
        });


    }
}
