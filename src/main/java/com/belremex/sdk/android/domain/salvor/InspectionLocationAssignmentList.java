/*
 * Holds a list of InspectionLocationAssignment under the same property name,
 * salvageAssignmentList, that AssignmentResponse uses for plain SalvageAssignment items.
 */
package com.belremex.sdk.android.domain.salvor;

import java.io.Serializable;
import java.util.List;

public class InspectionLocationAssignmentList implements Serializable
{
    /**
     * Package-private, so code in the same package may set it directly.
     */
    List<InspectionLocationAssignment> salvageAssignmentList;

    public List<InspectionLocationAssignment> getSalvageAssignmentList() {
        return salvageAssignmentList;
    }

    public void setSalvageAssignmentList(List<InspectionLocationAssignment> salvageAssignmentList) {
        this.salvageAssignmentList = salvageAssignmentList;
    }
}
