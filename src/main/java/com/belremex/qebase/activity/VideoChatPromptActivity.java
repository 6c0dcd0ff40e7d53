/*
 * Shows the adjuster's name and company from the saved deep link. When the accept button is
 * pressed, it checks camera, microphone and location permissions and then location services before
 * starting a Universal call with the saved video chat URL. Missing permissions are requested, and
 * a full grant re-runs the accept path. A denial with no rationale left opens
 * VideoChatSettingsActivity instead. Call events arrive through the @Event methods: errors show
 * popups, and a call report records a successful call in the video call history (guarded by
 * newCall under lock). The summary screen is only ever started through goToSummary, which finishes
 * this activity.
 */
package com.belremex.qebase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnTwoOptions;
import com.belremex.sdk.android.common.helper.LocationHelper;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.domain.videochat.VideoCall;
import com.belremex.sdk.android.domain.videochat.VideoCallHistory;
import com.belremex.sdk.android.services.data.DataService;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.event.UniversalAbortEvent;
import com.lanmezo.universal.event.UniversalCallReportEvent;
import com.lanmezo.universal.event.UniversalConfigurationErrorEvent;
import com.lanmezo.universal.event.UniversalConnectionErrorEvent;
import com.lanmezo.universal.event.UniversalStatusEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.midanex.sdk.Call;
import net.midanex.sdk.Event;

/**
 * Prompt screen for a video call with the adjuster from the saved deep link. It registers with
 * Universal for call events from onCreate to onDestroy, and it opens the summary screen and
 * finishes with RESULT_CALL_COMPLETE or RESULT_CALL_SKIPPED.
 */
public class VideoChatPromptActivity extends LogSupportActivity {

    private static final String TAG = "VideoChatPromptAct";

    private Button submitButton;
    /**
     * Set when acceptClick starts a call and cleared by the first call report with a positive
     * duration. This way one started call adds at most one history entry, even if several reports
     * arrive.
     */
    private boolean newCall;
    /**
     * Static, so it is shared by every instance of this activity. It serializes the
     * check-and-clear of newCall together with the history read, append and save in
     * onCallReportEvent.
     */
    private static final Object lock = new Object();

    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult;
     * despite the name, the request can also include location.
     */
    public static final int REQUEST_CAMERA_AND_AUDIO = 33;

