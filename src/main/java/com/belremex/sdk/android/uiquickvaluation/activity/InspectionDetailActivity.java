/*
 * Runs one salvage inspection screen: it shows the assignment passed in the launching intent,
 * gates four capture steps (VIN, odometer, options, condition photos) so each unlocks the next,
 * and enables Submit once they are done. Step completion lives in SalvorDataUtil, so onResume and
 * onActivityResult re-read it rather than holding it here. Submitting resets ImageUploadHelper,
 * shows a non-cancelable progress dialog, uploads seven photo collections, then uploads any
 * pending video, then posts the selected options. Each stage continues through an OnComplete or
 * OnSuccess callback. Only a successful options post fills the bar, marks the assignment submitted
 * and finishes with RESULT_SUBMIT_SUCCESS.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.domain.salvor.VideoUploadParamsBuilder;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.upload.ImageUploadHelper;
import com.belremex.sdk.android.uiquickvaluation.util.InspectionDateFormatter;
import com.belremex.sdk.android.uiquickvaluation.util.OptionsUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvMessageHelper;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Upload callbacks can arrive off the main thread, so every view change after an upload event is
 * posted through runOnUiThread.
 */
public class InspectionDetailActivity extends LogSupportActivity {

    private final static String TAG = "InsptDetailActivity";

    /**
     * Extra key for the serialized SalvageAssignment read in onCreate and forwarded to the review
     * screen.
     */
    public static final String INTENT_INSPECTION_DETAILS = "INTENT_INSPECTION_DETAILS";
    private Button submit;

    /**
     * Request codes passed to startActivityForResult, and matched again in onActivityResult.
     */
    public static final int REQUEST_CONDITION_PHOTOS = 1;
    /**
     * Used both as the result code expected from the options and condition-photo screens and as
     * this screen's own result after a successful submit.
     */
    public static final int RESULT_SUBMIT_SUCCESS = 33;
    private static final int REQUEST_ENTER_OPTIONS = 2;
    public static final int REQUEST_ENTER_VIN = 5;
    public static final int REQUEST_ENTER_ODOMETER = 6;

    private Toolbar toolbar;

    private Dialog progressDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * Number of photos ImageUploadHelper expects for this assignment; it sets the progress bar
     * maximum through getProgressMaxValue.
     */
    private int totalImages;
    /**
     * Photos uploaded so far; seeded with the already-uploaded count on submit and raised by
     * imageUploadCallback.
     */
    private int numSuccesses;

    private LinearLayout salvorHeader;
    private LinearLayout staffHeader;

    private SalvageAssignment salvageAssignment;
    private com.belremex.sdk.android.services.data.DataService dataService;

    /**
     * Final step of a submit: the caller gets RESULT_SUBMIT_SUCCESS, the upload flags are cleared
     * for the next assignment, the dialog is closed, and the screen ends.
     */
    private OnComplete successAndFinishOnComplete = new OnComplete() {

        @Override
        public void complete() {
            InspectionDetailActivity.this.setResult(InspectionDetailActivity.RESULT_SUBMIT_SUCCESS);
            ImageUploadHelper.resetFlags();
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            finish();
        }
    };

