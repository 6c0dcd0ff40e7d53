/*
 * Holds a phone as three separate strings: type, area code and number. Nothing here joins, formats
 * or checks them, so the area code stays apart from the number.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class Phone implements Serializable {

    private String phoneType;
    private String phoneAreaCode;
    private String phoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

}