    // Activity results for the ways a video chat can finish
    public static final int RESULT_CALL_COMPLETE = 123;
    public static final int RESULT_CALL_SKIPPED = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_chat_prompt);

        Utility.setStatusBarColor(this);

        // Universal is initialised before registering. Registration routes the @Event methods
        // below to this instance until onDestroy unregisters it.
        Universal.init(this);
        Universal.register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = toolbar.findViewById(R.id.txtHeader);
        textView.setText(getString(R.string.activity_title_video_chat_prompt));

        // Retrieve the adjuster's name and company from the savedDeepLink properties
        String adjusterName = com.belremex.qebase.helper.Utility.getSavedDeepLinkAgent(this);
        // A missing deep-link value is shown as an empty label; the same defaulting is repeated
        // when the call contact is built in onCallReportEvent.
        if (adjusterName == null) {
            adjusterName = "";
        }
        String adjusterCompany = com.belremex.qebase.helper.Utility.getSavedDeepLinkInsuranceCompany(this);
        if (adjusterCompany == null) {
            adjusterCompany = "";
        }

        TextView adjusterNameTextView = findViewById(R.id.adjusterNameTextView);
        adjusterNameTextView.setText(adjusterName);

        TextView adjusterCompanyTextView = findViewById(R.id.adjusterCompanyTextView);
        adjusterCompanyTextView.setText(adjusterCompany);

        submitButton = findViewById(R.id.acceptButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                acceptClick();
            }
        });

        ImageView imageView = findViewById(R.id.adjusterImage);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.graphic_advisor));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void acceptClick() {
        // Because && stops early, location services are not checked while permissions are missing;
        // only the permission request starts. When permissions are later granted,
        // onRequestPermissionsResult calls this method again, so both checks run before any call
        // starts.
        if (verifyAndRequestPermissions() && verifyLocationService()) {
            String videoChatUrl = com.belremex.qebase.helper.Utility.getSavedDeepLinkVideoChatUrl(this);
            // A null, empty or whitespace-only URL such as "  " trims to length 0. In that case no
            // call starts, newCall stays unchanged, and the user sees an error instead.
            if (videoChatUrl != null && videoChatUrl.trim().length() > 0) {
                // Set before starting so that the call report for this call is allowed to write a
                // history entry.
                newCall = true;
                Universal.start(videoChatUrl);
            } else {
                MessageHelper.showPopupError(this, "We are unable to start the video call at this time. Please contact your adjuster.");
            }
        }
    }

    /**
     * Verify that the location services are turned on
     * @return true if location and GPS are enabled, false otherwise
     */
    public boolean verifyLocationService(){
        boolean isReady = true;

        // check to make sure GPS is on
        if (!com.belremex.qebase.helper.Utility.isLocationEnabled(this) || !com.belremex.qebase.helper.Utility.isGPSEnabled(this)) {

            // A device with a GPS receiver gets the settings prompt, and one without gets the
            // unsupported message. Both cases return false, so the user must press accept again
            // once the setting is fixed.
            if (LocationHelper.hasGPSDevice(this)) {
                // GPS is not turned on. Ask the user to turn it on.
                promptToTurnOnLocation();
            } else {
                // cannot poll location with no GPS device
                com.belremex.qebase.helper.Utility.deviceNotSupportedMessageGps(this);
            }
            isReady = false;
        }
        return isReady;
    }

    private void promptToTurnOnLocation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.location_error_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Send user to settings screen
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Nothing in this activity restarts the call when the user comes back from
                // settings, so accept has to be pressed again.
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.location_error_negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // nothing to do
            }
        });

        // The message for location being off takes precedence over the one for GPS being off. If
        // both report enabled by the time this runs, no message or title is set.
        if (!com.belremex.qebase.helper.Utility.isLocationEnabled(this)) {
            builder.setMessage(R.string.location_error_message).setTitle(R.string.location_error_title);
        } else if (!com.belremex.qebase.helper.Utility.isGPSEnabled(this)) {
            builder.setMessage(R.string.location_error_message_gps_off).setTitle(R.string.location_error_title_gps_off);
        }

        builder.create().show();
    }

    /**
     * Verify the camera, microphone and location permissions are granted, requesting the missing ones otherwise
     * @return true if all three permissions are granted, false otherwise
     */
    public boolean verifyAndRequestPermissions() {
        boolean cameraPermission = com.belremex.qebase.helper.Utility.isCameraPermissionEnabled(this);
        boolean microphonePermission = com.belremex.qebase.helper.Utility.isMicrophonePermissionEnabled(this);
        boolean locationPermission = com.belremex.qebase.helper.Utility.isLocationPermissionEnabled(this);
        boolean result = false;

        // All three permissions must be granted. If any is missing, the request is sent and false
        // is returned at once, because the user's answer only arrives later through
        // onRequestPermissionsResult.
        if (cameraPermission && microphonePermission && locationPermission) {
            result = true;
        } else {
            requestPermissions();
        }

        return result;
    }

    protected void requestPermissions() {

        // Each permission is rechecked so that only missing ones are requested. For example, with
        // camera granted and microphone and location denied, the array holds RECORD_AUDIO then
        // ACCESS_FINE_LOCATION.
        boolean cameraPermission = com.belremex.qebase.helper.Utility.isCameraPermissionEnabled(this);
        boolean microphonePermission = com.belremex.qebase.helper.Utility.isMicrophonePermissionEnabled(this);
        boolean locationPermission = com.belremex.qebase.helper.Utility.isLocationPermissionEnabled(this);

        List<String> permissionList = new ArrayList<>();

        if (!cameraPermission) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!microphonePermission) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!locationPermission) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // The answer arrives asynchronously in onRequestPermissionsResult under
        // REQUEST_CAMERA_AND_AUDIO.
        ActivityCompat.requestPermissions(this,
                permissionList.toArray(new String[permissionList.size()]),
                REQUEST_CAMERA_AND_AUDIO);
    }

    /**
     * Runs the same three checks as verifyAndRequestPermissions but never triggers a request.
     */
    protected boolean verifyPermissions() {
        boolean cameraPermission = com.belremex.qebase.helper.Utility.isCameraPermissionEnabled(this);
        boolean microphonePermission = com.belremex.qebase.helper.Utility.isMicrophonePermissionEnabled(this);
        boolean locationPermission = com.belremex.qebase.helper.Utility.isLocationPermissionEnabled(this);
        return cameraPermission && microphonePermission && locationPermission;
    }

    /**
     * True if a rationale could still be shown for any of the three permissions. False for all
     * three is treated by onRequestPermissionsResult as a denial that the system will no longer
     * prompt for.
     */
    protected boolean shouldShowPermissionRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(
            int permsRequestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        boolean success = true;

        switch(permsRequestCode){

            case REQUEST_CAMERA_AND_AUDIO:

                // A single denial fails the whole request. An empty grantResults array, which
                // Android delivers when the request is interrupted, leaves success true and
                // re-runs acceptClick, which checks the permissions again.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }
                if (success) {
                    // Going back through acceptClick means the location-service check and the URL
                    // check still run before the call starts.
                    acceptClick();
                } else {
                    // If a rationale can still be shown, nothing happens here, and pressing accept
                    // asks for the permissions again.
                    if (!shouldShowPermissionRationale()) {
                        // User may have denied "Don't ask me again".  Direct to permission activity
                        goToSettingsPromptActivity();
                    }
                }
                break;
        }
    }

    /**
     * This screen is not finished, so the user returns here once VideoChatSettingsActivity
     * finishes itself.
     */
    protected void goToSettingsPromptActivity() {
        Intent intent = new Intent(this, VideoChatSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.i(TAG, "Activity Result code is " + resultCode);
        log.i(TAG, "Request code is " + requestCode);

    }


    @Override
    protected void onStart() {
        log.i(TAG, "ON START");
        super.onStart();

        // The accept listener is attached on each start, replacing the one set in onCreate, and
        // removed in onStop. The button therefore does nothing while the activity is stopped.
        findViewById(R.id.acceptButton).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        acceptClick();
                    }

                });
    }

    @Override
    protected void onStop() {
        log.i(TAG, "ON STOP");
        findViewById(R.id.acceptButton).setOnClickListener(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the Universal.register call in onCreate.
        Universal.unregister(this);
        super.onDestroy();
    }

    @Event
    public final void onAbortEvent(final UniversalAbortEvent event) {
        // runOnUiThread runs the popup on the UI thread, whichever thread delivered the event.
        VideoChatPromptActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MessageHelper.showPopupAlert(
                        VideoChatPromptActivity.this,
                        getString(R.string.dialog_video_chat_bad_abort));
            }

        });

    }

    @Event
    public final void onConfigurationErrorEvent(final UniversalConfigurationErrorEvent event) {
        VideoChatPromptActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The message is the event's own toString text.
                MessageHelper.showPopupAlert(VideoChatPromptActivity.this, event.toString());
            }

        });

    }

    @Event
    public final void onConnectionErrorEvent(final UniversalConnectionErrorEvent event) {

        // A null error shows nothing.
        if(event.error()!=null){

            Runnable todo = null;

            switch(event.error()){

                // For bad credentials, once the user closes the error popup, the screen moves to
                // the summary with RESULT_CALL_SKIPPED.
                case BAD_CREDENTIALS:
                    todo = new Runnable() {

                        @Override
                        public void run() {
                            MessageHelper.showPopupError(
                                    VideoChatPromptActivity.this,
                                    getString(R.string.dialog_video_chat_bad_invite),
                                    new OnComplete() {

                                        @Override
                                        public void complete() {
                                            // Skip to the summary
                                            setResult(RESULT_CALL_SKIPPED);
                                            goToSummary();

                                        }

                                    });
                        }

                    };
                    break;
                // A network error only shows a popup and leaves the user on this screen, where
                // accept can be pressed again.
                case NETWORK_ERROR:
                    todo = new Runnable() {

                        @Override
                        public void run() {
                            MessageHelper.showPopupError(
                                    VideoChatPromptActivity.this,
                                    getString(R.string.dialog_video_chat_bad_network_error));
                        }

                    };
                    break;
                // Every other error value gets the generic popup.
                default:
                    todo = new Runnable() {

                        @Override
                        public void run() {
                            MessageHelper.showPopupError(
                                    VideoChatPromptActivity.this,
                                    getString(R.string.dialog_video_chat_bad_unknown_error));
                        }

                    };

            }

            VideoChatPromptActivity.this.runOnUiThread(todo);
        }
    }

    @Event
    public final void onCallReportEvent(final UniversalCallReportEvent event) {

        log.i(TAG, "CALL ENDED!!!!");
        log.i(TAG, "The call duration was: " + event.activeDuration());

        // Only a call with a positive active duration is written to history.
        if (event.activeDuration() > 0) { // Successful video call, save it to videoCallHistory
            synchronized (lock) {
                // newCall is checked and cleared under the lock, so only the first qualifying
                // report for one started call adds an entry.
                if (newCall) {
                    newCall = false;
                    try {
                        DataService ds = DataService.getInstance(this);
                        VideoCallHistory videoCallHistory;
                        // Either the stored history for the key is loaded or a new one is started;
                        // the call is then appended and the whole history is saved back under the
                        // same key.
                        if (ds.videoCallHistoryExists(QeDataUtil.getVideoChatHistoryKey())) {
                            videoCallHistory = ds.getVideoCallHistory(QeDataUtil.getVideoChatHistoryKey());
                        } else {
                            videoCallHistory = new VideoCallHistory();
                        }

                        String callContact = "Unknown Agent";

                        String agent = com.belremex.qebase.helper.Utility.getSavedDeepLinkAgent(this);
                        if (agent == null) {
                            agent = "";
                        }
                        String ic = com.belremex.qebase.helper.Utility.getSavedDeepLinkInsuranceCompany(this);
                        if (ic == null) {
                            ic = "";
                        }
                        // The contact is agent@company. For example, agent "A" with no company
                        // gives "A@", while both empty keeps "Unknown Agent".
                        if (agent.length() > 0 || ic.length() > 0) {
                            callContact = agent + "@" + ic;
                        }

                        VideoCall videoCall = new VideoCall();
                        videoCall.setCallContact(callContact);
                        videoCall.setDuration(event.activeDuration());
                        Date d = new Date();
                        // The call date is stored as epoch milliseconds.
                        videoCall.setDate(d.getTime());

                        // A loaded history may have no list yet, so one is created before
                        // appending.
                        if (videoCallHistory.getVideoCallList() == null) {
                            videoCallHistory.setVideoCallList(new ArrayList<VideoCall>());
                        }
                        videoCallHistory.getVideoCallList().add(videoCall);

                        ds.saveVideoCallHistory(QeDataUtil.getVideoChatHistoryKey(), videoCallHistory);
                    } catch (Exception e) {
                        // Any failure while loading, building or saving is only logged. newCall is
                        // already false, so this call is not recorded later, and the result
                        // handling below still runs.
                        Log.e(TAG, "onCallReportEvent: ", e);
                    }
                }
            }
        }

        final Call.EndReason reasonEnded = event.result();

        // A zero duration, a missing end reason or an UNEXPECTED end offers a reconnect dialog.
        // Any other case, including a negative duration with a known end reason, takes the
        // completed branch.
        if (event.activeDuration() == 0 || reasonEnded == null || reasonEnded == Call.EndReason.UNEXPECTED) {

            VideoChatPromptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // REMOTE selects the could-not-connect text. This only happens when the
                    // duration is zero, because REMOTE is neither null nor UNEXPECTED.
                    int textResource = reasonEnded == Call.EndReason.REMOTE
                            ? R.string.dialog_video_chat_unexpected_end_could_not_connect
                            : R.string.dialog_video_chat_unexpected_end;

                    MessageHelper.showPopupErrorWithTwoCustomButtons(
                            VideoChatPromptActivity.this,
                            R.string.dialog_video_chat_unexpected_end_reconnect_yes,
                            R.string.dialog_video_chat_unexpected_end_reconnect_no,
                            new MessageAndTitle("", getString(textResource)), new OnTwoOptions() {

                                @Override
                                public void optionPositive() {
                                    // Reconnecting re-runs the full accept checks and, if they
                                    // pass, sets newCall again and starts a new call.
                                    acceptClick();

                                }

                                @Override
                                public void optionNegative() {
                                    // Declining the reconnect is reported as a skip, not a
                                    // completion.
                                    setResult(RESULT_CALL_SKIPPED);
                                    goToSummary();

                                }
                            });
                }
            });


        } else {
            // The result is set before goToSummary finishes the activity, so the caller receives
            // RESULT_CALL_COMPLETE.
            setResult(RESULT_CALL_COMPLETE);
            goToSummary();
            return;

        }

    }


    /**
     * No result is set here, so the caller gets any result set earlier, or RESULT_CANCELED by
     * default.
     */
    public void skipToSummary(View view) {
        goToSummary();
    }

    /**
     * Posts to the main looper and then to runOnUiThread, so the summary starts on the UI thread
     * from whichever thread the event arrived on. This activity is then finished so its result is
     * delivered.
     */
    private void goToSummary() {
        // Open the summary screen on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                VideoChatPromptActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VideoChatPromptActivity.this, SummaryActivity.class);
                        VideoChatPromptActivity.this.startActivity(intent);
                        VideoChatPromptActivity.this.finish();
                    }

                });
            }

        });

    }

    /**
     * Receives status updates of the Universal call.
     *
     * @param event the status event
     */
    @Event
    public void onStatusEvent(UniversalStatusEvent event) {

        switch (event.status()) {
            default:
                break;
        }

    }

}
