package com.belremex.qebase.postestimate;

import android.support.annotation.NonNull;

import com.belremex.qebase.ext.BaseRestHandlerCompletion;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

/**
 * Interface which contains the operations that can be performed on post estimate screens.
 */
public interface PostEstimateOperations {

    /**
     * Updates the assignment for the given appraiser and appointment on the backend and, on success, stores them in
     * dataservice.
     */
    void updateAssignment(@NonNull Appraiser appraiser, @NonNull MobileAppointment mobileAppointment,
                          @NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);

    /**
     * Gets the appointment details from backend and updates on dataservice.
     */
    void getAppointment(@NonNull BaseRestHandlerCompletion<MobileAppointment> onHandlerCompletion);
    
    /**
     * Cancel a previously booked appt and updates it on dataservice so it can be used later.
     */
    void cancelAppointment(@NonNull Appraiser appraiser, @NonNull MobileAppointment mobileAppointment, @NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);

    /**
     * Selects an appraiser and on completion updates selected appraiser on dataservice for later use.
     */
    void selectAppraiser(Appraiser appraiser, @NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);

    /**
     * Deselects an appraiser and then cancels the assignment for it.
     */
    void deselectAppraiser(Appraiser appraiser, @NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);

    /**
     * Cancels the claim.
     */
    void cancelClaim(@NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);

    /**
     * Requests payment and reports back through the given completion.
     */
    void requestPayment(@NonNull BaseRestHandlerCompletion<Void> onHandlerCompletion);
}
