/*
 * Ties a time slot label to an Appraiser, with optional start and end time strings. The
 * four-argument constructor sets all fields; the two-argument one leaves startTime and endTime
 * null. Every field has a setter, so any of them can be changed after construction, and no field
 * is checked against another.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.domain;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

public class SlotAndAppraiser {
    private String timeSlot;
    private Appraiser appraiser;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String startTime;

    /**
     * Note the order: start and end come first, then the slot label and the appraiser.
     */
    public SlotAndAppraiser(String startTime, String endTime, String slot, Appraiser appraiser){
        this.timeSlot = slot;
        this.appraiser = appraiser;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Leaves startTime and endTime null until their setters are called.
     */
    public SlotAndAppraiser(String slot, Appraiser appraiser) {
        this.timeSlot = slot;
        this.appraiser = appraiser;
    }

    public Appraiser getAppraiser() {
        return appraiser;
    }

    public void setAppraiser(Appraiser appraiser) {
        this.appraiser = appraiser;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

}
