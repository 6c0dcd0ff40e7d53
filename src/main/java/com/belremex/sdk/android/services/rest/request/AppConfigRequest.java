/*
 * Serializable request holding a single configType string, set and read through a plain getter and
 * setter; it is null until set.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class AppConfigRequest implements Serializable {

    private String configType;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
