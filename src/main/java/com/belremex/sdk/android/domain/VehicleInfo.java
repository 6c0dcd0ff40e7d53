/*
 * Carries a short vehicle summary of year, make description, model, trim, body type code and VIN
 * as strings. It is filled either through the six-argument constructor or through the setters
 * after the empty one.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class VehicleInfo implements Serializable {

    private String year;

    private String displayModel;

    private String trim;

    private String makeDesc;

    private String bodyTypeCode;

    private String vin;

    /**
     * Leaves all six fields null until setters are called.
     */
    public VehicleInfo(){
    }

    /**
     * Parameters run in a different order from the field declarations, with body type code first
     * and year and VIN last, so positional callers must follow this signature; every argument,
     * null included, is stored as given.
     */
    public VehicleInfo(String bodyTypeCode, String displayModel, String makeDesc, String trim,   String year, String vin) {
        this.bodyTypeCode = bodyTypeCode;
        this.displayModel = displayModel;
        this.makeDesc = makeDesc;
        this.trim = trim;    
        this.year = year;
        this.vin = vin;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMakeCode() {
        return this.makeDesc;
    }

    public void setMakeCode(String makeDesc) {
        this.makeDesc = makeDesc;
    }

    public String getDisplayModel() {
        return this.displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getTrim() {
        return this.trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getMakeDesc() {
        return this.makeDesc;
    }

    public void setMakeDesc(String makeDesc) {
        this.makeDesc = makeDesc;
    }

    public String getBodyTypeCode() {
        return this.bodyTypeCode;
    }

    public void setBodyTypeCode(String bodyTypeCode) {
        this.bodyTypeCode = bodyTypeCode;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

}
