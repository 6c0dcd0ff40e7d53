/*
 * Groups three configuration sections, condition photos, vehicle features and odometer, into one
 * Serializable object set and read through plain getters and setters.
 */
package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;

public class QvConfiguration implements Serializable {
    private ConditionPhotos conditionPhotos;
    private VehicleFeatures vehicleFeatures;
    private Odometer odometer;

    public ConditionPhotos getConditionPhotos() {
        return conditionPhotos;
    }

    public void setConditionPhotos(ConditionPhotos conditionPhotos) {
        this.conditionPhotos = conditionPhotos;
    }

    public VehicleFeatures getVehicleFeatures() {
        return vehicleFeatures;
    }

    public void setVehicleFeatures(VehicleFeatures vehicleFeatures) {
        this.vehicleFeatures = vehicleFeatures;
    }

    public Odometer getOdometer() {
        return odometer;
    }

    public void setOdometer(Odometer odometer) {
        this.odometer = odometer;
    }

    @Override
    public String toString() {
        // StringBuilder.append(Object) writes "null" for an unset section; when conditionPhotos is
        // set, its own toString walks its categories, so that list must be non-null.
        final StringBuilder sb = new StringBuilder("QvConfiguration{");
        sb.append("conditionPhotos=").append(conditionPhotos);
        sb.append("\n, vehicleFeatures=").append(vehicleFeatures);
        sb.append("\n, odometer=").append(odometer);
        sb.append('}');
        return sb.toString();
    }
}
