package com.belremex.qebase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.R;
import com.belremex.qebase.adapter.RetakeCommentPhotoGridElementManager;
import com.belremex.qebase.adapter.ReviewPhotosGridElementManager;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.fragment.ReviewVideosActivityFragment;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.permissions.DevicePermissionsActivity;
import com.belremex.qebase.photovideointerface.iDeleteAdditionalImage;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.qebase.photovideointerface.iVideoPendingUpload;
import com.belremex.qebase.review.ReviewController;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.UsePictureEvent;
import com.belremex.sdk.android.common.fragment.VehicleDamageAreaFragment;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo review screen.  Displays a panel of photos taken, the videos taken,
 * and a submit button.
 *
 * Retake Mode provides support for the re-taking of a single photo of interest.
 * In this mode the submit button stays disabled until a new picture is used.
 */
public class ReviewPhotosActivity extends LogSupportActivity implements iPhotoPendingUpload, iVideoPendingUpload, iDeleteAdditionalImage, ReviewVideosActivityFragment.IsRetaking {

    private String TAG = "ReviewPhotosActivity";
    private static final String LOG_TAG = "PHOTO_UPLOAD";
    private boolean submitting;
    private DataService dataService;
    private boolean retakeMode;
    private boolean submitDisabled;
    private Button submitButton;
    private boolean doEnableSubmitButton = false;
    private Dialog mCustomProgressDialog;
    private ProgressBar spinnerProgress;
    private ReviewController reviewController;
    private VehicleDamageAreaFragment vehicleDamageAreaFragment;
    private TextView poiEdit;
    private Fragment takeVideoFragment;
    public static int START_VIDEO_CAPTURE_INTENT_CODE = 2;
    public static String RESULT_VIDEO_CAPTURE_INTENT_KEY = "video_capture_result";
    public PermissionsHelper permissionsHelper;

    /**
     * @return boolean : If retake mode, intend to retake a photo the user
     *         wants to try again for.
     */
    public boolean isRetakeMode() {
        return retakeMode;
    }

    /**
     * Set the retake mode flag
     *
     * @param retakeMode
     */
    public void setRetakeMode(boolean retakeMode) {
        this.retakeMode = retakeMode;
    }

    /**
     * Getter for the retake mode flag
     *
     * @return boolean flag: Indicates if retake mode is on
     */
    @Override
    public boolean retakeMode() {
        return retakeMode;
    }

