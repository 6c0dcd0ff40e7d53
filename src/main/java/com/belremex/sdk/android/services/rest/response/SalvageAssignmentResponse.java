/*
 * Serializable holder for a list of SalvageAssignment entries.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.salvor.SalvageAssignment;

import java.io.Serializable;
import java.util.List;

/**
 * Container to get salvage assignment list details
 *
 */
public class SalvageAssignmentResponse implements Serializable {

    /**
     * Null until setSalvageAssignmentList runs. The setter keeps the given reference, so later
     * changes to that list show through the getter.
     */
    private List<SalvageAssignment> salvageAssignmentList;

    public List<SalvageAssignment> getSalvageAssignmentList() {
        return salvageAssignmentList;
    }

    public void setSalvageAssignmentList(List<SalvageAssignment> salvageAssignmentList) {
        this.salvageAssignmentList = salvageAssignmentList;
    }
}
