/*
 * Carries one vehicle description as twenty-seven String properties, each with a plain getter and
 * setter that store and return the value unchanged. No constructor sets values, so every property
 * is null until its setter runs. No method checks or relates one property to another. Since every
 * field is a String, serialization needs nothing beyond the Serializable marker.
 */
package com.belremex.sdk.android.domain.hspvindecode;

import java.io.Serializable;

public class StandardVehicle implements Serializable {

    /**
     * The fields are declared in no sorted order, while the accessors below run alphabetically by
     * property name, so find a property by its name rather than its position.
     */
    private String availability;
    private String carburation;
    private String cccRefId36;
    private String vehTypeCode;
    private String engineOptCode;
    private String motorSubChapterId;
    private String cylinder;
    private String fuel;
    private String cccModelCode;
    private String displacement;
    private String motorChapterId;
    /**
     * Held as a String like every other property, so any arithmetic on it needs a parse step that
     * copes with null or non-numeric text.
     */
    private String msrp;
    private String modelSeq;
    private String vehBodyTypeDesc;
    private String makeCode;
    private String ciecaCode;
    private String induction;
    private String styleId;
    private String cccRefId;
    private String vehBodyTypeCode;
    private String displayEngine;
    private String makeDesc;
    private String cccStyleName;
    private String displayModel;
    private String doors;
    private String year;
    private String trim;

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getCarburation() {
        return carburation;
    }

    public void setCarburation(String carburation) {
        this.carburation = carburation;
    }

    public String getCccModelCode() {
        return cccModelCode;
    }

    public void setCccModelCode(String cccModelCode) {
        this.cccModelCode = cccModelCode;
    }

    /**
     * Independent of cccRefId36; setting one never changes the other.
     */
    public String getCccRefId() {
        return cccRefId;
    }

    public void setCccRefId(String cccRefId) {
        this.cccRefId = cccRefId;
    }

    public String getCccRefId36() {
        return cccRefId36;
    }

    public void setCccRefId36(String cccRefId36) {
        this.cccRefId36 = cccRefId36;
    }

    public String getCccStyleName() {
        return cccStyleName;
    }

    public void setCccStyleName(String cccStyleName) {
        this.cccStyleName = cccStyleName;
    }

    public String getCiecaCode() {
        return ciecaCode;
    }

    public void setCiecaCode(String ciecaCode) {
        this.ciecaCode = ciecaCode;
    }

    public String getCylinder() {
        return cylinder;
    }

    public void setCylinder(String cylinder) {
        this.cylinder = cylinder;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    /**
     * Stored on its own; nothing here builds it from cylinder, displacement or fuel, so keeping
     * them consistent is up to whoever sets them.
     */
    public String getDisplayEngine() {
        return displayEngine;
    }

    public void setDisplayEngine(String displayEngine) {
        this.displayEngine = displayEngine;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getEngineOptCode() {
        return engineOptCode;
    }

    public void setEngineOptCode(String engineOptCode) {
        this.engineOptCode = engineOptCode;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getInduction() {
        return induction;
    }

    public void setInduction(String induction) {
        this.induction = induction;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getMakeDesc() {
        return makeDesc;
    }

    public void setMakeDesc(String makeDesc) {
        this.makeDesc = makeDesc;
    }

    /**
     * As text, "10".compareTo("9") is negative, so "10" sorts before "9"; parse to a number first
     * when ordering by this value.
     */
    public String getModelSeq() {
        return modelSeq;
    }

    public void setModelSeq(String modelSeq) {
        this.modelSeq = modelSeq;
    }

    public String getMotorChapterId() {
        return motorChapterId;
    }

    public void setMotorChapterId(String motorChapterId) {
        this.motorChapterId = motorChapterId;
    }

    public String getMotorSubChapterId() {
        return motorSubChapterId;
    }

    public void setMotorSubChapterId(String motorSubChapterId) {
        this.motorSubChapterId = motorSubChapterId;
    }

    public String getMsrp() {
        return msrp;
    }

    public void setMsrp(String msrp) {
        this.msrp = msrp;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
     * Unrelated to String.trim(); it returns the stored property and strips no whitespace.
     */
    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    /**
     * A separate property from vehTypeCode; the two are set and read independently.
     */
    public String getVehBodyTypeCode() {
        return vehBodyTypeCode;
    }

    public void setVehBodyTypeCode(String vehBodyTypeCode) {
        this.vehBodyTypeCode = vehBodyTypeCode;
    }

    public String getVehBodyTypeDesc() {
        return vehBodyTypeDesc;
    }

    public void setVehBodyTypeDesc(String vehBodyTypeDesc) {
        this.vehBodyTypeDesc = vehBodyTypeDesc;
    }

    public String getVehTypeCode() {
        return vehTypeCode;
    }

    public void setVehTypeCode(String vehTypeCode) {
        this.vehTypeCode = vehTypeCode;
    }

    /**
     * Text comparison is lexical: "999".compareTo("2015") is positive, so parse to int before
     * sorting or comparing years.
     */
    public String getYear() {
        return year;
    }

    /**
     * Accepts any text, including empty or null; no format or range is enforced.
     */
    public void setYear(String year) {
        this.year = year;
    }
}
