package com.belremex.sdk.android.domain.legacy;

import java.io.Serializable;

/**
 * Transfer Object for a TCOR response.
 */
public class TcorResponse implements Serializable {
    /**
     * Deductible amount
     */
    private double deductible;

    /**
     * Total Cost of Repairs amount
     */
    private double totalCostOfRepair;

    /**
     * Estimate date
     */
    private long estimateDate;


    /**
     * @return the deductible
     */
    public double getDeductible() {
        // Both amounts are doubles and default to 0.0 when unset, so "not set" cannot be told
        // apart from a real zero.
        return deductible;
    }

    /**
     * @param deductible the deductible to set
     */
    public void setDeductible(double deductible) {
        this.deductible = deductible;
    }

    /**
     * @return the totalCostOfRepair
     */
    public double getTotalCostOfRepair() {
        return totalCostOfRepair;
    }

    /**
     * @param totalCostOfRepair the totalCostOfRepair to set
     */
    public void setTotalCostOfRepair(double totalCostOfRepair) {
        this.totalCostOfRepair = totalCostOfRepair;
    }

    /**
     * @return the estimateDate
     */
    public long getEstimateDate() {
        // Defaults to 0 when never set. The unit of the long value is not fixed by this class.
        return estimateDate;
    }

    /**
     * @param estimateDate the estimateDate to set
     */
    public void setEstimateDate(long estimateDate) {
        this.estimateDate = estimateDate;
    }
}