    /**
     * Shows the point of impact section only outside retake mode and when a POI was saved
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A saved value of zero or less means no point of impact was chosen, which hides the
        // section; retake mode always hides it.
        if (retakeMode || (getSavedPoi() <= 0)) {
            findViewById(R.id.fragment_damage_desc_base_ll).setVisibility(View.GONE);
        } else if (ConfigLookup.poiEnabled(this)) {
            findViewById(R.id.fragment_damage_desc_base_ll).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated the whole task is closed, though the rest of onCreate
        // still runs afterward.
        try {
            setContentView(R.layout.activity_review_photos);
        } catch (Exception e) {
            log.e(TAG, "onCreate: ", e);
            finishAffinity();
        }

        permissionsHelper = new PermissionsHelper(ReviewPhotosActivity.this);

        reviewController = ((QuickEstimateApplication) this.getApplication()).getReviewController();
        //Set background color of statusbar when scrolling
        com.belremex.sdk.android.common.Utility.setStatusBarColor(ReviewPhotosActivity.this);
        //Get videos count allowed to take
        AppState.MAX_DAMAGE_VIDEOS = getResources().getInteger(R.integer.max_video_allowed_to_take);
        //Get video fragment item
        takeVideoFragment = getSupportFragmentManager().findFragmentById(R.id.review_damage_videos);
        //Hide video fragment when video is disabled
        if(!ConfigLookup.videoEnabled(ReviewPhotosActivity.this)) {
            findViewById(R.id.review_damage_videos).setVisibility(View.GONE);
        }

        // Retrieve caller info if exists and evaluate for retake intend
        Intent callingIntent = getIntent();
        Bundle bundle = callingIntent.getExtras();
        if ( bundle != null ) {
            // Retake mode is on only when the extra holds exactly its own key string; any other
            // value or a missing extra leaves it false.
            retakeMode = "express.estimate.photo.retake.mode".equals(bundle.getString("express.estimate.photo.retake.mode"));
        }

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Prevent code getting action bar here when it is null, to avoid crash
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Ensure right title
        if ( retakeMode ) {
            ((TextView)toolbar.findViewById(R.id.txtHeader)).setText(getResources().getString(R.string.select_photo_to_retake));
            toolbar.findViewById(R.id.toolbar_back).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.toolbar_back).setOnClickListener(backButtonClickListener);
        } else {
            ((TextView)toolbar.findViewById(R.id.txtHeader)).setText(getResources().getString(R.string.review_photos));
        }

        // ensure submitting is false every time on create
        submitting = false;

        // Disable/Enable the submit button based on state of previously captured picture (or not)
        // If we're retaking a photo, disable the submit button in the bottom bar by default
        submitButton = (Button)findViewById(R.id.review_photos_submit_button);
        // Dismisses a dialog that may remain from an earlier submission; the dismiss is posted, so
        // it runs after onCreate returns.
        hideProgressDialog();
        if ( retakeMode ) {
            submitButton.setEnabled(false);
            submitDisabled = true;
            // Listen for the picture to be used
            CommonEventBus.usePictureEventBus.register(this);
        }

        // Initialize data service
        try {
            dataService = getDataService();
        } catch (Exception e) {
            log.e(TAG, "onCreate: ", e);
            // An unavailable data service is shown to the user and rethrown, ending creation.
            MessageHelper.showPopupErrorAndThrow(ReviewPhotosActivity.this, e);
        }

        //Add connected adjuster to toolbar.
        Utility.addAdjusterMenu(getApplicationContext(), this, getViewToolbar(), false);

        if (ConfigLookup.poiEnabled(this)) {
            // Added for Point of Impact Fragment
            vehicleDamageAreaFragment = (VehicleDamageAreaFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.poi_in_review_photos);
            // Don't allow this in the photos screen
            if (vehicleDamageAreaFragment != null) {
                // The POI diagram is read-only until the user taps edit.
                vehicleDamageAreaFragment.disableOnCreate();
                // Restore from database if available
                vehicleDamageAreaFragment.setSelected(getSavedPoi());
            }
            poiEdit = (TextView) findViewById(R.id.poi_edit);

            if ( !retakeMode ) {
                if (poiEdit != null) {
                    poiEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping toggles between editing and saving; the selection is
                            // persisted only when leaving edit mode.
                            if (vehicleDamageAreaFragment.getViewClickable()) {
                                vehicleDamageAreaFragment.setViewClickable(false);
                                poiEdit.setText(R.string.point_of_impact_edit);
                                savePoi();
                            } else {
                                vehicleDamageAreaFragment.setViewClickable(true);
                                poiEdit.setText(R.string.point_of_impact_save);
                            }
                        }
                    });
                }
            } else {
                // Assumes the poi_edit view exists in the layout; there is no null check on this
                // path.
                poiEdit.setVisibility(View.INVISIBLE);
            }
        }

        spinnerProgress = (ProgressBar)findViewById(R.id.progressSpinner);
    }

    /** Common element: Toolbar */
    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    /** Common element: Toolbar */
    public View getViewToolbar() {
        return findViewById(R.id.toolbar);
    }

    // EventBus hook:  Accepts picture data
    public void onEventMainThread(UsePictureEvent events) {
        // All three must hold: picture data present, a pending photo reported through
        // onPhotoFoundPendingUpload, and the button still disabled. Without doEnableSubmitButton a
        // retake picture alone never enables submit.
        if ( (events.getPictureData() != null) && doEnableSubmitButton && submitDisabled ) {
            // Re-enable our submit button when we have a picture
            submitButton.setEnabled(true);
            submitDisabled = false;
            //now we unregister
            if(CommonEventBus.usePictureEventBus.isRegistered(this)) {
                CommonEventBus.usePictureEventBus.unregister(this);
            }
        }
    }

    /** On Back Pressed */
    @Override
    public void onBackPressed() {
        // While the final uploads are finishing, back is refused so the upload state is not
        // abandoned mid-way.
        if(submitting) {
            Toast.makeText(getApplicationContext(), "Please wait!", Toast.LENGTH_LONG).show();
        } else {
            // Initialize data service if not yet initialized....
            if (dataService == null) {
                dataService = getDataService();
            }
            if ( !retakeMode ) {
                promptToExitReview();
            } else if (!isAnyPendingUploadFound() && Utility.isAnyPendingVideoUpload(dataService)) {
                List<VideoItem> pendingVideoUploadList = Utility.getPendingVideoUploadList(dataService);
                if (pendingVideoUploadList != null && pendingVideoUploadList.size() > 0) {
                    for (int i = 0; i < pendingVideoUploadList.size(); i++) {
                        // The fragment is looked up once per video; if it is absent the videos
                        // stay in storage and the back navigation still proceeds.
                        ReviewVideosActivityFragment reviewVideosActivityFragment =
                                (ReviewVideosActivityFragment) getSupportFragmentManager().findFragmentById(R.id.review_damage_videos);
                        if (reviewVideosActivityFragment != null) {
                            reviewVideosActivityFragment.deleteVideo(pendingVideoUploadList.get(i));
                        }
                    }
                }
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Prompt back button on the Photo Review page
     */
    private void promptToExitReview() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ReviewPhotosActivity.this);

        builder.setPositiveButton(R.string.summary_back_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming exit closes every activity in the task, not only this screen.
                finishAffinity();
             }
        });

