/*
 * Package-private holder for a claim load: a count of assigned claims, a count of allowed claims
 * and a free-text time frame. Both ints default to 0, and nothing here compares the assigned count
 * against the allowed count.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

class Capacity {
    private int claimsAssigned;
    private int claimsAllowed;
    private String capacityTimeFrame;

    public int getClaimsAssigned() {
        return claimsAssigned;
    }

    public void setClaimsAssigned(int claimsAssigned) {
        this.claimsAssigned = claimsAssigned;
    }

    public int getClaimsAllowed() {
        return claimsAllowed;
    }

    public void setClaimsAllowed(int claimsAllowed) {
        this.claimsAllowed = claimsAllowed;
    }

    public String getCapacityTimeFrame() {
        return capacityTimeFrame;
    }

    public void setCapacityTimeFrame(String capacityTimeFrame) {
        this.capacityTimeFrame = capacityTimeFrame;
    }

}
