package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Plain success reply of a CCC API write (for example saving claim details). Callers only log it,
 * so no field is mapped and unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericCCCApiResponse implements Serializable {
}
