package com.belremex.sdk.android.dto;

import java.io.Serializable;

/**
 * A vehicle matched by VIN and zip code for a predictive MOI lookup. No caller reads its parts.
 */
public class Vehicle implements Serializable {
}
