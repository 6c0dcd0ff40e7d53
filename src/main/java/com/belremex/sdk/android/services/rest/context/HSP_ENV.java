package com.belremex.sdk.android.services.rest.context;

/**
 * The Enum denoting the current HSP environment.
 */
public enum HSP_ENV {

    /**
     * Each value is the text put in place of "{0}" in endpoint URLs.
     */
    CT("clienttest"),
    PROD("platform");

    /**
     * The environment name value used in URL endpoints.
     */
    private String urlValue;

    /**
     * The constructor for a new environment.
     * @param urlValue The environment name segment for URL endpoints.
     */
    HSP_ENV(String urlValue){
        this.urlValue = urlValue;
    }

    /**
     * Get the value to use for the environment name segment in URL endpoints.
     * @return The environment value. Clienttest for CT. Platform for PROD.
     */
    public String getValue(){
        return this.urlValue;
    }

}
