package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Session reply: the session token sent in the session header, and the signing and secret keys
 * from which the request signature and encryption keys are derived.
 */
public class GetSessionResponse implements Serializable {

    private String token;
    private String signingKey;
    private String secretKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
