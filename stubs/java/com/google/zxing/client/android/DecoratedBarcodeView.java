/*
 * Stand-in for zxing's com.google.zxing.client.android.DecoratedBarcodeView: that package name is
 * not served; zxing-android-embedded 3.6.0 (on the class path) has the view, with the same members,
 * as com.journeyapps.barcodescanner.DecoratedBarcodeView, which this subclass is (layouts may name
 * it, hence the inflation constructors).
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;

public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
