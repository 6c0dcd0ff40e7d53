/*
 * Process-wide static registry for the SDK: host code installs handler implementations and
 * response objects through setters, and other code reads them back through getters, getting null
 * for anything never set. It also holds global settings such as logon TTLs, exposure adjustment,
 * 3D video mode, logging and photo capture resolution. Two Android facilities, a location-services
 * check and a connectivity receiver, are set up at most once each, guarded by a shared lock and a
 * static flag. Dialog helpers show application alert dialogs for missing location, lost
 * connectivity and logout, reporting any user choice through OnSuccess.
 */
package com.belremex.sdk.android.common.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.handler.BlurDetectionHandler;
import com.belremex.sdk.android.common.handler.BusinessEventHandler;
import com.belremex.sdk.android.common.handler.LogoutHandler;
import com.belremex.sdk.android.common.handler.RedFlagIntegrator;
import com.belremex.sdk.android.common.handler.VideoCollectionHandler;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;

public abstract class SDKConfigurator {
    private final static String TAG = "SDKConfigurator";

    /**
     * Guards the test and update of locationSetup and connectionListenerSetup so concurrent first
     * calls cannot both run a setup; no other static field here is accessed under it.
     */
    private static final Object lock = new Object();
    private static SDKLogger log = SDKLoggerFactory.getLogger();
    /**
     * Set to true after the first location check and never reset by this class, so later
     * requiresLocation calls skip the check for the rest of the process.
     */
    private static boolean locationSetup = false;
    /**
     * Same one-way flag for the connectivity receiver registered by setupConnectionListener.
     */
    private static boolean connectionListenerSetup = false;

    private static SurveyHandler surveyHandler;
    private static VinDecodeHandler vinDecodeHandler;
    private static PredictMOIHandler predictMOIHandler;
    private static AppraiserSearchHandler appraiserSearchHandler;
    private static SmartAppraiserSearchHandler smartAppraiserSearchHandler;
    private static BusinessEventHandler businessEventHandler;
    private static ReviewEquipmentOptionsHandler equipmentOptionsHandler;
    private static BlurDetectionHandler blurDetectionHandler;
    private static SubmitEquipmentOptionHandler submitEquipmentOptionHandler;
    private static ClaimContactHandler claimContactHandler;
    private static LogoutHandler logoutHandler;

    /**
     * This field and the salvor, quick valuation and preclaim handler fields are public, so they
     * can be assigned directly as well as through their setters.
     */
    public static RedFlagIntegrator redFlagIntegrator;

    private static ContactInfoResponse contactInfoResponse;
    private static ClaimInfoResponse claimInfoResponse;
    public static SalvorAssignmentsHandler salvorAssignmentsHandler;
    public static QuickValAssignmentsHandler quickValAssignmentsHandler;
    private static VideoCollectionHandler videoCollectionHandler;

    public static PreclaimHandler preclaimHandler;

    /**
     * Upper TTL values that also serve as the starting values below; the string setters store
     * whatever integer they parse, so nothing here holds the TTLs to these limits.
     */
    public static final int COMBINED_TTL_MAX = 30;
    public static final int IDENTITY_TTL_MAX = 1440;
    public static final int SESSION_TTL_MAX  = 30;

    /**
     * Combined logon starts enabled, and each TTL starts at its maximum constant.
     */
    private static boolean combinedLogon = true;
    private static int combinedTTL = COMBINED_TTL_MAX;
    private static int identityTTL = IDENTITY_TTL_MAX;
    private static int sessionTTL = SESSION_TTL_MAX;

    /**
     * Exposure adjustment starts on, while 3D video mode and system logging start off.
     */
    private static boolean exposureAdjust = true;
    private static boolean video3DMode = false;
    private static boolean systemLoggerFlag = false;

    /**
     * Selected vehicle shared through static access, null until set; PredictMOIHandler.predictMOI
     * takes the same SelectedVehicleInfo type as an argument.
     */
    private static SelectedVehicleInfo selectedVehicleInfo;

    private static Point runtimePhotoCaptureImageResolution;

