/*
 * Pairs one date string with the list of time slots for that day; the setter stores the list
 * reference it is given, and the no-argument constructor leaves both fields null until set.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.domain;

import java.util.List;

public class ShopDaySchedule {
    private String dateStr;

    private List<SlotAndAppraiser> timeSlots;

    public List<SlotAndAppraiser> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<SlotAndAppraiser> timeSlots) {
        this.timeSlots = timeSlots;
    }

    public ShopDaySchedule() {
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

}
