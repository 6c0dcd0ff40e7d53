package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

/**
 * Reply to an incident workflow status request; the incident's status is in content, which is
 * null until it has been set.
 */
public class IncidentWorkflowStatusResponse implements Serializable {
    private IncidentWorkflowStatusResponseContent content;

    public IncidentWorkflowStatusResponseContent getContent() {
        return content;
    }

    public void setContent(IncidentWorkflowStatusResponseContent content) {
        this.content = content;
    }
}
