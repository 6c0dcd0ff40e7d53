/*
 * Carries a VIN together with a list of VehicleInfoDataCenter entries and three text fields for a
 * code, a message and a last error message.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.VehicleInfoDataCenter;

import java.util.List;

public class VinDecodeResponseDataCenter {

    /**
     * code is a String, so any status meaning is compared as text.
     */
    private String code;
    /**
     * The list may hold several vehicles or be null; nothing here limits its size.
     */
    private List<VehicleInfoDataCenter> vehicles;
    private String message;
    private String lastErrMsg;
    /**
     * vin is stored as given and not checked for length or format.
     */
    private String vin;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<VehicleInfoDataCenter> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<VehicleInfoDataCenter> vehicles) {
        this.vehicles = vehicles;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLastErrMsg() {
        return lastErrMsg;
    }

    public void setLastErrMsg(String lastErrMsg) {
        this.lastErrMsg = lastErrMsg;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
