package com.belremex.mobile.sdk.android.qephotocapture;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEUtility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;

/**
 * Base activity for photo capture screens that need camera and location permissions.
 * When a permission or location service is missing, it starts
 * QEPhotoCaptureRunTimePermissionActivity to handle the runtime permissions.
 */
public abstract class QEPCCustomRuntimePermissionSupportActivity
        extends LogSupportActivity {

    private final String LOG_TAG = "PCRTPermissionSupport";

    /**
     * Validates if camera and location permission is granted
     *
     * @return boolean
     */
    protected boolean checkForCameraAndLocationPermission() {
        // PermissionChecker returns 0 when granted and a negative value when denied, so a result
        // of at least 0 means granted.
        if (PermissionChecker.checkSelfPermission(QEPCCustomRuntimePermissionSupportActivity.this, Manifest.permission.CAMERA) >= 0
                && PermissionChecker.checkSelfPermission(QEPCCustomRuntimePermissionSupportActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) >= 0
                && QEUtility.isLocationEnabled(this)
                && QEUtility.isGPSEnabled(this)) {
            return true;
        } else {
            // It starts the permission screen as a side effect, so callers should stop their own
            // setup when this returns false.
            goToPhotoCaptureRunTimePermissionActivity();
            return false;
        }
    }

    /**
     * Start the app's QEPhotoCaptureRunTimePermissionActivity
     */
    private void goToPhotoCaptureRunTimePermissionActivity() {

        log.i(LOG_TAG, "Camera or location permission denied. exiting activity.");
        // FLAG_ACTIVITY_FORWARD_RESULT passes any result from the permission screen back to this
        // activity's caller.
        Intent intent = new Intent(QEPCCustomRuntimePermissionSupportActivity.this, QEPhotoCaptureRunTimePermissionActivity.class);
        //forward any result to this activity's caller
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        //retrieve previously passed in bundle for passing back to this activity
        Bundle activityBundle = getIntent().getExtras();
        // getExtras returns null when the intent had no extras, so a new bundle is used instead.
        if (null == activityBundle) {
            activityBundle = new Bundle();
        }
        //set the name of this class so QEPhotoCaptureRunTimePermissionActivity can route work flow correctly
        activityBundle.putString("classname", getClass().getName());

        intent.putExtras(activityBundle);
        //start the QEPhotoCaptureRunTimePermissionActivity
        startActivity(intent);

    }

    private boolean isLocationPermissionEnabled() {
        // Granted returns 0, so a check of greater than 0 is false for granted and denied alike.
        if ((PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) > 0)
                || (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) > 0)) {
            return true;
        } else {
            return false;
        }
    }


    protected abstract void init();
}
