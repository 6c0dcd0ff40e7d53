/*
 * Keeps one shared LatLong cache filled from the Android location service and copies it into
 * caller-owned LatLong objects. In subscription mode, requestLocationUpdates and
 * stopLocationUpdates keep a set of subscribers and register one global listener while that set is
 * non-empty; every fix is pushed into each subscriber. In one-shot mode, getLocation and
 * getLocationAnyProvider return the cache if it is younger than expiryMillis, or else request a
 * single update that writes the cache, then the caller's LatLong, then calls OnSuccess. Timestamps
 * are nanoseconds since boot on API 17 and later, and wall-clock milliseconds before that.
 * getCurrentTime, toTimeUnits and getLocationTime all use that same unit, so comparisons between
 * them stay valid.
 */
package com.belremex.sdk.android.common.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class provides a cached location through the use of {@link LatLong} class.
 */
public class LocationHelper {

    /**
     * In milliseconds: passed as expiryMillis, it lets a cached fix be reused for up to 5 seconds.
     */
    public static final int DEFAULT_CACHE_EXPIRY = 5000;

    private static final String LOG_TAG = "LocationHelper";

    /**
     * Assigned once in the static block and shared by all subscribers; it is registered with the
     * LocationManager at most once at a time, as tracked by isGlobalListenerRegistered.
     */
    protected static LocationListener globalLocationListener;

    private final static SDKLogger log = SDKLoggerFactory.getLogger ();
    /**
     * Subscribers that receive every fix from the global listener; duplicates collapse by
     * LatLong's equals/hashCode. The set is also the lock that guards itself and
     * isGlobalListenerRegistered.
     */
    private static final Set<LatLong> toUpdate = new HashSet<>();
    private static final Criteria criteria = getCriteria();
    /**
     * Read and written only inside synchronized (toUpdate), so two concurrent first subscribers
     * cannot register the listener twice.
     */
    private static boolean isGlobalListenerRegistered;

    /**
     * Last fix from either mode. The expiry check treats a lastUpdated of zero or less as having
     * no fix yet.
     */
    protected static final LatLong cache = new LatLong();

