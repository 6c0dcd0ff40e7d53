/*
 * Pairs the fields inherited from AccidentAdvisorGenericResponse with an incident payload.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.accidentadvisor.AccidentAdvisorClaim;

/**
 * Container class for Incident items
 *
 */
public class AccidentAdvisorIncidentResponse extends AccidentAdvisorGenericResponse {

    /**
     * The payload is the domain type AccidentAdvisorClaim rather than a response-package content
     * class, and it is null until set.
     */
    private AccidentAdvisorClaim content;

    public AccidentAdvisorClaim getContent() {
        return content;
    }

    public void setContent(AccidentAdvisorClaim content) {
        this.content = content;
    }

}
