/*
 * Records damage details for one vehicle as five strings: primary and secondary damage codes,
 * drivable and air bag indicators, and an odometer reading. They are set through the five-argument
 * constructor or through the setters.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class Vehicle_Damage_Info implements Serializable {

    private String primaryDamageCode;

    private String secondaryDamageCode;

    /**
     * Both indicators are strings rather than booleans, so this class imposes no fixed set of
     * values, and callers compare the text themselves.
     */
    private String driveableIndicator;

    private String airBagDeployedIndicator;

    /**
     * The odometer reading is also text, with no numeric parsing or range check.
     */
    private String odometerReading;

    public Vehicle_Damage_Info() {
    }

    /**
     * Stores each argument unchanged; passing null for any of them leaves that field null, the
     * same as the empty constructor.
     */
    public Vehicle_Damage_Info(String primaryDamageCode, String secondaryDamageCode, String driveableIndicator, String airBagDeployedIndicator, String odometerReading) {
        this.primaryDamageCode = primaryDamageCode;
        this.secondaryDamageCode = secondaryDamageCode;
        this.driveableIndicator = driveableIndicator;
        this.airBagDeployedIndicator = airBagDeployedIndicator;
        this.odometerReading = odometerReading;
    }

    public String getPrimaryDamageCode() {
        return this.primaryDamageCode;
    }

    public void setPrimaryDamageCode(String primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }

    public String getSecondaryDamageCode() {
        return this.secondaryDamageCode;
    }

    public void setSecondaryDamageCode(String secondaryDamageCode) {
        this.secondaryDamageCode = secondaryDamageCode;
    }

    public String getDriveableIndicator() {
        return this.driveableIndicator;
    }

    public void setDriveableIndicator(String driveableIndicator) {
        this.driveableIndicator = driveableIndicator;
    }

    public String getAirBagDeployedIndicator() {
        return this.airBagDeployedIndicator;
    }

    public void setAirBagDeployedIndicator(String airBagDeployedIndicator) {
        this.airBagDeployedIndicator = airBagDeployedIndicator;
    }

    public String getOdometerReading() {
        return this.odometerReading;
    }

    public void setOdometerReading(String odometerReading) {
        this.odometerReading = odometerReading;
    }

}
