package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Claim logon reply; the SSID is the session id attached to later CCC API requests.
 */
public class SSIDResponse implements Serializable {

    private String ssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
