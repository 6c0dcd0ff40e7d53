/*
 * Stand-in for zxing's com.google.zxing.client.android.CaptureManager: that package name is not
 * served; zxing-android-embedded 3.6.0 (on the class path) has the class, with the same members, as
 * com.journeyapps.barcodescanner.CaptureManager, which this subclass is.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }
}
