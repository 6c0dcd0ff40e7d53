/*
 * Stand-in for Google Play Services' ResolvableApiException (play-services-base): the served client
 * needs the Google Play Services app on the phone, a host these machines lack. A failure the user
 * can fix: startResolutionForResult opens the Status's resolution (Android's settings screen).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mStatus.startResolutionForResult(activity, requestCode);
    }
}
