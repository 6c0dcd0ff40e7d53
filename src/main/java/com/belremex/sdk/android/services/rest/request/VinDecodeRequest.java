package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

/**
 * VIN decode request for the Nitro service; the VIN is copied into each match found.
 */
public class VinDecodeRequest implements Serializable {

    private String vin;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
