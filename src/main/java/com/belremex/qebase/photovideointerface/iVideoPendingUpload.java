/*
 * Single-method callback, with no arguments, for a video pending upload.
 */
package com.belremex.qebase.photovideointerface;

public interface iVideoPendingUpload {
    void onVideoFoundPendingUpload();
}
