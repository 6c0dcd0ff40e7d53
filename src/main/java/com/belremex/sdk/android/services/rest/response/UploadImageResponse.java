package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Content of a Nitro image upload reply. Callers only pass it on, so no field is mapped and
 * unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImageResponse implements Serializable {
}
