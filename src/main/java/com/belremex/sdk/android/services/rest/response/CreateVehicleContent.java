package com.belremex.sdk.android.services.rest.response;

/**
 * Vehicle item holder class for Create Vehicle call
 *
 */
public class CreateVehicleContent {

    /**
     * Boxed Integer, so the id is null until it has been set.
     */
    private Integer incidentVehicleId;

    public Integer getIncidentVehicleId() {
        return incidentVehicleId;
    }

    public void setIncidentVehicleId(Integer incidentVehicleId) {
        this.incidentVehicleId = incidentVehicleId;
    }

}
