/*
 * Stand-in for Google Play Services' Result (play-services-base): the served client needs the
 * Google Play Services app on the phone, a host these machines lack. Here it only marks what a
 * PendingResult holds; each result has its own getStatus().
 */
package com.google.android.gms.common.api;

public interface Result {
}
