/*
 * Serializable request that wraps a single IdentityToken, exposed through a getter and setter; it
 * is null until set.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class GetSessionRequest implements Serializable {
    private IdentityToken identityToken;

    public IdentityToken getIdentityToken() {
        return identityToken;
    }

    public void setIdentityToken(IdentityToken identityToken) {
        this.identityToken = identityToken;
    }
}
