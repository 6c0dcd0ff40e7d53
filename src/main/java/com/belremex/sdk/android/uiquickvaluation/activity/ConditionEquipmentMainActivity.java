/*
 * Drives the quick valuation hub screen, where the user opens the odometer, vehicle condition and
 * vehicle equipment screens and then submits everything. Each child screen is started for a
 * result, and a result of RESULT_ALL_QV_CRITERIA_SUBMITTED sets a persisted completion flag, so
 * the check icons and the enabled submit button survive a restart. Submitting counts the images,
 * starts the five photo collections uploading in parallel with a progress dialog, and waits until
 * every collection reports complete. It then sends the odometer reading and after that the
 * selected equipment options. A full success returns RESULT_ALL_QV_CRITERIA_SUBMITTED to the
 * caller. The upload counters and flags are shared between the UI thread and the upload callbacks,
 * and they are guarded by the activity's monitor.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitItem;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitList;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.OptionsUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvMessageHelper;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;

import java.util.ArrayList;

/**
 * Main quick valuation screen: leads to condition, odometer and vehicle
 * equipment, then uploads the images and submits odometer and options.
 */
public class ConditionEquipmentMainActivity extends LogSupportActivity {
	private static final String TAG = "MainActivity";
	private boolean featuresEnabled = true;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
	 * section returned.
	 */
	public static final int REQUEST_CONDITION_PHOTOS = 1;
	public static final int REQUEST_OPTIONS = 2;
	public static final int REQUEST_ODOMETER = 3;
	/**
	 * Number of images uploaded so far, including those finished before this submit. It is reset
	 * by countAlreadyUploaded, incremented in upload callbacks under the activity lock, and read
	 * to draw progress.
	 */
	private int numSuccesses = 0;
	/**
	 * Sum of the sizes of all five photo collections, recomputed on each submit; it sets the
	 * progress bar maximum.
	 */
	private int totalImages = 0;
	private Toolbar toolbar;
	private DataService dataService;
	private Button submitButton;
	private Context context;
	private ProgressBar uploadProgressBar;
	private Dialog progressDialog;
	private TextView uploadProgressText;
	public static final String INTENT_BODY_TYPE = "INTENT_BODY_TYPE";
    /**
     * Result code this screen expects from its child screens and also returns to its own caller
     * after a full submission.
     */
    public static final int RESULT_ALL_QV_CRITERIA_SUBMITTED = 33;
    /**
     * Returned to the caller when DataService cannot be created, before the screen closes itself.
     */
    public static final int RESULT_UNABLE_TO_INIT_DB = 99;


	//used for knowing when all images have uploaded, to launch the final screen.
	private boolean driverSideUploadsComplete, passSideUploadsComplete, exteriorUploadsComplete, interiorUploadsComplete,
		additionalUploadsComplete;

	//used for knowing if failed uploads will abort transaction or mark it complete.
	private boolean driverSideUploadsSuccessful, passSideUploadsSuccessful, exteriorUploadsSuccessful, interiorUploadsSuccessful,
		additionalUploadsSuccessful;

	/**
	 * Called by flagCollectionUploadComplete with true only once all five collections are flagged
	 * complete; calls with false are ignored. A collection that ended through onFailure is
	 * complete but not successful, so it sends the flow to the error toast instead of the odometer
	 * and options submission.
	 */
	private OnSuccess uploadComplete = new OnSuccess() {
		@Override
		public void success(boolean successful) {
			if (successful) {
				if (allUploadsWereSuccessful()) {
					submitOdometerThenOptions(dataService);
				} else {
					stopProgressAndDisplayServiceFailureToastMessage("Error while uploading images, please try again");
				}
			}
		}
	};

	/**
	 * Final step after the options are submitted: reports success to the caller and closes this
	 * screen.
	 */
	private OnComplete setResultSuccessAndFinishOnComplete = new OnComplete() {
		@Override
		public void complete() {
			setResult(RESULT_ALL_QV_CRITERIA_SUBMITTED);
			finish();
		}
	};

