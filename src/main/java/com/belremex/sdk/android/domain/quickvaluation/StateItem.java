package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;

/**
 * One state shops can be listed for: the code sent to the server and the name shown.
 */
public class StateItem implements Serializable {
    private String code;
    private String name;

    public StateItem() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
