package com.belremex.sdk.android.domain.quickvaluation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One back-fill option of an OptionGroupItemContent. No caller reads its parts, so they are ignored
 * when mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackFillOptionItem implements Serializable {
}
