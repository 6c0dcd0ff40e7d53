/*
 * Groups five damage-related String values for one vehicle. They are set together through the
 * single five-argument constructor and afterwards read or replaced one at a time. There is no
 * no-argument constructor, and the class does not implement Serializable.
 */
package com.belremex.sdk.android.domain.moi;

/**
 * Vehicle damage details for MOI Recommendations.
 */

public class MOIRecommendationsVehicleDamage {

    private String driveableIndicator;
    private String primaryDamageCode;
    private String airBagDeployedIndicator;
    private String secondaryDamageCode;
    /**
     * Held as text, so any reading format, empty or null included, passes through unchecked.
     */
    private String odometerReading;

    /**
     * The parameter order (primary, secondary, driveable, airbag, odometer) differs from the field
     * order, and all five are Strings, so swapped arguments still compile. For example, new
     * MOIRecommendationsVehicleDamage("P", "S", "Y", "N", "12000") puts "Y" in driveableIndicator
     * and "N" in airBagDeployedIndicator.
     */
    public MOIRecommendationsVehicleDamage(String primaryDamageCode,
                                           String secondaryDamageCode,
                                           String driveableIndicator,
                                           String airBagDeployedIndicator,
                                           String odometerReading)
    {
        this.primaryDamageCode = primaryDamageCode;
        this.secondaryDamageCode = secondaryDamageCode;
        this.driveableIndicator = driveableIndicator;
        this.airBagDeployedIndicator = airBagDeployedIndicator;
        this.odometerReading = odometerReading;
    }

    public String getSecondaryDamageCode() {
        return secondaryDamageCode;
    }

    public void setSecondaryDamageCode(String secondaryDamageCode) {
        this.secondaryDamageCode = secondaryDamageCode;
    }

    public String getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(String primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }

    public String getDriveableIndicator() {
        return driveableIndicator;
    }

    public void setDriveableIndicator(String driveableIndicator) {
        this.driveableIndicator = driveableIndicator;
    }

    public String getAirBagDeployedIndicator() {
        return airBagDeployedIndicator;
    }

    public void setAirBagDeployedIndicator(String airBagDeployedIndicator) {
        this.airBagDeployedIndicator = airBagDeployedIndicator;
    }

    public String getOdometerReading() {
        return odometerReading;
    }

    public void setOdometerReading(String odometerReading) {
        this.odometerReading = odometerReading;
    }
}
