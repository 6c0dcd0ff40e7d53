package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Combined session and identity reply: the session token sent in the session header, and the
 * signing and secret keys used to sign and encrypt requests.
 */
public class GetSessionIdentityResponse implements Serializable {

    private String sessionToken;
    private String signingKey;
    private String secretKey;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSigningKey() {
        return signingKey;
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
