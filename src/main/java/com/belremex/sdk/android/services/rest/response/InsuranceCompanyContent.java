/*
 * Holds a list of InsCompany entries plus an open map of extra properties.
 */
package com.belremex.sdk.android.services.rest.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container class for Insurance company details
 *
 */
public class InsuranceCompanyContent {

    /**
     * Explicitly null until setInsCompany runs, so callers check for null before iterating.
     */
    private List<InsCompany> insCompany = null;
    /**
     * An empty map filled by setAdditionalProperty; a later put with the same name replaces the
     * earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    public List<InsCompany> getInsCompany() {
        return insCompany;
    }

    public void setInsCompany(List<InsCompany> insCompany) {
        this.insCompany = insCompany;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
