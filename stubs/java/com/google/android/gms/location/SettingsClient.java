/*
 * Stand-in for Google Play Services' SettingsClient (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 * Checks the location settings with Android's LocationManager (see FusedLocation.checkSettings):
 * the task succeeds, or fails with a ResolvableApiException (location off, fixable in Android's
 * settings screen) or an ApiException (SETTINGS_CHANGE_UNAVAILABLE), as the real one does.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Status status = FusedLocation.checkSettings(context, request);
        if (status.isSuccess()) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            return Tasks.forException(new ResolvableApiException(status));
        }
        return Tasks.forException(new ApiException(status));
    }
}
