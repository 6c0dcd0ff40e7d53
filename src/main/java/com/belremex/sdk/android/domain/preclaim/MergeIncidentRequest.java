/*
 * Groups three string identifiers so they travel as one request object; each is set and read on
 * its own, and nothing checks them, so any may be null, empty or repeated.
 */
package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

/**
 * Serializable lets the whole request be written with Java object serialization; all three fields
 * are Strings, which are serializable themselves.
 */
public class MergeIncidentRequest implements Serializable {
    private String insuranceCompanyCode;
    public String getInsuranceCompanyCode() {
        return insuranceCompanyCode;
    }

    public void setInsuranceCompanyCode(String insuranceCompanyCode) {
        this.insuranceCompanyCode = insuranceCompanyCode;
    }

    private String claimReferenceId;
    public String getClaimReferenceId() {
        return claimReferenceId;
    }

    public void setClaimReferenceId(String claimReferenceId) {
        this.claimReferenceId = claimReferenceId;
    }

    private String incidentCustRefId;
    public String getIncidentCustRefId() {
        return incidentCustRefId;
    }

    public void setIncidentCustRefId(String incidentCustRefId) {
        this.incidentCustRefId = incidentCustRefId;
    }
}
