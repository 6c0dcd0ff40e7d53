/*
 * Declares request operations for shop reviews, appointment booking, cancellation and lookup,
 * smart search, schedules and images. Each method takes a completion callback typed with its
 * result and RESTErrorResponse for errors. Each is also declared to throw Exception, so callers
 * must handle both a direct throw and the error callback.
 */
package com.belremex.sdk.android.common.config;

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

public interface SmartAppraiserSearchHandler {
    void getShopReviews(MobileShopReviewRequest body, OnHandlerCompletion<MobileShopReviews, RESTErrorResponse> onCompletion) throws Exception;
    void bookAppointment(MobileAppointment request, OnHandlerCompletion<MobileResponse, RESTErrorResponse> onCompletion) throws Exception;
    /**
     * Takes no request argument, so the caller does not name through this signature which
     * appointment is cancelled.
     */
    void cancelAppointment(OnHandlerCompletion<MobileResponse, RESTErrorResponse> onCompletion) throws Exception;
    /**
     * Like cancelAppointment, takes no argument identifying the appointment.
     */
    void getAppointment(OnHandlerCompletion<MobileAppointment, RESTErrorResponse> onCompletion) throws Exception;
    void smartSearch(MobileSmartSearchInput request, OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> onCompletion) throws Exception;
    void getSchedule(MobileScheduleInput body, OnHandlerCompletion<MobileScheuleOutput, RESTErrorResponse> onCompletion) throws Exception;
    /**
     * The image arrives as a raw byte array, not as a decoded object.
     */
    void getImage(MobileImage body, OnHandlerCompletion<byte[], RESTErrorResponse> onCompletion) throws Exception;
}
