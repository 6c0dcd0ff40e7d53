/*
 * Wraps a list of VehicleMake entries; unlike several sibling responses, it does not implement
 * Serializable.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.VehicleMake;

import java.util.List;

/**
 * Container class for makeList property
 *
 */
public class PredictiveMOIVehicleMakeResponse {

    /**
     * Null until set, and the setter stores the caller's list reference.
     */
    private List<VehicleMake> makeList;

    public List<VehicleMake> getMakeList() {
        return makeList;
    }

    public void setMakeList(List<VehicleMake> makeList) {
        this.makeList = makeList;
    }
}
