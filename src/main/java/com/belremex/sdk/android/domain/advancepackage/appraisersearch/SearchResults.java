package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

/**
 * Top-level search response pairing a transaction header with the search output. Either part may
 * be null when absent.
 */
public class SearchResults {

    private TransactionHeader transactionHeader;
    private SearchOutput searchOutput;

    /**
     * Gets the value of the transactionHeader property.
     *
     * @return possible object is {@link TransactionHeader }
     *
     */
    public TransactionHeader getTransactionHeader() {
        return transactionHeader;
    }

    /**
     * Sets the value of the transactionHeader property.
     *
     * @param value allowed object is {@link TransactionHeader }
     *
     */
    public void setTransactionHeader(TransactionHeader value) {
        this.transactionHeader = value;
    }

    /**
     * Gets the value of the searchOutput property.
     *
     * @return possible object is {@link SearchOutput }
     *
     */
    public SearchOutput getSearchOutput() {
        // Null when the response carried no output. Check before calling getAllAppraisers.
        return searchOutput;
    }

    /**
     * Sets the value of the searchOutput property.
     *
     * @param value allowed object is {@link SearchOutput }
     *
     */
    public void setSearchOutput(SearchOutput value) {
        this.searchOutput = value;
    }

    @Override
    public String toString() {
        // Prints the whole nested tree, down to every appraiser on its own lines, so output can be
        // long.
        return "SearchResults [transactionHeader=" + transactionHeader
                + ", searchOutput=" + searchOutput + "]";
    }

}
