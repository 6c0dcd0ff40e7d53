/*
 * A serializable bean for one appraiser: a name, a type code with its description, an address and
 * a telecom number. Each getter returns its field as stored and each setter replaces it without
 * checks, so any field may be null.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * Provides the detailed information for a particular appraiser listed under a particular
 * appraiser type.
 */
public class AppraiserDetail implements Serializable {

    /**
     * Java serialization also writes the referenced address and telecom objects, so when they are
     * non-null they must be Serializable as well.
     */
    private Address address;
    private String appraiserName;
    private String appraiserTypeCode;
    private String appraiserTypeDescription;
    private TelecomNumber telecomNumber;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getAppraiserName() {
        return appraiserName;
    }

    public void setAppraiserName(String appraiserName) {
        this.appraiserName = appraiserName;
    }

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

    public TelecomNumber getTelecomNumber() {
        return telecomNumber;
    }

    public void setTelecomNumber(TelecomNumber telecomNumber) {
        this.telecomNumber = telecomNumber;
    }
}