    /*
     * Callback when an image upload happens
     */
    private CapturedPhotoService.OnUploadCallback imageUploadCallback = new CapturedPhotoService.OnUploadCallback() {

        // Each successful photo advances the bar by one unit of the scaled maximum.
        @Override
        public void onSuccess(CapturedPhotoInfo info, int pending) {
            Log.i(TAG, "onSuccess: info " + info + " pending: " + pending);
            // Uploads report from worker threads while the UI thread reads numSuccesses, so the
            // increment locks on the activity.
            synchronized (InspectionDetailActivity.this) {
                InspectionDetailActivity.this.numSuccesses++;
            }
            updateProgressImageUpload();
        }

        @Override
        public void onFailure(CapturedPhotoInfo info, String errorMessage, int pending) {
            InspectionDetailActivity.this.log.e(TAG, errorMessage);
            // A failure message containing this code is treated as an expired session; any other
            // failure is only logged and does not move the bar.
            String sessionExpired = "AUTH-200";

            if (errorMessage != null && errorMessage.contains(sessionExpired)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Dialogs must be shown on the UI thread, while this callback may run on
                        // an upload thread.
                        QvMessageHelper.sessionExpiredDialog(InspectionDetailActivity.this);
                    }
                });
            }
        }

        @Override
        public void onFinish() {

        }
    };

    // Called once uploads are complete
    private OnSuccess uploadComplete = new OnSuccess() {
        // Called when ImageUploadHelper reports its uploads finished; success false does nothing,
        // so the dialog stays up.
        @Override
        public void success(boolean success) {
            if (success) {
                if (ImageUploadHelper.allUploadsWereSuccessful()) {
                    // Log submit event
                    AnalyticsUtility.postEvent(AnalyticsEventType.INSPECTION_SUBMIT.getDesc(), AnalyticsEventType.NULL.getDesc());
                    // Photos are done, so the chain moves to the video and then to the options.
                    submitVideoThenOptions();
                }
                else {
                    // At least one photo failed; the dialog closes so the user can press Submit
                    // again.
                    stopProgressAndDisplayServiceFailureToastMessage("Error while uploading images, please try again");
                }
            }
        }
    };

    /**
     * Skips straight to the options when no video was ever recorded; uploadVideo itself also skips
     * a video already uploaded.
     */
    public void submitVideoThenOptions() {
        // Handle video submission here
        if (videoExists()) {
            uploadVideo();
        }
        else {
            videoSubmitOnComplete.complete();
        }
    }

    /**
     * Links the video stage to the options stage; used on video success and on both skip paths.
     */
    private OnComplete videoSubmitOnComplete = new OnComplete() {
        @Override
        public void complete() {
            InspectionDetailActivity.this.submitOptions();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inspection_detail);

        salvorHeader = findViewById(R.id.salvor_head_container);
        staffHeader = findViewById(R.id.staff_head_container);


        // Toggle headers
        if (QV_MODE.get(this) == QV_MODE.SALVOR || QV_MODE.get(this) == QV_MODE.DRP) {
            salvorHeader.setVisibility(View.VISIBLE);
            staffHeader.setVisibility(View.GONE);
        }
        else {
            salvorHeader.setVisibility(View.GONE);
            staffHeader.setVisibility(View.VISIBLE);
        }
        SalvorDataUtil.setSalvorPcModeEnabled(this, true);

        // Get the Toolbar Object
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows its own title TextView, so the default action-bar title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(R.string.activity_title_inspection_detail);

        // Get the inspection details from the intent
        Intent intent = getIntent();
        salvageAssignment = null;
        if (intent != null) {
            // The extra must be a serialized SalvageAssignment; the fields, the saved current
            // claim and every later step read it.
            salvageAssignment = (SalvageAssignment) intent.getSerializableExtra(INTENT_INSPECTION_DETAILS);

            // Populate the assignment details
            populateInspectionDetailsFields(salvageAssignment);

            // and save it.
            SalvorDataUtil.saveCurrentClaim(this, salvageAssignment.getCustClmRefId());
            log.i(TAG, "lot number is: " + salvageAssignment.getSlvgVndrLotNum());

        }
        else {
            finish();
        }

        submit = findViewById(R.id.inspection_submit);
        // Starts disabled; onResume runs enableSubmitIfComplete right after creation and on every
        // return.
        submit.setEnabled(false);

        findViewById(R.id.vinContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A captured VIN opens vehicle selection with no result expected; otherwise the
                // scanner runs for a result so onActivityResult can tick the VIN row.
                if (SalvorDataUtil.getVinComplete(InspectionDetailActivity.this)) {
                    Intent intent = new Intent(InspectionDetailActivity.this, SelectVehicleSalvorActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(InspectionDetailActivity.this, ScanVinSalvorActivity.class);
                    startActivityForResult(intent, REQUEST_ENTER_VIN);
                }
            }
        });

        findViewById(R.id.odometerContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If retaking the odometer photo
                if (SalvorDataUtil.getOdometerComplete(InspectionDetailActivity.this)) {
                    Intent intent = new Intent(InspectionDetailActivity.this, OdometerActivity.class);
                    intent.putExtra("TAKE_PHOTO_KEY", SalvorDataUtil.getOdometerPhotoCollectionKey(InspectionDetailActivity.this));
                    startActivity(intent);
                }
                // Else take the odometer photo first
                else {
                    Intent intent = new Intent(InspectionDetailActivity.this, TakePhotoSalvorActivity.class);
                    intent.putExtra("TAKE_PHOTO_KEY", SalvorDataUtil.getOdometerPhotoCollectionKey(InspectionDetailActivity.this));
                    // Only a first odometer capture is started for a result; a retake goes to
                    // OdometerActivity without one.
                    startActivityForResult(intent, REQUEST_ENTER_ODOMETER);
                }
            }
        });

        findViewById(R.id.conditionPhotosContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the assignment's QV configuration before the summary opens; a failure is
                // only logged and the summary still opens.
                try {
                    DataService dataService = DataService.getInstance(InspectionDetailActivity.this);
                    QvDataUtil.saveQvConfigs(dataService, salvageAssignment.getQvConfiguration());
                } catch (Exception e) {
                    InspectionDetailActivity.this.log.e("", "dataservice");
                }

                Intent intent = new Intent(InspectionDetailActivity.this, AllConditionsSummarySalvorActivity.class);
                startActivityForResult(intent, REQUEST_CONDITION_PHOTOS);
            }
        });

        findViewById(R.id.optionsContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReviewFeatureSalvor();
            }
        });

        // Stamps the assignment with the current time before it is stored as in-progress or
        // submitted.
        salvageAssignment.setLastModified((new Date()).getTime());
        // A submitted assignment is saved again as submitted, so reopening it does not return it
        // to the in-progress list.
        if (salvageAssignment != null && salvageAssignment.getAssgnStatus() != SalvageAssignment.AssgnStatus.SUBMITTED) {
            SalvorDataUtil.saveInProgressAssignment(this, salvageAssignment);
        }
        else {
            SalvorDataUtil.saveAssignmentAsSubmitted(this, salvageAssignment);
        }

        try {
            // Upload counting and the Submit check use this instance; without it the screen
            // closes.
            dataService = DataService.getInstance(this);
        } catch (Exception e) {
            log.e(this.getClass().toString(), "Unable to initialize DataService: " + e.getMessage());
            finish();
        }



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check the markers
        setProgressMarkers();

        // Runs after the markers so Submit reflects the flags just read, including steps finished
        // in child screens.
        enableSubmitIfComplete();
    }

    /**
     * Steps unlock in a fixed order (VIN, odometer, options, condition photos): each finished step
     * colors its tick, darkens the next row's arrow and enables that row, and an unfinished step
     * disables the next row.
     */
    private void setProgressMarkers() {

        if (SalvorDataUtil.getVinComplete(this)) {
            markIconComplete(R.id.vinCheck);
            enableArrow(R.id.odometer_arrow_iv);
            findViewById(R.id.odometerContainer).setEnabled(true);
        }
        else {
            markIconIncomplete(R.id.vinCheck);
            findViewById(R.id.odometerContainer).setEnabled(false);
        }

        if (SalvorDataUtil.getOdometerComplete(this)) {
            markIconComplete(R.id.odometerCheck);
            enableArrow(R.id.equipment_arrow_iv);
            findViewById(R.id.optionsContainer).setEnabled(true);
        }
        else {
            markIconIncomplete(R.id.odometerCheck);
            findViewById(R.id.optionsContainer).setEnabled(false);
        }

        if (SalvorDataUtil.getOptionsComplete(this)) {
            markIconComplete(R.id.optionsCheck);
            enableArrow(R.id.condition_photo_arrow_iv);
            findViewById(R.id.conditionPhotosContainer).setEnabled(true);
        }
        else {
            markIconIncomplete(R.id.optionsCheck);
            findViewById(R.id.conditionPhotosContainer).setEnabled(false);
        }

        // Condition photos are last and unlock no row, so only the finished tint is set here.
        if (SalvorDataUtil.getConditionPhotoComplete(this)) {
            markIconComplete(R.id.conditionPhotosCheck);
        }
    }

    /*
     * Inflate menu with no options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The menu holds only the hamburger action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        return true;
    }


    /*
     * Handle menu clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_show_menu) {
            // Show the subnav popup menu
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }



    /**
     * Tints the icon, title and chevron of a detail row with the success colors.
     */
    protected void setDetailItemComplete(ImageView icon, TextView title, ImageView chevron){
        icon.setBackgroundColor(getResources().getColor(R.color.inspectionItemSuccess));
        title.setTextColor(getResources().getColor(R.color.inspectionItemTextSuccess));
        chevron.setBackgroundColor(getResources().getColor(R.color.inspectionItemChevronSuccess));
    }

    /*
     *** DISPLAY PREVIOUS DATA ***
     */

    /**
     * Display information from previous inspection
     * @param inspection
     */
    protected void populateInspectionDetailsFields(SalvageAssignment inspection) {

        // A null assignment leaves every field as laid out; modes other than SALVOR, DRP and STAFF
        // also fill nothing.
        if (inspection != null) {
            // Salvor
            if (QV_MODE.get(this) == QV_MODE.SALVOR || QV_MODE.get(this) == QV_MODE.DRP) {

                // Request date mm/dd/yy
                if (QV_MODE.get(this) == QV_MODE.DRP) {
                    // Drp has a different date format
                    ((TextView) findViewById(R.id.inspectionRequestDateValue)).setText(InspectionDateFormatter.getFullFormattedDrpDateStr(inspection.getSentDate())); // request
                }
                // Salvor gives us a different date format
                else {
                    ((TextView) findViewById(R.id.inspectionRequestDateValue)).setText(InspectionDateFormatter.getFullFormattedDateStr(inspection.getSlvgAsignConfirmDt())); // inspection date
                }

                // Vehicle YMM
                ((TextView) findViewById(R.id.vehicleValue)).setText(InspectionDateFormatter.getYmmStr(inspection));

                // Company
                ((TextView) findViewById(R.id.companyValue)).setText(inspection.getCompanyCode());

                // Lot number (only if it's set)
                if (inspection.getSlvgVndrLotNum() == null) {
                    // With no lot number the label and value are both hidden instead of showing an
                    // empty row.
                    findViewById(R.id.lotNumberLabel).setVisibility(View.GONE);
                    findViewById(R.id.lotNumberValue).setVisibility(View.GONE);
                }
                else {
                    ((TextView) findViewById(R.id.lotNumberValue)).setText(String.valueOf(inspection.getSlvgVndrLotNum()));  // lot number
                }

                // Claim Number
                ((TextView) findViewById(R.id.claimNumberValue)).setText(inspection.getCustClmRefId());
            }
            // Staff
            else if (QV_MODE.get(this) == QV_MODE.STAFF) {

                // Date the inspection was submitted - mm/dd/yy
                ((TextView) findViewById(R.id.inspectionRequestDateStaffValue)).setText(InspectionDateFormatter.getFullFormattedDateStr(inspection.getSlvgAsignConfirmDt()));

                // Location - City, State
                ((TextView) findViewById(R.id.locationStaffValue)).setText(InspectionDateFormatter.getLocationStr(inspection));

                // Vehicle YMM
                ((TextView) findViewById(R.id.vehicleStaffValue)).setText(InspectionDateFormatter.getYmmStr(inspection));

                // Claim number
                ((TextView) findViewById(R.id.claimNumberStaffValue)).setText(inspection.getCustClmRefId());

                // Owner first name last name
                ((TextView) findViewById(R.id.ownerStaffValue)).setText(InspectionDateFormatter.getOwnerStr(inspection));
            }
        }
    }

    /**
     * Launch review equipment activity
     */
    public void goToReviewFeatureSalvor() {
        // The review screen gets the same assignment; its RESULT_SUBMIT_SUCCESS is handled under
        // REQUEST_ENTER_OPTIONS.
        Intent intent = new Intent(this, ReviewFeaturesSalvorActivity.class);
        intent.putExtra(INTENT_INSPECTION_DETAILS, salvageAssignment);
        startActivityForResult(intent, REQUEST_ENTER_OPTIONS);
    }

    /**
     * Handle data from options or other completion
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Options and condition photos count as done only with RESULT_SUBMIT_SUCCESS and are saved
        // here; VIN and odometer use the flag their own screens stored, whatever the result code.
        switch (requestCode) {
            case  REQUEST_CONDITION_PHOTOS:
                if (resultCode == InspectionDetailActivity.RESULT_SUBMIT_SUCCESS) {
                    markIconComplete(R.id.conditionPhotosCheck);
                    SalvorDataUtil.saveCondPhotoComplete(InspectionDetailActivity.this);
                }
                break;
            case REQUEST_ENTER_OPTIONS:
                if (resultCode == InspectionDetailActivity.RESULT_SUBMIT_SUCCESS) {
                    markIconComplete(R.id.optionsCheck);
                    SalvorDataUtil.saveOptionsComplete(InspectionDetailActivity.this);
                }
                break;
            case REQUEST_ENTER_VIN:
                if (SalvorDataUtil.getVinComplete(InspectionDetailActivity.this)) {
                    markIconComplete(R.id.vinCheck);
                }
                break;
            case REQUEST_ENTER_ODOMETER:
                // If the user came back from odometer and it was submitted successfully
                if (SalvorDataUtil.getOdometerComplete(InspectionDetailActivity.this)) {
                    markIconComplete(R.id.odometerCheck);
                }
                break;

        }

        // Runs for every request code, so Submit follows whatever state the child screen left.
        enableSubmitIfComplete();

    }

    /**
     * Disables the submit button if not all checkitems are true and not all images are uploaded
     */
    private void enableSubmitIfComplete() {

        // A normal submit needs all four steps, a stored VIN and an assignment not yet submitted.
        boolean allRequiredComplete = SalvorDataUtil.getOdometerComplete(InspectionDetailActivity.this) && SalvorDataUtil.retrieveVin(InspectionDetailActivity.this) != null &&
                SalvorDataUtil.getOptionsComplete(InspectionDetailActivity.this) && SalvorDataUtil.getConditionPhotoComplete(InspectionDetailActivity.this) &&
                salvageAssignment.getAssgnStatus() != SalvageAssignment.AssgnStatus.SUBMITTED;

        boolean enable = allRequiredComplete;

        // Also calculate if we should enable
        if (enableSubmitForRetakeOrVideo()) {
            // A submitted assignment can still be resubmitted when photos or a video are left to
            // upload.
            enable = true;
        }

        submit.setEnabled(enable);
    }


    /**
     * Determines if we should enable submit in the case that we are retaking a photo or taking a video so that all the previous uploads aren't submitted again
     * @return true if the assignment has been submitted and an image or the video hasn't finished uploading, false otherwise
     */
    private boolean enableSubmitForRetakeOrVideo() {

        VideoItem videoItem = SalvorDataUtil.retrieveVideo(InspectionDetailActivity.this);
        // A video counts as pending only when one is saved and not yet marked uploaded.
        boolean hasVideoQueuedUpload = videoItem != null && !videoItem.isUploaded();

        // Example: a submitted assignment with 7 photos expected and 6 already uploaded gives 6 <
        // 7, so Submit is enabled; with all 7 uploaded and no pending video it is not.
        boolean imageEnable = salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.SUBMITTED &&
                (ImageUploadHelper.countAlreadyUploaded(this, dataService) < ImageUploadHelper.setupTotalImageCount(this, dataService) || hasVideoQueuedUpload);

        return imageEnable;
    }

    /*
     *** PROGRESS BAR ***
     */

    /**
     * Create and show a ProgressBar as a Dialog.
     */
    protected void createProgressDialog() {
        // The dialog is reused across submits, so a retry does not stack a second one.
        if(progressDialog == null) {
            progressDialog = new Dialog(this);
        }
        // Transparent window background so only the layout's progress card is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setContentView(R.layout.dialog_upload_progress);
        // Not cancelable, so Back cannot close the dialog while uploads and the options post run.
        progressDialog.setCancelable(false);

        // Grab views for updating data
        uploadProgressText = (TextView) progressDialog.findViewById(R.id.progress_value);
        uploadProgressBar = (ProgressBar) progressDialog.findViewById(R.id.horizontal_progress);

        log.i(TAG, "setting progress in createProgressDialog() to: " + numSuccesses);
        // Starts at the already-uploaded count, so a resubmit does not restart from zero.
        uploadProgressBar.setProgress(numSuccesses);

        // Display
        try {
            // Any exception from show is printed and swallowed, so the upload chain still
            // continues.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update progress bar and value during image uploads
     */
    protected void updateProgressImageUpload() {
        // Called from upload threads, so the view update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log.i(TAG, "Setting progress in updateProgressImageUpload() to " + InspectionDetailActivity.this.numSuccesses);
                uploadProgressBar.setProgress(numSuccesses);
                uploadProgressText.setText(getPercentageDisplayValue() + "%");
            }
        });
    }


    /*
     * Docking of progress bar and showing completion state
     */
    protected void setProgressToComplete(final OnComplete onComplete) {

        // Sets the bar to its maximum even though photos fill only about 80%, marking the options
        // post as done.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadProgressBar.setProgress(uploadProgressBar.getMax());
                uploadProgressText.setText("100%"); // 100%

                // The one-second delay keeps 100% visible before the dialog closes and onComplete
                // ends the screen.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleProgressUi(false);
                        onComplete.complete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Example: 10 images give a maximum of 12, so 10 successes show (10 / 12) * 100 = 83%; a zero
     * maximum returns 0 instead of dividing by zero.
     */
    private int getPercentageDisplayValue() {
        if (getProgressMaxValue() == 0) {
            return 0;
        }
        else {
            return (int) (convertToDecimal(numSuccesses, getProgressMaxValue()) * 100);
        }
    }
    private double convertToDecimal(int num, int denom) {
        // Casting first avoids integer division, which would give 0 for any num below denom.
        return ((double) num) / denom;
    }

    /**
     * Stop progressbar on failure/error
     * @param message
     */
    protected void stopProgressAndDisplayServiceFailureToastMessage(final String message) {
        // Used for local errors: closes the dialog and shows the text as a long toast, leaving
        // Submit available to retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleProgressUi(false);
                Toast.makeText(InspectionDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows error dialog and stops the progress on error
     * @param errorResponse REST error response from the service
     */
    protected void stopProgressAndAlertServiceError(RESTErrorResponse errorResponse) {
        // Used for service failures: closes the dialog and shows a popup built from the REST
        // error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleProgressUi(false);
                MessageHelper.showPopupError(InspectionDetailActivity.this,
                        QvMessageHelper.getMessageAndTitle(InspectionDetailActivity.this, errorResponse));
            }
        });

    }

    /**
     * When the submit button is clicked
     * @param view
     */
    public void submit(View view) {

        // Start the progress dialog in reset mode
        ImageUploadHelper.resetFlags();

        // Counts are read before startProgress so the dialog gets the right maximum and starting
        // value.
        totalImages = ImageUploadHelper.setupTotalImageCount(this, dataService);
        numSuccesses = ImageUploadHelper.countAlreadyUploaded(this, dataService);
        // startProgress only posts to the UI thread, so the uploads below may begin before the
        // dialog is shown.
        startProgress();

        // If the upload hasn't already taken place for this assignment, do it now
        if (!ImageUploadHelper.allUploadsWereSuccessful()) {

            // Submit condition photos
            ImageUploadHelper.setCollectionAndBeginUpload(this, QuickValPhotoCaptureConfigurator.getCondIntKey(this), salvageAssignment.getCompanyCode(), salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);
            // Every collection shares imageUploadCallback for per-photo progress and
            // uploadComplete for the continuation to video and options.
            ImageUploadHelper.setCollectionAndBeginUpload(this, QuickValPhotoCaptureConfigurator.getCondExtKey(this), salvageAssignment.getCompanyCode(),  salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);
            ImageUploadHelper.setCollectionAndBeginUpload(this, QuickValPhotoCaptureConfigurator.getCondDrSideKey(this), salvageAssignment.getCompanyCode(),  salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);
            ImageUploadHelper.setCollectionAndBeginUpload(this, QuickValPhotoCaptureConfigurator.getCondPassSideKey(this), salvageAssignment.getCompanyCode(), salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);
            ImageUploadHelper.setCollectionAndBeginUpload(this, QuickValPhotoCaptureConfigurator.getAdditionalKey(this), salvageAssignment.getCompanyCode(), salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);

            // Submit Vin, Odometer
            ImageUploadHelper.setCollectionAndBeginUpload(this, SalvorDataUtil.getVinPhotoCollectionKey(this), salvageAssignment.getCompanyCode(),  salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);
            ImageUploadHelper.setCollectionAndBeginUpload(this, SalvorDataUtil.getOdometerPhotoCollectionKey(this), salvageAssignment.getCompanyCode(), salvageAssignment.getCustClmRefId(), imageUploadCallback, uploadComplete);

        }
        // If the upload has already completed here, just submit the options
        else {
            // Nothing left to upload, so the bar jumps to the photo total and the chain continues
            // as if uploads had just finished.
            numSuccesses = totalImages;
            uploadComplete.success(true);
        }
    }

    ///////////////////// VIDEO UPLOAD STUFF /////////////////////

    private void uploadVideo() {

        // Grab the saved video item
        final VideoItem videoItem = SalvorDataUtil.retrieveVideo(this);
        // A video already uploaded is skipped; the chain goes straight to the options.
        if (videoItem != null && !videoItem.isPreviouslyUploaded()) {

            // Date formatter
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // Pattern Z writes the default zone's numeric offset after the seconds.
            formatDate.setTimeZone(TimeZone.getDefault());

            // File
            File videoFile = new File(videoItem.getVideoPath());

            // Name, label and both timestamps come from the saved video; every other field is a
            // constant.
            VideoUploadParams params = new VideoUploadParamsBuilder()
                    .setName(videoItem.getTitle())
                    .setLabel(videoItem.getTitle())
                    .setCreatedDate(formatDate.format(new Date(videoItem.getLastModified())))
                    .setVideocapturedtimestamp(formatDate.format(new Date(videoItem.getLastModified())))
                    .setBitrateUnit("Kbps")
                    .setBitrate(274)
                    .setLatitiude(0.0)
                    .setLongitude(0.0)
                    .setVideotakenplace("UnitedStates")
                    .setType("damagevideo")
                    .setSize(12000)
                    .setDuration(1)
                    .setAdditionaldescription("")
                    .setResolution("").createVideoUploadParams();

            try {
                // Success marks the video uploaded and moves on to the options; failure closes the
                // dialog and shows the service error, so the options are not posted.
                SDKConfigurator.getSalvorAssignmentsHandler().uploadVideo(videoFile, salvageAssignment.getCustClmRefId(), salvageAssignment.getCompanyCode(), params, new OnHandlerCompletion<Void, RESTErrorResponse>() {
                    @Override
                    public void onSuccess(Void result) {

                        log.i(TAG, "video uploaded !");

                        // If successful, set last uploaded
                        Date date = new Date();
                        // Stores the upload time on the saved video so the Submit check and later
                        // submits can see it was uploaded.
                        videoItem.setLastUploaded(date.getTime());
                        SalvorDataUtil.saveVideo(InspectionDetailActivity.this, videoItem);

                        videoSubmitOnComplete.complete();
                    }

                    @Override
                    public void onFailure(RESTErrorResponse error) {
                        log.e(TAG, "video upload failed ");
                        stopProgressAndAlertServiceError(error);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // A failure to start the upload ends the progress with the exception message as a
                // toast.
                stopProgressAndDisplayServiceFailureToastMessage(e.getMessage());
            }
        }
        else {
            // No saved video or one already uploaded: continue straight to the options.
            videoSubmitOnComplete.complete();
        }
    }

    /**
     * Determines if a video exists from the last capture
     * @return true if video not null, false otherwise
     */
    public boolean videoExists() {
        // Only checks that a video was saved; whether it still needs uploading is decided in
        // uploadVideo.
        VideoItem videoItem = SalvorDataUtil.retrieveVideo(this);
        boolean exists = videoItem != null;
        return exists;
    }


    private void markIconComplete(int iconId) {
        ImageView iconIv = (ImageView) findViewById(iconId);
        // SRC_IN replaces every opaque pixel of the icon with the color, keeping its shape.
        iconIv.setColorFilter(ContextCompat.getColor(this, R.color.sea_green), PorterDuff.Mode.SRC_IN);
    }

    private void markIconIncomplete(int iconId) {
        ImageView iconIv = (ImageView) findViewById(iconId);
        iconIv.setColorFilter(ContextCompat.getColor(this, R.color.lightGrey), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Darkens the arrow of a row that the previous step has unlocked.
     */
    private void enableArrow(int iconId) {
        ImageView iconIv = (ImageView) findViewById(iconId);
        iconIv.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
    }

    // SUBMIT FINAL OPTIONS (END OF THE LINE)

    public void submitOptions() {

        // If the valuation has already been submitted, just finish and return
        if (salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.SUBMITTED) {
            // A resubmit of an already submitted assignment only re-sent photos or video, so the
            // options are not posted again.
            successAndFinishOnComplete.complete();
            return;
        }
        // OTHERWISE, Submit the options

        // Set up the option submitter
        final OptionSubmitValueSalvor optionSubmitValueSalvor = new OptionSubmitValueSalvor();
        // The options saved during review become the selections sent to the service.
        OptionsUtil.populatePassedListWithOptionSelection(optionSubmitValueSalvor, SalvorDataUtil.getSavedOptions(this));

        // Set claim ref id and company ID
        optionSubmitValueSalvor.setClaimRefId(salvageAssignment.getCustClmRefId());
        optionSubmitValueSalvor.setCompanyCode(salvageAssignment.getCompanyCode());
        // With no odometer stored the reading is sent as 0.
        if (SalvorDataUtil.retrieveOdometer(this) == null) {
            optionSubmitValueSalvor.setOdometer(0);
        }
        else {
            optionSubmitValueSalvor.setOdometer(SalvorDataUtil.retrieveOdometer(this));
        }

        // The VIN stored by the scan step goes with the options.
        optionSubmitValueSalvor.setVin(SalvorDataUtil.retrieveVin(this));
        try {
            // Submit through service
            SDKConfigurator.getSalvorAssignmentsHandler().submitOptions(optionSubmitValueSalvor, new OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse>() {
                @Override
                public void onSuccess(SubmitOptionResponse result) {

                    // Saving as submitted first means reopening this assignment takes the resubmit
                    // path.
                    SalvorDataUtil.saveAssignmentAsSubmitted(InspectionDetailActivity.this, salvageAssignment);

                    // Return to the dashboard after submitting, but display a progress bar first
                    setProgressToComplete(successAndFinishOnComplete);

                }

                @Override
                public void onFailure(RESTErrorResponse error) {
                    // On failure the assignment stays in progress and the screen stays open for
                    // another submit.
                    stopProgressAndAlertServiceError(error);
                }
            });
        }
        catch (Exception e) {
            log.d("Submit Option Service", e.toString());
            // A failure to start the request is logged and shown as a toast after the dialog
            // closes.
            stopProgressAndDisplayServiceFailureToastMessage(e.toString());
        }
    }

    /**
     * True creates and shows the dialog with its maximum set; false dismisses it, which needs
     * createProgressDialog to have run first.
     */
    protected void toggleProgressUi(final boolean firstRequest) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When already on the UI thread, runOnUiThread runs at once, so the maximum is set
                // right after the views are found.
                if (firstRequest) {
                    createProgressDialog();
                    int maxValue = getProgressMaxValue();
                    uploadProgressBar.setMax(maxValue);
                }
                else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    protected void startProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run: total images is " + totalImages);
                Log.i(TAG, "run: progress max value set to " + getProgressMaxValue());
                // Creating the dialog first ensures uploadProgressBar and uploadProgressText exist
                // before the first progress update.
                toggleProgressUi(true);
                updateProgressImageUpload();
            }
        });
    }

    /**
     * Gets the theoretical maximum progress, with the image upload taking up 80% of the bar
     * @return Total images / the fraction of the progress the image upload is
     */
    protected int getProgressMaxValue() {
        // Photos take 80% of the bar: 10 images give 10 / 0.8 = 12.5, cut to 12; truncation can
        // leave photos a bit over 80%.
        double maxValue = totalImages / 0.8;
        return (int) maxValue;
    }

    /**
     * Shows a long toast from any thread without touching the progress dialog.
     */
    protected void displayServiceFailureToastMessage(final String message ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InspectionDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
