/*
 * Holds one optional claim value, primaryPointOfImpact, as a boxed Integer, so an unset value
 * stays null rather than zero.
 */
package com.belremex.sdk.android.domain.claiminfo;

import java.io.Serializable;

public class AssignmentData implements Serializable {
    private Integer primaryPointOfImpact;

    public Integer getPrimaryPointOfImpact() {
        return primaryPointOfImpact;
    }

    public void setPrimaryPointOfImpact(Integer primaryPointOfImpact) {
        this.primaryPointOfImpact = primaryPointOfImpact;
    }
}
