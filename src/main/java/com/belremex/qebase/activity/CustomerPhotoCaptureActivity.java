/*
 * Runs the workflow's photo-capture screen and decides where the user goes once capture ends.
 * goToNextActivity either opens review directly or starts video onboarding for a result.
 * onActivityResult maps the codes that come back to video capture, review, or a device-permissions
 * screen, and that screen reports back through the same method. A connectivity receiver registered
 * in onCreate and unregistered in onDestroy drives one shared networkStatusDialog, which onResume
 * also raises when the device is offline. Pressing back asks for confirmation before closing every
 * activity in the task.
 */
package com.belremex.qebase.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.helper.NetworkChangeReceiver;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.permissions.DevicePermissionsActivity;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.sdk.android.blurdetection.OpenCVHelper;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.NetworkStatus;
import com.belremex.sdk.android.common.permission.DeniedPermissionsFragment;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStoragePhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.qephotocapture.R;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.context.ENVFactory;

public class CustomerPhotoCaptureActivity extends QELocalStoragePhotoCaptureLandscapeActivity
        implements NetworkChangeReceiver.NetworkStateReceiverListener {
    private static final String TAG = "CustomerPhotoCaptureAct";
    /**
     * Request codes let onActivityResult tell whether onboarding or the permissions screen is
     * reporting back; the two values must stay distinct.
     */
    public static final int REQUEST_VIDEO_ONBOARDING = 11;
    public static final int REQUEST_DENIED_PERMISSIONS = 12;
    /**
     * Created in initBroadCastReceiver; onDestroy unregisters this same instance, so it must not
     * be replaced while registered.
     */
    private NetworkChangeReceiver networkStateReceiver;
    /**
     * Holds the latest offline dialog so a newer one, or a reconnect, can dismiss it; at most one
     * is left showing.
     */
    private AlertDialog networkStatusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the capture settings are already in place when the base
        // activity's onCreate executes.
        QeWorkflowPhotoCaptureConfigurator.configureQePhotoCapture(this);

        super.onCreate(savedInstanceState);

        SDKConfigurator.setBlurDetectionHandler(new OpenCVHelper());

        // Registration here is paired with unregisterReceiver in onDestroy; moving one without the
        // other leaves a leaked or missing receiver.
        initBroadCastReceiver();

        // check for the case where we were shared out of context, and redirect to the splash screen
        if (ENVFactory.getInstance(this).getSHARED_ENV() == null
                || ENVFactory.getInstance(this).getSHARED_ENV().claimreferenceid == null) {
            // With no shared environment or no claim reference id, the user is sent to
            // SplashActivity. finish() does not end onCreate, so the adjuster menu below is still
            // added.
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            this.finish();
        }
        Utility.addAdjusterMenu(getApplicationContext(), this, getToolbar(), false);
    }

    /**
     * Configures photo capture for the Work Flow app
     *
     * @param context - Android context
     */
    public void configureQePhotoCapture(final Context context) {
        // Instance wrapper around the same static configurator that onCreate calls.
        QeWorkflowPhotoCaptureConfigurator.configureQePhotoCapture(context);
    }

    /**
     * Gets the toolbar used by the Activity
     *
     * @return the photo capture toolbar
     */
    @Override
    public Toolbar getToolbar() {
        // Looks the view up on every call without caching, so it returns null if the layout lacks
        // this id.
        return findViewById(R.id.toolbar_photo_capture);
    }

    @Override
    public void goToNextActivity() {
        // With video enabled, the flow pauses here until onboarding returns a code to
        // onActivityResult; otherwise it goes straight to review.
        if (ConfigLookup.videoEnabled(this)) {
            Intent onboardingIntent = new Intent(this, VideoOnboardingActivity.class);
            startActivityForResult(onboardingIntent, REQUEST_VIDEO_ONBOARDING);
        } else {
            goToReviewActivity();
        }
    }

    public void goToReviewActivity() {
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences(getString(com.belremex.qebase.R.string.shared_pref_key), Context.MODE_PRIVATE);
        // The contains check makes this a write-once marker whose key and value are the same
        // string. commit() writes synchronously, so the marker is stored before review starts.
        if (!sharedPreferences.contains(getString(com.belremex.qebase.R.string.shared_pref_key_for_review_screen))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getString(com.belremex.qebase.R.string.shared_pref_key_for_review_screen), getString(com.belremex.qebase.R.string.shared_pref_key_for_review_screen));
            editor.commit();
        }
        Intent review = new Intent(getApplicationContext(), ReviewPhotosActivity.class);
        startActivity(review);
        // Finishing removes capture from the back stack, so back from review does not return here.
        finish();
    }

    public void goToVideoCaptureActivity() {
        Intent videoCaptureIntent = new Intent(getApplicationContext(), VideoCaptureActivity.class);
        // the next activity is determined by this flag
        videoCaptureIntent.putExtra("from_photocapture_to_video", true);
        // Both extras are read by VideoCaptureActivity; START_REVIEW_ACTIVITY set to true sends
        // the user on to review after recording.
        videoCaptureIntent.putExtra(VideoCaptureActivity.START_REVIEW_ACTIVITY, true);
        startActivity(videoCaptureIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back never finishes this screen without
        // confirmation.
        promptToExitPhotoCapture();
    }

    /**
     * Launched dialog box to prompt user for exit Photo capture.
     */
    private void promptToExitPhotoCapture() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setPositiveButton(com.belremex.qebase.R.string.photo_capture_back_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // finishAffinity closes this activity and every activity beneath it in the task,
                // ending the whole flow rather than only this screen.
                finishAffinity();
            }
        });
        builder.setNegativeButton(com.belremex.qebase.R.string.photo_capture_back_negative, new DialogInterface.OnClickListener() {
            // The empty handler only lets the dialog close, leaving the user on the capture
            // screen.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(com.belremex.qebase.R.string.photo_capture_back_message)
                .setTitle(com.belremex.qebase.R.string.photo_capture_back_title);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utility.isEULAUpdated(this)) {
            // The logout task runs asynchronously through execute() while finishAffinity closes
            // the task at once.
            new LogoutTask(this, true, true).execute();
            finishAffinity();
        } else {
            // showNetworkUnavailableDialog checks connectivity itself, so nothing appears when the
            // device is online.
            showNetworkUnavailableDialog(this, getString(com.belremex.qebase.R.string.lat_long_accuracy_message_wifi_unavailable));
        }
    }

    public void initBroadCastReceiver() {
        networkStateReceiver = new NetworkChangeReceiver();
        networkStateReceiver.addListener(this);
        // CONNECTIVITY_ACTION broadcasts reach the receiver, which calls networkAvailable or
        // networkUnavailable on this listener.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void networkAvailable() {
        // The null check covers the case where no offline dialog was ever created.
        if (networkStatusDialog != null && networkStatusDialog.isShowing()) {
            networkStatusDialog.dismiss();
        }
    }

    @Override
    public void networkUnavailable() {
        showNetworkUnavailableDialog(this, getString(com.belremex.qebase.R.string.lat_long_accuracy_message_wifi_unavailable));
    }

    private void showNetworkUnavailableDialog(Context context, final String message) {
        //Remove any previous dialogs
        if (networkStatusDialog != null && networkStatusDialog.isShowing()) {
            // Dismissing first keeps repeated offline events from stacking dialogs.
            networkStatusDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(com.belremex.qebase.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The dialog is created and stored only when offline. When online, networkStatusDialog
        // keeps its earlier reference, already dismissed above.
        if (!new NetworkStatus(context).isOnline()) {
            builder.setMessage(message);
            networkStatusDialog = builder.create();
            networkStatusDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);

        // handles result codes for the next action on returning to this activity
        if (requestCode == REQUEST_VIDEO_ONBOARDING) {
            // Codes come from VideoOnboardingActivity: 8 opens the permissions screen, 6 starts
            // video capture, 7 goes to review. Any other code leaves the user on capture.
            switch (resultCode) {
                case VideoOnboardingActivity.PERMISSIONS_DENIED:
                    launchDeniedPermissionsActivity();
                    break;
                case VideoOnboardingActivity.BEGIN_VIDEO:
                    goToVideoCaptureActivity();
                    break;
                case VideoOnboardingActivity.SKIP:
                    goToReviewActivity();
                    break;
                default:
            }
        } else if (requestCode == REQUEST_DENIED_PERMISSIONS) {
            // Result 456 reopens the permissions screen, so the request repeats; 123 proceeds to
            // video capture. Any other result leaves the user on capture.
            if (resultCode == DeniedPermissionsFragment.RESULT_PERMISSIONS_CANCELLED) {
                launchDeniedPermissionsActivity();
            } else if (resultCode == DeniedPermissionsFragment.RESULT_ALL_PERMISSIONS_SATISFIED) {
                goToVideoCaptureActivity();
            }
        }
    }

    /**
     * Starts the Devices Permissions Activity with the proper permissions for the IG Workflow
     */
    private void launchDeniedPermissionsActivity() {
        String[] perms;
        //Set Permissions based on config
        if (ConfigLookup.videoAudioMandatory(this)) {
            // Camera and fine location are always requested, and RECORD_AUDIO is added only when
            // config makes audio mandatory.
            perms = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO};
        } else {
            perms = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }

        Intent i = new Intent(this, DevicePermissionsActivity.class);
        i.putExtra("INTENT_REQUIRED_PERMISSIONS", perms);
        // The skip-button text is passed only when video is optional. With mandatory video no text
        // is sent, and a skip result can't be triggered by this extra.
        if (!ConfigLookup.videoMandatory(this)) {
            i.putExtra("INTENT_EXTRA_BUTTON_TEXT", getString(com.belremex.qebase.R.string.skip_video_text));
        }
        startActivityForResult(i, REQUEST_DENIED_PERMISSIONS);
    }
}
