package com.belremex.sdk.android.domain.appconfig;

import java.io.Serializable;

/**
 * One configuration entry: its code, such as "QCKVAL_MOB_CONFIG", and its value, which may itself
 * hold JSON.
 */
public class ConfigValue implements Serializable {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ConfigValue{code='" + code + "', value='" + value + "'}";
    }
}
