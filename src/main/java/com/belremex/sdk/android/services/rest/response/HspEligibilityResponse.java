package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the HSP eligibility check. Callers only pass it on, so no field is mapped and unknown
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HspEligibilityResponse implements Serializable {
}
