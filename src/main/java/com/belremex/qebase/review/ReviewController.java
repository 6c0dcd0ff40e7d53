package com.belremex.qebase.review;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.belremex.developer.servicesclaimcontact.ClaimContactService;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.helper.RestErrorUtils;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.SaveClaimDetailsRequest;
import com.belremex.sdk.android.services.rest.response.GenericCCCApiResponse;
import com.belremex.sdk.android.upload.StatusClientService;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * Controller for the submission and review flow.
 */

public class ReviewController {
    private static final String TAG = "ReviewController";

    /**
     * 15 polls at 2000 ms apart bound QV status polling to about 30 seconds of waiting.
     */
    private static int NUM_POLL_REQUESTS = 15;
    private static int POLL_INTERVAL_MILLIS = 2000;

    /**
     * These are the progress bar shares out of 100. The constructor overwrites them when QV is
     * enabled.
     */
    protected static int MEDIA_PERCENTAGE_VALUE = 100;
    protected static int IMAGE_PERCENTAGE_VALUE = 30;
    protected static int VIDEO_PERCENTAGE_VALUE = 70;

    // Logger for this controller
    private SDKLogger log = SDKLoggerFactory.getLogger();

    private static final Object lock = new Object();

    protected int totalPendingImageUploads;
    protected Context context;
    protected CapturedPhotoService capturedPhotoService;
    private int displayPercentage;

    protected boolean retakeMode;

    private HandlerThread qvPollingHandlerThread;

    protected DataService dataService;

    private StatusClientService statusClientService;

    public ReviewController(Context context) {
        this.context = context;
        try {
            dataService = DataService.getInstance(this.context);
        } catch (Exception e) {
            log.e(TAG, TAG + ": ", e);
            throw new RuntimeException("Unable to get dataservice");
        }
        if (ConfigLookup.qvEnabled(context)) {
            // These are static, so one QV-enabled construction changes the split for every later
            // instance in the process, and it is never reset. With QV the media share is 70 (21
            // for images, 49 for video), which leaves 30 for status polling.
            MEDIA_PERCENTAGE_VALUE = 70;
            // IMAGE_PERCENTAGE_VALUE + VIDEO_PERCENTAGE_VALUE must equal MEDIA_PERCENTAGE_VALUE,
            // so that a finished video upload lands exactly at the end of the media share.
            VIDEO_PERCENTAGE_VALUE = 70 - 21;
            IMAGE_PERCENTAGE_VALUE = 21;
        }
    }

