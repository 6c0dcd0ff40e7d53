/*
 * Carries the single identifier of a created person record.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Collection of Person details
 *
 */
public class CreatePersonContent {

    /**
     * A boxed Integer, so it is null rather than zero until set.
     */
    private Integer incidentPersonId;

    public Integer getIncidentPersonId() {
        return incidentPersonId;
    }

    public void setIncidentPersonId(Integer incidentPersonId) {
        this.incidentPersonId = incidentPersonId;
    }

}
