package com.belremex.mobile.sdk.android.qephotocapture.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of the photo carousel (thumbnail and its label). The carousel shrinks the pages next to
 * the current one while it scrolls, through {@link #setScaleBoth(float)}.
 */
public class GalleryLayout extends LinearLayout {

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the page by the same factor on both axes, about its centre.
     */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