    /**
     * This is the first step of the submission process. It calls the SaveClaimDetails API if appropriate and then
     * triggers submission of any pending photos, and if no pending photos, triggers submission of any pending videos.
     * If nothing is left to upload, the submission is reported as complete.
     *
     * @param retakeMode - If true, signifies that this submission is part of a retake; SaveClaimDetails and QV
     *                   status polling are skipped.
     * @param callback - Allows the activity managing this controller to respond to callbacks for submission progress and
     *                 completion.
     */
    public void reviewSubmit(final boolean retakeMode, final ReviewSubmissionCallback callback) {
        // Without both a claim reference and a last name the call returns silently, and no
        // callback fires.
        if (AppState.CLAIM_REF_ID != null && AppState.LAST_NAME != null) {
            this.retakeMode = retakeMode;

            OnComplete onComplete = new OnComplete() {
                @Override
                public void complete() {
                    log.d(TAG, "complete() called");
                    if (dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)) {
                        ImageCollection imageCollection;
                        imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
                        // When the collection exists but has no image list, the submission fails.
                        if (imageCollection.getImages() != null) {
                            // This count is the denominator for photo progress, so it must be
                            // taken before any upload starts.
                            totalPendingImageUploads = getTotalNumberPhotoUploads();

                            if (totalPendingImageUploads > 0) {
                                photoUpload(callback);
                            } else if (Utility.isAnyPendingVideoUpload(dataService)) {
                                videoUpload(callback, null);
                            } else {
                                // Nothing left to upload, so submission is finished
                                callback.onSubmitComplete();
                            }
                        } else {
                            callback.onFailure("Unable to upload images.");
                        }
                    } else {
                        callback.onFailure("Unable to upload images.");
                    }
                }
            };

            // Retakes skip SaveClaimDetails and go straight to the upload chain.
            if (!this.retakeMode) {
                // First, make a call for saveclaimdetails
                saveClaimDetailsSubmit(callback, onComplete);
            } else {
                onComplete.complete();
            }
        }
    }

    /**
     * Step 1 of the submission process. Saves the captured POI and VIN scan result to the server.
     *
     * @param callback - Allows the activity managing this controller to respond to callbacks for submission progress and
     *                 completion.
     */
    protected void saveClaimDetailsSubmit(final ReviewSubmissionCallback callback, final OnComplete onComplete) {
        log.d(TAG, "saveClaimDetailsSubmit() called with: callback = [" + callback + "], onComplete = [" + onComplete + "]");
        final ClaimContactService claimContactService =
                new ClaimContactService(context, ENVFactory.getInstance(context).getSHARED_ENV());

        try {
            SaveClaimDetailsRequest saveClaimDetailsRequest = new SaveClaimDetailsRequest();
            populateSaveClaimDetailsRequest(saveClaimDetailsRequest);
            log.i(TAG, "submit: saveclaimdetailsrequest : " + saveClaimDetailsRequest);

            claimContactService.saveClaimDetails(saveClaimDetailsRequest, new BaseCCCAPIRequestCallback<GenericCCCApiResponse>() {
                @Override
                public TypeReference<GenericCCCApiResponse> getSuccessTypeReference() {
                    return new TypeReference<GenericCCCApiResponse>() {
                    };
                }

                @Override
                public void onSuccess(GenericCCCApiResponse result) {
                    log.d(TAG, "saveClaimDetails onSuccess() called with: result = [" + result + "]");
                    onComplete.complete();
                }

                @Override
                public void onFailure(final RESTErrorResponse result, int statusCode, Throwable t) {
                    log.e(TAG, "saveClaimDetails onFailure() called with: result = [" + result + "], statusCode = [" + statusCode + "], t = [" + t + "]");
                    log.e(TAG, "onFailure: point of impact submit failed.", t);
                    // On an expired session the session is refreshed, and the save is retried once
                    // per successful refresh. A failed refresh reports the server's first error
                    // detail.
                    if (RestErrorUtils.isSessionExpired(result)) {
                        RestErrorUtils.refreshSession(new CCCAPIAuthClientService(ENVFactory.getInstance(context).SHARED_ENV), new OnSuccess() {
                            @Override
                            public void success(boolean successful) {
                                if (successful) {
                                    // We reauthenticated successfully, so let's try again
                                    saveClaimDetailsSubmit(callback, onComplete);
                                } else {
                                    callback.onFailure(result.getFirstError().getDetail());
                                }
                            }
                        });
                    } else {
                        callback.onFailure(result != null && result.firstErrorIsNotNull() ? result.getFirstError().getDetail() : context.getString(R.string.unable_to_complete_request_message));
                    }
                }
            });
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
            // Any exception thrown while building or sending the request becomes a generic failure
            // message for the user.
            callback.onFailure(context.getResources().getString(R.string.unable_to_complete_request_message));
        }
    }

    protected int getTotalNumberPhotoUploads() {
        ImageCollection imageCollection;
        imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
        int totalPendingImageUploads = 0;

        if (imageCollection.getImages() != null) {
            List<ImageMetadata> photos = imageCollection.getImages();

            for (ImageMetadata item : photos) {
                // Only images not yet marked uploaded count, so a retried submission resumes with
                // the remaining photos.
                if (!item.isUploaded()) {
                    totalPendingImageUploads++;
                }
            }
        }
        return totalPendingImageUploads;
    }

    private void populateSaveClaimDetailsRequest(SaveClaimDetailsRequest saveClaimDetailsRequest) {
        saveClaimDetailsRequest.setVinscanSuccess(Utility.getPreferenceKeyBoolean(context, "is_vin_scanned_success", false) ? "Y" : "N");
        // POI 0 is treated as "none saved" and is left out of the request.
        if (ConfigLookup.poiEnabled(context) && getSavedPoi() != 0) {
            saveClaimDetailsRequest.setCapturedPOI(getSavedPoi());
        }
    }

    private int getSavedPoi() {
        Integer savedPoi = 0;

        try {
            if (QeDataUtil.savedPoiExists(dataService)) {
                savedPoi = QeDataUtil.getSavedPoi(dataService);
            }
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
        }

        // The value falls back to 0 when no POI is stored, when the stored value is null, or when
        // the lookup throws.
        return savedPoi != null ? savedPoi : 0;
    }


    /**
     * Step 2 of the submission process. Triggers image upload and captures the last timestamp for use (if needed) in
     * step 3.
     *
     * @param callback - Allows the activity managing this controller to respond to callbacks for submission progress and
     *                 completion.
     */
    protected void photoUpload(final ReviewSubmissionCallback callback) {
        // Photos get the whole media share when no video is pending, and otherwise the media share
        // minus the video share.
        int videoPercentage = Utility.isAnyPendingVideoUpload(dataService) ? VIDEO_PERCENTAGE_VALUE : 0;
        int PHOTO_PERCENTAGE = MEDIA_PERCENTAGE_VALUE - videoPercentage;

        capturedPhotoService = null;
        capturedPhotoService = obtainCapturedPhotoService("photoUpload");

        capturedPhotoService.upload(
                Utility.getSavedVINValue(context),
                new CapturedPhotoService.OnUploadCallback() {

                    private long lastUploadTimestamp;

                    @Override
                    public void onSuccess(com.belremex.sdk.android.common.legacy.CapturedPhotoInfo capturedPhotoInfo, int pending) {
                        log.d(TAG, "photoupload onSuccess() called with: info = [" + capturedPhotoInfo + "], pending = [" + pending + "]");
                        callback.onPhotoUploadSuccess(capturedPhotoInfo, pending);
                        int progress = getPhotoProgress(pending);
                        log.d(TAG, "onSuccess: progress equation int progress = MEDIA_PERCENTAGE_VALUE - (PHOTO_PERCENTAGE * pending / totalPendingImageUploads);");
                        log.d(TAG, "onSuccess: Progress is: " + progress + " = " + MEDIA_PERCENTAGE_VALUE +
                                " - (" + PHOTO_PERCENTAGE + " * " + pending + " / " + totalPendingImageUploads + ")");
                        callback.onSubmissionProgress(progress);

                        // Keep the upload timestamp of the last photo.
                        if (pending == 0) {
                            lastUploadTimestamp = capturedPhotoInfo.getLastUploaded();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SharedPreferences sharedPref = context.getSharedPreferences(context.getResources().getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
                        // This writes the key once, using the same string as both name and value.
                        // Later submissions find it present and skip the write.
                        if (!sharedPref.contains(context.getResources().getString(R.string.shared_pref_key))) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(context.getResources().getString(R.string.shared_pref_key), context.getResources().getString(R.string.shared_pref_key));
                            editor.commit();
                        }
                        // Video upload always follows a finished photo batch. If nothing has
                        // pending 0, the timestamp passed is 0 rather than null.
                        videoUpload(callback, lastUploadTimestamp);
                    }

                    @Override
                    public void onFailure(CapturedPhotoInfo capturedPhotoInfo, String message, int pending) {
                        String messageForUser = context.getString(R.string.internet_connection_unavailable);
                        String failureMessage = new StringBuilder()
                                .append("Failed to upload ")
                                .append(capturedPhotoInfo != null ? capturedPhotoInfo.getName() : "")
                                .append(" - Pending=").append(pending)
                                .append(" - Message=").append(message)
                                .toString();
                        log.e("uploadfailure", failureMessage);

                        callback.onFailure(messageForUser);
                    }
                });
    }

    protected int getPhotoProgress(int pending) {
        // This must match the split used in photoUpload so that photo progress ends where video
        // progress begins.
        int videoPercentage = Utility.isAnyPendingVideoUpload(dataService) ? VIDEO_PERCENTAGE_VALUE : 0;
        int PHOTO_PERCENTAGE = MEDIA_PERCENTAGE_VALUE - videoPercentage;

        log.d(TAG, "getPhotoProgress: calc: PHOTO_PERCENTAGE - (PHOTO_PERCENTAGE * pending / totalPendingImageUploads)");
        log.d(TAG, "getPhotoProgress: calc: " + PHOTO_PERCENTAGE + " - (" + PHOTO_PERCENTAGE + " * " + pending + " / " + totalPendingImageUploads + ")");

        // Photos fill the bar from 0 up to PHOTO_PERCENTAGE as pending drops to zero. With the
        // default values and a video still pending, PHOTO_PERCENTAGE is 100 - 70 = 30, so with 10
        // photos and 4 pending this returns 30 - (30 * 4 / 10) = 18. Integer division truncates
        // before the subtraction.
        return PHOTO_PERCENTAGE - (PHOTO_PERCENTAGE * pending / totalPendingImageUploads);
    }

    /**
     * The captured photo service for the current image collection; a failure is logged under the
     * given step's name and ends the submission.
     */
    private CapturedPhotoService obtainCapturedPhotoService(String step) {
        try {
            return QELocalStorageCapturedPhotoService.getInstance(context, AppState.ESTIMATE_KEY,
                    RunTimeVariableProvider.getImageCollectionKey());
        } catch (Exception e) {
            log.e(TAG, step + ": ", e);
            throw new RuntimeException("Cannot get captured photo service");
        }
    }

    /**
     * Step 3 of the submission process. Triggers video upload, passing the timestamp of the last image upload.
     *
     * @param callback - Allows the activity managing this controller to respond to callbacks for submission progress and
     *                 completion.
     */
    protected void videoUpload(final ReviewSubmissionCallback callback, Long lastImageUploadTimestamp) {
        log.d(TAG, "videoUpload() called with: callback = [" + callback + "], lastImageUploadTimestamp = [" + lastImageUploadTimestamp + "]");
        // A null value means no photo was uploaded in this submission, which is the path taken
        // from reviewSubmit when only videos are pending.
        Long lastImageUploadTimestampLong = lastImageUploadTimestamp == null ? null : Long.valueOf(lastImageUploadTimestamp);
        displayPercentage = 0;
        // capturedPhotoService is set in photoUpload. On the video-only path from reviewSubmit it
        // is obtained here when no earlier photo upload has set it.
        if (capturedPhotoService == null) {
            capturedPhotoService = obtainCapturedPhotoService("videoUpload");
        }
        capturedPhotoService.uploadVideos(lastImageUploadTimestampLong, new CapturedPhotoService.OnUploadProgressCallback() {
            @Override
            public void onSuccess(VideoItem item, int pending) {
                log.d(TAG, "onSuccess() called with: videoItem = [" + item + "], pending = [" + pending + "]");
                // This fires once per video, so pollForQvStatus or onSubmitComplete runs only
                // after the last video.
                callback.onVideoUploadSuccess(item);
                displayPercentage = 0;
                // Status polling runs only for QV first submissions. Retakes and non-QV flows
                // complete as soon as the last video upload succeeds.
                if (pending == 0) {
                    if (ConfigLookup.qvEnabled(context) && !retakeMode) {
                        pollForQvStatus(callback);
                    } else {
                        callback.onSubmitComplete();
                    }
                }

            }

            @Override
            public void onFailure(VideoItem item, String message, int pending) {
                log.e(TAG, "onFailure() called with: videoItem = [" + item + "], message = [" + message + "], pending = [" + pending + "]");
                callback.onFailure(message);
            }

            @Override
            public void onProgress(VideoItem videoItem, long uploadedBytes, long totalBytes) {
                double uploaded = Double.valueOf(uploadedBytes);
                double total = Double.valueOf(totalBytes);
                // If totalBytes is 0 the double division yields NaN or infinity, and the int cast
                // turns that into 0 or Integer.MAX_VALUE. The range check below drops both values.
                int percentage = (int) ((uploaded / total) * 100);

                // Make sure the percentage has progressed
                if (percentage > displayPercentage && percentage <= 100) {
                    displayPercentage = percentage;
                    log.v(TAG, "onProgress: video " + videoItem.getTitle() + " " + displayPercentage + "% complete.");
                    // Calc: The image upload value is the initial chunk percentage progress. The current percentage needs to be adjusted in terms of the remaining amount of the bar
                    // So video progress -- initial amount of the progress bar filled up (the IMAGE_PERCENTAGE_VALUE) + the remaining percentage value (VIDEO_PERCENTAGE_VALUE) multiplied by the dynamic amount (percentage)
                    int progress = IMAGE_PERCENTAGE_VALUE + displayPercentage * VIDEO_PERCENTAGE_VALUE / 100;
                    callback.onSubmissionProgress(progress);
                }
            }
        });
    }

    /**
     * Step 4 of the submission process for QV submissions. Polls the status service up to NUM_POLL_REQUESTS times.
     * Submission finishes early on a QV_WAIT_IMG status code or a TVR code; otherwise it finishes once the last
     * poll has returned.
     *
     * @param callback - Allows the activity managing this controller to respond to callbacks for submission progress and
     *                 completion.
     */
    private void pollForQvStatus(final ReviewSubmissionCallback callback) {
        setupForPolling();

        statusClientService = new StatusClientService(ENVFactory.getInstance(context).getSHARED_ENV());

        // Polling runs on its own thread because the loop sleeps between requests and would
        // otherwise block the caller's thread.
        qvPollingHandlerThread = new HandlerThread("QvPollingHt");
        qvPollingHandlerThread.start();
        Looper qvPollingLooper = qvPollingHandlerThread.getLooper();
        Handler qvPollingHandler = new Handler(qvPollingLooper);

        qvPollingHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is a mutable holder because the anonymous callbacks cannot reassign a
                // captured local.
                final MutInt numServiceCalls = new MutInt(0);
                // This is a one-element array so the anonymous callback can set a flag that the
                // enclosing loop can see.
                final boolean[] isDone = new boolean[1];
                isDone[0] = false;
                // This is the share of the bar left for polling: 100 - 70 = 30 when QV is enabled.
                int mediaRemainingProgress = 100 - MEDIA_PERCENTAGE_VALUE;

                for (int i = 0; i < NUM_POLL_REQUESTS; i++) {

                    // isDone is read under the lock, but a terminal response may still let one
                    // more request go out. The guards at the completion calls prevent a second
                    // completion.
                    synchronized (lock) {
                        if (isDone[0]) {
                            break;
                        }
                    }

                    try {
                        // Each request waits 2 seconds first, so the full 15 polls take at least
                        // 30 seconds. An interrupt is logged and ends polling.
                        Thread.sleep(POLL_INTERVAL_MILLIS);
                    } catch (InterruptedException e) {
                        log.e(TAG, "run: ", e);
                        break;
                    }

                    log.i(TAG, "Calling status service.");

                    statusClientService.getStatus(new BaseCCCAPIRequestCallback<StatusResponse>() {

                        @Override
                        public TypeReference<StatusResponse> getSuccessTypeReference() {
                            return new TypeReference<StatusResponse>() {
                            };
                        }

                        @Override
                        public void onSuccess(StatusResponse statusResponse) {
                            log.i(TAG, "Status service callback: " + statusResponse.getStatusCode());
                            log.i(TAG, "Status service tvrCode: " + statusResponse.getTvrCode());

                            // Log analytics on the workflow status returned from status service
                            AnalyticsUtility.postEvent(AnalyticsUtility.WORK_FLOW_STATUS,
                                    AnalyticsUtility.getWorkflowStatus(statusResponse).toString());

                            // lock is static, so it serializes these updates across all controller
                            // instances. It also keeps numServiceCalls and isDone consistent when
                            // callbacks run on other threads.
                            synchronized (lock) {
                                // Finish early on QV_WAIT_IMG or a TVR code; otherwise finish after the last poll
                                numServiceCalls.value++;
                                log.d(TAG, "numServiceCalls: " + String.valueOf(numServiceCalls));
                                // Each answered call advances the bar evenly across the polling
                                // share. After 5 of 15 calls with QV, the progress is 5 / 15 * 30
                                // + 70 = 80.
                                double progress = ((double) numServiceCalls.value / (double) NUM_POLL_REQUESTS)
                                        * mediaRemainingProgress + MEDIA_PERCENTAGE_VALUE;
                                // A status other than QV_WAIT_IMG with an empty or null TVR code
                                // means keep polling. Completion is then reported only when this
                                // call is the last of NUM_POLL_REQUESTS.
                                if (statusResponse.getStatusCode() != StatusResponse.QESTATUS_CODE.QV_WAIT_IMG &&
                                        (statusResponse.getTvrCode() == null || "".equals(statusResponse.getTvrCode()))) {
                                    if (numServiceCalls.value == NUM_POLL_REQUESTS && !isDone[0]) {
                                        callback.onSubmitComplete();
                                    }
                                } else {
                                    // isDone guards against reporting completion twice when
                                    // several responses arrive after the first terminal one.
                                    if (!isDone[0]) {
                                        isDone[0] = true;
                                        callback.onSubmitComplete();
                                    }
                                }

                                if (isDone[0]) {
                                    progress = 100;
                                }
                                callback.onSubmissionProgress((int) progress);
                            }
                        }

                        @Override
                        public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                            // Failed calls still count toward the poll progress
                            log.e(TAG, "error checking status");
                            synchronized (lock) {
                                // A failed call still counts toward the poll total. Without this,
                                // completion would never be reported when the last responses fail.
                                numServiceCalls.value++;
                                log.d(TAG, "numServiceCalls: " + String.valueOf(numServiceCalls));
                                double progress = ((double) numServiceCalls.value / (double) NUM_POLL_REQUESTS)
                                        * mediaRemainingProgress + MEDIA_PERCENTAGE_VALUE;
                                callback.onSubmissionProgress((int) progress);
                                if (numServiceCalls.value == NUM_POLL_REQUESTS && !isDone[0]) {
                                    callback.onSubmitComplete();
                                }
                            }
                        }
                    });
                }
                // Quitting here ends the thread once all requests have been issued. Responses
                // handled on other threads can still arrive after this point.
                qvPollingHandlerThread.quit();
            }
        });
    }

    private void setupForPolling() {
        // context must be an Application or an Activity. Any other Context makes this cast throw.
        final Application appRef =
                context instanceof Application ? (Application) context : ((Activity) context).getApplication();
        appRef.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log.d(TAG, "onActivityDestroyed() called with: activity = [" + activity + "]");
                // The polling thread is stopped only when the Activity that owns this controller
                // is destroyed.
                if (activity == context && qvPollingHandlerThread != null && qvPollingHandlerThread.isAlive()) {
                    log.d(TAG, "onActivityDestroyed: cleaning up polling thread");
                    qvPollingHandlerThread.quit();
                    qvPollingHandlerThread.interrupt();
                }
                // The listener unregisters itself when the owning Activity is destroyed, or, when
                // no Activity owns this controller, on the first destroy of any Activity.
                if (activity == context || !(context instanceof Activity)) {
                    appRef.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public interface ReviewSubmissionCallback {
        void onSubmissionProgress(int progress);

        void onSubmitComplete();

        void onFailure(String message);

        void onPhotoUploadSuccess(CapturedPhotoInfo info, int pending);

        void onVideoUploadSuccess(VideoItem item);
    }

    private final class MutInt {
        public int value;

        public MutInt(int v) {
            this.value = v;
        }
    }
}
