/*
 * Holds two boxed Integer values and two strings, with getters, setters and a toString that prints
 * all four.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class SaveClaimDetailsRequest implements Serializable {

    /**
     * Integer rather than int lets null mean "not provided"; code that unboxes getCapturedPOI or
     * getOdometer without a null check throws NullPointerException.
     */
    private Integer capturedPOI;
    private String vinscanSuccess;
    private Integer odometer;
    private String engineRunningDuringFlood;

    public Integer getCapturedPOI() {
        return capturedPOI;
    }

    public void setCapturedPOI(Integer capturedPOI) {
        this.capturedPOI = capturedPOI;
    }

    public String getVinscanSuccess() {
        return vinscanSuccess;
    }

    public void setVinscanSuccess(String vinscanSuccess) {
        this.vinscanSuccess = vinscanSuccess;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public void setOdometer(Integer odometer) {
        this.odometer = odometer;
    }

    public String getEngineRunningDuringFlood() {
        return engineRunningDuringFlood;
    }

    public void setEngineRunningDuringFlood(String engineRunningDuringFlood) {
        this.engineRunningDuringFlood = engineRunningDuringFlood;
    }

    /**
     * String fields are wrapped in single quotes and numeric fields are not. For example,
     * capturedPOI=3, vinscanSuccess="Y" and both other fields null gives
     * SaveClaimDetailsRequest{capturedPOI=3, vinscanSuccess='Y', odometer=null,
     * engineRunningDuringFlood='null'}.
     */
    @Override
    public String toString() {
        return "SaveClaimDetailsRequest{" +
                "capturedPOI=" + capturedPOI +
                ", vinscanSuccess='" + vinscanSuccess + '\'' +
                ", odometer=" + odometer +
                ", engineRunningDuringFlood='" + engineRunningDuringFlood + '\'' +
                '}';
    }
}
