/*
 * Contract for two pre-claim steps: creating an incident, which reports only success or a REST
 * error, and updating an incident's workflow status, which returns an
 * IncidentWorkflowStatusResponse.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.domain.preclaim.CreateIncidentRequest;
import com.belremex.sdk.android.domain.preclaim.IncidentWorkflowStatusRequest;
import com.belremex.sdk.android.domain.preclaim.IncidentWorkflowStatusResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface PreclaimHandler {
    /**
     * Both methods also declare throws Exception, so callers must handle a synchronous failure as
     * well as onFailure.
     */
    void createIncident(CreateIncidentRequest createIncidentRequest,
                        OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion) throws Exception;

    void updateIncidentWorkflow(IncidentWorkflowStatusRequest workflowStatusRequest,
                                final OnHandlerCompletion<IncidentWorkflowStatusResponse, RESTErrorResponse> onHandlerCompletion) throws Exception;
}
