package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.rest.RESTErrorResponse;

/**
 * Events of an upload run over the pending images of a collection.
 */
public interface OnUploadPendingImagesCallback {

    /**
     * Triggered after each image has been uploaded.
     * @param imageMetadata The image just uploaded (null when nothing was pending).
     * @param pending The number of images still pending.
     */
    void onSuccess(ImageMetadata imageMetadata, int pending);

    /**
     * Triggered when an image (or the run) failed.
     * @param imageMetadata The image that failed, or null when the run itself failed.
     * @param error The failure as a JSON {@link MessageFormat}.
     * @param pending The number of images still pending.
     */
    void onFailure(ImageMetadata imageMetadata, String error, int pending);

    /**
     * Triggered when the run has ended.
     */
    void onFinish();

    /**
     * The failure description handed to onFailure, as JSON.
     */
    class MessageFormat {
        private String message;
        private String exception;
        private int statusCode;
        private RESTErrorResponse source;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getException() {
            return exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public RESTErrorResponse getSource() {
            return source;
        }

        public void setSource(RESTErrorResponse source) {
            this.source = source;
        }
    }
}
