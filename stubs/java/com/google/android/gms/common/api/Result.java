/*
 * Stand-in for Google Play Services' Result (play-services-base): the served client needs the
 * Google Play Services app on the phone, a host these machines lack. A Result carries its Status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
