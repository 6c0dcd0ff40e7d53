/*
 * Wraps a list of SalvageAssignment objects; the null initializer equals the default, so an unset
 * response returns null rather than an empty list.
 */
package com.belremex.sdk.android.domain.salvor;

import java.io.Serializable;
import java.util.List;

public class AssignmentResponse implements Serializable {
	private List<SalvageAssignment> salvageAssignmentList = null;

	public List<SalvageAssignment> getSalvageAssignmentList() {
		return salvageAssignmentList;
	}

	public void setSalvageAssignmentList(
			List<SalvageAssignment> salvageAssignmentList) {
		this.salvageAssignmentList = salvageAssignmentList;
	}

}