    /**
     * Must use the same unit as toTimeUnits and getLocationTime; mixing nanoseconds with
     * milliseconds would make every freshness comparison meaningless.
     */
    private static long getCurrentTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Example on API 17+: 5000 ms becomes 5,000,000,000 ns. The long literal keeps the product
     * from overflowing int, whose limit is about 2.1 billion. On older APIs the value stays at
     * 5000 ms.
     */
    private static long toTimeUnits(int expiryMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return expiryMillis * 1000000L;
        }
        return expiryMillis;
    }

    private static long getLocationTime(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return location.getElapsedRealtimeNanos();
        } else {
            return location.getTime();
        }
    }

    /**
     * Writes the caller's LatLong directly and leaves the cache alone. A fix is copied only if it
     * is at least as new as latLong's current timestamp. With no enabled provider or no last known
     * fix, latLong is left as it was.
     */
    public static void getLastLocation(Context context, final LatLong latLong) {
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        Location location = manager.getLastKnownLocation(provider);
        if (location != null && getLocationTime(location) >= latLong.getLastUpdated()) {
            latLong.setLastUpdated(getLocationTime(location));
            latLong.setLatitude(location.getLatitude());
            latLong.setLongitude(location.getLongitude());
        }
    }

    /**
     * Seeds the new subscriber with the last known fix so it holds a value before the first
     * callback. The listener is registered only for the first subscriber, with a 0 ms minimum
     * interval and a 0 m minimum distance. The null looper means callbacks arrive on the calling
     * thread's looper.
     */
    public static void requestLocationUpdates(Context context, LatLong latLong) {
        synchronized (toUpdate) {
            toUpdate.add(latLong);
            getLastLocation(context, latLong);
            if (!isGlobalListenerRegistered) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                String provider = manager.getBestProvider(criteria, true);
                manager.requestLocationUpdates(0l, 0f, criteria, globalLocationListener, null);
                isGlobalListenerRegistered = true;
            }
        }
    }

    /**
     * Unregisters the global listener once the set is empty. This also runs when the LatLong was
     * never subscribed and the set was already empty.
     */
    public static void stopLocationUpdates(Context context, LatLong latLong) {
        synchronized (toUpdate) {
            toUpdate.remove(latLong);
            if (toUpdate.isEmpty()) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(globalLocationListener);
                isGlobalListenerRegistered = false;
            }
        }
    }

    static {
        // Stamps the cache with the time of receipt, not the fix's own time, and then copies it to
        // every subscriber under the lock. The cache fields themselves are written before the lock
        // is taken.
        globalLocationListener = new LocationListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onLocationChanged(Location location) {
                cache.setLatitude(location.getLatitude());
                cache.setLongitude(location.getLongitude());
                cache.setLastUpdated(getCurrentTime());
                synchronized (toUpdate) {
                    for (LatLong l : toUpdate) {
                        l.copyFrom(cache);
                    }
                }
            }

            // Status and provider changes are ignored here; only new fixes update state.
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
    }

    /**
     * Request a location from the device.
     * @param context the context to use
     * @param latLong the LatLng object to use when returning coordinates.
     * @param provider the provider that has to be enabled
     */
    public static void getLocation( Context context, LatLong latLong, String provider) {
        getLocation(context, latLong, provider, null);
    }

    public static void getLocation( Context context, LatLong latLong, String provider,
                                    final OnSuccess onSuccess) {
        // An expiry of -1 fails the expiryMillis > -1 test, so the cache shortcut is skipped and a
        // fresh fix is always requested.
        getLocation(context, latLong, provider, onSuccess, -1);
    }

    /**
     * Request a location from the device.
     * @param expiryMillis how long the cached location stays valid; -1 to always request a new one
     */
    public static void getLocation( Context context, LatLong latLong, String provider,
                                    final OnSuccess onSuccess, int expiryMillis) {
        // Copying first means the caller holds the cached value, possibly empty, even when the
        // request below fails or is never made.
        latLong.copyFrom(cache);
        // Example on API 17+ with expiry 5000: if the cache was stamped at 10e9 ns and now is
        // 12e9, then 10e9 + 5e9 = 15e9 > 12e9, so the cached fix is reported as success. If now is
        // 16e9, the method falls through to a new request.
        if (expiryMillis > -1 && cache.getLastUpdated() > 0 && (cache.getLastUpdated() + toTimeUnits(expiryMillis)) > getCurrentTime()) {
            if (onSuccess != null) {
                onSuccess.success(true);
            }
            return;
        }
        LocationManager manager = (LocationManager)context.getSystemService ( Context.LOCATION_SERVICE );
        // The best enabled provider is only logged. The enabled check uses the caller's provider,
        // while the request itself uses a fresh Criteria.
        String selectedProvider = manager.getBestProvider ( criteria, true );
        log.v(LOG_TAG, "Selected provider is " + selectedProvider);
        // If the caller's provider is disabled, success(false) is reported and no request is made.
        if (manager.isProviderEnabled ( provider )) {
            try {
                // Returns before the fix arrives; the result is delivered later through the
                // listener on the calling thread's looper.
                manager.requestSingleUpdate ( getCriteria (), new LocationListener () {

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onLocationChanged ( Location location ) {
                        log.v ( LOG_TAG, "Location single update! Latitude=" + location.getLatitude () + " / Longitude=" + location.getLongitude () );
                        cache.setLatitude ( location.getLatitude () );
                        cache.setLongitude ( location.getLongitude () );
                        cache.setLastUpdated ( getCurrentTime ());
                        // Runs after the cache is updated, so the caller receives the new fix
                        // rather than the one copied at entry.
                        latLong.copyFrom ( cache );
                        if (onSuccess != null) {
                            onSuccess.success(true);
                        }
                    }

                    @Override
                    public void onStatusChanged ( String s, int i, Bundle bundle ) {

                    }

                    @Override
                    public void onProviderEnabled ( String s ) {

                    }

                    @Override
                    public void onProviderDisabled ( String s ) {

                    }
                }, null );
            } catch (SecurityException se) {
                // requestSingleUpdate throws SecurityException when location permission is
                // missing. The caller then keeps only the cached copy made at entry.
                log.e ( LOG_TAG, "GPS not turned on " + se.getMessage() );
                if (onSuccess != null) {
                    onSuccess.success(false);
                }
            }
        } else if (onSuccess != null) {
            onSuccess.success(false);
        }
    }

    /**
     * Request a location from the device.
     */
    public static void getLocationAnyProvider(Context context, LatLong latLong) {
        getLocationAnyProvider(context, latLong, null);
    }

    public static void getLocationAnyProvider(Context context, LatLong latLong,
                                              final OnSuccess onSuccess) {
        getLocationAnyProvider(context, latLong, onSuccess, -1);
    }

    /**
     * Same as getLocation, except there is no provider-enabled check; the request always goes out
     * unless the cache shortcut applies.
     */
    public static void getLocationAnyProvider(Context context, LatLong latLong,
                                              final OnSuccess onSuccess, int expiryMillis) {
        latLong.copyFrom(cache);
        if (expiryMillis > -1 && cache.getLastUpdated() > 0 && (cache.getLastUpdated() + toTimeUnits(expiryMillis)) > getCurrentTime()) {
            if (onSuccess != null) {
                onSuccess.success(true);
            }
            return;
        }
        LocationManager manager = (LocationManager)context.getSystemService ( Context.LOCATION_SERVICE );
        String selectedProvider = manager.getBestProvider ( criteria, true );
        log.v(LOG_TAG, "Selected provider is " + selectedProvider);
        try {
            manager.requestSingleUpdate ( getCriteria (), new LocationListener () {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onLocationChanged ( Location location ) {
                    log.v ( LOG_TAG, "Location single update! Latitude=" + location.getLatitude () + " / Longitude=" + location.getLongitude () );
                    cache.setLatitude ( location.getLatitude () );
                    cache.setLongitude ( location.getLongitude () );
                    cache.setLastUpdated ( getCurrentTime() );
                    latLong.copyFrom ( cache );
                    if (onSuccess != null) {
                        onSuccess.success(true);
                    }
                }

                @Override
                public void onStatusChanged ( String s, int i, Bundle bundle ) {

                }

                @Override
                public void onProviderEnabled ( String s ) {

                }

                @Override
                public void onProviderDisabled ( String s ) {

                }
            }, null );
        } catch (SecurityException se) {
            log.e ( LOG_TAG, "GPS not turned on " + se.getMessage() );
            if (onSuccess != null) {
                onSuccess.success(false);
            }
        }
    }

    /**
     * Get a criteria
     * @return a fine-accuracy, high-power criteria without speed, altitude, bearing or cost
     */
    public static Criteria getCriteria() {
        // Each call returns a new Criteria; the static criteria field is built by this same method
        // at class load.
        Criteria criteria = new Criteria ();
        criteria.setPowerRequirement ( Criteria.POWER_HIGH );
        criteria.setAccuracy ( Criteria.ACCURACY_FINE );
        criteria.setSpeedRequired ( false );
        criteria.setAltitudeRequired ( false );
        criteria.setBearingRequired ( false );
        criteria.setCostAllowed ( false );
        return criteria;
    }

    /**
     * Check if a device is of type GPS (Global Positioning System)
     * @param context application's context
     * @return true if it is a GPS-equipped device
     */
    public static boolean hasGPSDevice(Context context) {
        // Reports whether a GPS provider exists on the device, whether or not it is enabled. A
        // null manager or a null provider list gives false.
        final LocationManager mgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if ( mgr == null ) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if ( providers == null ) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
}
