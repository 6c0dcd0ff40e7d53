package com.belremex.sdk.android.domain.salvor;

import java.io.Serializable;

/**
 * Request for the inspections of one location. No caller fills in its parts yet.
 */
public class SalvorLocationInspectionRequest implements Serializable {
}
