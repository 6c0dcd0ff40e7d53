/*
 * Bundles a one-time hash, an insurance company code and an sdkv string behind getters and
 * setters, with no checks on any value.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class PasscodeRequest implements Serializable{

    /**
     * The hash is returned by getOnetimehash exactly as it was set; this class neither creates nor
     * checks it.
     */
    private String onetimehash;
    private String insurancecompanycode;
    private String sdkv;

    public String getInsurancecompanycode() {
        return insurancecompanycode;
    }

    public void setInsurancecompanycode(String insurancecompanycode) {
        this.insurancecompanycode = insurancecompanycode;
    }

    public String getOnetimehash() {
        return onetimehash;
    }

    public void setOnetimehash(String onetimehash) {
        this.onetimehash = onetimehash;
    }

    public String getSdkv() {
        return sdkv;
    }

    public void setSdkv(String sdkv) {
        this.sdkv = sdkv;
    }
}
