/*
 * Stand-in for Google Play Services' FusedLocationProviderClient (play-services-location): the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available").
 * Works with Android's LocationManager (see FusedLocation): the last location is the newest known
 * one of the enabled providers (null when there is none), and updates come from LocationManager
 * on the given looper until they are removed or the request expires.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(FusedLocation.lastLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        try {
            FusedLocation.requestUpdates(context, request, callback, new FusedLocation.Receiver() {
                @Override
                public void onLocation(Location location) {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
            }, looper);
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        FusedLocation.removeUpdates(callback);
        return Tasks.forResult(null);
    }
}
