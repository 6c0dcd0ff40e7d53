/*
 * Serializable request bean carrying vehicle and loss details such as VIN, body and make codes,
 * zip code, odometer, year and damage code. It has a plain getter and setter per field and no
 * other logic.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class HspPaFnolRequest implements Serializable {
    private String correlationId;
    private String vin;
    private String bodyTypeCode;
    private String model;
    private String zipCode;
    private String vehTypeCode;
    private String makeCode;
    /**
     * Numeric values use boxed Integer, so each one is null until set; none of the counts or codes
     * stored here is range-checked.
     */
    private Integer doors;
    private String ownerStateCode;
    /**
     * The odometer is a String while year and doors are Integers, so callers must convert it
     * themselves if they need a number.
     */
    private String odometer;
    /**
     * drivable and airbagDeployed are Integers here, whereas the create-vehicle request holds
     * similar flags as Strings; nothing restricts them to particular values.
     */
    private Integer drivable;
    private Integer airbagDeployed;
    private Integer primaryDamageCode;
    private Integer year;
    /**
     * Boxed like the other numeric fields, so a request built without setting it carries null.
     */
    private Integer cccRefId;



    /**
     * The accessors are not in field order; each one only reads or stores its own field.
     */
    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getBodyTypeCode() {
        return bodyTypeCode;
    }

    public void setBodyTypeCode(String bodyTypeCode) {
        this.bodyTypeCode = bodyTypeCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getCccRefId() {
        return cccRefId;
    }

    public void setCccRefId(Integer cccRefId) {
        this.cccRefId = cccRefId;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public Integer getDoors() {
        return doors;
    }

    public void setDoors(Integer doors) {
        this.doors = doors;
    }

    public String getOwnerStateCode() {
        return ownerStateCode;
    }

    public void setOwnerStateCode(String ownerStateCode) {
        this.ownerStateCode = ownerStateCode;
    }

    public Integer getAirbagDeployed() {
        return airbagDeployed;
    }

    public void setAirbagDeployed(Integer airbagDeployed) {
        this.airbagDeployed = airbagDeployed;
    }

    public Integer getDrivable() {
        return drivable;
    }

    public void setDrivable(Integer drivable) {
        this.drivable = drivable;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getVehTypeCode() {
        return vehTypeCode;
    }

    public void setVehTypeCode(String vehTypeCode) {
        this.vehTypeCode = vehTypeCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Integer getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(Integer primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }
}
