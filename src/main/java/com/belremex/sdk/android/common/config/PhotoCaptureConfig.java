/*
 * Plain mutable settings holder for photo capture: flags for standard and additional capture, a
 * count of additional slots and optional preset titles. Fields start at false, zero and null, and
 * setters store values as given without checks.
 */
package com.belremex.sdk.android.common.config;

public class PhotoCaptureConfig {
    private boolean standardCapture;
    private boolean additionalCapture;
    private int additionalSlots;
    /**
     * The array is stored and returned by reference, and nothing ties its length to
     * additionalSlots.
     */
    private String[] definedAdditionalTitles;

    public boolean isStandardCapture() {
        return standardCapture;
    }

    public void setStandardCapture(boolean standardCapture) {
        this.standardCapture = standardCapture;
    }

    public boolean isAdditionalCapture() {
        return additionalCapture;
    }

    public void setAdditionalCapture(boolean additionalCapture) {
        this.additionalCapture = additionalCapture;
    }

    public int getAdditionalSlots() {
        return additionalSlots;
    }

    public void setAdditionalSlots(int additionalSlots) {
        this.additionalSlots = additionalSlots;
    }

    public String[] getDefinedAdditionalTitles() {
        return definedAdditionalTitles;
    }

    public void setDefinedAdditionalTitles(String[] definedAdditionalTitles) {
        this.definedAdditionalTitles = definedAdditionalTitles;
    }
}
