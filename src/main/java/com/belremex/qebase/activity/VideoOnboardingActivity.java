package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.common.view.AlertDialogFontHelper;

/**
 * This activity offers to the user the ability to record a video. The skip option is hidden when a video is mandatory.
 */
public class VideoOnboardingActivity extends LogSupportActivity {

    /**
     * Result codes returned to the caller. They are custom values, not the standard RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int BEGIN_VIDEO = 6;
    public static final int SKIP = 7;
    public static final int PERMISSIONS_DENIED = 8;
    private VideoPermissionsHelper permissionHelper;

    /**
     * Adds the one case where a partial grant is still acceptable.
     */
    class VideoPermissionsHelper extends PermissionsHelper {
        public VideoPermissionsHelper(Activity activity) {
            super(activity);
        }

        /**
         * Returns true if the only permission denied is the microphone permission. The microphone
         * is allowed to be denied if it is not absolutely necessary.
         * @return true if camera and location are granted and the microphone is denied
         */
        public boolean onlyMicrophoneDenied() {
            // Camera and location must be granted and the microphone denied. When all three are
            // granted this returns false, so the caller must check allGranted first.
            return getOnPermission().If(Manifest.permission.CAMERA) &&
                    getOnPermission().If(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !getOnPermission().If(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_onboarding);

        // A mandatory video hides the skip button. The skip dialog can then only be reached
        // through code that calls skip directly.
        if (ConfigLookup.videoMandatory(this)) {
            findViewById(R.id.skip_video_button).setVisibility(View.GONE);
        }

        permissionHelper = new VideoPermissionsHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the helper is what triggers the OnSuccess callback in
        // checkPermission. Without it the flow would stop after the system dialog.
        permissionHelper.handlePermissionResults(requestCode, permissions, grantResults);
    }

    public void takeVideo(View view)
    {
        checkPermission();
    }

    /**
     * Asks for confirmation first. The positive button goes back into the permission flow instead
     * of skipping.
     */
    public void skip(final View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCustomTitle(AlertDialogFontHelper.createTitleView(getString(R.string.video_onboarding_skip_prompt_title),
                this));

        builder.setView(AlertDialogFontHelper.createMessageView(getString(R.string.video_onboarding_skip_prompt_message),
                this));

        // The positive button starts the video flow
        builder.setPositiveButton(getString(R.string.damage_video_take_video_option),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        takeVideo(view);
                    }
                }).setNegativeButton(getString(R.string.skip), new DialogInterface.OnClickListener() {
            // Skips the video
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                setResult(SKIP);
                finish();
            }
        });
        builder.show();

    }

    void checkPermission()
    {

        // The helper requests all three permissions. The callback gets allGranted and then always
        // finishes the activity with exactly one of the three result codes.
        permissionHelper.On(
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                new OnSuccess() {
                    @Override
                    public void success(boolean allGranted) {
                        if (allGranted) {
                            setResult(BEGIN_VIDEO);
                        } else if (permissionHelper.onlyMicrophoneDenied() &&
                                !ConfigLookup.videoAudioMandatory(VideoOnboardingActivity.this)) {
                            // Exception on microphone permission denial. The microphone only needs
                            // to be accessible if the video audio option is set in the config.
                            // When the option is not set and denied, the user can still continue
                            // to record the video.
                            setResult(BEGIN_VIDEO);
                        } else {
                            setResult(PERMISSIONS_DENIED);
                        }
                        finish();
                    }
                }
        );
    }

}
