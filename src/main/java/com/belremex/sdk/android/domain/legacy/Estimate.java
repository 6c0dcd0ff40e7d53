package com.belremex.sdk.android.domain.legacy;

import java.io.Serializable;

/**
 * Transfer Object for representation of an estimate.
 */
public class Estimate implements Serializable {
    /**
     * Estimate payment
     */
    private double estimatedPay;

    /**
     * Payment accepted flag
     */
    private char paymentAccepted;

    /**
     * Estimated deductible
     */
    private double estimatedDeductible;

    /**
     * Estimate date
     */
    private long estimateDate;

    /**
     * @return the estimatedPay
     */
    public double getEstimatedPay() {
        // Returns 0.0 if the value was never set, which is the default for a double field.
        return estimatedPay;
    }

    /**
     * @param estimatedPay the estimatedPay to set
     */
    public void setEstimatedPay(double estimatedPay) {
        this.estimatedPay = estimatedPay;
    }

    /**
     * @return the paymentAccepted
     */
    public char getPaymentAccepted() {
        return paymentAccepted;
    }

    /**
     * @param paymentAccepted the paymentAccepted to set
     */
    public void setPaymentAccepted(char paymentAccepted) {
        this.paymentAccepted = paymentAccepted;
    }

    /**
     * @return the estimatedDeductible
     */
    public double getEstimatedDeductible() {
        // Returns 0.0 if never set, so an unset value looks the same as a zero deductible.
        return estimatedDeductible;
    }

    /**
     * @param estimatedDeductible the estimatedDeductible to set
     */
    public void setEstimatedDeductible(double estimatedDeductible) {
        this.estimatedDeductible = estimatedDeductible;
    }

    /**
     * @return the estimateDate
     */
    public long getEstimateDate() {
        // A long with a default of 0 when unset. The time unit is not defined by this class.
        return estimateDate;
    }

    /**
     * @param estimateDate the estimateDate to set
     */
    public void setEstimateDate(long estimateDate) {
        this.estimateDate = estimateDate;
    }

}
