/*
 * Serializable request bean with three string fields, identity, carrierToken and ttl, each read
 * and written through a plain getter and setter.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class GenerateIdentityTokenRequest implements Serializable {
    private String identity;
    private String carrierToken;
    /**
     * Held as text, not a number, so no unit or range is enforced here.
     */
    private String ttl;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCarrierToken() {
        return carrierToken;
    }

    public void setCarrierToken(String carrierToken) {
        this.carrierToken = carrierToken;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }
}
