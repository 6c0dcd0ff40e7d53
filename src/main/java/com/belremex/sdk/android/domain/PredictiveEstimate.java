/*
 * Pairs an amount, a double that reads 0.0 until set, with a free-form status string that is null
 * until set; neither value is checked.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class PredictiveEstimate implements Serializable {
    private double amount;
    private String estimateStatus;

    public String getEstimateStatus() {
        return estimateStatus;
    }

    public void setEstimateStatus(String estimateStatus) {
        this.estimateStatus = estimateStatus;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
