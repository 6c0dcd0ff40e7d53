package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the appraiser groups of one search result. The list getter never returns null, but the
 * setter may store null, which the next get replaces with a new empty list.
 */
public class AllAppraisers {

    private List<AppraiserGroup> appraiserGroup;

    /**
     * Gets the value of the appraiserGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object. The list is created when it is absent.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getAppraiserGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AppraiserGroup }
     *
     *
     */
    public List<AppraiserGroup> getAppraiserGroup() {
        if (appraiserGroup == null) {
            appraiserGroup = new ArrayList<AppraiserGroup>();
        }
        return this.appraiserGroup;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through this object.
     */
    public void setAppraiserGroup(List<AppraiserGroup> appraiserGroup) {
        this.appraiserGroup = appraiserGroup;
    }

    @Override
    public String toString() {
        return "AllAppraisers [appraiserGroup=" + appraiserGroup + "]";
    }

}