	/**
	 * Builds the toolbar, restores the saved section icons, and records the caller's collection
	 * key before any upload can change the runtime key. It then loads configuration and enables
	 * submit if all three sections were already done.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_condition_equipment);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Utility.setStatusBarColor(this);

		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.menu_screen_title));
		toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton = (Button) findViewById(R.id.condition_equipment_submit_button);
		// Stays disabled until odometer, condition and equipment are all flagged complete;
		// enableSubmitIfComplete is the only place that turns it on.
		submitButton.setEnabled(false);

		initializeSavedCompleteIcons();
		saveCallersCollectionKey();

		// If the data store cannot be opened, the screen reports RESULT_UNABLE_TO_INIT_DB and
		// finishes.
		try {
			dataService = DataService.getInstance(this);
		} catch (Exception e) {
			log.e(TAG, "Unable to initialize DataService: " + e.getMessage());
			setResult(RESULT_UNABLE_TO_INIT_DB);
			finish();
		}

		String bodyType = getIntent().getStringExtra(INTENT_BODY_TYPE);
		if (("UTV".equalsIgnoreCase(bodyType) || "VAN".equalsIgnoreCase(bodyType))) {
			//do nothing, prompt should be shown
		} else {
			//UTV and VAN was not chosen at start, we can still show some third row options on condition.
			QvUserPreferencesUtil.saveThirdRowPromptFlag(context, true);
		}

		// When the configuration turns vehicle features off, the equipment section is hidden. Its
		// completion flag is saved as true so the submit check does not wait on a section the user
		// cannot reach.
		QvConfiguration qvConfiguration = QvDataUtil.getQvConfiguration(dataService);
		if (qvConfiguration != null && !qvConfiguration.getVehicleFeatures().isEnable()) {
			findViewById(R.id.vehicle_equipment_section).setVisibility(View.GONE);
			featuresEnabled = false;
			QvUserPreferencesUtil.saveVehicleEquipmentCompleteFlag(context, true);
		}

		// Covers a screen reopened with all three flags already saved from an earlier visit.
		enableSubmitIfComplete();
	}

	@Override
	protected Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Only a RESULT_ALL_QV_CRITERIA_SUBMITTED result marks a section. Any other result code, such
	 * as a plain back press, leaves the icon and flag unchanged, but the submit check still runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_CONDITION_PHOTOS:
				if (resultCode == RESULT_ALL_QV_CRITERIA_SUBMITTED) {
					markIconComplete(R.id.chevron_vehicle_condition);
					QvUserPreferencesUtil.saveVehicleConditionCompleteFlag(this, true);
				}
				break;
			case REQUEST_OPTIONS:
				if (resultCode == RESULT_ALL_QV_CRITERIA_SUBMITTED) {
					markIconComplete(R.id.chevron_vehicle_equipment);
					QvUserPreferencesUtil.saveVehicleEquipmentCompleteFlag(this, true);
				}
				break;
			case REQUEST_ODOMETER:
				if (resultCode == RESULT_ALL_QV_CRITERIA_SUBMITTED) {
					markIconComplete(R.id.chevron_odometer);
					QvUserPreferencesUtil.saveOdometerCompleteFlag(this, true);
				}
				break;
		}

		enableSubmitIfComplete();
	}

	/**
	 * Reads the three persisted flags rather than in-memory state, so completions from earlier
	 * sessions count. It only ever enables the button and never disables it.
	 */
	private void enableSubmitIfComplete() {
		boolean enabled = QvUserPreferencesUtil.getOdometerCompleteFlag(this)
			&& QvUserPreferencesUtil.getVehicleConditionCompleteFlag(this)
			&& QvUserPreferencesUtil.getVehicleEquipmentCompleteFlag(this);
		if (enabled)
			submitButton.setEnabled(true);
	}

	/**
	 * Swaps the section's chevron image for a check mark; the id must name an ImageView in the
	 * content layout.
	 */
	private void markIconComplete(int id) {
		ImageView image = (ImageView) findViewById(id);
		image.setImageResource(R.drawable.ic_check_circle_50dp);
	}

	/**
	 * Restores the check marks from the persisted flags so a reopened screen shows the sections
	 * already finished.
	 */
	private void initializeSavedCompleteIcons() {
		if (QvUserPreferencesUtil.getOdometerCompleteFlag(this))
			markIconComplete(R.id.chevron_odometer);
		if (QvUserPreferencesUtil.getVehicleConditionCompleteFlag(this))
			markIconComplete(R.id.chevron_vehicle_condition);
		if (QvUserPreferencesUtil.getVehicleEquipmentCompleteFlag(this))
			markIconComplete(R.id.chevron_vehicle_equipment);
	}

