/*
 * Package-private record of one insurance company: a customer id, code, name and active flag, plus
 * a map for any extra name/value pairs. Each value has a plain getter and setter.
 */
package com.belremex.sdk.android.services.rest.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Data class for Insurance company details
 *
 */
class InsCompany {

    /**
     * dlCustId is a boxed Integer and may be null when no value was supplied.
     */
    private Integer dlCustId;
    private String compCode;
    private String compName;
    /**
     * actvFlg is kept as a String, so its allowed values are not checked here.
     */
    private String actvFlg;
    /**
     * Starts empty, so setAdditionalProperty can add straight away. A repeated name overwrites the
     * previous value, and the getter hands out this same map.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Integer getDlCustId() {
        return dlCustId;
    }

    public void setDlCustId(Integer dlCustId) {
        this.dlCustId = dlCustId;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getActvFlg() {
        return actvFlg;
    }

    public void setActvFlg(String actvFlg) {
        this.actvFlg = actvFlg;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
