/*
 * Wraps a single ClaimInfo as a response object, and claimInfo stays null until setClaimInfo is
 * called.
 */
package com.belremex.sdk.android.domain.claiminfo;

import java.io.Serializable;

public class ClaimInfoResponse implements Serializable {

    public ClaimInfo getClaimInfo() {
        return claimInfo;
    }

    public void setClaimInfo(ClaimInfo claimInfo) {
        this.claimInfo = claimInfo;
    }

    private ClaimInfo claimInfo;
}
