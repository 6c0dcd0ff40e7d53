package com.belremex.sdk.android.services.legacy;

import com.belremex.sdk.android.common.callback.OnResult;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.legacy.ExpressEstimateWorkflowState;

import java.util.List;

/**
 * A service for providing captured photo information and the ability to upload those photo's to the cloud.
 */
public interface CapturedPhotoService {
    /**
     * Get all captured photo information including estimate assignment status.
     * @return A list of all captured photo information records.
     */
    List<CapturedPhotoInfo> getAllCapturedPhotoInfos();

    /**
     * Get thumbnail photo data.
     * @param id The id of the photo to retrieve.
     * @return The photo data.
     */
    byte[] getThumbnailPhotoData(String id);

    /**
     * Get full size photo data.
     * @param id The id of the photo to retrieve.
     * @return The photo data.
     */
    byte[] getFullSizePhotoData(String id);

    /**
     * Upload all pending captured photos to the cloud.
     * @param callback Optional callback for progress and finished. Null if no progress or finished notifications are needed.
     */
    void upload(OnUploadCallback callback);

    /**
     * Upload a pending photo to the cloud.
     * @param id The id of the photo to upload (CapturedPhotoInfo.Id).
     * @param callback Optional callback for result success or failure.
     */
    void upload(String id, OnUploadCallback callback);

    /**
     * Upload a pending video to the cloud.
     * @param callback Optional callback for progress and finished. Null if no progress or finished notifications are needed.
     */
    void uploadVideos(OnUploadProgressCallback callback);

    /**
     * Upload a pending video to the cloud.
     * @param id The id of the video to upload.
     * @param callback Optional callback for result success or failure.
     */
    void uploadVideos(Long id, OnUploadProgressCallback callback);

    /**
    * Get the current workflow state of the express estimate instance (requires active session).
     * @param callback The event handler for the query result.
     */

    void getWorkflowState(OnResult<ExpressEstimateWorkflowState> callback);

    /////////////////// CALLBACK INTERFACES //////////////////////

    /**
     * The on upload callback.
     */
    interface OnUploadCallback {
        /**
         * Triggered AFTER each individual photo has been uploaded.
         * @param info The info of the photo that was just uploaded.
         * @param totalCount The total count of photos that are being uploaded.
         */
        void onSuccess(CapturedPhotoInfo info, int totalCount);


        /**
         * Triggered when upload of a photo FAILED.
         * @param info The info of the photo that failed uploading.
         * @param status The status string
         * @param httpCode The http status code
         */
        void onFailure(CapturedPhotoInfo info, String status, int httpCode);

        /**
         * Triggered when all photos have been uploaded.
         */
        void onFinish();
    }

    /**
     * The Video on upload callback.
     */
    interface OnUploadProgressCallback {
        /**
         * Triggered AFTER each individual Video has been uploaded.
         * @param info The info of the Video that was just uploaded.
         * @param totalCount The total count of Videos that are being uploaded.
         */
        void onSuccess(VideoItem info, int totalCount);

        /**
         * Triggered AFTER each status of the upload progress of the video
         * @param info The info of the Video that is processing extra
         * @param uploadedSize The total uploaded size
         * @param totalSize total file size
         */
        void onProgress(VideoItem info, long uploadedSize, long totalSize);

        /**
         * Triggered when upload of a Video FAILED.
         * @param info The info of the Video that failed uploading.
         * @param status The status string
         * @param httpCode The http status code
         */
        void onFailure(VideoItem info, String status, int httpCode);
    }
}
