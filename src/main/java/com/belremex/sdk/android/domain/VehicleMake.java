package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * One vehicle make offered for a model year. No caller reads its parts, so it carries none; the
 * list is held and passed along as a whole.
 */
public class VehicleMake implements Serializable {
}
