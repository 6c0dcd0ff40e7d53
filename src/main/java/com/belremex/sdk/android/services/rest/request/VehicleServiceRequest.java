package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

/**
 * VIN decode request to the vehicle service. count is "s" to ask for a single best match and stays
 * null otherwise; manualVinCapture tells whether the VIN was typed rather than scanned.
 */
public class VehicleServiceRequest implements Serializable {

    private String vin;
    private String count;
    private boolean manualVinCapture;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isManualVinCapture() {
        return manualVinCapture;
    }

    public void setManualVinCapture(boolean manualVinCapture) {
        this.manualVinCapture = manualVinCapture;
    }
}
