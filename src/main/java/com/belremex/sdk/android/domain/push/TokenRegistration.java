package com.belremex.sdk.android.domain.push;

import java.io.Serializable;

/**
 * Registers a device's push token for a claim with the push server, which answers with the
 * registration it stored.
 */
public class TokenRegistration implements Serializable {
    private String appName;
    private String companyCode;
    private String claimId;
    private String token;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getClaimId() {
        return claimId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenRegistration{" +
                "appName='" + appName + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", claimId='" + claimId + '\'' +
                '}';
    }
}
