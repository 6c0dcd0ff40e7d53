/*
 * Wraps a list of SalvageAssignment objects, the salvor package's element type, in one
 * serializable object; the list starts null and the setter stores the caller's reference.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import com.belremex.sdk.android.domain.salvor.SalvageAssignment;

import java.io.Serializable;
import java.util.List;

public class DrpAssignmentResponse implements Serializable {
    private List<SalvageAssignment> assignments;

    public List<SalvageAssignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<SalvageAssignment> assignments) {
        this.assignments = assignments;
    }
}
