/*
 * Shows one icon each for the camera, location and microphone permissions in a granted or denied
 * state, plus a button that opens the system settings screen. On every resume, including the
 * return from settings, the three permissions are rechecked. Once all are granted the activity
 * finishes itself; otherwise it refreshes the icons.
 */
package com.belremex.qebase.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;

/**
 * This activity is where the user is directed when the permissions for video chat have been denied.
 *   To re-enable the permissions, the user must grant permissions through the settings app.
 */
public class VideoChatSettingsActivity extends LogSupportActivity {

    /**
     * Each icon is looked up in onCreate and may be null if the layout lacks its id, which the
     * icon methods check for.
     */
    private ImageView cameraIcon;
    private ImageView locationIcon;
    private ImageView micIcon;
    private Button settingsButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_settings);

        Utility.setStatusBarColor(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.txtHeader);
        textView.setText(R.string.video_chat_permissions_title);

        cameraIcon = findViewById(R.id.permissionCameraIcon);
        locationIcon = findViewById(R.id.locationPermissionIcon);
        micIcon = findViewById(R.id.micPermissionIcon);
        // The settings button reuses the acceptButton id from the layout.
        settingsButton = findViewById(R.id.acceptButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.belremex.qebase.helper.Utility.launchSettingsScreen(VideoChatSettingsActivity.this);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking in onResume rather than onCreate picks up changes the user made in the settings
        // app on coming back.
        verifyPermissionsAndUpdateIcons();

    }

    protected void verifyPermissionsAndUpdateIcons() {
        boolean cameraAllowed = com.belremex.qebase.helper.Utility.isCameraPermissionEnabled(this);
        boolean locationAllowed = com.belremex.qebase.helper.Utility.isLocationPermissionEnabled(this);
        boolean microphoneAllowed = com.belremex.qebase.helper.Utility.isMicrophonePermissionEnabled(this);

        // When all three are granted, this screen closes and returns to whichever screen started
        // it; the icons are not updated first.
        if (cameraAllowed && locationAllowed && microphoneAllowed) {
            // Success! All permissions are now granted
            this.finish();
        } else {
            // Each icon reflects only its own permission, so a partial grant shows a mix of
            // granted and denied images.
            cameraIconEnable(cameraAllowed);
            locationIconEnable(locationAllowed);
            micIconEnable(microphoneAllowed);
        }
    }

    protected void cameraIconEnable(boolean set) {
        // switch the camera icon to enabled/disabled based on permissions status.
        if (cameraIcon != null) {
            if (set) {
                cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_granted));
            } else {
                cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_denied));
            }
        }
    }

    protected void locationIconEnable(boolean set) {
        // switch the location icon to enabled/disabled based on permissions status.
        if (locationIcon != null) {
            if (set) {
                locationIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_granted));
            } else {
                locationIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_denied));
            }
        }
    }

    protected void micIconEnable(boolean set) {
        // switch the microphone icon to enabled/disabled based on permissions status.
        if (micIcon != null) {
            if (set) {
                micIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_granted));
            } else {
                micIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_droid_denied));
            }
        }
    }
}