	/**
	 * Each navigation method starts its child screen for a result, so that onActivityResult can
	 * flag the matching section when the child reports completion.
	 */
	public void goToConditionFlow(View view) {
		Intent intent = new Intent(this, AllConditionsSummaryActivity.class);
		startActivityForResult(intent, REQUEST_CONDITION_PHOTOS);
	}

	public void goToReviewFeature(View view) {
		Intent intent = new Intent(this, ReviewFeaturesActivity.class);
		startActivityForResult(intent, REQUEST_OPTIONS);
	}

	public void goToOdometer(View view) {
		Intent intent = new Intent(this, OdometerActivity.class);
		startActivityForResult(intent, REQUEST_ODOMETER);
	}

	/**
	 * Adds the sizes of the exterior, interior, driver side, passenger side and additional
	 * collections. For example, collections of 4, 3, 2, 2 and 0 give totalImages of 11.
	 */
	private void setupTotalImageCount() {
		totalImages = 0;
		totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context));
		totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context));
		totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
		totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
		totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context));
		log.i(TAG, "initializing totalimges to " + totalImages);
	}

	/**
	 * Tabulate uploads that have already succeeded.
	 */
	private void countAlreadyUploaded() {
		// Rebuilds numSuccesses from the images the store already records as uploaded. It also
		// marks a collection complete and successful when every image in it has been uploaded. An
		// empty collection has 0 successes out of size 0, so it counts as already done. These
		// flags are only ever set to true here, never cleared, so results from an earlier submit
		// in the same screen carry over.
		numSuccesses = 0;
		int count = 0;
		count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context));
		numSuccesses += count;
		if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context))) {
			this.exteriorUploadsSuccessful = true;
			this.exteriorUploadsComplete = true;
		}

		count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
		numSuccesses += count;
		if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context))) {
			this.driverSideUploadsSuccessful = true;
			this.driverSideUploadsComplete = true;
		}

		count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
		numSuccesses += count;
		if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context))) {
			this.passSideUploadsSuccessful = true;
			this.passSideUploadsComplete = true;
		}

		count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context));
		numSuccesses += count;
		if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context))) {
			this.interiorUploadsSuccessful = true;
			this.interiorUploadsComplete = true;
		}

		count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context));
		numSuccesses += count;
		if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context))) {
			this.additionalUploadsSuccessful = true;
			this.additionalUploadsComplete = true;
		}

		log.i(TAG, "There are " + numSuccesses + " images already uploaded on creation of the qv main activity.");
	}

	/**
	 * Submit images first then Options
	 *
	 * @param view
	 */
	public void submit(View view) {
		// Both counts must be ready before startProgress, because the dialog's maximum and its
		// starting position are read from totalImages and numSuccesses.
		setupTotalImageCount();
		countAlreadyUploaded();
		startProgress();

		if (allUploadsWereSuccessful()) { // if all uploads were successful we
											// can simply run these.
			numSuccesses = totalImages; //ensuring correct progress quantity
			uploadComplete.success(true);
		} else {
			//all collections are uploaded in parallel.
			setCollectionAndBeginUpload(QuickValPhotoCaptureConfigurator.getCondIntKey(context));
			setCollectionAndBeginUpload(QuickValPhotoCaptureConfigurator.getCondExtKey(context));
			setCollectionAndBeginUpload(QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
			setCollectionAndBeginUpload(QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
			setCollectionAndBeginUpload(QuickValPhotoCaptureConfigurator.getAdditionalKey(context));
		}
	}

	/**
	 * Shows the dialog and draws the current count on the UI thread, since submit may run before
	 * any upload callback.
	 */
	protected void startProgress() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "run: total images is " + totalImages);
				Log.i(TAG, "run: progress max value set to " + getProgressMaxValue());
				toggleProgressUi(true);
				updateProgressImageUpload();
			}
		});
	}

	/**
	 * Divides by 0.9 so that uploading every image fills only about 90 percent of the bar, leaving
	 * room for the odometer and options steps. For example, 9 images give a maximum of 10, and 11
	 * images give (int) 12.22 = 12.
	 */
	protected int getProgressMaxValue() {
		return (int) ((double) totalImages / .9);
	}

	/**
	 * True builds and shows the dialog and sets its maximum; false dismisses the dialog, which
	 * must already have been created.
	 */
	protected void toggleProgressUi(final boolean progressToggle) {
		ConditionEquipmentMainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressToggle) {
					createProgressDialog();
					uploadProgressBar.setMax(getProgressMaxValue());
				} else {
					progressDialog.dismiss();
				}
			}
		});

	}

	/**
	 * The dialog is created once and then reused. Its content view is set again on each call, so
	 * the progress text and bar fields are rebound to the new views each time. Any exception from
	 * show() is only printed.
	 */
	protected void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(ConditionEquipmentMainActivity.this);
		}

		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		progressDialog.setContentView(R.layout.dialog_upload_progress);
		progressDialog.setCancelable(false);
		uploadProgressText = (TextView) progressDialog.findViewById(R.id.progress_value);
		uploadProgressBar = (ProgressBar) progressDialog.findViewById(R.id.horizontal_progress);

		log.i(TAG, "setting progress in createProgressDialog() to: " + numSuccesses);
		// Starts the bar at images already uploaded so a retried submit does not restart from
		// zero.
		uploadProgressBar.setProgress(numSuccesses);

		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can be called from upload callback threads, so the view update is posted to the UI thread.
	 * It needs createProgressDialog to have bound the bar and text first.
	 */
	protected void updateProgressImageUpload() {
		ConditionEquipmentMainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log.i(TAG, "Setting progress in updateProgressImageUpload() to " + numSuccesses);
				uploadProgressBar.setProgress(numSuccesses);
				uploadProgressText.setText(getPercentageDisplayValue() + "%");
			}
		});
	}

	/**
	 * Fills the bar to its maximum, because the image count alone stops near 90 percent. It then
	 * waits one second on the main looper before dismissing the dialog and running the given
	 * completion.
	 */
	protected void setProgressToComplete(final OnComplete onComplete) {
		ConditionEquipmentMainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uploadProgressBar.setProgress(uploadProgressBar.getMax()); // in
																			// case
																			// we
																			// do
																			// the
																			// round
																			// up.
				uploadProgressText.setText("100%");
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						toggleProgressUi(false);
						onComplete.complete();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Returns 0 when there are no images, to avoid dividing by zero. Otherwise it truncates: 9
	 * successes out of a maximum of 10 show 90%, and 11 out of 12 show 91%.
	 */
	private int getPercentageDisplayValue() {
		if (getProgressMaxValue() == 0)
			return 0;
		return (int) (convertToDecimal(numSuccesses, getProgressMaxValue()) * 100);
	}

	private double convertToDecimal(int numerator, int denominator) {
		return (double) numerator / (double) denominator;
	}

	/**
	 * Uploads one collection unless it is already flagged successful. Every exit path other than
	 * that early return eventually calls flagCollectionUploadComplete, which the overall
	 * completion check relies on.
	 */
	protected void setCollectionAndBeginUpload(final String imageCollectionKey) {
		if (collectionAlreadyUploaded(imageCollectionKey))
			return;

		// Points the shared runtime key at this collection before the upload. onDestroy later
		// restores the caller's key.
		RunTimeVariableProvider.setImageCollectionKey(imageCollectionKey);

		QELocalStorageCapturedPhotoService localService = null;
		try {
			// If the upload service cannot be created, the collection is flagged complete but not
			// successful, so the submit ends with the error toast.
			localService = QELocalStorageCapturedPhotoService.getInstance(this, null, imageCollectionKey);
		} catch (Exception e1) {
			log.e(TAG, "Error getting upload service: " + e1.getMessage());
			flagCollectionUploadComplete(imageCollectionKey, uploadComplete);
			return;
		}

		// A collection that does not exist in the store counts as both successful and complete, so
		// missing optional photos do not block the submit.
		if (dataService == null || !dataService.imageCollectionExists(imageCollectionKey)) {
			// no image key collection would be possible at the vehicle
			// conditions screen, these are optional
			flagCollectionUploadSuccess(imageCollectionKey);
			flagCollectionUploadComplete(imageCollectionKey, uploadComplete);
			return;
		}

		// The callback is invoked once per image. The pendingUploads count tells when the last
		// image of the collection has finished.
		localService.upload("QKVAL", null, new CapturedPhotoService.OnUploadCallback() {
			@Override
			public void onSuccess(CapturedPhotoInfo cpi, int pendingUploads) {
				Log.i(TAG, "onSuccess: info " + cpi + "Collection: " + imageCollectionKey + " pending: " + pendingUploads);
				// Locks on the activity, the same monitor used by the synchronized flag methods,
				// because several collections report at the same time.
				synchronized (ConditionEquipmentMainActivity.this) {
					++numSuccesses;
				}
				updateProgressImageUpload();
				// The collection is flagged successful only when its last pending image succeeds.
				if (pendingUploads == 0) { // So, if a singular upload fails,
											// then the whole set is set as
											// failed.
					// mark this collection as having been complete.
					flagCollectionUploadSuccess(imageCollectionKey);
					flagCollectionUploadComplete(imageCollectionKey, uploadComplete);
				}
			}

			// A failure flags the collection complete without flagging it successful. This makes
			// allUploadsWereSuccessful false once every collection has finished.
			@Override
			public void onFailure(CapturedPhotoInfo cpi, String message, int pendingUploads) {
				// mark this collection as having been complete.
				flagCollectionUploadComplete(imageCollectionKey, uploadComplete);
				Log.i(TAG, "onFailure: " + message);
			}

			@Override
			public void onFinish() {
				// NO OP
			}
		});
	}

	/**
	 * Closes the progress dialog and shows the message as a long toast, both on the UI thread.
	 */
	protected void stopProgressAndDisplayServiceFailureToastMessage(final String message) {
		ConditionEquipmentMainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toggleProgressUi(false);
				Toast.makeText(ConditionEquipmentMainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Closes the progress dialog and shows a popup whose title and message are built from the
	 * service error.
	 */
	protected void stopProgressAndAlertServiceError(final RESTErrorResponse restErrorResponse) {
		ConditionEquipmentMainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toggleProgressUi(false);
				MessageHelper.showPopupError(ConditionEquipmentMainActivity.this,
					QvMessageHelper.getMessageAndTitle(ConditionEquipmentMainActivity.this, restErrorResponse));
			}
		});
	}

	/**
	 * Reads the stored odometer text and uploads it, and only after that succeeds are the options
	 * submitted. It skips straight to the options when the odometer is hidden or no reading was
	 * stored.
	 */
	private void submitOdometerThenOptions(DataService dataService) {
		String odometerValue = "";

		if (dataService.getPersistenceService().exists(QuickValPhotoCaptureConfigurator.getOdometerKey(this))) {
			odometerValue = dataService.getPersistenceService().find(QuickValPhotoCaptureConfigurator.getOdometerKey(this), String.class);
		}

		// The reading starts as an empty string, so a missing stored value takes the skip path
		// rather than reaching parseInt.
		if (QuickValPhotoCaptureConfigurator.isOdometerNotVisible() || odometerValue.equals("")) {
			submitOptions();
		} else {
			try {
				// Integer.parseInt throws on non-numeric text, and the catch below turns that, or
				// any failure to start the call, into the generic failure toast.
				SDKConfigurator.getClaimContactHandler().uploadOdometer(Integer.parseInt(odometerValue), new OnHandlerCompletion<Void, RESTErrorResponse>() {

					@Override
					public void onSuccess(Void value) {
						submitOptions();
					}

					@Override
					public void onFailure(RESTErrorResponse error) {
						stopProgressAndAlertServiceError(error);
					}
				});
			} catch (Exception e) {
				log.d("QV Odometer screen", "odometer submission exception " + e.toString());
				stopProgressAndDisplayServiceFailureToastMessage(getString(R.string.unable_to_complete_request_title));
			}
		}
	}

	/**
	 * Builds the submit list from the stored equipment options. When none are stored, it sends an
	 * empty list, so the submission still goes through.
	 */
	private void submitOptions() {
		OptionSubmitList passedOptions = new OptionSubmitList();
		ArrayList<OptionSubmitItem> optionSubmitItems = new ArrayList<>();
		passedOptions.setSelectedOptions(optionSubmitItems);

		EquipmentOptions equipmentOptions = null;
		// The list is filled in place; passedOptions already holds this same ArrayList reference.
		if (dataService!=null && dataService.getPersistenceService().exists(QuickValPhotoCaptureConfigurator.getOptionKey(this))) {
			equipmentOptions = dataService.getPersistenceService().find(QuickValPhotoCaptureConfigurator.getOptionKey(this), EquipmentOptions.class);
		}

		if (equipmentOptions != null) {
			OptionsUtil.populatePassedListWithOptionSelection(equipmentOptions, optionSubmitItems);
		}
		try {
			// Success runs the full-progress animation and then reports
			// RESULT_ALL_QV_CRITERIA_SUBMITTED; a service error shows a popup and leaves the
			// screen open.
			SDKConfigurator.getSubmitEquipmentOptionHandler().submitOptions(passedOptions, new OnHandlerCompletion<Void, RESTErrorResponse>() {
				@Override
				public void onSuccess(Void result) {
					setProgressToComplete(setResultSuccessAndFinishOnComplete);
				}

				@Override
				public void onFailure(RESTErrorResponse error) {
					stopProgressAndAlertServiceError(error);

				}
			});
		} catch (Exception e) {
			log.d("Submit Option Service", e.toString());
			stopProgressAndDisplayServiceFailureToastMessage(getString(R.string.unable_to_complete_request_title));
		}
	}

	/**
	 * True only when all five collections are flagged successful.
	 */
	private boolean allUploadsWereSuccessful() {
		return exteriorUploadsSuccessful && interiorUploadsSuccessful
			&& driverSideUploadsSuccessful && passSideUploadsSuccessful
			&& additionalUploadsSuccessful;
	}

	/**
	 * Marks one collection finished, whether it succeeded or failed, then reports to the callback
	 * whether all five are now complete. The method is synchronized so that concurrent callbacks
	 * cannot both miss the moment the last flag is set. An unrecognized key sets no flag but still
	 * reports.
	 */
	private synchronized void flagCollectionUploadComplete(String collectionKey, OnSuccess callback) {
		if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(collectionKey))
			exteriorUploadsComplete = true;
		else if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(collectionKey))
			interiorUploadsComplete = true;
		else if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(collectionKey))
			driverSideUploadsComplete = true;
		else if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(collectionKey))
			passSideUploadsComplete = true;
		else if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(collectionKey))
			additionalUploadsComplete = true;

		if (callback != null) {
			if (exteriorUploadsComplete && interiorUploadsComplete && driverSideUploadsComplete && passSideUploadsComplete && additionalUploadsComplete) {
				callback.success(true);
			} else {
				callback.success(false);
			}
		}
	}

	/**
	 * Marks one collection as fully uploaded; an unrecognized key changes nothing.
	 */
	private synchronized void flagCollectionUploadSuccess(String collectionKey) {
		if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(collectionKey))
			exteriorUploadsSuccessful = true;
		else if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(collectionKey))
			interiorUploadsSuccessful = true;
		else if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(collectionKey))
			driverSideUploadsSuccessful = true;
		else if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(collectionKey))
			passSideUploadsSuccessful = true;
		else if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(collectionKey))
			additionalUploadsSuccessful = true;
	}

	/**
	 * Returns false for an unrecognized key, so such a key is always sent to the upload path.
	 */
	private boolean collectionAlreadyUploaded(String collectionKey) {
		if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(collectionKey))
			return exteriorUploadsSuccessful;
		else if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(collectionKey))
			return interiorUploadsSuccessful;
		else if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(collectionKey))
			return driverSideUploadsSuccessful;
		else if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(collectionKey))
			return passSideUploadsSuccessful;
		else if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(collectionKey))
			return additionalUploadsSuccessful;
		else
			return false;
	}

	/**
	 * Stores the runtime collection key only when none is saved, so the first value seen is kept
	 * across re-creations of this screen.
	 */
	private void saveCallersCollectionKey() {
		if (QvUserPreferencesUtil.getInitialCollectionKey(this) == null) {
			QvUserPreferencesUtil.saveInitialCollectionKey(this, RunTimeVariableProvider.getImageCollectionKey());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uploads point the shared runtime key at each photo collection. Restoring and saving the
		// stored key hands the caller its original key back.
		String initialCollectionKey = QvUserPreferencesUtil.getInitialCollectionKey(this);
		if (initialCollectionKey != null) {
			RunTimeVariableProvider.setImageCollectionKey(initialCollectionKey); //restores the caller's collection key for the host nav flow.
			RunTimeVariableProvider.saveImageCollectionKey(this);
		}
	}

	/**
	 * Returns true to turn on the adjuster claim menu for this screen.
	 */
	@Override
	protected boolean enableAdjusterClaimMenu() {
		return true;
	}

}
