/*
 * Holds the state of one shop photo slot: its image id, the VisibleImageView that shows it, the
 * ProgressBar shown while it loads, the downloaded bytes and a flag for whether loading succeeded.
 * Apart from plain getters and setters, startLoading and stopLoading only toggle the progress
 * bar's visibility, so setLoadingBar must be called before either of them.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.util;

import android.view.View;
import android.widget.ProgressBar;

import com.belremex.sdk.android.common.ext.VisibleImageView;

public class ShopPhotoVisibleImageView
{
    private String imageId;
    private VisibleImageView visibleImageView;
    /**
     * Stays false until setImageSuccessfullyLoaded(true) is called.
     */
    private boolean imageSuccessfullyLoaded;
    private ProgressBar loadingBar;
    private byte[] rawImage;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public VisibleImageView getVisibleImageView() {
        return visibleImageView;
    }

    public void setVisibleImageView(VisibleImageView visibleImageView) {
        this.visibleImageView = visibleImageView;
    }

    public boolean isImageSuccessfullyLoaded() {
        return imageSuccessfullyLoaded;
    }

    public void setImageSuccessfullyLoaded(boolean imageSuccessfullyLoaded) {
        this.imageSuccessfullyLoaded = imageSuccessfullyLoaded;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public void setLoadingBar(ProgressBar loadingBar) {
        this.loadingBar = loadingBar;
    }

    /**
     * GONE also frees the bar's layout space, which INVISIBLE would not do.
     */
    public void stopLoading() {
        this.loadingBar.setVisibility(View.GONE);
    }

    public void startLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    public byte[] getRawImage() {
        return rawImage;
    }

    public void setRawImage(byte[] rawImage) {
        this.rawImage = rawImage;
    }
}
