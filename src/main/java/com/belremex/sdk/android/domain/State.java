package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * A US state: its full name and its two-letter code. Either may be null.
 */
public class State implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code != null ? code : String.valueOf(name);
    }
}
