/*
 * Tracks the upload state of seven photo collections (exterior, interior, driver side, passenger
 * side, additional, VIN and odometer) in static flags shared by every caller in the process.
 * setCollectionAndBeginUpload starts the upload for one collection and wraps the caller's callback
 * so that each collection's outcome sets its "complete" and "successful" flags. After each flag
 * update the wrapper reports through OnSuccess whether all seven collections are complete.
 * countAlreadyUploaded pre-sets flags for collections that were already fully uploaded, and
 * resetFlags clears all fourteen flags before a fresh run.
 */
package com.belremex.sdk.android.uiquickvaluation.upload;

import android.content.Context;
import android.util.Log;

import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

public class ImageUploadHelper {
    private static final String TAG = "UploadHelper";
    // flags for use in determining completeness of image uploads:
    private static boolean exteriorUploadsComplete;
    private static boolean interiorUploadsComplete;
    private static boolean driverSideUploadsComplete;
    private static boolean passSideUploadsComplete;
    private static boolean additionalUploadsComplete;
    private static boolean vinUploadComplete;
    private static boolean odometerUploadComplete;

    /**
     * A collection is flagged successful only when its last photo reports zero remaining, or when
     * the collection does not exist. The complete flags are also set on failure, so complete does
     * not imply successful.
     */
    private static boolean exteriorUploadsSuccessful;
    private static boolean interiorUploadsSuccessful;
    private static boolean driverSideUploadsSuccessful;
    private static boolean passSideUploadsSuccessful;
    private static boolean additionalUploadsSuccessful;
    private static boolean vinUploadSuccessful;
    private static boolean odometerUploadSuccessful;


    /**
     * Finds the local-storage photo service for one collection and uploads it through the DRP or
     * staff endpoint. Every outcome routes through the flag methods below. A missing service marks
     * the collection complete only. A missing collection marks it successful and complete. Upload
     * callbacks update the flags as photos finish or fail.
     */
    public static void setCollectionAndBeginUpload(final Context context, final String imageCollectionKey, String appKey
                                                    , String estimateKey, CapturedPhotoService.OnUploadCallback callback
                                                    , final OnSuccess onCollectionUploadComplete) {

        Log.i("UploadHelp", "beginning upload for " + imageCollectionKey);
        QELocalStorageCapturedPhotoService uploadService = null;
        DataService dataService = null;
        RunTimeVariableProvider.setImageCollectionKey(imageCollectionKey);
        try {
            dataService = DataService.getInstance(context);
            uploadService = QELocalStorageCapturedPhotoService.getInstance(context, null, imageCollectionKey);
        } catch (Exception e) {
            Log.e(TAG, "Error getting upload service: " + e.getMessage());
            // If a service cannot be obtained, the collection is flagged complete so callers waiting
            // on onCollectionUploadComplete still hear about it.
            flagCollectionUploadComplete(context, imageCollectionKey, onCollectionUploadComplete);
            // Returning here leaves the collection's success flag unset, so
            // allUploadsWereSuccessful stays false until resetFlags or a later successful upload
            // of this collection.
            return;
        }

        // grab the associated service and begin uploading on our behalf
        // 1: get the collection's service.
        // 2: verify that the service has photos and begin the upload
        if(dataService != null && dataService.imageCollectionExists(imageCollectionKey)) {
            // The upload only starts when the data service was obtained and reports that this
            // collection exists; otherwise the else branch treats the collection as done.
            final CapturedPhotoService.OnUploadCallback uploadCallback = callback;
            // The wrapper forwards every event to the caller's callback first, then updates the
            // shared flags. The caller therefore sees each photo result before
            // onCollectionUploadComplete reports on the whole set.
            CapturedPhotoService.OnUploadCallback qEuploadCallback = new CapturedPhotoService.OnUploadCallback() {
                @Override
                public void onSuccess(CapturedPhotoInfo capturedPhotoInfo, int photosRemaining) {
                    uploadCallback.onSuccess(capturedPhotoInfo, photosRemaining);
                    // Only the success callback that reports 0 photos remaining marks the
                    // collection successful and complete. Earlier successes are only forwarded.
                    if (photosRemaining == 0) {
                        flagCollectionUploadSuccess(context, imageCollectionKey);
                        flagCollectionUploadComplete(context, imageCollectionKey, onCollectionUploadComplete);
                    }
                }

                @Override
                public void onFinish() {
                    // Only forwards; finishing does not change any flag.
                    uploadCallback.onFinish();

                }

                @Override
                public void onFailure(CapturedPhotoInfo capturedPhotoInfo, String error, int remainingAttempType) {
                    uploadCallback.onFailure(capturedPhotoInfo, error, remainingAttempType);
                    // Runs on every failure callback, so onCollectionUploadComplete can be called
                    // more than once for one collection. It can report true even though
                    // allUploadsWereSuccessful returns false, because the success flag is never
                    // set here.
                    flagCollectionUploadComplete(context, imageCollectionKey, onCollectionUploadComplete);
                    Log.e(TAG, "onFailure: " + error);
                }
            };

            // The upload endpoint depends on the mode stored for this context: DRP mode uses
            // uploadDrp, and any other mode uses uploadStaff.
            if (QV_MODE.get(context) == QV_MODE.DRP) {
                uploadService.uploadDrp(null, appKey, estimateKey, qEuploadCallback);
            }
            else {
                uploadService.uploadStaff(null, appKey, estimateKey, qEuploadCallback);
            }
        } else {
           Log.e("UploadHelp", "Image collection didnt exist. marking complete: " + imageCollectionKey);

           // An absent collection counts as both successful and complete. Otherwise a category
           // with no photos would keep the full set from ever reporting true.
           flagCollectionUploadSuccess(context, imageCollectionKey);
           flagCollectionUploadComplete(context, imageCollectionKey, onCollectionUploadComplete);
        }
    }

