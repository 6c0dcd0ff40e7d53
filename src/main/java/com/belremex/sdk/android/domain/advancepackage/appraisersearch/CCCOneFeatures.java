package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape. Any
 * field change breaks reading older serialized forms.
 */
public class CCCOneFeatures implements Serializable {

    /**
     * Each flag is a boxed Boolean with three states: true, false, or null when not reported.
     */
    private Boolean advisor;
    private Boolean imaging;
    private Boolean repairOrder;
    private Boolean updatePlus;

    /**
     * Gets the value of the advisor property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getAdvisor() {
        // May return null, so callers should compare with Boolean.TRUE rather than unbox.
        return advisor;
    }

    /**
     * Sets the value of the advisor property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setAdvisor(Boolean value) {
        this.advisor = value;
    }

    /**
     * Gets the value of the imaging property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getImaging() {
        return imaging;
    }

    /**
     * Sets the value of the imaging property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setImaging(Boolean value) {
        this.imaging = value;
    }

    /**
     * Gets the value of the repairOrder property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getRepairOrder() {
        return repairOrder;
    }

    /**
     * Sets the value of the repairOrder property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setRepairOrder(Boolean value) {
        this.repairOrder = value;
    }

    /**
     * Gets the value of the updatePlus property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getUpdatePlus() {
        return updatePlus;
    }

    /**
     * Sets the value of the updatePlus property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setUpdatePlus(Boolean value) {
        this.updatePlus = value;
    }

    @Override
    public String toString() {
        return "CCCOneFeatures [advisor=" + advisor + ", imaging=" + imaging
                + ", repairOrder=" + repairOrder + ", updatePlus=" + updatePlus
                + "]";
    }

}
