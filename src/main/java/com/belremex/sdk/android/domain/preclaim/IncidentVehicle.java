package com.belremex.sdk.android.domain.preclaim;

import java.io.Serializable;

/**
 * Every field and accessor is static. All instances, including every element of a
 * List<IncidentVehicle>, read and write one shared set of values, and a setter call replaces that
 * value for every holder.
 */
public class IncidentVehicle implements Serializable {

    /**
     * Static fields are not written by Java serialization, so a serialized instance carries none
     * of these values. On deserialization an instance sees whatever the class currently holds in
     * this process.
     */
    private static Integer incidentVehicleId;
    private static Integer incidentId;
    private static String vin;
    private static String vehicleOwner;
    private static String vehicleMake;
    private static String vehicleModel;
    private static String vehicleYear;
    private static String vehicleType;
    private static String licensePlateNumber;
    private static String vehicleOdometer;
    private static String licPlateStCd;
    private static String drivblFlg;
    private static String totLossFlg;
    private static String severity;
    /**
     * Impact points are Integer rather than int, so they stay null until set. Unboxing a null
     * value into an int throws NullPointerException.
     */
    private static Integer primaryImpactPoint;
    private static Integer secondaryImpactPoint;
    private static String primaryVehicleFlg;
    private static String airBagDeployedFlg;
    private static String recDt;
    /**
     * The date fields recDt and modifidDt are kept as Strings. No format is applied or checked
     * here.
     */
    private static String modifidDt;
    private static String lockId;
    private static String applId;
    private static String userId;
    /**
     * Count of persons kept as text. Parse it before doing any arithmetic on it.
     */
    private static String numOfPrsn;

    public static Integer getIncidentVehicleId() {
        return incidentVehicleId;
    }

    /**
     * The value is written to the class-wide field via the class name, because static methods have
     * no this.
     */
    public static void setIncidentVehicleId(Integer incidentVehicleId) {
        IncidentVehicle.incidentVehicleId = incidentVehicleId;
    }

    public static Integer getIncidentId() {
        return incidentId;
    }

    public static void setIncidentId(Integer incidentId) {
        IncidentVehicle.incidentId = incidentId;
    }

    public static String getVin() {
        return vin;
    }

    public static void setVin(String vin) {
        IncidentVehicle.vin = vin;
    }

    public static String getVehicleOwner() {
        return vehicleOwner;
    }

    public static void setVehicleOwner(String vehicleOwner) {
        IncidentVehicle.vehicleOwner = vehicleOwner;
    }

    public static String getVehicleMake() {
        return vehicleMake;
    }

    public static void setVehicleMake(String vehicleMake) {
        IncidentVehicle.vehicleMake = vehicleMake;
    }

    public static String getVehicleModel() {
        return vehicleModel;
    }

    public static void setVehicleModel(String vehicleModel) {
        IncidentVehicle.vehicleModel = vehicleModel;
    }

    public static String getVehicleYear() {
        return vehicleYear;
    }

    public static void setVehicleYear(String vehicleYear) {
        IncidentVehicle.vehicleYear = vehicleYear;
    }

    public static String getVehicleType() {
        return vehicleType;
    }

    public static void setVehicleType(String vehicleType) {
        IncidentVehicle.vehicleType = vehicleType;
    }

    public static String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public static void setLicensePlateNumber(String licensePlateNumber) {
        IncidentVehicle.licensePlateNumber = licensePlateNumber;
    }

    public static String getVehicleOdometer() {
        return vehicleOdometer;
    }

    public static void setVehicleOdometer(String vehicleOdometer) {
        IncidentVehicle.vehicleOdometer = vehicleOdometer;
    }

    public static String getLicPlateStCd() {
        return licPlateStCd;
    }

    public static void setLicPlateStCd(String licPlateStCd) {
        IncidentVehicle.licPlateStCd = licPlateStCd;
    }

    public static String getDrivblFlg() {
        return drivblFlg;
    }

    public static void setDrivblFlg(String drivblFlg) {
        IncidentVehicle.drivblFlg = drivblFlg;
    }

    public static String getTotLossFlg() {
        return totLossFlg;
    }

    public static void setTotLossFlg(String totLossFlg) {
        IncidentVehicle.totLossFlg = totLossFlg;
    }

    public static String getSeverity() {
        return severity;
    }

    public static void setSeverity(String severity) {
        IncidentVehicle.severity = severity;
    }

    public static Integer getPrimaryImpactPoint() {
        return primaryImpactPoint;
    }

    public static void setPrimaryImpactPoint(Integer primaryImpactPoint) {
        IncidentVehicle.primaryImpactPoint = primaryImpactPoint;
    }

    public static Integer getSecondaryImpactPoint() {
        return secondaryImpactPoint;
    }

    public static void setSecondaryImpactPoint(Integer secondaryImpactPoint) {
        IncidentVehicle.secondaryImpactPoint = secondaryImpactPoint;
    }

    public static String getPrimaryVehicleFlg() {
        return primaryVehicleFlg;
    }

    public static void setPrimaryVehicleFlg(String primaryVehicleFlg) {
        IncidentVehicle.primaryVehicleFlg = primaryVehicleFlg;
    }

    public static String getAirBagDeployedFlg() {
        return airBagDeployedFlg;
    }

    public static void setAirBagDeployedFlg(String airBagDeployedFlg) {
        IncidentVehicle.airBagDeployedFlg = airBagDeployedFlg;
    }

    /**
     * The accessor order here does not follow the field order. This has no effect on behaviour.
     */
    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        IncidentVehicle.userId = userId;
    }

    public static String getApplId() {
        return applId;
    }

    public static void setApplId(String applId) {
        IncidentVehicle.applId = applId;
    }

    public static String getRecDt() {
        return recDt;
    }

    public static void setRecDt(String recDt) {
        IncidentVehicle.recDt = recDt;
    }

    public static String getModifidDt() {
        return modifidDt;
    }

    public static void setModifidDt(String modifidDt) {
        IncidentVehicle.modifidDt = modifidDt;
    }

    public static String getLockId() {
        return lockId;
    }

    public static void setLockId(String lockId) {
        IncidentVehicle.lockId = lockId;
    }

    public static String getNumOfPrsn() {
        return numOfPrsn;
    }

    public static void setNumOfPrsn(String numOfPrsn) {
        IncidentVehicle.numOfPrsn = numOfPrsn;
    }
}
