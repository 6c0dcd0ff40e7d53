package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

/**
 * Transaction header of a search response. No caller reads any of its fields, so none is kept.
 */
public class TransactionHeader {

    @Override
    public String toString() {
        return "TransactionHeader []";
    }
}
