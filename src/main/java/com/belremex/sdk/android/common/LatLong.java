package com.belremex.sdk.android.common;

/**
 * A mutable latitude/longitude pair with the time of the fix it came from (0 until a fix is
 * set; same time base as LocationHelper's clock).
 */
public class LatLong {
    private double latitude;
    private double longitude;
    private long lastUpdated;

    public LatLong() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /** Copies coordinates and fix time from another instance. */
    public synchronized void copyFrom(LatLong other) {
        synchronized (other) {
            this.latitude = other.latitude;
            this.longitude = other.longitude;
            this.lastUpdated = other.lastUpdated;
        }
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
