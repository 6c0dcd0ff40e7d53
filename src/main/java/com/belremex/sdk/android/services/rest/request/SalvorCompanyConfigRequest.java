package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;
import java.util.List;

/**
 * Asks for one config type for several companies at once; the reply holds one entry per company.
 */
public class SalvorCompanyConfigRequest implements Serializable {

    private String configType;
    private List<String> companies;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public List<String> getCompanies() {
        return companies;
    }

    public void setCompanies(List<String> companies) {
        this.companies = companies;
    }
}
