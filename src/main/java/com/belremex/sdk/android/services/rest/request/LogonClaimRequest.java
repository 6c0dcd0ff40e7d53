/*
 * Holds three string values, an insurance company code, a claim reference id and lname, through
 * plain getters and setters with no validation; each stays null until set.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class LogonClaimRequest implements Serializable {

    /**
     * These fields have package access, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String insurancecompanycode;
    String claimreferenceid;
    String lname;

    public String getInsurancecompanycode() {
        return insurancecompanycode;
    }

    public void setInsurancecompanycode(String insurancecompanycode) {
        this.insurancecompanycode = insurancecompanycode;
    }

    public String getClaimreferenceid() {
        return claimreferenceid;
    }

    public void setClaimreferenceid(String claimreferenceid) {
        this.claimreferenceid = claimreferenceid;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }
}
