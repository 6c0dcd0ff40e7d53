package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Base of the accident advisor replies; each subclass declares its own typed content. Envelope
 * fields that no caller reads are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccidentAdvisorGenericResponse implements Serializable {
}
