package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of appraisers sharing an appraiser type. numberOfRows is stored separately and is
 * never checked against the list size.
 */
public class AppraiserGroup {

    private AppraiserType appraiserType;
    /**
     * BigInteger, so the count has no upper bound and may be null when absent.
     */
    private BigInteger numberOfRows;
    private List<Appraiser> appraiser;

    /**
     * Gets the value of the appraiserType property.
     * @return possible object is {@link AppraiserType }
     */
    public AppraiserType getAppraiserType() {
        return appraiserType;
    }

    /**
     * Sets the value of the appraiserType property.
     * @param value allowed object is {@link AppraiserType }
     */
    public void setAppraiserType(AppraiserType value) {
        this.appraiserType = value;
    }

    /**
     * Gets the value of the numberOfRows property.
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getNumberOfRows() {
        return numberOfRows;
    }

    /**
     * Sets the value of the numberOfRows property.
     * @param value allowed object is {@link BigInteger }
     */
    public void setNumberOfRows(BigInteger value) {
        this.numberOfRows = value;
    }

    /**
     * Gets the value of the appraiser property.
     */
    public List<Appraiser> getAppraiser() {
        // Lazily creates the list so that callers can add to it without a null check.
        if (appraiser == null) {
            appraiser = new ArrayList<Appraiser>();
        }
        return this.appraiser;
    }

    /**
     * A null passed here is replaced by an empty list on the next get.
     */
    public void setAppraiser(List<Appraiser> appraiser) {
        this.appraiser = appraiser;
    }

    @Override
    public String toString() {
        return "AppraiserGroup [appraiserType=" + appraiserType
                + ", numberOfRows=" + numberOfRows + ", appraiser=" + appraiser
                + "]";
    }
}
