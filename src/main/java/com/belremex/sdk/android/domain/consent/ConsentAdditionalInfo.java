package com.belremex.sdk.android.domain.consent;

import java.io.Serializable;

/**
 * Device and client details sent along with a saved consent.
 */
public class ConsentAdditionalInfo implements Serializable {
    private String clientVersion;
    private String deviceMake;
    private String deviceManufacturer;
    private String deviceModel;
    private String platformName;
    private String platformVersion;

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    /**
     * Sets the device make; the name is spelled as its caller calls it, while the JSON property
     * comes from the getter and stays "deviceMake".
     */
    public void setDevicecMake(String deviceMake) {
        this.deviceMake = deviceMake;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }
}
