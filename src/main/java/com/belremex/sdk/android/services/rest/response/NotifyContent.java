/*
 * Carries one incident identifier as a boxed Integer.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * IncidentId for Notify call
 *
 */
public class NotifyContent {

    /**
     * Null rather than zero when no value was set.
     */
    private Integer incidentId;

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

}
