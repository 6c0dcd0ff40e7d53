/*
 * Pairs an insurance company name with an incident id through getters and setters. Unlike the
 * other classes here, it does not implement Serializable, so Java object serialization of an
 * instance fails with NotSerializableException.
 */
package com.belremex.sdk.android.services.rest.request;

public class NotifyInsCoRequest {

    private String insuranceCompanyName;
    private String incidentId;

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }
}
