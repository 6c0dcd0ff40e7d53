/*
 * Carries four strings that go with an image: a body type code, a correlation ID, a primary damage
 * code and a VIN. Each setter replaces its value and each getter returns it unchanged. Nothing
 * checks format or presence, so each value reads null until set.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class HspPaImageMetaData implements Serializable {
    private String bodyTypeCode;
    private String correlationID;
    private String primaryDamageCode;
    private String VIN;

    public String getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(String primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public String getBodyTypeCode() {
        return bodyTypeCode;
    }

    public void setBodyTypeCode(String bodyTypeCode) {
        this.bodyTypeCode = bodyTypeCode;
    }
}
