/*
 * Implements the quick-valuation assignment handler for MSO users by delegating each call to an
 * MsoAssignmentClient built from the given environment. Each method wraps the caller's completion
 * in a request callback that supplies a Jackson TypeReference for the expected body. On success it
 * forwards the result unchanged. On failure it forwards only the error response and drops the
 * status code and throwable. The shops request rejects a null state, and the assignments request
 * rejects a null request, each by throwing before any call is made.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.QuickValAssignmentsHandler;
import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.QuickValAssignmentRequest;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class DefaultMsoAssignmentsHandler implements QuickValAssignmentsHandler {
    /**
     * The only client for every request this handler makes; it is created once in the constructor.
     */
    private MsoAssignmentClient msoAssignmentClient;

    public DefaultMsoAssignmentsHandler(ENV env) {
        msoAssignmentClient = new MsoAssignmentClient(env);
    }

    @Override
    public void getStates(final OnHandlerCompletion<List<StateItem>,RESTErrorResponse> onHandlerCompletion) {
        msoAssignmentClient.getStates(new BaseCCCAPIRequestCallback<List<StateItem>>() {
            @Override
            public TypeReference<List<StateItem>> getSuccessTypeReference() {
                // The TypeReference subclass preserves List<StateItem> at runtime so the JSON
                // array is parsed into StateItem objects.
                return new TypeReference<List<StateItem>>() {
                };
            }

            @Override
            public void onSuccess(List<StateItem> stateItems) {
                onHandlerCompletion.onSuccess(stateItems);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void getShopsByState(String state, final OnHandlerCompletion<List<DRPLocationItem>, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // A null state throws synchronously before any request, so the completion is never called.
        // An empty string is not rejected here and goes on to the client.
        if(state == null) {
            throw new Exception("State value is required in order to retrieve list of shops.");
        }
        msoAssignmentClient.getShopsByState(state, new BaseCCCAPIRequestCallback<List<DRPLocationItem>>() {
            @Override
            public TypeReference<List<DRPLocationItem>> getSuccessTypeReference() {
                return new TypeReference<List<DRPLocationItem>>() {
                };
            }

            @Override
            public void onSuccess(List<DRPLocationItem> drpLocationItems) {
                onHandlerCompletion.onSuccess(drpLocationItems);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void getAssignments(QuickValAssignmentRequest assignmentRequest, final OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // Same fail-fast rule: a null request throws synchronously and no callback fires.
        if(assignmentRequest == null) {
            throw new Exception("Invalid/Bad Request for retrieval of assignments.");
        }
        msoAssignmentClient.getAssignments(assignmentRequest, new BaseCCCAPIRequestCallback<List<SalvageAssignment>>() {
            @Override
            public TypeReference<List<SalvageAssignment>> getSuccessTypeReference() {
                return new TypeReference<List<SalvageAssignment>>() {
                };
            }

            @Override
            public void onSuccess(List<SalvageAssignment> salvageAssignments) {
                // The list is passed through as parsed, with no status conversion or sorting,
                // unlike the DRP handler.
                onHandlerCompletion.onSuccess(salvageAssignments);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void submitOptions(OptionSubmitValueSalvor optionSubmissionSalvor, final OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse> onSubmitOptions) throws Exception {
        // No argument check is made here; the submission goes to the client as given, and the
        // outcome reaches onSubmitOptions.
        msoAssignmentClient.submitOptions(optionSubmissionSalvor, new BaseCCCAPIRequestCallback<SubmitOptionResponse>() {
            @Override
            public TypeReference<SubmitOptionResponse> getSuccessTypeReference() {
                return new TypeReference<SubmitOptionResponse>() {
                };
            }

            @Override
            public void onSuccess(SubmitOptionResponse submitOptionResponse) {
                onSubmitOptions.onSuccess(submitOptionResponse);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onSubmitOptions.onFailure(errorResponse);
            }
        });
    }
}
