/*
 * Bundles three String values, incidentType, incCustRefID and insuranceCompanyCd, for an incident
 * creation request. Each starts null and is stored and returned unchanged by its accessor pair,
 * with no validation or defaulting here.
 */
package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

public class CreateIncidentRequest implements Serializable {
    private String incidentType;
    private String incCustRefID;
    private String insuranceCompanyCd;

    public String getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public String getIncCustRefID() {
        return incCustRefID;
    }

    public void setIncCustRefID(String incCustRefID) {
        this.incCustRefID = incCustRefID;
    }

    public String getInsuranceCompanyCd() {
        return insuranceCompanyCd;
    }

    public void setInsuranceCompanyCd(String insuranceCompanyCd) {
        this.insuranceCompanyCd = insuranceCompanyCd;
    }
}
