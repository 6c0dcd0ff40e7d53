/*
 * Mutable bean carrying one vehicle's details for a create-vehicle request, with a getter and
 * setter per field and no other behaviour. Every field is a String, including values that look
 * numeric or flag-like. The class neither parses nor checks anything, so formats are whatever the
 * caller puts in.
 */
package com.belremex.sdk.android.services.rest.request;

/**
 * Unlike the sibling request classes it does not implement Serializable. It declares no
 * constructor, so it gets the implicit no-argument one, and every field stays null until set.
 */
public class AccidentAdvisorCreateVehicle {


    /**
     * A String here, whereas AccidentAdvisorUpdateRequest holds incidentId as an Integer;
     * converting between the two is left to callers.
     */
    private String incidentId;
    private String userId;
    private String incidentVehicleId;
    private String vin;
    private String vehicleOwner;
    private String vehicleMake;
    private String vehicleModel;
    /**
     * Year and odometer are text, so "2015" and "2015 " are different values and no numeric range
     * is enforced.
     */
    private String vehicleYear;
    private String vehicleType;
    private String licensePlateNumber;
    private String vehicleOdometer;
    private String licPlateStCd;
    /**
     * The fields ending in Flg hold flag values as plain Strings; the class imposes no set of
     * allowed values, so any text, null included, is kept as given.
     */
    private String drivblFlg;
    private String totLossFlg;
    private String severity;
    private String primaryImpactPoint;
    private String secondaryImpactPoint;
    private String primaryVehicleFlg;
    private String airBagDeployedFlg;
    /**
     * A count kept as text; nothing here keeps it numeric or non-negative.
     */
    private String numOfPrsn;
    private String keyIndicator;
    private String extrColor;
    /**
     * Like every other field it is filled only through its setter; no constructor or method here
     * sets it, so it stays null unless a caller does.
     */
    private String applId;

    public String getIncidentVehicleId() {
        return incidentVehicleId;
    }

    /**
     * Each setter stores its argument as is, with no trimming or validation, so passing null
     * clears the field.
     */
    public void setIncidentVehicleId(String incidentVehicleId) {
        this.incidentVehicleId = incidentVehicleId;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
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

    public String getPrimaryImpactPoint() {
        return primaryImpactPoint;
    }

    public void setPrimaryImpactPoint(String primaryImpactPoint) {
        this.primaryImpactPoint = primaryImpactPoint;
    }

    public String getSecondaryImpactPoint() {
        return secondaryImpactPoint;
    }

    public void setSecondaryImpactPoint(String secondaryImpactPoint) {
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

    public String getNumOfPrsn() {
        return numOfPrsn;
    }

    public void setNumOfPrsn(String numOfPrsn) {
        this.numOfPrsn = numOfPrsn;
    }

    public String getKeyIndicator() {
        return keyIndicator;
    }

    public void setKeyIndicator(String keyIndicator) {
        this.keyIndicator = keyIndicator;
    }

    public String getExtrColor() {
        return extrColor;
    }

    public void setExtrColor(String extrColor) {
        this.extrColor = extrColor;
    }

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
}