        builder.setNegativeButton(R.string.summary_back_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing upon no. Allow the dialog to dismiss and continue on this screen.
            }
        });

        builder.setMessage(R.string.summary_back_message)
                .setTitle(R.string.summary_back_title);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /** On Destroy */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( retakeMode && CommonEventBus.usePictureEventBus.isRegistered(this) ) {
            // Unregister from the eventbus if still active
            CommonEventBus.usePictureEventBus.unregister(this);
        }
    }

    /**
     * Returns previously saved POI or 0 if no POI set
     * @return
     */
    private int getSavedPoi() {
        // Returns 0 when no POI is saved, the lookup fails, or the stored value is null.
        Integer savedPoi = 0;
        try {
            // Also initializes the shared dataService field as a side effect.
            dataService = getDataService();
            if (QeDataUtil.savedPoiExists(dataService)) {
                savedPoi = QeDataUtil.getSavedPoi(dataService);
            }
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
        }

        return savedPoi != null ? savedPoi : 0;
    }


    /**
     * Save selected POI to data service
     */
    private void savePoi() {
        try {
            dataService = getDataService();
            if (vehicleDamageAreaFragment != null) {
                QeDataUtil.savePoi(dataService, vehicleDamageAreaFragment.getSelected());
            }
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
        }
    }

    /** Click event for submit button on the review screen */
    public void submit(View view) {

        AnalyticsUtility.postEvent(AnalyticsEventType.REVIEW_MEDIA_UPLOAD.getDesc(), AnalyticsEventType.NULL.getDesc());

        // The dialog is shown only after the network check, so when the network is unavailable
        // only the alert shows and the user can submit again.
        // Initiate upload of images
        if(Utility.networkIsAvailableOtherwiseShowMessage(ReviewPhotosActivity.this, getString(R.string.internet_connection_unavailable))) {
            showProgressDialog();
            reviewController.reviewSubmit(retakeMode, reviewSubmissionCallback);
        }
    }

    /** Special callback to expose our callback on the UI thread */
    private void updateProgressOnUiThread(int progress) {
        // Clamps to 0..100; for example -5 shows 0% and 130 shows 100%.
        if ( progress < 0) {
            progress = 0;
        } else if ( progress > 100 ) {
            progress = 100;
        }

        final int displayProgress = progress;
        runOnUiThread(new Runnable() {
           @Override
           public void run() {
               // Assumes showProgressDialog already created the dialog; a progress call before any
               // submit would hit a null dialog.
               ProgressBar videoHorizontalProgressBar = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
               videoHorizontalProgressBar.setProgress(displayProgress);

               TextView videoProgressValueTextView = mCustomProgressDialog.findViewById(R.id.video_progress_value);
               videoProgressValueTextView.setText(displayProgress+"%");
           }
       });
    }

    /**
     * Handler for submission callback
     */
    ReviewController.ReviewSubmissionCallback reviewSubmissionCallback = new ReviewController.ReviewSubmissionCallback () {
        @Override
        public void onPhotoUploadSuccess(final CapturedPhotoInfo upload, final int pending) {
            // runs on a worker thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When uploads are complete, mark the photos as uploaded in our state object
                    if ( pending == 0) {
                        // Setting submitting blocks back navigation until the summary transition
                        // clears it after its delay.
                        submitting = true;
                        ReviewPhotosGridElementManager.markAsUploaded(upload.getOrder(), upload.getLastUploaded());
                        RetakeCommentPhotoGridElementManager.markAsUploaded(upload.getOrder(), upload.getLastUploaded());
                        ReviewPhotosGridElementManager.reloadAllGrids();
                        RetakeCommentPhotoGridElementManager.reloadAllGrids();

                        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), MODE_PRIVATE); // 0 - for private mode
                        // The key is written once and never overwritten, so it records only that a
                        // submission finished at least once.
                        if (!pref.contains(getString(R.string.shared_pref_key))) {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString(getString(R.string.shared_pref_key), getString(R.string.shared_pref_key));
                            editor.commit(); // commit changes
                        }
                    }
                }
            });
        }

        @Override
        public void onVideoUploadSuccess(VideoItem videoUpload) {

        }

        @Override
         public void onSubmissionProgress(int progress) {
            updateProgressOnUiThread(progress);
        }

        /**
         * If no pending uploads are available, we are done with uploading and can proceed to the
         * summary screen.
         */
        @Override
        public void onSubmitComplete() {
            // Retake mode ends with a confirmation alert before the summary screen; normal mode
            // goes there automatically after a delay.
            if ( retakeMode ) {
                // Retake Mode
                cancel();
                showMediaSubmissonSuccessAlert();
            } else {
                gotToSummaryActivity();
            }
        }

        /**
         * Handle failure callback service call here
         * @param message
         */
        @Override
        public void onFailure(final String message) {
            log.d(TAG, "onFailure() called with: message = [" + message + "]");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancel();
                    Utility.showErrorMessagesDialog(
                            ReviewPhotosActivity.this,
                            getString(R.string.unable_to_complete_request_title),
                            message);
                }
            });

        }

    };

    /**
     * Event Listener for Back Button in the toolbar
     */
    private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( view.getId() == R.id.toolbar_back ) {
                finish();
            }
        }
    };

    /**
     * Shows full progress, then moves on to the summary screen after a short delay
     */
    private void gotToSummaryActivity() {
        log.d(TAG, "complete() called");

        // Forces the bar to 100% so the user sees completion during the 1.5 second wait.
        updateProgressOnUiThread(100);

        // Naive solution:  give the user a moment to view success before switching screens
        new Handler(getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        log.d(TAG, "go to summary after delay called");
                        // Cleared before leaving so back is not blocked if this screen is returned
                        // to.
                        submitting = false;
                        if (dataService == null) {
                            dataService = getDataService();
                        }

                        cancel();
                        log.d(TAG, "!Utility.isAnyPendingVideoUpload(dataService): "+!Utility.isAnyPendingVideoUpload(dataService));
                        Intent summary = new Intent(ReviewPhotosActivity.this, SummaryActivity.class);
                        startActivity(summary);
                        finish();
                    }
                }, 1500); // Time to allow for the widget success message to be read by the user
    }

    /**
     * Hides the progress dialog and shows the submit button
     */
    private void cancel() {
        log.i(TAG, "cancel called");
        hideProgressDialog();
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Callback indicates the enabling/disabling condition of the submit button on the review photos screen
     */
    @Override
    public void onPhotoFoundPendingUpload(boolean doEnableSubmitButton) {
        // Only a true value is acted on; a false argument leaves the flag and the button as they
        // were, so the inner else branch is never reached from here.
        if ( doEnableSubmitButton ) {
            this.doEnableSubmitButton = doEnableSubmitButton;
            if ( submitButton != null ) {
                // Handle whether we should or should not enable the button
                if (this.doEnableSubmitButton) {
                    submitButton.setEnabled(true);
                    submitDisabled = false;
                } else {
                    submitButton.setEnabled(false);
                    submitDisabled = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Force portrait orientation on this screen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        markReviewScreenReached();
        // The marker is written on every resume but only the first one stores it; later calls see
        // the key present and skip the write.
        if ( submitButton != null && doEnableSubmitButton ) {
            submitButton.setEnabled(true);
            submitDisabled = false;
        } else if ( submitButton != null && (isAnyPendingUploadFound() || Utility.isAnyPendingVideoUpload(dataService)) ) {
            this.submitButton.setEnabled(true);
            submitDisabled = false;
            doEnableSubmitButton = true;
        }
    }

    /**
     * Callback to indicate our deletion status
     * @param found
     */
    @Override
    public void onDeletedAdditionalImage(boolean found) {
        // Submit is disabled only when neither photos nor videos remain pending; deleting one
        // image while others are still unsent keeps it enabled.
        if ( (submitButton != null) && !isAnyPendingUploadFound() && !Utility.isAnyPendingVideoUpload(dataService) ) {
            submitButton.setEnabled(false);
            submitDisabled = true;
            doEnableSubmitButton = false;
        }
    }

    /**
     * private method available in order to access pending uploads defined in the dataService object.
     */
    private boolean isAnyPendingUploadFound() {
        try {
            if ( dataService == null ) {
                dataService = getDataService();
            }
            if ( dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY) ) {
                ImageCollection images;
                try {
                    images = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
                } catch (Exception e) {
                    log.e(TAG, "isAnyPendingUploadFound: ", e);
                    return false;
                }
                int pendingImagesCount = 0;

                if ( images != null && images.getImages() != null ) {

                    // Fewer stored images than the configured photo count means capture is
                    // incomplete, so nothing counts as pending even if some are unsent.
                    if (images.getImages().size() < QEPhotoCaptureConfigurationFactory.getInstance(this)
                                                                                    .getPhotoCaptureParameters().getNumPhotos()) {
                        return false;
                    }

                    for (ImageMetadata imageMetadata : images.getImages()) {
                        // The counter tallies images not yet uploaded; any value above zero means a
                        // pending upload.
                        if (!imageMetadata.isUploaded()) {
                            pendingImagesCount++;
                        }
                    }

                    if (pendingImagesCount > 0) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            log.e(TAG, e.getMessage(), e);
        }
        // Any failure in the lookup, including a missing data service, is reported as no pending
        // upload.
        return false;
    }

    private void showProgressDialog() {
        ReviewPhotosActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mCustomProgressDialog == null) {
                    mCustomProgressDialog = new Dialog(ReviewPhotosActivity.this);
                }
                // The dialog is reused across submissions and its content view is set again each
                // time, which resets the progress bar to zero.
                mCustomProgressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mCustomProgressDialog.setContentView(R.layout.video_progress_dialog);
                mCustomProgressDialog.setCancelable(false);

                ProgressBar pb = mCustomProgressDialog.findViewById(R.id.video_upload_horizontal_progress);
                pb.setProgress(0);

                try {
                    // Showing can fail if the activity is already finishing; the error is logged
                    // and the upload continues without a dialog.
                    mCustomProgressDialog.show();
                } catch(Exception e) {
                    log.e(TAG, "run: ", e);
                }
            }
        });
    }

    private void hideProgressDialog() {
       ReviewPhotosActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Callback indicates the enabling/disabling condition of the submit button on the review photos screen based on pending video to upload.
     */
    @Override
    public void onVideoFoundPendingUpload() {
        // Enables submit but clears doEnableSubmitButton, so a retake picture event alone will not
        // re-enable the button after this, since its guard needs that flag.
        submitButton.setEnabled(true);
        submitDisabled = false;
        doEnableSubmitButton = false;
    }

    public DataService getDataService() {
        if ( dataService != null ) {
            return dataService;
        } else {
            try {
                // Created once per activity and cached; on failure this returns null and callers
                // must cope.
                dataService = DataService.getInstance(this.getApplicationContext());
            } catch (Exception e) {
                log.e(TAG, "getDataService: ", e);
            }
        }
        return dataService;
    }

    private void showMediaSubmissonSuccessAlert() {
        ReviewPhotosActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewPhotosActivity.this);
                builder.setTitle(getString(R.string.alert_media_submitted_successfully))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent summary = new Intent(ReviewPhotosActivity.this, SummaryActivity.class);
                                startActivity(summary);
                                finish();

                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Permissions result handled by permissions helper.
        permissionsHelper.handlePermissionResults(requestCode, permissions, grantResults);

        //List which holds the permissions required by the app that are denied
        ArrayList<String> deniedPermissionsList = new ArrayList<>();

        //If permission list contains 1 or more device permissions & if we received same count of response from user
        if ((permissions != null && grantResults != null)
                && (permissions.length > 0 && grantResults.length > 0 && permissions.length == grantResults.length)) {

            //Loop through each permission to find list of permissions denied by user
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // Phone-call permission is optional, so its denial alone does not open the
                    // permissions screen.
                    if(!permissions[index].equals(Manifest.permission.CALL_PHONE)) {
                        deniedPermissionsList.add(permissions[index]);
                    }
                }
            }
            if (deniedPermissionsList.size() > 0) {
                Intent mIntent = new Intent(ReviewPhotosActivity.this, DevicePermissionsActivity.class);
                // Passes the full requested list, not just the denied ones, to the permissions
                // screen.
                mIntent.putExtra("INTENT_REQUIRED_PERMISSIONS", permissions);
                startActivityForResult(mIntent, 456);
            }
        }   //End of valid permissions
    }

    private void markReviewScreenReached() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), MODE_PRIVATE); // 0 - for private mode
        if (!pref.contains(getString(R.string.shared_pref_key_for_review_screen))) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getString(R.string.shared_pref_key_for_review_screen), getString(R.string.shared_pref_key_for_review_screen));
            editor.commit(); // commit changes
        }
    }
}
