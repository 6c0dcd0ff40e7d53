package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.VindecodeResponceVehicleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a Nitro VIN decode reply: the vehicles the VIN may belong to, null or empty when none
 * was found.
 */
public class VinDecodeResponse implements Serializable {

    private List<VindecodeResponceVehicleInfo> vehicles;

    public List<VindecodeResponceVehicleInfo> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<VindecodeResponceVehicleInfo> vehicles) {
        this.vehicles = vehicles;
    }
}