    /**
     * Every handler getter in this class returns the last value set, or null if none was, so
     * callers need a null check before invoking a handler.
     */
    public static SurveyHandler getSurveyHandler() {
        return surveyHandler;
    }

    /**
     * The contact-info and claim-info responses are kept until replaced; nothing in this class
     * clears them.
     */
    public static ContactInfoResponse getContactInfoResponse() {
        return contactInfoResponse;
    }

    public static void setContactInfoResponse(ContactInfoResponse response) {
        contactInfoResponse = response;
    }

    public static ClaimInfoResponse getClaimInfoResponse() {
        return claimInfoResponse;
    }

    public static void setClaimInfoResponse(ClaimInfoResponse response) {
        claimInfoResponse = response;
    }

    public static void setSurveyHandler(SurveyHandler surveyHandler) {
        SDKConfigurator.surveyHandler = surveyHandler;
    }

    public static VinDecodeHandler getVinDecodeHandler() { return vinDecodeHandler; }

    public static void setVinDecodeHandler(VinDecodeHandler vinDecodeHandler) {
        SDKConfigurator.vinDecodeHandler = vinDecodeHandler;
    }

    public static PredictMOIHandler getPredictMOIHandler() { return predictMOIHandler; }

    public static void setPredictMOIHandler(PredictMOIHandler predictMOIHandler) {
        SDKConfigurator.predictMOIHandler = predictMOIHandler;
    }

    public static AppraiserSearchHandler getAppraiserSesarchHandler() {
        return appraiserSearchHandler;
    }

    public static void setAppraiserSearchHandler(AppraiserSearchHandler appraiserSearchHandler) {
        SDKConfigurator.appraiserSearchHandler = appraiserSearchHandler;
    }

    public static SmartAppraiserSearchHandler getSmartAppraiserSearchHandler() {
        return smartAppraiserSearchHandler;
    }

    public static void setSmartAppraiserSearchHandler(SmartAppraiserSearchHandler smartAppraiserSearchHandler) {
        SDKConfigurator.smartAppraiserSearchHandler = smartAppraiserSearchHandler;
    }

    public static BusinessEventHandler getBusinessEventHandler() { return businessEventHandler; };

    public static void setBusinessEventHandler(BusinessEventHandler businessEventHandler) {
        SDKConfigurator.businessEventHandler = businessEventHandler;
    }

    public static BlurDetectionHandler getBlurDetectionHandler() { return blurDetectionHandler; };

    public static void setBlurDetectionHandler(BlurDetectionHandler blurDetectionHandler) {
        SDKConfigurator.blurDetectionHandler = blurDetectionHandler;
    }

    public static boolean isLocationSetup() {
        return locationSetup;
    }

    public static boolean isConnectionListenerSetup() {
        return connectionListenerSetup;
    }

    public static RedFlagIntegrator getRedFlagIntegrator() { return redFlagIntegrator; }


    public static void setRedFlagIntegrator(RedFlagIntegrator redFlagIntegrator) { SDKConfigurator.redFlagIntegrator = redFlagIntegrator; }
    /**
     * Only do this once per application instance
     */
    public static boolean requiresLocation(final Activity context, final OnSuccess onSuccess) {
        // The flag test, the location check and the flag update all run under the lock, so
        // concurrent first calls perform the check once. The flag is set after
        // setupLocationListener returns, whatever the user answers, so a declined prompt is never
        // shown again; if setup throws, the flag stays false and a later call retries.
        synchronized(lock) {
            if(locationSetup) {
                // already setup
                return false;
            }

            setupLocationListener(context, onSuccess);
            locationSetup = true;
            // True means this call ran the check, not that location is enabled; false means an
            // earlier call already did.
            return true;
        }
    }

