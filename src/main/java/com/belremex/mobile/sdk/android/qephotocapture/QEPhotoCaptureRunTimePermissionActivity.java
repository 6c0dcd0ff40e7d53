package com.belremex.mobile.sdk.android.qephotocapture;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEUtility;
import com.belremex.sdk.android.qephotocapture.R;

/**
 * Activity that requests the camera and fine location runtime permissions. Once both are granted and
 * location services are on, the activity named by the "classname" extra is started with all extras of
 * this activity's intent. If the user declines, PERM_DENIED_RESULT_CODE is set as the result.
 */
public class QEPhotoCaptureRunTimePermissionActivity extends AppCompatActivity {

    /** Tag for logging*/
    public static final String LOG_TAG = "PhotoCaptureRTPerm";

    /** Result code set when the required permissions are denied. */
    public static final int PERM_DENIED_RESULT_CODE = Short.MIN_VALUE;

    /** Request codes for the permission requests. */
    public static final int CAMERA_PERMISSION_REQUEST = 1;
    /**
     * Request code for asking both permissions in one request.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 2;
    public static final int CAMERA_LOCATION_PERM_REQUEST_CODE = 3;

    /** Used to indicate whether this is the first time this activity (check for runtime permissions)
     * has been resumed. It is set to true in onCreate and cleared once a permission request has
     * been answered.
     * */
    private boolean firstResume;

    /** Set when the user opens the app settings from the permissions dialog, so that dismissing
     * the dialog does not finish this activity.
     * */
    private boolean returnFromSettings;
    /**
     * Set to false in onCreate; nothing else in this activity reads or writes it.
     */
    private boolean returnFromLocationSettings ;

