/*
 * Serializable search criteria for looking up appraisers: company code, claim type, appraiser
 * types, name, a search category and a radius, all held with plain getters and setters.
 */
package com.belremex.sdk.android.services.rest.request;

import com.belremex.sdk.android.domain.AppraiserType;
import com.belremex.sdk.android.domain.SearchCategory;

import java.io.Serializable;
import java.util.List;

public class AppraiserSearchRequest implements Serializable {
    private String companyCode;
    private String claimType;
    /**
     * Starts null rather than empty, and setAppraiserTypes keeps the caller's list itself rather
     * than a copy.
     */
    private List<AppraiserType> appraiserTypes = null;
    private String appraiserName;
    private SearchCategory search;
    /**
     * A primitive int, so it cannot be unset. A request built without calling setRadius carries 0,
     * unlike the other fields, which default to null.
     */
    private int radius;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public List<AppraiserType> getAppraiserTypes() {
        return appraiserTypes;
    }

    public void setAppraiserTypes(List<AppraiserType> appraiserTypes) {
        this.appraiserTypes = appraiserTypes;
    }

    public String getAppraiserName() {
        return appraiserName;
    }

    public void setAppraiserName(String appraiserName) {
        this.appraiserName = appraiserName;
    }

    public SearchCategory getSearch() {
        return search;
    }

    public void setSearch(SearchCategory search) {
        this.search = search;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }


}
