/*
 * Contract for fetching an accident advisor claim by reference number, delivering the claim or a
 * REST error through OnHandlerCompletion.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.domain.accidentadvisor.AccidentAdvisorClaim;
import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface AccidentAdvisorHandler {
    void getIncident(String referenceNumber, OnHandlerCompletion<AccidentAdvisorClaim, RESTErrorResponse> completionHandler);
}
