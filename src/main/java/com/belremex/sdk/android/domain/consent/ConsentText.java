package com.belremex.sdk.android.domain.consent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One text part of a consent document. No caller reads its parts, so they are ignored when mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsentText implements Serializable {
}
