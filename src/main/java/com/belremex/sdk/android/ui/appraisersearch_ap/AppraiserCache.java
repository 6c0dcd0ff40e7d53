/*
 * Static holder for an appraiser list and a single appraiser, shared across the whole process.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

import java.util.List;

public class AppraiserCache {
    public static List<Appraiser> appraisers;
    public static Appraiser appraiser;
}
