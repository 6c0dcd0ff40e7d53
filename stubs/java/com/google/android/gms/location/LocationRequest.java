/*
 * Stand-in for Google Play Services' LocationRequest (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 * The stand-in fused provider (FusedLocation) reads it: high accuracy uses the GPS and network
 * providers of Android's LocationManager, other priorities the network provider; the interval is
 * LocationManager's minimum time, and updates stop by themselves after the expiration duration.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60L * 60L * 1000L;
    private long fastestInterval = 10L * 60L * 1000L;
    private long expirationDuration = Long.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis;
        return this;
    }

    int priority() {
        return priority;
    }

    /** LocationManager's minimum time between updates: the interval, but never under the fastest one. */
    long minTime() {
        return Math.max(interval, fastestInterval);
    }

    long expirationDuration() {
        return expirationDuration;
    }
}
