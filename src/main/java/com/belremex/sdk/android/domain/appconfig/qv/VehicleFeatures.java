package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;

/**
 * Vehicle features section of the configuration; when not enabled the equipment screens are not
 * offered.
 */
public class VehicleFeatures implements Serializable {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "VehicleFeatures{enable=" + enable + '}';
    }
}
