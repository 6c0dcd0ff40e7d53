/*
 * Static holder that passes the staff search's appraiser list from the address screen to the time
 * screen.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

import java.util.List;

class StaffResultsCache {
    public static List<Appraiser> appraisers;
}
