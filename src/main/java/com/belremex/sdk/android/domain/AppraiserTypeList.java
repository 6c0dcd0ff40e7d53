/*
 * Groups search results under one type code and description. The list is held as the reference
 * given and may be null. Nothing checks that each result's own appraiserTypeCode matches the
 * group's code.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Provides the appraiser type (description-code) along with the appraisers
 * listed under that type.
 */

public class AppraiserTypeList implements Serializable {
    private String appraiserTypeCode;
    private String appraiserTypeDescription;
    private List<AppraiserSearchResult> appraisers;

    public String getAppraiserTypeCode() {
        return appraiserTypeCode;
    }

    public void setAppraiserTypeCode(String appraiserTypeCode) {
        this.appraiserTypeCode = appraiserTypeCode;
    }

    public String getAppraiserTypeDescription() {
        return appraiserTypeDescription;
    }

    public void setAppraiserTypeDescription(String appraiserTypeDescription) {
        this.appraiserTypeDescription = appraiserTypeDescription;
    }

    public List<AppraiserSearchResult> getAppraisers() {
        return appraisers;
    }

    /**
     * This stores the caller's list without copying it, so later changes to that list show through
     * getAppraisers.
     */
    public void setAppraisers(List<AppraiserSearchResult> appraisers) {
        this.appraisers = appraisers;
    }
}
