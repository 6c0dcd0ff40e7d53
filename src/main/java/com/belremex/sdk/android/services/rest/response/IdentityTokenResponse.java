package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the identity token call. No caller reads its fields, so the body is taken as a success
 * marker only and unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentityTokenResponse implements Serializable {
}
