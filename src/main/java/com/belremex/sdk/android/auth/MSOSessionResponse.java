package com.belremex.sdk.android.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This model class is to  get the JSON response from Session REST service
 * Sample JSON response: {"token":"<token>","secretKey":"<secret-key>","signingKey":"<signing-key>","isMSOUser":false}
 *
 */
public class MSOSessionResponse extends SessionResponse {
	/**
	 * Jackson maps the JSON field isMSOUser through the annotated getter; false is the default
	 * when the field is absent.
	 */
	private boolean isMSOUser;

	/**
	 *  Returns the isMSOUser
	 * @return
	 */
	@JsonProperty("isMSOUser")
	public boolean isMSOUser() {
		return isMSOUser;
	}
	/**
	 * sets whether the user is an MSO user.
	 * @param isMSOUser
	 */
	public void setMSOUser(boolean isMSOUser) {
		this.isMSOUser = isMSOUser;
	}
}
