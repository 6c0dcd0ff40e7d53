package com.belremex.sdk.android.domain.claiminfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * What was already captured for the claim. No caller reads its parts, so they are ignored when
 * mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CapturedClaimInfo implements Serializable {
}
