package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * Opening hours of a shop on one day. Open and close times are minutes since midnight, so 570 is
 * 9:30 am; they mean nothing when isOpen is false.
 */
public class ShopBusinessHours implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dayOfWeek;
    private boolean isOpen;
    private int openTime;
    private int closeTime;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public String toString() {
        return "ShopBusinessHours [dayOfWeek=" + dayOfWeek + ", isOpen=" + isOpen
                + ", openTime=" + openTime + ", closeTime=" + closeTime + "]";
    }
}
