/*
 * Mutable serializable holder for FNOL details about an image, the damage, the vehicle and its
 * owner, filled through setters and read through getters with no validation or conversion.
 * PredictMOIHandler.predictMOI takes it as an argument alongside the zip code, VIN and selected
 * vehicle.
 */
package com.belremex.sdk.android.common.config;

import java.io.Serializable;

/**
 * Container object for information about FNOL image/claim.
 */
public class FNOLInformation implements Serializable {
    private String imageAngle;
    private String primaryDamageCode;
    private String repairIntent;
    /**
     * Kept as text, unlike ClaimContactHandler.uploadOdometer, which takes an int, so any
     * conversion or format check falls to the caller.
     */
    private String odometerReading;
    /**
     * The driveable, injured and airbag fields are Strings rather than booleans, so null, empty
     * and any other text are stored unchanged.
     */
    private String driveable;
    private String injured;
    private String airbagDeployed;
    /**
     * Owner state and zip are plain text with no format enforced.
     */
    private String ownerState;
    private String ownerZip;

    public String getOwnerState() {
        return this.ownerState;
    }

    public void setOwnerState(final String ownerState) {
        this.ownerState = ownerState;
    }

    public String getAirbagDeployed() {
        return this.airbagDeployed;
    }

    public void setAirbagDeployed(final String airbag) {
        this.airbagDeployed = airbag;
    }

    public String getDriveable() {
        return this.driveable;
    }

    public void setDriveable(final String drive) {
        this.driveable = drive;
    }

    public String getInjured() {
        return this.injured;
    }

    public void setInjured(final String injur) {
        this.injured = injur;
    }

    public String getRepairIntent() {
        return this.repairIntent;
    }

    public void setRepairIntent(final String intent) {
        this.repairIntent = intent;
    }

    public String getImageAngle() {
        return this.imageAngle;
    }

    public void setImageAngle(final String angle) {
        this.imageAngle = angle;
    }

    public String getOdometerReading() {
        return odometerReading;
    }

    public void setOdometerReading(String odometer) {
        this.odometerReading = odometer;
    }

    public String getOwnerZip() {
        return ownerZip;
    }

    public void setOwnerZip(String zip) {
        this.ownerZip = zip;
    }

    public String getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(String code) {
        this.primaryDamageCode = code;
    }
}