    /**
     * Marks the matching collection complete, then reports whether all seven collections are
     * complete. It is synchronized on the class, so upload callbacks from different collections
     * update and read the flags one at a time. Keys are compared in a fixed order and only the
     * first match is flagged. A key matching none of the seven changes nothing but still triggers
     * a report.
     */
    private synchronized static void flagCollectionUploadComplete(final Context context, String key, OnSuccess onFullSuiteUploadComplete) {
        if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(key)) {
            exteriorUploadsComplete = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(key)) {
            interiorUploadsComplete = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(key)) {
            driverSideUploadsComplete = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(key)) {
            passSideUploadsComplete = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(key)) {
            additionalUploadsComplete = true;
        }
        else if (SalvorDataUtil.getVinPhotoCollectionKey(context).equals(key)){
            vinUploadComplete = true;
        }
        else if (SalvorDataUtil.getOdometerPhotoCollectionKey(context).equals(key)){
            odometerUploadComplete = true;
        }

        // With a null callback the flag is still set but nothing is reported.
        if (onFullSuiteUploadComplete != null) {
            // For example, if six collections are already complete and the odometer key arrives,
            // all seven flags are true and success(true) is sent. If the interior collection is
            // still pending, success(false) is sent instead.
            if (exteriorUploadsComplete && interiorUploadsComplete
                    && driverSideUploadsComplete && passSideUploadsComplete && additionalUploadsComplete
                    && vinUploadComplete && odometerUploadComplete) {
                // all photo collections have finished uploading
                onFullSuiteUploadComplete.success(true);
            } else {
                onFullSuiteUploadComplete.success(false);
            }
        }
    }

    /**
     * Sets the success flag for the collection whose key matches, using the same key order as
     * flagCollectionUploadComplete. An unknown key is ignored.
     */
    public synchronized static void flagCollectionUploadSuccess(final Context context, String key) {
        // set the uploads-successful flag for this image collection to true

        if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(key)) {
            exteriorUploadsSuccessful = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(key)) {
            interiorUploadsSuccessful = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(key)) {
            driverSideUploadsSuccessful = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(key)) {
            passSideUploadsSuccessful = true;
        }
        else if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(key)) {
            additionalUploadsSuccessful = true;
        }
        else if (SalvorDataUtil.getVinPhotoCollectionKey(context).equals(key)) {
            vinUploadSuccessful = true;
        }
        else if (SalvorDataUtil.getOdometerPhotoCollectionKey(context).equals(key)) {
            odometerUploadSuccessful = true;
        }
    }

    /**
     * Returns the success flag for the matching collection, checked in the same key order as the
     * flag setters. An unrecognised key returns false, so it is never treated as uploaded.
     */
    public static boolean collectionAlreadyUploaded(Context context, String collectionKey) {
        if (QuickValPhotoCaptureConfigurator.getCondExtKey(context).equals(collectionKey)) {
            return exteriorUploadsSuccessful;
        }
        if (QuickValPhotoCaptureConfigurator.getCondIntKey(context).equals(collectionKey)) {
            return interiorUploadsSuccessful;
        }
        if (QuickValPhotoCaptureConfigurator.getCondDrSideKey(context).equals(collectionKey)) {
            return driverSideUploadsSuccessful;
        }
        if (QuickValPhotoCaptureConfigurator.getCondPassSideKey(context).equals(collectionKey)) {
            return passSideUploadsSuccessful;
        }
        if (QuickValPhotoCaptureConfigurator.getAdditionalKey(context).equals(collectionKey)) {
            return additionalUploadsSuccessful;
        }
        if (SalvorDataUtil.getVinPhotoCollectionKey(context).equals(collectionKey)){
            return vinUploadSuccessful;
        }
        if (SalvorDataUtil.getOdometerPhotoCollectionKey(context).equals(collectionKey)){
            return odometerUploadSuccessful;
        }

        return false;
    }

    /**
     * Adds up the photo counts that QvDataUtil reports for all seven collections, giving the total
     * used as the starting image count for progress.
     */
    public static int setupTotalImageCount(final Context context, DataService dataService) {
        int totalImages = 0;
        totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context));

        totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context));
        totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
        totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
        totalImages += QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context));
        totalImages += QvDataUtil.getCollectionSize(dataService, SalvorDataUtil.getVinPhotoCollectionKey(context));
        totalImages += QvDataUtil.getCollectionSize(dataService, SalvorDataUtil.getOdometerPhotoCollectionKey(context));

        Log.i("UploadHelper", "initializing totalimges to " + totalImages);
        return totalImages;
    }

    /**
     * Adds up the successful uploads per collection. When a collection's success count equals its
     * size, that collection is flagged both successful and complete, so it will not block the
     * completion check. Flags are only ever set here, never cleared.
     */
    public static int countAlreadyUploaded(final Context context, final DataService dataService) {
        int alreadyUploaded = 0;
        int count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context));
        alreadyUploaded += count;
        // When a collection's reported size and success count are both 0, they match and the empty
        // collection is flagged done. With 3 photos and 2 successes, 2 is added to the total but
        // no flag is set.
        if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context))) {
            exteriorUploadsSuccessful = true;
            exteriorUploadsComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context))) {
            driverSideUploadsSuccessful = true;
            driverSideUploadsComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context))) {
            passSideUploadsSuccessful = true;
            passSideUploadsComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context))) {
            interiorUploadsSuccessful = true;
            interiorUploadsComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context))) {
            additionalUploadsSuccessful = true;
            additionalUploadsComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, SalvorDataUtil.getVinPhotoCollectionKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, SalvorDataUtil.getVinPhotoCollectionKey(context))) {
            vinUploadSuccessful = true;
            vinUploadComplete = true;
        }

        count = QvDataUtil.getNumSuccessUploadsForCollection(dataService, SalvorDataUtil.getOdometerPhotoCollectionKey(context));
        alreadyUploaded += count;
        if (count == QvDataUtil.getCollectionSize(dataService, SalvorDataUtil.getOdometerPhotoCollectionKey(context))) {
            odometerUploadSuccessful = true;
            odometerUploadComplete = true;
        }

        Log.i("UploadHelper", "There are " + alreadyUploaded + " images already uploaded on creation of the qv main activity.");

        return alreadyUploaded;
    }

    /**
     * True only when all seven success flags are set. Complete flags are not consulted.
     */
    public static boolean allUploadsWereSuccessful() {
        if (exteriorUploadsSuccessful
                && interiorUploadsSuccessful
                && driverSideUploadsSuccessful
                && passSideUploadsSuccessful
                && additionalUploadsSuccessful
                && vinUploadSuccessful
                && odometerUploadSuccessful) {

            return true;
        }

        return false;
    }

    /**
     * The flags are static, so they keep values from an earlier upload run in the same process
     * unless this is called first.
     */
    public static void resetFlags() {
        exteriorUploadsComplete = false;
        interiorUploadsComplete = false;
        driverSideUploadsComplete = false;
        passSideUploadsComplete = false;
        additionalUploadsComplete = false;
        vinUploadComplete = false;
        odometerUploadComplete = false;

        exteriorUploadsSuccessful = false;
        interiorUploadsSuccessful = false;
        driverSideUploadsSuccessful = false;
        passSideUploadsSuccessful = false;
        additionalUploadsSuccessful = false;
        vinUploadSuccessful = false;
        odometerUploadSuccessful = false;
    }
}
