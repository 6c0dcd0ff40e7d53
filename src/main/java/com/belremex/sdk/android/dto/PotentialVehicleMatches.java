/*
 * Serializable holder for a list of SelectedVehicleInfo entries; the setter stores the given
 * reference and the getter returns it unchanged.
 */
package com.belremex.sdk.android.dto;

import java.io.Serializable;
import java.util.List;

public class PotentialVehicleMatches implements Serializable {
    private List<SelectedVehicleInfo> infos;

    public List<SelectedVehicleInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<SelectedVehicleInfo> infos) {
        this.infos = infos;
    }
}