    //region Activity Lifecycle
    @Override
    protected void onResume() {
        // onResume runs on first start, after each system permission dialog closes and on return
        // from app or location settings, so every decision below is taken again each time.
        super.onResume();

        //Check permissions. This is called when we first start up.
        if(firstResume)
            permissionCheck();
        // Check permissions. This is called when we return from the settings screen.
        else if(!allPermissionsEnabled()) {
            // Permissions were already asked once and at least one is still missing, so only the
            // app settings screen can grant it now.
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.title_permissions_needed_to_proceed)
                    .setMessage(R.string.message_permissions_needed_to_proceed)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Opening settings also dismisses the dialog, and this flag keeps that
                            // dismissal from finishing the activity.
                            if(!returnFromSettings) {
                                // Any other dismissal means the user gave up, so the caller gets
                                // the denied result.
                                finishhelper(false);
                            }
                        }
                    })
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Must be set before settings opens, because the dialog is dismissed
                            // right after this click.
                            returnFromSettings = true;
                            openApplicationSettings(QEPhotoCaptureRunTimePermissionActivity.this);
                        }
                    })
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A plain "OK" ends the flow with the denied result.
                            finishhelper(false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        else {
                // Permissions are granted: show the camera if location is on, otherwise ask to turn it on.
                if (!QEUtility.isLocationEnabled(this) || !QEUtility.isGPSEnabled(this)) {
                    // With location services or GPS off, the prompt shows and onResume checks
                    // again when the user comes back from settings.
                    promptToTurnOnLocation() ;
                } else {
                    // Both permissions are granted and location is fully on, so the flow moves on
                    // to the target activity.
                    goToCallingActivity();
                }
        }
    }

    /**
     * Finish Activity with result indicating that permissions have been denied.
     *
     * @param cancelled Permission request canceled or not
     */
    private void finishhelper(boolean cancelled) {
        // A cancelled request finishes with no result set, so the caller sees the default result
        // instead of PERM_DENIED_RESULT_CODE.
        if (!cancelled) {
            Intent result = new Intent();
            // When hosted as a child activity, the result is set on the parent, since that is
            // where the caller reads it.
            if(getParent() == null)
                setResult(PERM_DENIED_RESULT_CODE, result);
            else
                getParent().setResult(PERM_DENIED_RESULT_CODE, result);
        }
        // Called in both cases, so this activity always closes.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the first onResume ask for permissions instead of showing the settings dialog.
        firstResume = true;
        returnFromSettings = false;
        returnFromLocationSettings = false;

        setContentView(R.layout.activity_photo_capture_run_time_permission);
    }
    //endregion

    //region private helper functions
    private void goToCallingActivity() {
        //Get the class that called this activity and pass in all info from the intent that called this activity.
        String callingClassName = (String) getIntent().getExtras().get("classname");

        // The "classname" extra must hold a fully qualified class name; a missing extra gives a
        // null name, and an unknown name ends in the RuntimeException below.
        try {
            Class callingClass = Class.forName(callingClassName);
            Intent callingActivityIntent = new Intent(this, callingClass);

            //Pass in any extras that were passed into this activity
            callingActivityIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            // All extras are forwarded, including "classname" itself.
            callingActivityIntent.putExtras(getIntent().getExtras());
            // FLAG_ACTIVITY_FORWARD_RESULT lets the target's result go straight to whoever started
            // this activity.
            startActivity(callingActivityIntent);
            // Finishing here takes this activity off the back stack, so Back skips it.
            finish();

        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Could not return to calling class. Class not found.");
            Log.e(LOG_TAG, e.getMessage());
            throw new RuntimeException("Could not return to calling class. Unable to cast passed class name.");
        }

    }

    /**
     * Check current permission state
     * @return true if permissions are already given otherwise false
     */
    private boolean allPermissionsEnabled() {
        int cameraPerm = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        int locationPerm = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // PERMISSION_GRANTED is 0 and the denial codes are negative, so >= 0 is true only when
        // both are granted.
        return cameraPerm >= 0 && locationPerm >= 0;
    }

    /**
     * Runs only while firstResume is set. Later results are handled in onResume once
     * onRequestPermissionsResult clears the flag.
     */
    private void permissionCheck() {
        //If user has denied both permissions for this app then show the rationale for both and request both permissions.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.camera_location_rationale_title)
                    .setMessage(R.string.camera_location_rationale_message)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The request starts on any dismissal, since this dialog has no
                            // buttons.
                            requestAllPermissions();
                        }
                    })
                    .show();
            // Returning here stops the single-permission branches below from opening a second
            // dialog.
            return;
        }

        //If user denied camera then ask for camera permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {

            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.camera_rationale_title)
                    .setMessage(R.string.camera_rationale_message)
                    .setPositiveButton(R.string.dismiss, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only camera is requested here, even if location is also missing;
                            // onResume then shows the settings dialog for the rest.
                            ActivityCompat
                                    .requestPermissions(QEPhotoCaptureRunTimePermissionActivity.this,
                                            new String[] {Manifest.permission.CAMERA},
                                            CAMERA_PERMISSION_REQUEST);
                        }
                    })
                    .show();
        }
        //If the user denied location then ask for location permission.
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.location_rationale_title)
                    .setMessage(R.string.location_rationale_message)
                    .setPositiveButton(R.string.dismiss, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only location is requested here; camera is left as it stands.
                            ActivityCompat
                                    .requestPermissions(QEPhotoCaptureRunTimePermissionActivity.this,
                                            new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                            LOCATION_PERMISSION_REQUEST);
                        }
                    })
                    .show();
        }
        //Otherwise request all permissions.
        else {
            // First launch, or the user chose "don't ask again", so the system dialog is asked for
            // directly with no rationale.
            requestAllPermissions();
        }
    }

    /**
     * Dialog for turning on the location settings.
     */
    private void promptToTurnOnLocation() {
        // First check with user if they want to turn on  the Location Services.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // Non-cancelable so the user must choose to open settings or leave.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.location_error_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Stays in this activity, so when the user comes back onResume checks location
                // again and may show this dialog once more.
                QEPhotoCaptureRunTimePermissionActivity.this.startActivity(intent);
                //When returning from location settings we will be back in onResume so dialog happens again
            }
        });
        builder.setNegativeButton(R.string.location_error_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Finishes without setting a result, unlike finishhelper(false).
                QEPhotoCaptureRunTimePermissionActivity.this.finish();
            }
        });

        // Config the message based on why it failed.
        if (!QEUtility.isLocationEnabled(this)) {
            // Location services being fully off is checked first; GPS off alone gets its own
            // message.
            builder.setMessage(R.string.location_error_message)
                    .setTitle(R.string.location_error_title);
        } else if (!QEUtility.isGPSEnabled(this)) {
            builder.setMessage(R.string.location_error_message_gps_off)
                    .setTitle(R.string.location_error_title_gps_off);
        }

        // Uses the framework AlertDialog, unlike the support-library dialogs used elsewhere in
        // this activity.
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void requestAllPermissions() {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest
                .permission.ACCESS_FINE_LOCATION
        } , CAMERA_LOCATION_PERM_REQUEST_CODE);
    }

    //endregion

    //region Overriding base class functions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
                                                   int[] grantResults) {
        // Grant results are looked at in the onResume that follows; below Android 6 no onResume
        // follows, so the next step is taken here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Permission request response, so this is not the first resume
        firstResume = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && allPermissionsEnabled()) {
            if (!QEUtility.isLocationEnabled(this) || !QEUtility.isGPSEnabled(this)) {
                promptToTurnOnLocation();
            } else {
                goToCallingActivity();
            }
        }
    }
    //endregion

    /**
     * Open Complete Application Settings to have access to grant permissions
     *
     * @param activity Current activity
     */
    private void openApplicationSettings(Activity activity) {
        // Null is guarded so the call can be passed a possibly missing activity.
        if (activity == null) return;
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // A "package:" URI opens this app's own details page.
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of this app's
        // stack and recents, so leaving it comes back here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }
}
