/*
 * Stand-in for Google Play Services (common and location APIs), because the served client library
 * needs the Play Services app on the phone, a host these machines lack. Location is read from
 * Android's own LocationManager; only the members the code calls are here.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * An error the user can fix in a screen of the phone's settings, opened by
 * startResolutionForResult.
 */
public class ResolvableApiException extends ApiException {

    private final Intent resolution;

    public ResolvableApiException(int statusCode, String message, Intent resolution) {
        super(statusCode, message);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (RuntimeException e) {
            throw new IntentSender.SendIntentException(e.getMessage());
        }
    }
}
