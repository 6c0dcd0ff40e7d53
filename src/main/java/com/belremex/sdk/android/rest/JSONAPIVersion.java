package com.belremex.sdk.android.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * <p>{@link JSONAPIVersion} is the "jsonapi" member of a {@link RESTErrorResponse}. No caller reads
 * its parts, so they are ignored when mapped.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONAPIVersion implements Serializable {
}
