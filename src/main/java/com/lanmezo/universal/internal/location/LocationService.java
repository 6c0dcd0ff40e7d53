/*
 * Runs a short high-accuracy location session. On create it checks Play services, fine-location
 * permission and device settings. It then sends the last known fix and each update over the data
 * channel and stores them on the current call. It stops itself after one minute, on a connection
 * event, at call end, on task removal or when the settings check fails. On destroy it leaves the
 * bus, stops updates and reports the most accurate fix seen. Static helpers let an activity check
 * and recover these preconditions before start.
 */
package com.lanmezo.universal.internal.location;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.global.ConnectionEvent;

public class LocationService extends Service {

    /**
     * The Z pattern appends the numeric zone offset, so remote peers can interpret the time
     * regardless of their own zone.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
    /**
     * One minute, used both as the request's expiration and as the delay of the timeout that stops
     * the service.
     */
    private static final long EXPIRATION_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Must stay below EXPIRATION_DURATION_MILLIS. Static fields initialise in order, and that
     * value is not a compile-time constant, so moving this above it would build the request with a
     * zero expiration.
     */
    private static final LocationSettingsRequest LOCATION_SETTINGS_REQUEST = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest())
            .build();
    private static final GoogleApiAvailability GOOGLE_API_AVAILABILITY = GoogleApiAvailability.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ends the session when the expiration window closes; stopping leads to onDestroy and its
     * final report.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Trace.i("LocationServices timeout reached");
            LocationService.this.stopSelf();
        }
    };
    /**
     * Each batch sends its newest fix immediately and also offers it as a candidate for the
     * best-accuracy report.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            sendLocationToRemote(locationResult.getLastLocation());
            keepBestAccuracyLocation(locationResult.getLastLocation());
        }
    };
    private FusedLocationProviderClient fusedLocationClient;
    private Configuration configuration;
    private Location bestAccuracyLocation;
    /**
     * Set in onDestroy so a settings check that completes afterwards does not start updates on a
     * destroyed service.
     */
    private boolean destroyed;

    public static void start(Activity activity) {
        activity.startService(new Intent(activity, LocationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LocationService.class));
    }

    /**
     * True only for full availability; any other status, such as an update being required, gives
     * false.
     */
    public static boolean checkGooglePlayServices(Context context) {
        return GOOGLE_API_AVAILABILITY.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Does nothing when Play services are available. A user-resolvable error shows the platform
     * dialog, whose result returns to the activity under the given code. Otherwise the error text
     * is shown in a toast and logged.
     */
    public static void recoverGooglePlayServices(Activity activity, int code) {
        final int availability = GOOGLE_API_AVAILABILITY.isGooglePlayServicesAvailable(activity);
        if (availability != ConnectionResult.SUCCESS) {
            if (GOOGLE_API_AVAILABILITY.isUserResolvableError(availability)) {
                GOOGLE_API_AVAILABILITY.showErrorDialogFragment(activity, availability, code);
            } else {
                final String error = GoogleApiAvailability.getInstance().getErrorString(availability);
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                Trace.e("LocationService: " + error);
            }
        }
    }

    public static boolean checkPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
    }

    /**
     * Asks whether current device settings satisfy the high-accuracy request built into
     * LOCATION_SETTINGS_REQUEST, and reports the outcome to one of the two listeners.
     */
    public static void checkSettings(Context context, OnSuccessListener<LocationSettingsResponse> onSuccessListener, OnFailureListener onFailureListener) {
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        settingsClient
                .checkLocationSettings(LOCATION_SETTINGS_REQUEST)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    /**
     * Updates every 10 seconds at high accuracy for at most one minute, which yields about six
     * updates per session.
     */
    private static LocationRequest locationRequest() {
        return LocationRequest
                .create()
                .setExpirationDuration(EXPIRATION_DURATION_MILLIS)
                .setInterval(10 * 1000)
                .setFastestInterval(10 * 1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any early exit, so the unregister in onDestroy always has a matching
        // registration.
        Rtcc.instance().bus().register(this);
        configuration = UniversalService.getConfiguration();
        // When Play services or permission are missing, nothing is requested and no timeout is
        // armed. The service then runs until a connection or call-end event, task removal or
        // stop() ends it.
        if (checkGooglePlayServices(this) && checkPermissions(this)) {
            checkSettings(LocationService.this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                @SuppressWarnings("MissingPermission")
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // The settings check is asynchronous, and the service may already be destroyed
                    // when it succeeds.
                    if (destroyed) {
                        return;
                    }
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(LocationService.this);
                    fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    Trace.d("Last location");
                                    // The last known fix is sent but is not a candidate for the
                                    // best-accuracy report.
                                    sendLocationToRemote(location);
                                }
                            });
                    // Looper.myLooper() is the looper of the thread running this task listener,
                    // the main thread here, so updates are delivered there.
                    fusedLocationClient.requestLocationUpdates(locationRequest(), locationCallback, Looper.myLooper());
                    // The timeout is armed only once updates have been requested.
                    handler.postDelayed(timeout, EXPIRATION_DURATION_MILLIS);
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    stopSelf();
                }
            });
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Rtcc.instance().bus().unregister(this);
        // Null when updates never started, for example after a failed settings check or an early
        // destroy.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        handler.removeCallbacks(timeout);
        // Runs on every destroy path, including timeout, call end and settings failure; with no
        // fix kept, nothing is reported.
        reportBestAccuracyLocation();
    }

    @Event
    public void onConnectionEvent(ConnectionEvent event) {
        stopSelf();
    }

    @Event
    public void onCallStatusEvent(StatusEvent event) {
        if (event.status() == Call.Status.ENDED) {
            stopSelf();
        }
    }

    private void sendLocationToRemote(Location location) {
        if (location == null) {
            return;
        }
        // Uses the fix's own time, so a last known location may carry an older timestamp than the
        // current time.
        final String timestamp = SIMPLE_DATE_FORMAT.format(new Date(location.getTime()));
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // Accuracy in meters is truncated to whole meters; for example, 12.7 becomes 12.
        final int accuracy = (int) location.getAccuracy();
        DataChannelAction.LOCATION.send(latitude, longitude, timestamp, accuracy);
        // The formatted location is stored only when a call exists; the data channel send happens
        // regardless.
        final Call call = Rtcc.instance().call().get();
        if (call != null) {
            CallParameters.setLastLocalLocation(call, DataChannelParser.Location.format(latitude, longitude, timestamp, accuracy));
        }
    }

    /**
     * Keeps the fix with the smallest accuracy radius, and a tie goes to the newer fix. A fix
     * without accuracy replaces the kept one only when the kept one has none either. For example,
     * kept 20 m then new 15 m keeps 15 m, and a later 30 m fix is ignored.
     */
    private void keepBestAccuracyLocation(Location location) {
        if (location == null) {
            return;
        }
        if (bestAccuracyLocation == null || !bestAccuracyLocation.hasAccuracy()) {
            bestAccuracyLocation = location;
        } else {
            if (location.hasAccuracy()) {
                if (location.getAccuracy() <= bestAccuracyLocation.getAccuracy()) {
                    bestAccuracyLocation = location;
                }
            }
        }
    }

    /**
     * Re-reads configuration in case it was null when the service was created.
     */
    private void reportBestAccuracyLocation() {
        if (configuration == null) {
            configuration = UniversalService.getConfiguration();
        }
        if (configuration != null && bestAccuracyLocation != null) {
            CaseReportClient.reportUserLocation(configuration, bestAccuracyLocation);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after being killed, so a session resumes only through a new
        // start call.
        return START_NOT_STICKY;
    }

}
