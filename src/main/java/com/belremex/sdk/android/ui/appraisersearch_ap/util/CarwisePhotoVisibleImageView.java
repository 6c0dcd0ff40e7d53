/*
 * Image view that behaves as VisibleImageView and also holds a string imageId; every constructor
 * just delegates to the superclass, and the id stays null until setImageId is called.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.util;

import android.content.Context;
import android.util.AttributeSet;

import com.belremex.sdk.android.common.ext.VisibleImageView;

/**
 * Simple image view sub-class that also contains an imageId.
 */

public class CarwisePhotoVisibleImageView extends VisibleImageView {
    private String imageId;

    public CarwisePhotoVisibleImageView(Context context) {
        super(context);
    }

    public CarwisePhotoVisibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarwisePhotoVisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
