package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * One vehicle a VIN decodes to, as the Nitro service answers: year, make description and model.
 */
public class VindecodeResponceVehicleInfo implements Serializable {

    private String year;
    private String makeDescription;
    private String model;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMakeDescription() {
        return makeDescription;
    }

    public void setMakeDescription(String makeDescription) {
        this.makeDescription = makeDescription;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
