/*
 * Wraps one list of AppraiserTypeList entries under the name allAppraisers.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.AppraiserTypeList;

import java.util.List;

public class AppraiserSearchResponse {

    /**
     * Null until set, and the setter keeps the caller's list reference rather than a copy.
     */
    private List<AppraiserTypeList> allAppraisers;

    public List<AppraiserTypeList> getAllAppraisers() {
        return allAppraisers;
    }

    public void setAllAppraisers(List<AppraiserTypeList> allAppraisers) {
        this.allAppraisers = allAppraisers;
    }
}
