/*
 * Requests the salvage assignments described by a QuickValAssignmentRequest from the quick
 * valuation handler in SDKConfigurator. The handler's list result is relayed to onFinished, and
 * its error response is relayed to onFailure.
 */
package com.belremex.sdk.android.uiquickvaluation.interactor;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.quickvaluation.QuickValAssignmentRequest;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.util.List;

public class GetMsoAssignmentsInteractor {

    public void getMsoAssignments(QuickValAssignmentRequest request, final OnFinishedListener listener){
        try {
            // The request object is handed to the handler unchanged.
            SDKConfigurator.getQuickValAssignmentsHandler().getAssignments(request, new OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse>(){
                @Override
                public void onSuccess(List<SalvageAssignment> result) {
                    listener.onFinished(result);
                }

                @Override
                public void onFailure(RESTErrorResponse error) {
                    listener.onFailure(error);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Package-private, so only classes in the interactor package can implement it.
     */
    interface OnFinishedListener{
        void onFinished(List<SalvageAssignment> items);
        void onFailure(RESTErrorResponse errorResponse);
    }
}
