/*
 * Carries a claim id, a company code, the current appraiser and a list of business events, each
 * with a plain getter and setter.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.AppraiserDetail;
import com.belremex.sdk.android.domain.BusinessEvent;

import java.util.ArrayList;
import java.util.List;

public class BusinessEventsResponse {
    /**
     * currentAppraiser, claimId and companyCode stay null until their setters run.
     */
    private AppraiserDetail currentAppraiser;
    private String claimId;
    private String companyCode;

    /**
     * Unlike the other fields, this list starts empty, so getBusinessEvents returns an empty list
     * rather than null when nothing was set. setBusinessEvents replaces it with the given
     * reference, which may itself be null.
     */
    private List<BusinessEvent> businessEvents = new ArrayList<>();

    public List<BusinessEvent> getBusinessEvents() {
        return businessEvents;
    }

    public void setBusinessEvents(List<BusinessEvent> businessEvents) {
        this.businessEvents = businessEvents;
    }

    public String getClaimId() {
        return claimId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public AppraiserDetail getCurrentAppraiser() {
        return currentAppraiser;
    }

    public void setCurrentAppraiser(AppraiserDetail currentAppraiser) {
        this.currentAppraiser = currentAppraiser;
    }
}
