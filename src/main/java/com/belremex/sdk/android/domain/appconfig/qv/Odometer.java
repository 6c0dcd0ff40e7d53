package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;

/**
 * Odometer section of the configuration, with the same enable flag as the other sections. No
 * screen reads it yet; the flag is kept so that the section survives being saved and read back.
 */
public class Odometer implements Serializable {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "Odometer{enable=" + enable + '}';
    }
}
