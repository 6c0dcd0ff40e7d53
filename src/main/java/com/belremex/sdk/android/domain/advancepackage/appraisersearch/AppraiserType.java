package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * Type of the appraisers in a group, as a code such as "RF", "DRVI", "STAP" or "IA".
 */
public class AppraiserType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    /**
     * Gets the value of the code property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCode(String value) {
        this.code = value;
    }

    @Override
    public String toString() {
        return "AppraiserType [code=" + code + "]";
    }
}
