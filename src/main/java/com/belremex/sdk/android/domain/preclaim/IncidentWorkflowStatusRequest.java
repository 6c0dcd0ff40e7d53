/*
 * Carries two Strings, incCustRefID and insuranceCompanyCd, for an incident workflow status
 * request. Both start null and are stored and returned unchanged, with no checks.
 */
package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

public class IncidentWorkflowStatusRequest implements Serializable {
    private String incCustRefID;
    private String insuranceCompanyCd;

    public String getInsuranceCompanyCd() {
        return insuranceCompanyCd;
    }

    public void setInsuranceCompanyCd(String insuranceCompanyCd) {
        this.insuranceCompanyCd = insuranceCompanyCd;
    }

    public String getIncCustRefID() {
        return incCustRefID;
    }

    public void setIncCustRefID(String incCustRefID) {
        this.incCustRefID = incCustRefID;
    }
}
