/*
 * Mutable request holder for thirteen descriptive text values plus a correlation identifier. Each
 * field has a plain getter and setter pair with no validation, conversion or cross-field checks.
 * Callers can fill it in any order and read back exactly what they stored, and any field left
 * unset stays null.
 */
package com.belremex.sdk.android.services.rest.request;

public class SmartTotalRequestWithCorrelationID {

    /**
     * Every field is a String, including number-like ones such as year, doors and odometer, so a
     * value like "2015" or "4" is kept as typed text; no parsing or range check happens in this
     * class.
     */
    private String year;
    private String makeCode;
    private String displayModel;
    private String vehBodyTypeDesc;
    private String doors;
    private String ownerStateCode;
    private String motorChapterId;
    /**
     * airbagDeployed and drivable are also Strings rather than booleans, so whatever yes/no
     * encoding the caller supplies is stored unchanged.
     */
    private String airbagDeployed;
    private String drivable;
    private String odometer;
    private String zipCode;
    private String vehTypeCode;
    private String primaryDamageCode;
    /**
     * correlationId is stored and returned unchanged, and this class does not generate one, so it
     * stays null unless setCorrelationId is called.
     */
    private String correlationId;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getVehBodyTypeDesc() {
        return vehBodyTypeDesc;
    }

    public void setVehBodyTypeDesc(String vehBodyTypeDesc) {
        this.vehBodyTypeDesc = vehBodyTypeDesc;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getOwnerStateCode() {
        return ownerStateCode;
    }

    public void setOwnerStateCode(String ownerStateCode) {
        this.ownerStateCode = ownerStateCode;
    }

    public String getMotorChapterId() {
        return motorChapterId;
    }

    public void setMotorChapterId(String motorChapterId) {
        this.motorChapterId = motorChapterId;
    }

    public String getAirbagDeployed() {
        return airbagDeployed;
    }

    public void setAirbagDeployed(String airbagDeployed) {
        this.airbagDeployed = airbagDeployed;
    }

    public String getDrivable() {
        return drivable;
    }

    public void setDrivable(String drivable) {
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

    public String getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(String primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }
}
