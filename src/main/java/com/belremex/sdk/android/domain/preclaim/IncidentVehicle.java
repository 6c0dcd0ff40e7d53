/*
 * Describes one vehicle in an incident through twenty-four mutable properties with plain accessor
 * pairs and no logic between them. Four of them, the two ids and the two impact points, are boxed
 * Integers that may be null. The remaining twenty are Strings. Nothing here checks a format or
 * ties this record to any other object.
 */
package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

/**
 * One vehicle of an incident; each instance, such as each element of a List<IncidentVehicle>,
 * holds its own values.
 */
public class IncidentVehicle implements Serializable {

    /**
     * Boxed, so an unset id is null; assigning getIncidentVehicleId() to an int before the setter
     * has run throws NullPointerException.
     */
    private Integer incidentVehicleId;
    /**
     * Only stored here; no code in this class links it to any other object.
     */
    private Integer incidentId;
    private String vin;
    private String vehicleOwner;
    private String vehicleMake;
    private String vehicleModel;
    /**
     * A String, so "2019" and " 2019" are different values; trim or parse before comparing.
     */
    private String vehicleYear;
    private String vehicleType;
    private String licensePlateNumber;
    /**
     * Stored as text, so arithmetic needs Integer.parseInt or similar. That call throws
     * NumberFormatException on null or on text such as "12,000".
     */
    private String vehicleOdometer;
    private String licPlateStCd;
    /**
     * This and the other *Flg properties are free-form Strings, not booleans; any text, null
     * included, is accepted, so the values must be agreed between caller and reader.
     */
    private String drivblFlg;
    private String totLossFlg;
    private String severity;
    /**
     * Nullable Integer with no range check, so any int, negative included, is stored as given.
     */
    private Integer primaryImpactPoint;
    private Integer secondaryImpactPoint;
    private String primaryVehicleFlg;
    private String airBagDeployedFlg;
    /**
     * recDt and modifidDt are plain Strings with no parsing or ordering between them; either may
     * be null, and modifidDt is not required to come after recDt.
     */
    private String recDt;
    private String modifidDt;
    /**
     * Stored and returned unchanged; this class does no locking of its own.
     */
    private String lockId;
    private String applId;
    private String userId;
    /**
     * A String rather than a number, and it is never checked against any list of people.
     */
    private String numOfPrsn;

    public Integer getIncidentVehicleId() {
        return incidentVehicleId;
    }

    public void setIncidentVehicleId(Integer incidentVehicleId) {
        this.incidentVehicleId = incidentVehicleId;
    }

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicleOwner() {
        return vehicleOwner;
    }

    public void setVehicleOwner(String vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getVehicleOdometer() {
        return vehicleOdometer;
    }

    public void setVehicleOdometer(String vehicleOdometer) {
        this.vehicleOdometer = vehicleOdometer;
    }

    public String getLicPlateStCd() {
        return licPlateStCd;
    }

    public void setLicPlateStCd(String licPlateStCd) {
        this.licPlateStCd = licPlateStCd;
    }

    public String getDrivblFlg() {
        return drivblFlg;
    }

    public void setDrivblFlg(String drivblFlg) {
        this.drivblFlg = drivblFlg;
    }

    public String getTotLossFlg() {
        return totLossFlg;
    }

    public void setTotLossFlg(String totLossFlg) {
        this.totLossFlg = totLossFlg;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public Integer getPrimaryImpactPoint() {
        return primaryImpactPoint;
    }

    public void setPrimaryImpactPoint(Integer primaryImpactPoint) {
        this.primaryImpactPoint = primaryImpactPoint;
    }

    public Integer getSecondaryImpactPoint() {
        return secondaryImpactPoint;
    }

    public void setSecondaryImpactPoint(Integer secondaryImpactPoint) {
        this.secondaryImpactPoint = secondaryImpactPoint;
    }

    public String getPrimaryVehicleFlg() {
        return primaryVehicleFlg;
    }

    public void setPrimaryVehicleFlg(String primaryVehicleFlg) {
        this.primaryVehicleFlg = primaryVehicleFlg;
    }

    public String getAirBagDeployedFlg() {
        return airBagDeployedFlg;
    }

    public void setAirBagDeployedFlg(String airBagDeployedFlg) {
        this.airBagDeployedFlg = airBagDeployedFlg;
    }

    /**
     * The accessors for userId, applId, recDt, modifidDt and lockId run in a different order from
     * their fields; pair them by name only.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplId() {
        return applId;
    }

    public void setApplId(String applId) {
        this.applId = applId;
    }

    public String getRecDt() {
        return recDt;
    }

    public void setRecDt(String recDt) {
        this.recDt = recDt;
    }

    public String getModifidDt() {
        return modifidDt;
    }

    public void setModifidDt(String modifidDt) {
        this.modifidDt = modifidDt;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getNumOfPrsn() {
        return numOfPrsn;
    }

    /**
     * Accepts any text; "0", "" and null are all stored as given.
     */
    public void setNumOfPrsn(String numOfPrsn) {
        this.numOfPrsn = numOfPrsn;
    }
}
