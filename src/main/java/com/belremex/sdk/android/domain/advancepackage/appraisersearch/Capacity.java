package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so changing fields alters the derived ID.
 */
public class Capacity implements Serializable{

    /**
     * Assigned and allowed counts are independent boxed values. Nothing here checks that assigned
     * stays within allowed, and either may be null.
     */
    private Integer claimsAssigned;
    private Integer claimsAllowed;
    private String capacityTimeFrame;

    /**
     * Gets the value of the claimsAssigned property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getClaimsAssigned() {
        return claimsAssigned;
    }

    /**
     * Sets the value of the claimsAssigned property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setClaimsAssigned(Integer value) {
        this.claimsAssigned = value;
    }

    /**
     * Gets the value of the claimsAllowed property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getClaimsAllowed() {
        // Null when no limit was given. Unboxing it throws.
        return claimsAllowed;
    }

    /**
     * Sets the value of the claimsAllowed property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setClaimsAllowed(Integer value) {
        this.claimsAllowed = value;
    }

    /**
     * Gets the value of the capacityTimeFrame property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCapacityTimeFrame() {
        // Raw string with no format enforced here.
        return capacityTimeFrame;
    }

    /**
     * Sets the value of the capacityTimeFrame property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCapacityTimeFrame(String value) {
        this.capacityTimeFrame = value;
    }

    @Override
    public String toString() {
        return "Capacity [claimsAssigned=" + claimsAssigned
                + ", claimsAllowed=" + claimsAllowed + ", capacityTimeFrame="
                + capacityTimeFrame + "]";
    }

}
