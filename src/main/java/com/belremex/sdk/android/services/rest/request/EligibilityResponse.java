package com.belremex.sdk.android.services.rest.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the Nitro "VIN supported" check. Callers only pass it on, so no field is mapped and
 * unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EligibilityResponse implements Serializable {
}
