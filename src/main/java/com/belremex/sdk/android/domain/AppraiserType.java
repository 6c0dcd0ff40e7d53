/*
 * Wraps a single appraiser type code, set by the only constructor and replaceable by the setter;
 * because a constructor is declared, there is no no-argument constructor.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class AppraiserType implements Serializable {
    private String appraiserTypeCode;

    public String getAppraiserTypeCode() {
        return appraiserTypeCode;
    }

    public void setAppraiserTypeCode(String appraiserTypeCode) {
        this.appraiserTypeCode = appraiserTypeCode;
    }

    public AppraiserType(String appraiserTypeCode) {
        this.appraiserTypeCode = appraiserTypeCode;
    }
}