    public static boolean setupConnectionListener(Activity context) {
        synchronized(lock) {
            if(connectionListenerSetup) {
                // already setup
                return false;
            }

            // Captured so the receiver uses this Activity, which isNetworkConnected and the error
            // dialog require, rather than the plain Context passed to onReceive.
            final Activity listenerContext = context;

            // No reference to the receiver is kept, so nothing in this class can unregister it
            // later.
            BroadcastReceiver connectionListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a change to a disconnected state shows the error; regaining a
                    // connection triggers nothing, and each disconnect broadcast can show another
                    // dialog.
                    if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if(!isNetworkConnected(listenerContext)) {
                            displayConnectionUnavailableError(listenerContext);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the given Activity; the flag is set only after
            // registration, so a failing registerReceiver leaves setup retryable.
            context.registerReceiver(connectionListener, filter);
            connectionListenerSetup = true;
            return true;
        }
    }

    private static void setupLocationListener(final Activity context, final OnSuccess onSuccess) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // the listener is not registered; the providers are checked once below instead
        LocationListener ll = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            // The only callback with behavior, reusing the same prompt as the direct provider
            // check below.
            @Override
            public void onProviderDisabled(String s) {
                promptToTurnOnLocation(context, onSuccess);
            }
        };

        // Prompts only when both the GPS and network providers are off; if either is on, no dialog
        // is shown and onSuccess is never called, so callers must not wait on it in that case.
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            promptToTurnOnLocation(context, onSuccess);
        }
    }

    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected; otherwise NetworkInfo.isConnected decides, so
        // a network that is still connecting also counts as disconnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (null != activeNetwork && activeNetwork.isConnected());
    }

    public static void displayConnectionUnavailableError(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The OK button does nothing beyond the default dismissal, and no callback reports the
        // user's response.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ok
            }
        });

        builder.setMessage(context.getString(R.string.internet_connection_unavailable_warning)).setTitle(R.string.connectivity_warning);
        AlertDialog alert = builder.create();

        // The window type is set on the created dialog before show, marking it as an ordinary
        // application window.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alert.show();
    }

    private static void promptToTurnOnLocation(final Activity context, final OnSuccess onSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.location_error_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The positive choice opens the system location settings screen and reports true
                // straight away; true means the user went to settings, not that location is now
                // on, since nothing waits for the settings screen to return.
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingsIntent);

                onSuccess.success(true);
            }
        });
        // The negative choice reports false without opening settings. Dismissing the dialog any
        // other way, such as with the back key, calls neither listener, so onSuccess is not called
        // at all.
        builder.setNegativeButton(R.string.location_error_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onSuccess.success(false);
            }
        });

        // String.replace swaps every '@' in the title resource for the app name; for example, a
        // title 'Enable location for @' with an app name of 'App' becomes 'Enable location for
        // App'.
        builder.setMessage(R.string.location_error_message).setTitle(context.getString(R.string.location_error_title).replace("@", context.getString(R.string.app_name)));
        AlertDialog alert = builder.create();

        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alert.show();
    }

    /**
     * Shows a logout notice whose only button reports true; there is no negative path, dismissal
     * by other means reports nothing, and this method neither logs out nor calls the stored
     * LogoutHandler itself.
     */
    public static void handleLogOut(final Activity context, final OnSuccess onSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onSuccess.success(true);
            }
        });

        builder.setMessage(R.string.logout_message).setTitle(context.getString(R.string.logout_message_title));
        AlertDialog alert = builder.create();

        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alert.show();
    }

    public static boolean getCombinedLogon() { return combinedLogon; }
    public static void setCombinedLogon(boolean flag) { combinedLogon = flag; }

    public static int getCombinedTTL() { return combinedTTL; }
    /**
     * Integer.parseInt throws NumberFormatException for null, empty, padded or non-numeric text,
     * leaving the old value in place; any parsed number, including negatives or values above the
     * maximum, is stored, so setCombinedTTL("45") stores 45 although COMBINED_TTL_MAX is 30.
     */
    public static void setCombinedTTL(String ttl) { combinedTTL = Integer.parseInt(ttl); }

    public static int getIdentityTTL() { return identityTTL; }
    /**
     * Parses the same way as setCombinedTTL; the identity TTL starts at the larger 1440 maximum.
     */
    public static void setIdentityTTL(String ttl) { identityTTL = Integer.parseInt(ttl); }

    public static int getSessionTTL() { return sessionTTL; }
    public static void setSessionTTL(String ttl) { sessionTTL = Integer.parseInt(ttl); }

    public static boolean getExposureAdjust() { return exposureAdjust; }
    public static void setExposureAdjust(boolean iExp) {  exposureAdjust = iExp; }

    public static boolean isVideo3DMode() { return video3DMode; }
    public static void setVideo3DMode(boolean video3DMode) { SDKConfigurator.video3DMode = video3DMode; }

    public static SelectedVehicleInfo getSelectedVehicleInfo() {
        return selectedVehicleInfo;
    }

    public static void setSelectedVehicleInfo(SelectedVehicleInfo selectedVehicleInfo) {
        SDKConfigurator.selectedVehicleInfo = selectedVehicleInfo;
    }

    public static ReviewEquipmentOptionsHandler getEquipmentOptionsHandler() {
        return equipmentOptionsHandler;
    }

    public static void setEquipmentOptionsHandler(ReviewEquipmentOptionsHandler handler) {
        SDKConfigurator.equipmentOptionsHandler = handler;
    }

    public static ClaimContactHandler getClaimContactHandler() {
        return claimContactHandler;
    }

    public static void setClaimContactHandler(ClaimContactHandler handler) {
        SDKConfigurator.claimContactHandler = handler;
    }

    public static SubmitEquipmentOptionHandler getSubmitEquipmentOptionHandler() {
        return submitEquipmentOptionHandler;
    }

    public static void setSubmitEquipmentOptionHandler(SubmitEquipmentOptionHandler handler) {
        SDKConfigurator.submitEquipmentOptionHandler = handler;
    }

    public static LogoutHandler getLogoutHandler() {
        return logoutHandler;
    }

    public static void setLogoutHandler(LogoutHandler logoutHandler) {
        SDKConfigurator.logoutHandler = logoutHandler;
    }

    public static SalvorAssignmentsHandler getSalvorAssignmentsHandler() {
        return salvorAssignmentsHandler;
    }

    /**
     * The quick valuation and salvor setters and getters are interleaved, each writing the public
     * static field of the same name.
     */
    public static void setQuickValAssignmentsHandler(QuickValAssignmentsHandler handler) {
        SDKConfigurator.quickValAssignmentsHandler = handler;
    }

    public static QuickValAssignmentsHandler getQuickValAssignmentsHandler() {
        return quickValAssignmentsHandler;
    }

    public static void setSalvorAssignmentsHandler(SalvorAssignmentsHandler handler) {
        SDKConfigurator.salvorAssignmentsHandler = handler;
    }

    public static PreclaimHandler getPreclaimHandler() {
        return preclaimHandler;
    }

    public static void setPreclaimHandler(PreclaimHandler preclaimHandler) {
        SDKConfigurator.preclaimHandler = preclaimHandler;
    }

    // Store the VideoCollectionHandler in SDKConfigurator
    public static void setVideoCollectionHandler(VideoCollectionHandler handler) {
        SDKConfigurator.videoCollectionHandler = handler;
    }

    // Return the stored VideoCollectionHandler in SDKConfigurator
    public static VideoCollectionHandler getVideoCollectionHandler() {
        return videoCollectionHandler;
    }

    /**
     * sets the resolution for the photo capture
     * this is a global application setting for all activities
     */
    public static void setRuntimePhotoCaptureImageResolution(Point resolution) {
        // Stored by reference, so later changes to the caller's Point object are seen by every
        // reader.
        SDKConfigurator.runtimePhotoCaptureImageResolution = resolution;
    }

    /**
     * gets the resolution for the photo capture
     * @return Point if exists or null
     */
    public static Point getRuntimePhotoCaptureImageResolution() {
        return SDKConfigurator.runtimePhotoCaptureImageResolution;
    }

    /* true enables logging */
    public static boolean systemLoggingEnabled() { return systemLoggerFlag; }

    /* true enables logging */
    public static void setSystemLoggingEnabled(boolean flag) { SDKConfigurator.systemLoggerFlag = flag; }
}
