/*
 * Holds a company code, a claim reference id and a VIN as strings, with getters and setters.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class SalvorGetOptionRequest implements Serializable{

    /**
     * These fields have package access, so code in the same package can set them directly and skip
     * the setters.
     */
    String companyCode;
    String claimRefId;
    String vin;

    public String getClaimRefId() {
        return claimRefId;
    }

    public void setClaimRefId(String claimRefId) {
        this.claimRefId = claimRefId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
