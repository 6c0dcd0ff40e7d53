package com.belremex.sdk.android.services.callback;

public interface ServiceProgressCallback {

    /**
     * Called to report the progress of a transfer.
     *
     * @param bytesIn    Contains total bytes received
     * @param bytesTotal Number of bytes expected
     */
    void onProgress(long bytesIn, long bytesTotal);
}
