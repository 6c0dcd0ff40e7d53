/*
 * Stand-in for zxing's com.google.zxing.client.android.ViewfinderView: that package name is not
 * served; zxing-android-embedded 3.6.0 (on the class path) has the view, with the same members, as
 * com.journeyapps.barcodescanner.ViewfinderView, which this subclass is (layouts may name it).
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
