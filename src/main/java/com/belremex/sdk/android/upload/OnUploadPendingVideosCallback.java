package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.domain.VideoItem;

/**
 * Events of an upload run over the pending videos of a collection.
 */
public interface OnUploadPendingVideosCallback {

    /**
     * Triggered after each video has been uploaded.
     * @param videoItem The video just uploaded (null when nothing was pending).
     * @param pending The number of videos still pending.
     */
    void onSuccess(VideoItem videoItem, int pending);

    /**
     * Triggered when a video (or the run) failed.
     * @param videoItem The video that failed, or null when the run itself failed.
     * @param error The failure as a JSON {@link OnUploadPendingImagesCallback.MessageFormat}.
     * @param pending The number of videos still pending.
     */
    void onFailure(VideoItem videoItem, String error, int pending);

    /**
     * Triggered as the bytes of a video go out.
     */
    void onProgress(VideoItem videoItem, long uploadedBytes, long totalBytes);
}
