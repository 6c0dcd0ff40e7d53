/*
 * Implements SmartAppraiserSearchHandler by forwarding each of the seven operations it overrides
 * to an AdvancePackagesClientService. Each one adapts the client's BaseCCCAPIRequestCallback to
 * the caller's OnHandlerCompletion. Every adapter supplies a Jackson TypeReference for the success
 * type, passes the decoded response to onSuccess unchanged, and passes only the RESTErrorResponse
 * to onFailure. Inputs are sent as given, so any network type the caller set on a smart search is
 * kept. Exceptions thrown while sending, such as the 10-day search limit, escape to the caller
 * instead of reaching the completion.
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
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.core.type.TypeReference;

public class DefaultSmartAppraiserSearchHandler implements SmartAppraiserSearchHandler {
    private Context context;
    /**
     * One client per handler, built from the shared environment that ENVFactory returns for the
     * given context; every operation on this handler reuses it.
     */
    private AdvancePackagesClientService advancePackagesClientService;

    public DefaultSmartAppraiserSearchHandler(Context context) {
        this.context = context;
        this.advancePackagesClientService = new AdvancePackagesClientService(ENVFactory.getInstance(context).getSHARED_ENV());
    }

    @Override
    public void smartSearch(MobileSmartSearchInput input, final OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> callback) throws Exception {
        // The anonymous callback captures the final completion so the client's result can be
        // routed back to it when the client reports.
        advancePackagesClientService.smartSearch(input, new BaseCCCAPIRequestCallback<MobileSmartSearchOutput>() {
            @Override
            public TypeReference<MobileSmartSearchOutput> getSuccessTypeReference() {
                // The empty anonymous subclass lets Jackson keep the generic type at runtime;
                // without it MobileSmartSearchOutput would be lost to erasure.
                return new TypeReference<MobileSmartSearchOutput>() {};
            }

            @Override
            public void onSuccess(MobileSmartSearchOutput response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                // Only the error body is forwarded. statusCode is dropped, and throwable survives
                // only in the log line below, which runs after the completion has been told.
                callback.onFailure(response);
                Log.e("AsyncHttpClient", "onFailure: smart search failed", throwable);
            }
        });
    }

    @Override
    public void getSchedule(MobileScheduleInput input, final OnHandlerCompletion<MobileScheuleOutput, RESTErrorResponse> callback) throws Exception {
        advancePackagesClientService.getSchedule(input, new BaseCCCAPIRequestCallback<MobileScheuleOutput>() {
            @Override
            public TypeReference<MobileScheuleOutput> getSuccessTypeReference() {
                return new TypeReference<MobileScheuleOutput>() {};
            }

            @Override
            public void onSuccess(MobileScheuleOutput response) {
                // The decoded object is passed straight through with no checks or conversion.
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                // Unlike smartSearch, this failure path does not log, so the status code and
                // throwable are lost entirely.
                callback.onFailure(response);
            }
        });
    }

    @Override
    public void bookAppointment(MobileAppointment input, final OnHandlerCompletion<MobileResponse, RESTErrorResponse> callback) throws Exception {
        // The handler adds no checks of its own; the appointment goes to the client's PUT call as
        // given.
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
        // Reviews take the same pass-through path as the other POST-backed operations.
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
        // Takes no input; the client sends a GET to its fixed appointment URL.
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
        // Cancellation also sends no appointment data, and its result type is MobileResponse, as
        // with booking.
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
                callback.onFailure(response);
            }
        });
    }
}
