package com.belremex.sdk.android.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * This model class gets the JSON response of the user/password logon; the ssid is the session id
 * attached to later CCC API requests. Other members of the response are not read and are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionResponse implements Serializable {
	private String ssid;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
