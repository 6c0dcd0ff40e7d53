/*
 * Serializable holder for a single nullable Integer, capturedPOI, set and read through one getter
 * and setter pair.
 */
package com.belremex.sdk.android.domain.claimcontact;

import java.io.Serializable;

public class CapturedClaim implements Serializable
{
    private Integer capturedPOI;
    public Integer getCapturedPOI()
    {
        return capturedPOI;
    }

    public void setCapturedPOI(Integer capturedPOI)
    {
        this.capturedPOI = capturedPOI;
    }
}
