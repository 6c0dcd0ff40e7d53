/*
 * Serves DRP quick-valuation assignments by reusing the salvor handler but routing assignment
 * retrieval and option submission through a DrpAssignmentClient. Retrieved assignments are
 * adjusted in place before delivery. Any assignment whose status reads NEW, in any case, gets its
 * TLM status and enum status set to the new values. The list is then sorted by sent date, oldest
 * first, with nulls ahead. Every other operation falls through to the superclass and its salvor
 * client, which the super constructor creates on the same environment.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.domain.quickvaluation.DrpAssignmentResponse;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Default implementation of the DRP QuickValuation assignment handler.
 *
 */
public class DefaultDrpAssignmentsHandler extends DefaultSalvorAssignmentsHandler {

    /**
     * Built once per handler, on the same environment as the inherited salvor client.
     */
    private DrpAssignmentClient drpAssignmentClient;

    public DefaultDrpAssignmentsHandler(ENV env) {
        super(env);
        drpAssignmentClient = new DrpAssignmentClient(env);
    }

    /**
     * Gets the salvage assignments.
     *
     * @param onHandlerCompletion the on handler completion
     * @throws Exception the exception
     */
    @Override
    public void getSalvageAssignments(Long yardNumber, final OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse> onHandlerCompletion) throws Exception {
        drpAssignmentClient.getAssignments(new BaseCCCAPIRequestCallback<DrpAssignmentResponse>() {
            @Override
            public TypeReference<DrpAssignmentResponse> getSuccessTypeReference() {
                return new TypeReference<DrpAssignmentResponse>() {
                };
            }

            @Override
            public void onSuccess(DrpAssignmentResponse drpAssignmentResponse) {
                // Statuses are normalized before sorting. Both steps change the response's own
                // list, which is the same list handed to the caller. An empty list passes through
                // unchanged.
                convertStatuses(drpAssignmentResponse.getAssignments());
                orderByAssgnDate(drpAssignmentResponse.getAssignments());
                onHandlerCompletion.onSuccess(drpAssignmentResponse.getAssignments());
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    /**
     * Submit options.
     *
     * @param onHandlerCompletion
     *            the on handler completion
     * @throws Exception
     *             the exception
     */
    @Override
    public void submitOptions(OptionSubmitValueSalvor optionSubmissionSalvor, final OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse> onHandlerCompletion) throws Exception {
        drpAssignmentClient.submitOptions(optionSubmissionSalvor, new BaseCCCAPIRequestCallback<SubmitOptionResponse>() {
            @Override
            public TypeReference<SubmitOptionResponse> getSuccessTypeReference() {
                return new TypeReference<SubmitOptionResponse>() {
                };
            }

            @Override
            public void onSuccess(SubmitOptionResponse submitOptionResponse) {
                onHandlerCompletion.onSuccess(submitOptionResponse);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    /**
     * Only assignments whose raw status equals NEW, ignoring case, are touched; all others keep
     * their existing TLM and enum statuses.
     */
    private void convertStatuses(List<SalvageAssignment> salvageAssignments){
        for (SalvageAssignment salvageAssignment : salvageAssignments) {
            if ("NEW".equalsIgnoreCase(salvageAssignment.getAssignmentStatus())){
                salvageAssignment.setTlmAsgnStatus("N");
                salvageAssignment.setAssgnStatus(SalvageAssignment.AssgnStatus.NEW);
            }
        }
    }

    /**
     * Collections.sort is stable, so assignments with equal or missing sent dates keep their
     * server order relative to each other.
     */
    private void orderByAssgnDate(List<SalvageAssignment> salvageAssignments){
        Collections.sort(salvageAssignments, new AssignmentSentDateComparator());
    }

    /**
     * Sorts ascending by sent date, with null assignments first, then assignments without a sent
     * date. For example, [date B, null date, date A], with A before B, becomes [null date, date A,
     * date B].
     */
    private class AssignmentSentDateComparator implements Comparator<SalvageAssignment> {

        @Override
        public int compare(SalvageAssignment o1, SalvageAssignment o2) {
            if (o1 == o2) {
                return 0;
            }

            if (o1 == null) {
                return -1;
            }

            if (o2 == null) {
                return 1;
            }

            // This is an identity check; distinct but equal date objects fall through to
            // compareTo, which then decides.
            if (o1.getSentDateObj() == o2.getSentDateObj()) {
                return 0;
            }

            if (o1.getSentDateObj() == null) {
                return -1;
            }

            if (o2.getSentDateObj() == null) {
                return 1;
            }

            return o1.getSentDateObj().compareTo(o2.getSentDateObj());
        }

    }

}
