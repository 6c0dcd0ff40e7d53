/*
 * Part of the stand-in for Google Play Services' fused location provider (play-services-location):
 * the served Play Services location client needs the Google Play Services app on the phone, a host
 * these machines lack (it fails with "API is not available"). This class does the work with Android's own LocationManager for both
 * FusedLocationProviderClient and LocationServices.FusedLocationApi: the last known location is
 * the newest one among the enabled providers; updates come from the providers the request's
 * priority asks for, on the given looper; the location settings are satisfied when location is on
 * and one of those providers is enabled.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FusedLocation {

    /** Receives each location of an update registration. */
    interface Receiver {
        void onLocation(Location location);
    }

    private static final class Registration {
        final LocationManager locationManager;
        final android.location.LocationListener listener;
        final Handler handler;
        final Runnable expiry;

        Registration(LocationManager locationManager, android.location.LocationListener listener, Handler handler, Runnable expiry) {
            this.locationManager = locationManager;
            this.listener = listener;
            this.handler = handler;
            this.expiry = expiry;
        }
    }

    /** Registrations by the caller's callback or listener, so that removing it stops its updates. */
    private static final Map<Object, Registration> REGISTRATIONS = new HashMap<>();

    private FusedLocation() {
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The providers a request uses, among those the device has. */
    private static List<String> providers(LocationManager lm, LocationRequest request) {
        List<String> all = lm.getAllProviders();
        List<String> wanted = new ArrayList<>();
        if (request.priority() == LocationRequest.PRIORITY_HIGH_ACCURACY && all.contains(LocationManager.GPS_PROVIDER)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        return wanted;
    }

    static Location lastLocation(Context context) {
        LocationManager lm = locationManager(context);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                best = location;
            }
        }
        return best;
    }

    static synchronized void requestUpdates(Context context, final LocationRequest request, final Object key,
                                            final Receiver receiver, Looper looper) {
        removeUpdates(key);
        LocationManager lm = locationManager(context);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                receiver.onLocation(location);
            }
        };
        for (String provider : providers(lm, request)) {
            lm.requestLocationUpdates(provider, request.minTime(), 0f, listener, looper);
        }
        Handler handler = new Handler(looper);
        Runnable expiry = new Runnable() {
            @Override
            public void run() {
                removeUpdates(key);
            }
        };
        if (request.expirationDuration() != Long.MAX_VALUE) {
            handler.postDelayed(expiry, request.expirationDuration());
        }
        REGISTRATIONS.put(key, new Registration(lm, listener, handler, expiry));
    }

    static synchronized void removeUpdates(Object key) {
        Registration registration = REGISTRATIONS.remove(key);
        if (registration != null) {
            registration.locationManager.removeUpdates(registration.listener);
            registration.handler.removeCallbacks(registration.expiry);
        }
    }

    /**
     * SUCCESS when location is on and, for each request, one of its providers is enabled;
     * RESOLUTION_REQUIRED (with Android's location settings screen as the resolution) when the
     * device has the providers but they are off; SETTINGS_CHANGE_UNAVAILABLE when it lacks them.
     */
    static Status checkSettings(Context context, LocationSettingsRequest settingsRequest) {
        LocationManager lm = locationManager(context);
        boolean satisfied = true;
        for (LocationRequest request : settingsRequest.requests()) {
            List<String> wanted = providers(lm, request);
            if (wanted.isEmpty()) {
                return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            }
            boolean enabled = false;
            for (String provider : wanted) {
                enabled |= lm.isProviderEnabled(provider);
            }
            satisfied &= enabled && lm.isLocationEnabled();
        }
        if (satisfied) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", resolution);
    }
}
