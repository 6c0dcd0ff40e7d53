package com.belremex.mobile.sdk.android.qephotocapture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of the photo carousel (thumbnail and its label). The carousel shrinks the pages next to
 * the current one while it scrolls, through {@link #setScaleBoth(float)}.
 */
public class GalleryLayout extends LinearLayout {

    private float scale = 1f;

    public GalleryLayout(Context context) {
        super(context);
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the page by the same factor on both axes, about its centre.
     */
    public void setScaleBoth(float scale) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getScaleBoth() {
        return scale;
    }
}
