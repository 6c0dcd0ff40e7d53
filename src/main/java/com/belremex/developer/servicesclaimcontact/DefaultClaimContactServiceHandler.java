/*
 * Implements the claim contact handler by turning an odometer reading into a save-claim-details
 * request on a ClaimContactService built for the shared environment. The service callback is
 * adapted to the caller's completion listener. Success yields a null result, and failure forwards
 * only the REST error response. An exception thrown while starting the request is logged and
 * rethrown.
 */
package com.belremex.developer.servicesclaimcontact;

import android.content.Context;

import com.belremex.sdk.android.common.config.ClaimContactHandler;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.SaveClaimDetailsRequest;
import com.belremex.sdk.android.services.rest.response.GenericCCCApiResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpClient;

public class DefaultClaimContactServiceHandler implements ClaimContactHandler {

    private ClaimContactService service;

    public DefaultClaimContactServiceHandler(Context context) {
        // One service is created per handler, using the shared environment that ENVFactory holds
        // for this context.
        service = new ClaimContactService(context,
                ENVFactory.getInstance(context).SHARED_ENV);
    }

    @Override
    public void uploadOdometer(int odometer, final OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // Only the odometer is set, and every other field keeps whatever value a new request
        // object starts with.
        SaveClaimDetailsRequest saveClaimDetailsRequest = new SaveClaimDetailsRequest();
        saveClaimDetailsRequest.setOdometer(odometer);

        try{
            service.saveClaimDetails(saveClaimDetailsRequest, new BaseCCCAPIRequestCallback<GenericCCCApiResponse>() {
                @Override
                public TypeReference<GenericCCCApiResponse> getSuccessTypeReference() {
                    // The anonymous subclass keeps the generic argument at runtime, which lets
                    // Jackson deserialize the response into GenericCCCApiResponse.
                    return new TypeReference<GenericCCCApiResponse>() {
                    };
                }

                @Override
                public void onSuccess(GenericCCCApiResponse genericCCCApiResponse) {
                    AsyncHttpClient.log.d("ClaimContactService", "odometer successfully submitted");
                    // The response content is not passed on; the listener's success type is Void,
                    // so it always receives null.
                    onHandlerCompletion.onSuccess(null);
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse, int i, Throwable throwable) {
                    AsyncHttpClient.log.d("ClaimContactService", "odometer submission failed");
                    // The status code and throwable are dropped, so the listener sees only the
                    // REST error response.
                    onHandlerCompletion.onFailure(restErrorResponse);
                }
            });

        } catch (Exception e){
            // This catches only exceptions thrown while starting the request; failures delivered
            // through the callback go to onFailure instead.
            AsyncHttpClient.log.d("ClaimContactService", "odometer submission exception");
            throw e;
        }

    }
}
