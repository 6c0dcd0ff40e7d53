/*
 * Holds one decoded vehicle record as a flat set of string properties. Each property is read and
 * written through a plain getter and setter pair, with no checks, conversion or derived values
 * between them. A caller builds it with the no-argument constructor, fills it field by field, and
 * can pass the whole object through Java serialization.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; changing its fields
 * or non-private methods changes that value, and streams written under the old shape no longer
 * deserialize into it.
 */
public class SmartTotalVindecodeStandardVehicle implements Serializable {

    private String availability;

    private String carburation;

    private String cccModelCode;

    private String cccModelName;

    /**
     * cccRefId and cccRefId36 are stored independently: setting one never changes the other, so a
     * caller that fills only one leaves the other null.
     */
    private String cccRefId;

    private String cccRefId36;

    private String cccStyleName;

    private String ciecaCode;

    /**
     * Kept as text like every other field: cylinder, displacement, doors, msrp and year are never
     * parsed, so a caller that needs a number must convert it and handle null or non-numeric text
     * itself.
     */
    private String cylinder;

    private String displacement;

    private String displayEngine;

    private String displayModel;

    private String doors;

    private String engineOptCode;

    private String fuel;

    private String induction;

    /**
     * makeCode and makeDesc have no link in this class, and neither do the vehBodyType and vehType
     * code and description pairs below, so nothing keeps a code and its description consistent.
     */
    private String makeCode;

    private String makeDesc;

    private String modelSeq;

    /**
     * motorChapterId and motorSubChapterId are likewise separate, and setting one leaves the other
     * untouched.
     */
    private String motorChapterId;

    private String motorSubChapterId;

    private String msrp;

    private String styleId;

    private String trim;

    private String vehBodyTypeCode;

    private String vehBodyTypeDesc;

    private String vehTypeCode;

    private String vehTypeDesc;

    private String year;

    /**
     * Leaves every field null; no constructor takes values, so each one must be set through its
     * setter.
     */
    public SmartTotalVindecodeStandardVehicle() {
    }

    /**
     * Each getter returns the stored reference as is, null until its setter runs, and each setter
     * accepts null or an empty string without complaint.
     */
    public String getAvailability() {
        return this.availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getCarburation() {
        return this.carburation;
    }

    public void setCarburation(String carburation) {
        this.carburation = carburation;
    }

    public String getCccModelCode() {
        return this.cccModelCode;
    }

    public void setCccModelCode(String cccModelCode) {
        this.cccModelCode = cccModelCode;
    }

    public String getCccModelName() {
        return this.cccModelName;
    }

    public void setCccModelName(String cccModelName) {
        this.cccModelName = cccModelName;
    }

    public String getCccRefId() {
        return this.cccRefId;
    }

    public void setCccRefId(String cccRefId) {
        this.cccRefId = cccRefId;
    }

    public String getCccRefId36() {
        return this.cccRefId36;
    }

    public void setCccRefId36(String cccRefId36) {
        this.cccRefId36 = cccRefId36;
    }

    public String getCccStyleName() {
        return this.cccStyleName;
    }

    public void setCccStyleName(String cccStyleName) {
        this.cccStyleName = cccStyleName;
    }

    public String getCiecaCode() {
        return this.ciecaCode;
    }

    public void setCiecaCode(String ciecaCode) {
        this.ciecaCode = ciecaCode;
    }

    public String getCylinder() {
        return this.cylinder;
    }

    public void setCylinder(String cylinder) {
        this.cylinder = cylinder;
    }

    public String getDisplacement() {
        return this.displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getDisplayEngine() {
        return this.displayEngine;
    }

    public void setDisplayEngine(String displayEngine) {
        this.displayEngine = displayEngine;
    }

    public String getDisplayModel() {
        return this.displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getDoors() {
        return this.doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getEngineOptCode() {
        return this.engineOptCode;
    }

    public void setEngineOptCode(String engineOptCode) {
        this.engineOptCode = engineOptCode;
    }

    public String getFuel() {
        return this.fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getInduction() {
        return this.induction;
    }

    public void setInduction(String induction) {
        this.induction = induction;
    }

    public String getMakeCode() {
        return this.makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getMakeDesc() {
        return this.makeDesc;
    }

    public void setMakeDesc(String makeDesc) {
        this.makeDesc = makeDesc;
    }

    public String getModelSeq() {
        return this.modelSeq;
    }

    public void setModelSeq(String modelSeq) {
        this.modelSeq = modelSeq;
    }

    public String getMotorChapterId() {
        return this.motorChapterId;
    }

    public void setMotorChapterId(String motorChapterId) {
        this.motorChapterId = motorChapterId;
    }

    public String getMotorSubChapterId() {
        return this.motorSubChapterId;
    }

    public void setMotorSubChapterId(String motorSubChapterId) {
        this.motorSubChapterId = motorSubChapterId;
    }

    public String getMsrp() {
        return this.msrp;
    }

    public void setMsrp(String msrp) {
        this.msrp = msrp;
    }

    public String getStyleId() {
        return this.styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getTrim() {
        return this.trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getVehBodyTypeCode() {
        return this.vehBodyTypeCode;
    }

    public void setVehBodyTypeCode(String vehBodyTypeCode) {
        this.vehBodyTypeCode = vehBodyTypeCode;
    }

    public String getVehBodyTypeDesc() {
        return this.vehBodyTypeDesc;
    }

    public void setVehBodyTypeDesc(String vehBodyTypeDesc) {
        this.vehBodyTypeDesc = vehBodyTypeDesc;
    }

    public String getVehTypeCode() {
        return this.vehTypeCode;
    }

    public void setVehTypeCode(String vehTypeCode) {
        this.vehTypeCode = vehTypeCode;
    }

    public String getVehTypeDesc() {
        return this.vehTypeDesc;
    }

    public void setVehTypeDesc(String vehTypeDesc) {
        this.vehTypeDesc = vehTypeDesc;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
