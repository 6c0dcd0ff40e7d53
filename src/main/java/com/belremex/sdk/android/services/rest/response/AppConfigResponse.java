package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.appconfig.ConfigValue;

import java.io.Serializable;
import java.util.List;

/**
 * App configuration reply: the config type asked for, the company it belongs to, and its code and
 * value pairs. The list is null when the server sent none.
 */
public class AppConfigResponse implements Serializable {

    private String configType;
    private String companyCode;
    private List<ConfigValue> configValues;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public List<ConfigValue> getConfigValues() {
        return configValues;
    }

    public void setConfigValues(List<ConfigValue> configValues) {
        this.configValues = configValues;
    }
}
