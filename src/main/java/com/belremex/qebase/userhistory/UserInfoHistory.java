/*
 * Plain mutable record of one history entry: last name, claim ID, last login time as a long and
 * the isVINScanned flag, built with a no-argument constructor and filled through setters.
 */
package com.belremex.qebase.userhistory;

public class UserInfoHistory {
    String lastName;
    String claimID;
    /**
     * Starts at 0, and isVINScanned at false, until set, by Java's defaults for primitive fields.
     */
    long lastLoggedInTime;
    boolean isVINScanned;
    public UserInfoHistory() {
    }

    public boolean isVINScanned() {
        return isVINScanned;
    }

    public void setVINScanned(boolean VINScanned) {
        isVINScanned = VINScanned;
    }

    public long getLastLoggedInTime() {
        return lastLoggedInTime;
    }

    public void setLastLoggedInTime(long lastLoggedInTime) {
        this.lastLoggedInTime = lastLoggedInTime;
    }

    public String getClaimID() {
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
