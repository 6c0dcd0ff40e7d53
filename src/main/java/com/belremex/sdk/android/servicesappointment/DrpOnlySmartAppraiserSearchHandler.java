/*
 * Implements SmartAppraiserSearchHandler over an AdvancePackagesClientService in the same way as
 * DefaultSmartAppraiserSearchHandler, with one difference: smartSearch sets the input's network
 * type to NetworkType.DRP before sending. The other six operations forward their inputs unchanged.
 * Each operation adapts the client's BaseCCCAPIRequestCallback to the caller's
 * OnHandlerCompletion, giving onSuccess the decoded response and onFailure only the
 * RESTErrorResponse. Choosing between the two handlers decides whether smart searches go out with
 * DRP or with the caller's own network type. Exceptions thrown by the client escape to the caller
 * rather than the completion.
 */
package com.belremex.sdk.android.servicesappointment;

import android.content.Context;
import android.util.Log;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SmartAppraiserSearchHandler;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.MobileImage;
import com.belremex.sdk.android.domain.advancepackage.MobileResponse;
import com.belremex.sdk.android.domain.advancepackage.MobileScheduleInput;
import com.belremex.sdk.android.domain.advancepackage.MobileScheuleOutput;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviewRequest;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviews;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.NetworkType;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;

public class DrpOnlySmartAppraiserSearchHandler implements SmartAppraiserSearchHandler {
    private Context context;
    /**
     * One client per handler, built once in the constructor from ENVFactory's shared environment
     * and reused by every operation.
     */
    private AdvancePackagesClientService advancePackagesClientService;

    public DrpOnlySmartAppraiserSearchHandler(Context context) {
        this.context = context;
        this.advancePackagesClientService = new AdvancePackagesClientService(ENVFactory.getInstance(context).getSHARED_ENV());
    }

    @Override
    public void smartSearch(MobileSmartSearchInput input, final OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> callback) throws Exception {
        // The caller's input object is mutated in place, so any network type it set is overwritten
        // and remains changed after the call. A null input throws NullPointerException here.
        input.setNetworkType(NetworkType.DRP);

        // The 10-day limit check still runs in the client after this override, and an input over
        // the limit throws back to the caller.
        advancePackagesClientService.smartSearch(input, new BaseCCCAPIRequestCallback<MobileSmartSearchOutput>() {
            @Override
            public TypeReference<MobileSmartSearchOutput> getSuccessTypeReference() {
                // The success type is named through an anonymous TypeReference subclass so Jackson
                // can see MobileSmartSearchOutput despite erasure.
                return new TypeReference<MobileSmartSearchOutput>() {};
            }

            @Override
            public void onSuccess(MobileSmartSearchOutput response) {
                // The response is passed through unchanged; the DRP override affects only what is
                // sent, not what comes back.
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                // The completion receives only the error body. statusCode is dropped, and the
                // throwable goes only to the log line after it, under the AsyncHttpClient tag.
                callback.onFailure(response);
                Log.e("AsyncHttpClient", "onFailure: smart search failed", throwable);
            }
        });
    }

    @Override
    public void getSchedule(MobileScheduleInput input, final OnHandlerCompletion<MobileScheuleOutput, RESTErrorResponse> callback) throws Exception {
        // Scheduling gets no DRP override; the schedule input goes out exactly as the caller built
        // it.
        advancePackagesClientService.getSchedule(input, new BaseCCCAPIRequestCallback<MobileScheuleOutput>() {
            @Override
            public TypeReference<MobileScheuleOutput> getSuccessTypeReference() {
                return new TypeReference<MobileScheuleOutput>() {};
            }

            @Override
            public void onSuccess(MobileScheuleOutput response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                // This path does no logging, so the status code and throwable are discarded.
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void bookAppointment(MobileAppointment input, final OnHandlerCompletion<MobileResponse, RESTErrorResponse> callback) throws Exception {
        // Booking likewise sends the caller's appointment unchanged through the client's PUT call.
        advancePackagesClientService.bookAppointment(input, new BaseCCCAPIRequestCallback<MobileResponse>() {
            @Override
            public TypeReference<MobileResponse> getSuccessTypeReference() {
                return new TypeReference<MobileResponse>() {};
            }

            @Override
            public void onSuccess(MobileResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void getImage(MobileImage input, final OnHandlerCompletion<byte[], RESTErrorResponse> callback) throws Exception {
        advancePackagesClientService.getImage(input, new BaseCCCAPIRequestCallback<byte[]>() {
            @Override
            public TypeReference<byte[]> getSuccessTypeReference() { return new TypeReference<byte[]>() {}; }

            @Override
            public void onSuccess(byte[] response) { callback.onSuccess(response); }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void getShopReviews(MobileShopReviewRequest input, final OnHandlerCompletion<MobileShopReviews, RESTErrorResponse> callback) throws Exception {
        // Shop reviews are also forwarded without a network-type override.
        advancePackagesClientService.getShopReviews(input, new BaseCCCAPIRequestCallback<MobileShopReviews>() {
            @Override
            public TypeReference<MobileShopReviews> getSuccessTypeReference() { return new TypeReference<MobileShopReviews>() {}; }

            @Override
            public void onSuccess(MobileShopReviews response) { callback.onSuccess(response); }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void getAppointment(final OnHandlerCompletion<MobileAppointment, RESTErrorResponse> callback) throws Exception {
        // Takes no input: the client issues a GET to its fixed appointment URL, and any exception
        // it throws reaches the caller, not the completion.
        advancePackagesClientService.getAppointment(new BaseCCCAPIRequestCallback<MobileAppointment>() {
            @Override
            public TypeReference<MobileAppointment> getSuccessTypeReference() {
                return new TypeReference<MobileAppointment>() {};
            }

            @Override
            public void onSuccess(MobileAppointment response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void cancelAppointment(final OnHandlerCompletion<MobileResponse, RESTErrorResponse> callback) throws Exception {
        // Cancellation has the same shape and returns a MobileResponse, as booking does.
        advancePackagesClientService.cancelAppointment(new BaseCCCAPIRequestCallback<MobileResponse>() {
            @Override
            public TypeReference<MobileResponse> getSuccessTypeReference() {
                return new TypeReference<MobileResponse>() {};
            }

            @Override
            public void onSuccess(MobileResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                // As on every operation here, only the RESTErrorResponse reaches the completion.
                callback.onFailure(response);
            }
        });
    }
}
