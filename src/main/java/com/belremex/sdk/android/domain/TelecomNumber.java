/*
 * Holds one telephone contact as four independent strings: area code, number, extension and type,
 * each set and read through a plain accessor with no validation or formatting.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class TelecomNumber implements Serializable {

    /**
     * Area code, number and extension are separate fields and nothing joins them, so a caller that
     * needs a full number must combine them and handle a null extension itself.
     */
    private String telecomAreaCode;

    private String telecomExtn;

    private String telecomNumber;

    private String telecomType;

    public TelecomNumber() {
    }

    public String getTelecomAreaCode() {
        return this.telecomAreaCode;
    }

    public void setTelecomAreaCode(String telecomAreaCode) {
        this.telecomAreaCode = telecomAreaCode;
    }

    public String getTelecomExtn() {
        return this.telecomExtn;
    }

    public void setTelecomExtn(String telecomExtn) {
        this.telecomExtn = telecomExtn;
    }

    public String getTelecomNumber() {
        return this.telecomNumber;
    }

    public void setTelecomNumber(String telecomNumber) {
        this.telecomNumber = telecomNumber;
    }

    public String getTelecomType() {
        return this.telecomType;
    }

    public void setTelecomType(String telecomType) {
        this.telecomType = telecomType;
    }
}
