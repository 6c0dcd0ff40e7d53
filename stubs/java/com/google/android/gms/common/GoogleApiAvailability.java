/*
 * Stand-in for Google Play Services' GoogleApiAvailability (play-services-base): the served one
 * checks for the Google Play Services app on the phone, a host these machines lack. The stand-in
 * services here do their work with Android's own framework, so they are available on any device:
 * the check answers SUCCESS and there is never an error for the user to resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No code this stand-in reports can be fixed by the user (it reports none but SUCCESS). */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** There is no resolution dialog to show; false, as the real one answers for such codes. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}
