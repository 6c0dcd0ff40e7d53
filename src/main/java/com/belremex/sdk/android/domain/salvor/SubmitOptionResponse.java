package com.belremex.sdk.android.domain.salvor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply to a submitted set of inspection options. Callers only treat it as success, so its parts
 * are ignored when mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitOptionResponse implements Serializable {
}
