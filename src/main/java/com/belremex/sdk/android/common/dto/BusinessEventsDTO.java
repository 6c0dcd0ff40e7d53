/*
 * Serializable holder that bundles a list of business events with a claim id and the current
 * appraiser detail, using plain getters and setters.
 */
package com.belremex.sdk.android.common.dto;

import com.belremex.sdk.android.domain.AppraiserDetail;
import com.belremex.sdk.android.domain.BusinessEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Data transfer object for Business Events
 */
public class BusinessEventsDTO implements Serializable {

    /**
     * Null until set; the getter returns this same list reference, so a caller who changes the
     * list also changes what this object holds.
     */
    private List<BusinessEvent> businessEvents;
    private String claimId;
    /**
     * Serializing this object throws NotSerializableException if a non-null field holds an object
     * whose class is not Serializable, such as an AppraiserDetail or a BusinessEvent element.
     */
    private AppraiserDetail currentAppraiserDetail;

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


    public AppraiserDetail getCurrentAppraiserDetail() {
        return currentAppraiserDetail;
    }

    public void setCurrentAppraiserDetail(AppraiserDetail currentAppraiserDetail) {
        this.currentAppraiserDetail = currentAppraiserDetail;
    }
}
