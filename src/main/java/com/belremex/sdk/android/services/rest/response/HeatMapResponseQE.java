/*
 * Serializable wrapper around one list of HeatmapImageQE entries.
 */
package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;
import java.util.List;

/**
 * Heat map details container class
 *
 */
public class HeatMapResponseQE implements Serializable {

    /**
     * Null until setHeatMaps is called, and the setter keeps the given list reference.
     */
    private List<HeatmapImageQE> heatMaps;

    public List<HeatmapImageQE> getHeatMaps() {
        return heatMaps;
    }

    public void setHeatMaps(List<HeatmapImageQE> heatMaps) {
        this.heatMaps = heatMaps;
    }

}
