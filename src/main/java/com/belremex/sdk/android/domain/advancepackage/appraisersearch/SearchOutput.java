package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

/**
 * Wraps the appraisers of a search, which may be null if never set.
 */
public class SearchOutput {

    private AllAppraisers allAppraisers;

    /**
     * Gets the value of the allAppraisers property.
     *
     * @return possible object is {@link AllAppraisers }
     *
     */
    public AllAppraisers getAllAppraisers() {
        // May return null. Unlike the list getters, it does not create a value.
        return allAppraisers;
    }

    /**
     * Sets the value of the allAppraisers property.
     *
     * @param value allowed object is {@link AllAppraisers }
     *
     */
    public void setAllAppraisers(AllAppraisers value) {
        this.allAppraisers = value;
    }

    @Override
    public String toString() {
        return "SearchOutput [allAppraisers=" + allAppraisers + "]";
    }

}
