/*
 * Wraps an appraiser search result: a row count and a list of appraisers. The list uses the
 * Appraiser type from the advancepackage.appraisersearch package, not this package's own Appraiser
 * class.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import java.util.List;

public class AllAppraiser {
    /**
     * Plain int, so it reads 0 until set; nothing ties it to the size of the appraiser list.
     */
    private int numberOfRows;
    private List<com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser> appraiser = null;

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    public List<com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser> getAppraiser() {
        return appraiser;
    }

    public void setAppraiser(List<com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser> appraiser) {
        this.appraiser = appraiser;
    }

}
