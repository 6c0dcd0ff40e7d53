/*
 * Contract for the quick valuation flow: fetching salvage assignments for a request, listing
 * states, listing DRP shop locations in one state, and submitting chosen options for a submit
 * response. Every call reports through OnHandlerCompletion with a RESTErrorResponse on failure,
 * and each also declares throws Exception for synchronous errors.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.QuickValAssignmentRequest;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.util.List;

public interface QuickValAssignmentsHandler {
    /**
     * Assignments come back as SalvageAssignment objects from the salvor domain, not as a quick
     * valuation type.
     */
    void getAssignments(QuickValAssignmentRequest assignmentRequest, OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse> onHandlerCompletion) throws Exception;
    void getStates(final OnHandlerCompletion<List<StateItem>, RESTErrorResponse> onHandlerCompletion) throws Exception;
    void getShopsByState(final String state, final OnHandlerCompletion<List<DRPLocationItem>, RESTErrorResponse> onHandlerCompletion) throws Exception;
    void submitOptions(OptionSubmitValueSalvor  optionSubmitValueSalvor, final OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse> onHandlerCompletion) throws Exception;
}
