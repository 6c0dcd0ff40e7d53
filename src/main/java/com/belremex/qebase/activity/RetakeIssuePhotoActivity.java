/*
 * Runs the retake-issue-photos screen: it lists the photos to retake with one fragment per
 * category from AppState.issuePhotoList, and shows a video request section only when
 * AppState.requestedVideo is set. A picture event from the shared event bus, or a return to the
 * screen in onResume, re-counts the unuploaded images in the stored image collection and enables
 * the submit button once the count matches the number of issue photos. Submitting uploads the
 * pending photos through the captured-photo service while a progress dialog fills, then uploads
 * any pending videos, and ends with a success alert that opens the summary screen. The photo stage
 * passes state to the video stage through fields such as isVideoUploaded,
 * totalPendingImagesUploads and imagesWereUploaded. A second, separate progress dialog computes
 * its percentage from numSuccesses against a maximum derived from the size of the issue photo map.
 */
package com.belremex.qebase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.RetakeCommentPhotoGridElementManager;
import com.belremex.qebase.adapter.ReviewPhotosGridElementManager;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.fragment.RetakeIssuePhotoActivityFragment;
import com.belremex.qebase.permissions.DevicePermissionsActivity;
import com.belremex.qebase.photovideointerface.iDeleteAdditionalImage;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.qebase.photovideointerface.iVideoPendingUpload;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.UsePictureEvent;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.retake.RetakeImage;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RetakeIssuePhotoActivity extends LogSupportActivity implements iPhotoPendingUpload, iDeleteAdditionalImage, iVideoPendingUpload {

    private static final String TAG = "RetakeIssuePhotoActivit";
    private View view;
    protected PermissionsHelper permissionsHelper;
    private DataService dataService;
    private CapturedPhotoService capturedPhotoService;
    public static String RESULT_VIDEO_CAPTURE_INTENT_KEY = "video_capture_result";
    public static String VIDEO_CAPTURE_PERMISSION_DENIED_INTENT_KEY = "video_capture_permission_is_denied";
    public static String VIDEO_CAPTURE_PERMISSION_DENIED_INTENT_INFO = "denied";
    public static int START_VIDEO_CAPTURE_INTENT_CODE = 2;
    /**
     * Snapshot taken at submit of whether any video is waiting to upload; when true the photo
     * stage fills only 0–30% of the progress bar, otherwise it fills the whole 0–100%.
     */
    private boolean isVideoUploaded = false;
    private Context context;
    /**
     * Set true once the photo upload stage finishes; while true, a back press only shows a "Please
     * wait!" toast.
     */
    private boolean submitting;
    private ProgressBar spinnerProgress;

    // Progress bar components
    private Dialog progressDialog;
    private TextView uploadProgressText;
    private ProgressBar uploadProgressBar;
    /**
     * Count shown on the second progress dialog's bar and used for its percentage text; it starts
     * at 0.
     */
    private int numSuccesses = 0;
    private Button submitButton;
    public static final int REQUEST_DENIED_PERMISSIONS = 5;
    /**
     * Labels of every issue photo in the iteration order of AppState.issuePhotoList, filled in
     * onCreate; its size is also the target count for allPhotoRetaken.
     */
    private List<String> issuePhotoRecord = new ArrayList<>();
    /**
     * Parallel to issuePhotoRecord: the flag at index i tells whether the label at index i has
     * been retaken; it is sized and filled with false in onCreate.
     */
    private List<Boolean> issuePhotoTakenRecord;
    /**
     * Set true by isAnyPendingUploadFound when the number of unuploaded images equals the number
     * of issue photo labels; the shown code only ever sets it to true.
     */
    private boolean allPhotoRetaken = false;
    /**
     * True when no video was requested, or when a requested video is waiting to upload; together
     * with allPhotoRetaken it enables the submit button in onResume.
     */
    private boolean videoRequestStatus = false;
    /**
     * Set at the end of the photo stage if photos were pending when it began; it tells
     * startVideoUpload to pass the latest photo upload timestamp.
     */
    private boolean imagesWereUploaded;
    private String[] videoRequiredPermissions;
    private Dialog mCustomProgressDialog;
    /**
     * Highest video upload percentage displayed so far; onProgress only ever raises it.
     */
    private int displayPercentage;
    /**
     * Number of unuploaded images counted at submit; it is the divisor for the photo stage
     * percentage and is reset to 0 after the last photo uploads.
     */
    int totalPendingImagesUploads = 0;

    /**
     * Permission callback for video: if granted it opens video capture, otherwise it opens the
     * denied-permissions screen with videoRequiredPermissions.
     */
    OnSuccess videoPermissionCallback = new OnSuccess() {
        @Override
        public void success(boolean granted) {
            if (granted) {
                startVideoCaptureActivity();
            } else {
                launchDeniedPermissionsActivity(videoRequiredPermissions);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Applies the workflow photo-capture configuration to this activity before any view is
        // built.
        QeWorkflowPhotoCaptureConfigurator.configureQePhotoCapture(this);
        context = this;
        setContentView(R.layout.activity_retake_issue_photos);
        Utility.setStatusBarColor(this);
        // Stores the maximum number of videos from resources in the shared AppState so that other
        // screens can read it.
        AppState.MAX_DAMAGE_VIDEOS = getResources().getInteger(R.integer.max_video_allowed_to_take);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // If no support action bar exists, the call throws; the exception is caught and
        // finishAffinity closes this activity and the activities below it in the task.
        try {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            finishAffinity();
        }
        permissionsHelper = new PermissionsHelper(this);

        TextView headerText = toolbar.findViewById(R.id.txtHeader);
        headerText.setText(getResources().getString(R.string.retake_issue_photos_title));

        toolbar.findViewById(R.id.toolbar_back).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Submit starts disabled; it is enabled later by a picture event or by onResume once the
        // retake and video conditions hold.
        submitting=false;
        submitButton  = findViewById(R.id.retake_issue_photos_submit_button);
        spinnerProgress = findViewById(R.id.spinnerProgress);
        spinnerProgress.setVisibility(View.GONE);
        hideProgressDialog();
        submitButton.setEnabled(false);
        // Subscribes to picture events, which arrive in onEventMainThread; the subscription is
        // dropped there after the first non-null picture, or in onDestroy.
        CommonEventBus.usePictureEventBus.register(this);

        // The captured-photo service is scoped to the current estimate and image collection keys;
        // if setup fails, an error popup is shown and the exception is rethrown.
        try {
            dataService = getDataService();
            capturedPhotoService = QELocalStorageCapturedPhotoService
                    .getInstance(getApplicationContext(),AppState.ESTIMATE_KEY, AppState.IMAGE_COLLECTION_KEY);
        } catch (Exception e) {
            MessageHelper.showPopupErrorAndThrow(this, e);
        }
        com.belremex.qebase.helper.Utility.addAdjusterMenu(getApplicationContext(), this, getViewToolbar(), false);

        LinearLayout container = findViewById(R.id.retake_issue_photo_container);
        // Clears the container so that the category fragments added below are its only contents.
        container.removeAllViews();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Gather the photo labels into one collective array to cross reference against the images retaken at the end
        // Additionally add one fragment per category listing the required photos
        for(Map.Entry<String, List<RetakeImage>> entry : AppState.issuePhotoList.entrySet()) {
            for(RetakeImage image : entry.getValue()) {
                issuePhotoRecord.add(image.getLabel());
            }
            String wayPointId = entry.getKey();
            RetakeIssuePhotoActivityFragment retakeIssuePhotoActivityFragment = new RetakeIssuePhotoActivityFragment();
            // add the waypointid(category) as an argument to send across to the RetakeIssuePhotoActivityFragment
            Bundle issuePhotosWayPointIDBundle = new Bundle();
            issuePhotosWayPointIDBundle.putString(getString(R.string.retake_category), wayPointId);
            retakeIssuePhotoActivityFragment.setArguments(issuePhotosWayPointIDBundle);

            // Fragments restored from saved state are already attached to the container
            if (savedInstance == null) {
                fragmentTransaction.add(R.id.retake_issue_photo_container, retakeIssuePhotoActivityFragment);
            }
        }

        // Array to track which photos have been retaken, corresponding against issuePhotoRecord
        issuePhotoTakenRecord = new ArrayList<>(Collections.nCopies(issuePhotoRecord.size(), false));
        // A single transaction commits all of the category fragments together.
        fragmentTransaction.commit();

        // creating the video request section
        Fragment getVideo = getSupportFragmentManager().findFragmentById(R.id.request_video);
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        if (AppState.requestedVideo != null) {
            if (getVideo != null) {
                fragmentTrans.show(getVideo);
            }
            log.d(TAG, "show request video");
        } else {
            fragmentTrans.hide(getVideo);
            log.d(TAG, "hide request video");
        }
        fragmentTrans.commit();
    }

    /**
     * Returns the same toolbar view as getViewToolbar; this override types it as Toolbar, while
     * getViewToolbar returns it as a View for addAdjusterMenu.
     */
    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public View getViewToolbar() {
        return findViewById(R.id.toolbar);
    }

    /**
     * Handles a picture-use event. Events with null picture data are ignored and keep the
     * subscription. The first non-null picture unsubscribes this activity, so later pictures do
     * not reach this method. isAnyPendingUploadFound is called only for its side effect on
     * allPhotoRetaken.
     */
    public void onEventMainThread(UsePictureEvent eventData) {
        if (eventData.getPictureData() != null) {

            // Remove the registration
            if (CommonEventBus.usePictureEventBus.isRegistered(this)) {
                CommonEventBus.usePictureEventBus.unregister(this);
            }
            isAnyPendingUploadFound();

            if (allPhotoRetaken) {
                submitButton.setEnabled(true);
            }

        }
    }

    /**
     * Marks the current image item as retaken and checks whether every issue photo has been retaken.
     *
     * @return True if all issue photos are retaken otherwise false.
     */
    private boolean allPhotoRetaken() {
        // Build the label of the current image item in the same form as the issue photo labels
        String retakenLabel = AppState.imageItemContext.getTitle().equals("Pass. Side")
                ? "Passenger Side " + AppState.imageItemContext.getSubtitle()
                : AppState.imageItemContext.getTitle().equals("Damage")
                ? AppState.imageItemContext.getTitle() + " - " + AppState.imageItemContext.getSubtitle()
                : AppState.imageItemContext.getTitle() + " " + AppState.imageItemContext.getSubtitle();
        // Label built from the current item, for example title "Pass. Side" and subtitle "Front"
        // give "Passenger Side Front", "Damage" and "Dent" give "Damage - Dent", and "Rear" and
        // "Bumper" give "Rear Bumper"; every matching record index is marked, including duplicate
        // labels.
        for (int idx = 0; idx < issuePhotoRecord.size(); idx++) {
            if (issuePhotoRecord.get(idx).equals(retakenLabel)) {
                issuePhotoTakenRecord.set(idx, true);
            }
        }
        // Returns true only when every flag is true, so an empty record list returns true.
        for (Boolean taken : issuePhotoTakenRecord) {
            if (!taken) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only while submitting; otherwise the pending-upload checks run first,
        // which can set allPhotoRetaken as a side effect, and then the default back behaviour
        // runs.
        if (submitting) {
            Toast.makeText(getApplicationContext(), "Please wait!", Toast.LENGTH_LONG).show();
        } else {
            if (dataService == null) {
                dataService = getDataService();
            }

            if (!isAnyPendingUploadFound() && com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService)) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // onEventMainThread may already have unsubscribed, so the isRegistered check keeps this
        // from unregistering twice.
        super.onDestroy();

        // Ensure we unregister the listener...
        if (CommonEventBus.usePictureEventBus.isRegistered(this)) {
            CommonEventBus.usePictureEventBus.unregister(this);
        }
    }

    /**
     * Returns the saved point of interest from the data service, or 0 when none is saved or the
     * lookup throws; a thrown error is only logged.
     */
    private int getSavedPoi() {
        int savedPoi = 0;
        try {
            dataService = getDataService();

            // Check if a saved POI exists
            if (QeDataUtil.savedPoiExists(dataService)) {
                savedPoi = QeDataUtil.getSavedPoi(dataService);
            }
        } catch (Exception ex) {
            log.e(TAG, ex.getMessage());
        }

        return savedPoi;
    }

    /**
     * Gives the ability to turn the progress spinner on/off.
     */
    protected void toggleProgressSpinner(final boolean turnOn) {
        // Returns early when the spinner view is missing; otherwise it swaps the visibility of the
        // spinner and the submit button on the UI thread, so it can be called from any thread.
        if (spinnerProgress == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (turnOn) {
                    spinnerProgress.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                } else {
                    spinnerProgress.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Submission entry point; the tapped view is passed along because upload posts the grid
     * reloads and the delayed finish step to it.
     */
    public void submitIssuePhotos(View v) {
        beginAllUploads(v);
    }

    private void beginAllUploads(View v) {
        if (dataService == null) {
            dataService = getDataService();
        }
        // Records whether videos are pending before any upload starts; upload reads this to split
        // the progress bar between photos and video.
        isVideoUploaded = com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService);
        // Proceeds only when a claim reference, a last name and a stored image collection all
        // exist; otherwise the tap does nothing.
        if (AppState.CLAIM_REF_ID != null
                && AppState.LAST_NAME != null
                && dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)) {
            ImageCollection images = null;
            try {
                images = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
            } catch (Exception e){
                log.e(TAG, "beginAllUploads: ", e);
                return;
            }

            // Counts unuploaded images; for example, 5 images with 2 already uploaded give 3.
            if (images.getImages() != null) {
                int pendingImagesUploads = 0;
                for (ImageMetadata item : images.getImages()) {
                    if (!item.isUploaded()) {
                        pendingImagesUploads++;
                    }
                }

                // Picks one of three outcomes: photos pending and network available starts the
                // photo upload; no photos but videos pending with network starts the video upload
                // directly; nothing pending finishes the activity. When the network is down, the
                // helper shows a message and nothing starts.
                if (pendingImagesUploads > 0) {
                    totalPendingImagesUploads = pendingImagesUploads;
                    if (com.belremex.qebase.helper.Utility.networkIsAvailableOtherwiseShowMessage
                            (this, getString(R.string.internet_connection_unavailable))) {
                        upload(v);
                    }
                } else if (com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService) &&
                        com.belremex.qebase.helper.Utility.networkIsAvailableOtherwiseShowMessage
                                (this, getString(R.string.internet_connection_unavailable))) {

                    // No pending image uploads, but there are pending video uploads
                    startVideoUpload();
                } else if ( com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService) == false) {
                    finish();
                }

            }
        }

    }

    /* Intent to VideoCaptureActivity
     */

    public void startVideoCaptureActivity() {
            Intent intent = new Intent(getApplicationContext(), VideoCaptureActivity.class);
            intent.putExtra("from_photocapture_to_video", true);
            startActivity(intent);
    }

    /**
     * Launch the DevicePermissionActivity.  Only used if a sequence of
     * permission requests fail.
     *
     * @param requiredPermissionsArray  The permissions *not* granted by the user.
     */
    private void launchDeniedPermissionsActivity(String[] requiredPermissionsArray) {
        Intent showDeniedIntent = new Intent(this, DevicePermissionsActivity.class);
        showDeniedIntent.putExtra("INTENT_REQUIRED_PERMISSIONS", requiredPermissionsArray);
        if (!ConfigLookup.videoMandatory(this))
            showDeniedIntent.putExtra("INTENT_EXTRA_BUTTON_TEXT", this.getString(R.string.skip_video_text));
        startActivityForResult(showDeniedIntent, REQUEST_DENIED_PERMISSIONS);
    }

    /**
     * Upload photos.
     *
     * @param view The button which was tapped to initiate the upload.
     */
    private void upload(View view) {
        // upload runs on the UI thread from the click, so runOnUiThread inside showProgressDialog
        // runs at once and the dialog is already showing here; the percentage text is reset too,
        // because showProgressDialog resets only the bar.
        showProgressDialog();
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
        {
            ProgressBar pb = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
            pb.setProgress(0);
            TextView countText = mCustomProgressDialog.findViewById(R.id.video_progress_value);
            countText.setText(0 + "%");
        }
        // Records, before the upload starts, whether photos were pending; this decides
        // imagesWereUploaded when the stage ends.
        boolean photosPendingUpload = isAnyPendingUploadFound();
        // The upload callbacks may arrive on a background thread, so each one moves its UI work
        // onto the UI thread.
        this.capturedPhotoService.upload(null, new CapturedPhotoService.OnUploadCallback() {
            @Override
            public void onSuccess(final CapturedPhotoInfo capturedPhotoInfo, final int pendingUploads) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null!=mCustomProgressDialog && mCustomProgressDialog.isShowing())
                        {
                            // Worked example with 4 photos and 1 still pending: with a video
                            // pending, 30 - (30*1)/4 = 30 - 7 = 23%; without one, 100 - (100*1)/4
                            // = 75%; integer division truncates.
                            int progress = 0;
                            if(isVideoUploaded){
                                progress = 30 - ((pendingUploads * 30) / totalPendingImagesUploads);
                                log.i(TAG,"image limit 30%:" + progress);
                            }else{
                                progress = 100 - ((pendingUploads * 100) / totalPendingImagesUploads);
                                log.i(TAG,"image limit 100%:" + progress);
                            }

                            ProgressBar pb = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
                            pb.setProgress(progress);
                            TextView countText = mCustomProgressDialog.findViewById(R.id.video_progress_value);
                            countText.setText(progress + "%");
                            // The count is reset after the last photo so that the next submission
                            // counts afresh.
                            if (pendingUploads==0) totalPendingImagesUploads = 0;
                        }

                        // A pending count of 0 means the photo stage is done; the retake list is
                        // cleared, so AppState holds no issue photos after a successful upload.
                        if (pendingUploads == 0) {
                            AppState.issuePhotoList.clear();
                            if (photosPendingUpload == true)
                                imagesWereUploaded = true;
                            // From this point a back press is refused with a toast.
                            submitting=true;

                            // Update any grids using the captured images by tagging those ids as uploaded.
                            ReviewPhotosGridElementManager.markAsUploaded(capturedPhotoInfo.getOrder(),capturedPhotoInfo.getLastUploaded());
                            RetakeCommentPhotoGridElementManager.markAsUploaded(capturedPhotoInfo.getOrder(), capturedPhotoInfo.getLastUploaded());

                            // Reload the grids on the view's thread
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ReviewPhotosGridElementManager.reloadAllGrids();
                                    RetakeCommentPhotoGridElementManager.reloadAllGrids();
                                }
                            });

                            // Store the shared preference key once
                            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                                    getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

                            // Writes a marker entry, whose key and value are both the
                            // shared_pref_key string, only if it is absent; commit writes
                            // synchronously.
                            if (!(sharedPref.contains(getString(R.string.shared_pref_key)))) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString(getString(R.string.shared_pref_key), getString(R.string.shared_pref_key));
                                editor.commit();
                            }

                            // After a one-second delay it checks again for pending videos: if
                            // there are any, the video stage starts and the dialog stays open;
                            // otherwise the dialog closes and the success alert appears.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataService == null) {
                                        dataService = getDataService();
                                    }
                                    if (com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService)) {
                                        startVideoUpload();
                                    } else {
                                        AppState.submitRetakeSuccess = true;
                                        cancel();
                                        showMediaSubmissonSuccessAlert();
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
            }

            @Override
            public void onFailure(CapturedPhotoInfo capturedPhotoInfo, final String message, int pendingUploads) {
                // The log text is built before posting to the UI thread; the name is empty when no
                // photo info is supplied.
                String logMessage = (new StringBuilder())
                        .append("Failed to upload ")
                        .append(capturedPhotoInfo != null ? capturedPhotoInfo.getName() : "")
                        .append(" - Pending=").append(pendingUploads)
                        .append(" - Message=").append(message)
                        .toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every photo failure closes the dialog, restores the submit button and
                        // shows the connection-unavailable message; the service's message and
                        // pending count go only to the log.
                        cancel();
                        com.belremex.qebase.helper.Utility.showErrorMessagesDialog(RetakeIssuePhotoActivity.this, "", getString(R.string.internet_connection_unavailable));
                    }
                });
                log.e(TAG, logMessage);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Hides the upload dialog and makes the submit button visible again, undoing
     * toggleProgressSpinner(true).
     */
    private void cancel() {
        hideProgressDialog();
        submitButton.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        // Locks the screen to portrait, then refreshes allPhotoRetaken and videoRequestStatus;
        // isAnyPendingUploadFound runs first so that dataService is set before
        // isAnyPendingVideoFound reads it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        isAnyPendingUploadFound();
        isAnyPendingVideoFound();

        if(submitButton!=null) {
            // onResume only ever enables the button here; it never disables it.
            if (allPhotoRetaken && videoRequestStatus) {
                submitButton.setEnabled(true);
            }
        }
        log.i(TAG, "ReviewPhoto onResume");
    }

    /**
     * Check if there are any pending photo uploads for the current estimate.
     *
     * @return True if any photos are pending upload otherwise false.
     */
    private boolean isAnyPendingUploadFound() {
        boolean retVal = false;

        // Check if there is already a photo collection saved
        if (dataService == null) {
            dataService = getDataService();
        }
        if (dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)) {
            ImageCollection images = null;
            try {
                images = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
            } catch (Exception e){
                log.e(TAG, "isAnyPendingUploadFound: ", e);
                // An error while reading the collection is treated as nothing pending, and
                // allPhotoRetaken is left unchanged.
                return false;
            }

            if (images.getImages() != null) {
                int pendingUploads = 0;
                // Inspect each image and count how many are pending upload.
                for (ImageMetadata item : images.getImages()) {
                    if (!item.isUploaded()) {
                        pendingUploads++;
                    }
                }
                // Compares counts, not labels: for example, 3 issue labels and 3 unuploaded images
                // set the flag, whichever images they are.
                if (pendingUploads == issuePhotoRecord.size()) {
                    allPhotoRetaken = true;
                }
                if (pendingUploads > 0) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }


    /**
     * Reuses one Dialog instance but sets its content view again on each call, so later
     * findViewById calls see the newest bar and text; the dialog cannot be cancelled by the user.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog == null)
                    mCustomProgressDialog = new Dialog(RetakeIssuePhotoActivity.this);
                mCustomProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mCustomProgressDialog.setContentView(R.layout.video_progress_dialog);
                mCustomProgressDialog.setCancelable(false);
                ProgressBar pb = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
                pb.setProgress(0);
                mCustomProgressDialog.show();
            }
        });
    }

    private void hideProgressDialog() {
        // Does nothing when the dialog was never created or is not showing.
        if (null != mCustomProgressDialog) {
            if (mCustomProgressDialog.isShowing())
                mCustomProgressDialog.dismiss();
        }
    }


    /*
    Uploads the pending videos.
     */
    private void startVideoUpload() {
        // The timestamp stays null unless photos were uploaded in this same submission.
        Long latestTimeStamp = null;
        if(imagesWereUploaded == true) // Only need to use latest time stamp if there were images just recently uploaded
            latestTimeStamp = QeDataUtil.getLatestUploadTimeStampFromPhotoCollection(dataService);
        capturedPhotoService.uploadVideos(latestTimeStamp , new CapturedPhotoService.OnUploadProgressCallback() {
            @Override
            public void onSuccess(final VideoItem videoItem,  int pendingUploads) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the progress dialog and shows the success alert, which leads to
                        // the summary screen.
                        cancel();
                        showMediaSubmissonSuccessAlert();
                    }
                });
            }


            @Override
            public void onFailure(VideoItem videoItem, String message, int pendingUploads) {
                // Logs the failure, hides the dialog and shows a generic error popup.
                log.e(TAG, message);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                    hideProgressDialog();
                    MessageHelper.showPopupError(RetakeIssuePhotoActivity.this,
                            getString(R.string.unable_to_complete_request_message));
                    }
                });
            }

            @Override
            public void onProgress(final VideoItem videoItem, long transferredBytes, long totalBytes) {
                // On the videos-only path no dialog is open yet, so it is opened here, and
                // showProgressDialog resets the bar to 0.
                if (mCustomProgressDialog==null || !mCustomProgressDialog.isShowing())
                    showProgressDialog();
                // For example, 2,500,000 of 10,000,000 bytes gives 25; when 0 of 0 bytes are
                // reported the result is NaN, which casts to 0 and is skipped.
                int progressForVideo = (int)(((double)transferredBytes / (double)totalBytes) * 100);
                // Only a higher value of at most 100 updates the UI, so repeated or out-of-range
                // readings post nothing.
                if( progressForVideo > displayPercentage && progressForVideo <= 100) {
                    displayPercentage = progressForVideo;
                    log.v(TAG, "onProgress: video " + videoItem.getTitle() + " " + displayPercentage + "% complete.");
                    log.v(TAG, "progressForVideo " + displayPercentage);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar pb = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
                            pb.setProgress(displayPercentage);
                            TextView countText = mCustomProgressDialog.findViewById(R.id.video_progress_value);
                            countText.setText(displayPercentage + "%");
                        }
                    });
                }
            }
        });
    }

    private void showMediaSubmissonSuccessAlert() {
        // Sets the shared success flag, then shows an alert that cannot be cancelled; OK opens
        // SummaryActivity and finishes this activity.
        AppState.submitRetakeSuccess = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder uploadingalert = new AlertDialog.Builder(RetakeIssuePhotoActivity.this);
                uploadingalert.setTitle(getString(R.string.alert_media_submitted_successfully)).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent doneAlert = new Intent(RetakeIssuePhotoActivity.this, SummaryActivity.class);
                                startActivity(doneAlert);
                                finish();
                            }
                        });
                AlertDialog upalert = uploadingalert.create();
                upalert.show();
            }
        });
    }

    /*IPhotoPendingUpload Implementation methods*/
    @Override
    public void onPhotoFoundPendingUpload(boolean pendingUploadFound) {}

    /*IVideoPendingUpload Implementation*/
    @Override
    public void onVideoFoundPendingUpload() {}

    /**
     * Gets the data service instance
     *
     * @return the DataService instance
     */
    public DataService getDataService(){
        // Returns the cached instance when there is one; otherwise it asks DataService.getInstance
        // and caches the result; if that throws, the error is logged and the field, still null, is
        // returned.
        if(dataService != null) {
            return dataService;
        }

        try {
            dataService = DataService.getInstance(getApplicationContext());
        } catch (Exception e) {
            log.e(TAG, "getDataService: ", e);

        }
        return dataService;
    }

    @Override
    public void onDeletedAdditionalImage(boolean isDeleted) {

    }

    /**
     * A callback received when the user responds to a system permission
     * request.
     *
     * @param requestCode  The request code (an arbitrary int value) passed
     *                     to requestPermissions.
     * @param permissions  An array with the permissions that were requested.
     * @param grantResults The grant results of the request--this is parallel
     *                     to the <code>permissions</code> array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PermissionsHelper processes the results first; the denial scan below runs
        // independently of it.
        this.permissionsHelper.handlePermissionResults(requestCode, permissions, grantResults);


        // Launch the copy permission screen
        ArrayList<String> excludedPermissions = new ArrayList<String>();

        // First check that the permission and result arrays are non-empty and parallel
        if ((permissions != null)
                && (grantResults != null)
                && (permissions.length > 0)
                && (grantResults.length > 0)
                && (permissions.length == grantResults.length)) {

            // Collects denied permissions except CALL_PHONE; for example, if CAMERA and CALL_PHONE
            // are both denied, only CAMERA is collected.
            for (int idx = 0; idx < grantResults.length; idx++) {
                // Look for "permission not granted"
                if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                    // Skip CALL_PHONE.
                    String permissionName = permissions[idx];
                    if (!permissionName.equals(Manifest.permission.CALL_PHONE)) {
                        excludedPermissions.add(permissions[idx]);
                    }
                }
            }

            // An empty list means nothing relevant was denied, and no screen opens.
            if (excludedPermissions.size() > 0) {
                // Launch the permission instruction screen if some
                // permissions were denied
                String[] excludedPermissionsArray = new String[excludedPermissions.size()];

                for (int idx = 0; idx < excludedPermissions.size(); idx++) {
                    excludedPermissionsArray[idx] = excludedPermissions.get(idx);
                }

                // Launch the DevicePermissions activity with the excluded permissions
                Intent copyPermissionIntent = new Intent(this, DevicePermissionsActivity.class);
                copyPermissionIntent.putExtra("INTENT_REQUIRED_PERMISSIONS",
                                            excludedPermissionsArray);
                // Opens the permissions screen with request code 456, which is not
                // REQUEST_DENIED_PERMISSIONS.
                startActivityForResult(copyPermissionIntent,
                                        456);
            }
        }
    }

    private void  isAnyPendingVideoFound(){
        // With a requested video, the status is whether a video is waiting to upload; with none
        // requested, the video condition counts as met.
        if (AppState.requestedVideo != null) {
            videoRequestStatus = com.belremex.qebase.helper.Utility.isAnyPendingVideoUpload(dataService);
        } else {
            videoRequestStatus = true;
        }
    }

    /*****************************************************************************/
    /*
     * Updating Upload Progress Dialog
     */

    protected void createProgressDialog(){
        // Builds the second progress dialog, separate from mCustomProgressDialog, and caches its
        // text and bar views; updateProgressImageUpload and setProgressToComplete need this call
        // first.
        if(progressDialog == null){
            progressDialog = new Dialog(RetakeIssuePhotoActivity.this);
        }

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(com.belremex.sdk.android.uiquickvaluation.R.layout.dialog_upload_progress);
        progressDialog.setCancelable(false);
        uploadProgressText = progressDialog.findViewById(com.belremex.sdk.android.uiquickvaluation.R.id.progress_value);
        uploadProgressBar = progressDialog.findViewById(com.belremex.sdk.android.uiquickvaluation.R.id.horizontal_progress);
        log.i(TAG, "setting progress in createProgressDialog() to: " + numSuccesses);
        uploadProgressBar.setProgress(numSuccesses);
        progressDialog.show();
    }

    protected void updateProgressImageUpload(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log.i(TAG, "Setting progress in updateProgressImageUpload() to " + numSuccesses);
                // The bar gets the raw numSuccesses against its max, while the text shows the
                // computed percentage.
                uploadProgressBar.setProgress(numSuccesses);
                uploadProgressText.setText(getPercentageDisplayValue() + "%");
            }
        });
    }

    protected void setProgressToComplete(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the bar to its max and shows 100%, then dismisses the dialog 600 ms later
                // through toggleProgressUi(false).
                uploadProgressBar.setProgress(uploadProgressBar.getMax());
                uploadProgressText.setText(100 + "%");

                // Short delay before hiding the dialog
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleProgressUi(false);
                    }
                }, 600);
            }
        });
    }

    /**
     * Percentage of numSuccesses relative to the progress max value.
     * @return the percentage, or 0 when the max value is 0
     */
    private int getPercentageDisplayValue(){
        // A max of 0 returns 0 to avoid dividing by zero; for example, max 11 with numSuccesses 5
        // gives 0.4545, shown as 45.
        if(getProgressMaxValue()==0){
            return 0;
        } else {
            return (int) (convertToDecimal(numSuccesses, getProgressMaxValue()) * 100);
        }
    }

    /**
     * The issue photo count divided by 0.9.
     * @return int representation of max progress value
     */
    protected int getProgressMaxValue(){
        // Counts map entries, which are category keys, not photos; for example, 3 entries give
        // 3.33, truncated to 3, and 10 give 11.11, truncated to 11; after a completed upload
        // clears the map, this returns 0.
        return (int)(AppState.issuePhotoList.size() / 0.9);
    }

    private double convertToDecimal(int num, int divisor){
        return (double)num/(double)divisor;
    }

    protected void toggleProgressUi(final boolean turnOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turning on builds the dialog and sets the bar max; turning off dismisses the
                // dialog, which therefore must have been created first.
                if (turnOn){
                    createProgressDialog();
                    uploadProgressBar.setMax(getProgressMaxValue());
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    protected void startProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Already on the UI thread, so the nested runOnUiThread calls in toggleProgressUi
                // and updateProgressImageUpload run inline, and the dialog exists before its views
                // are updated.
                log.i(TAG, "run: total images is " + AppState.issuePhotoList.size());
                log.i(TAG, "run: progress max value set to " + getProgressMaxValue());
                toggleProgressUi(true);
                updateProgressImageUpload();
            }
        });
    }
    /*****************************************************************************/

}
