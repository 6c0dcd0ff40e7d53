package com.belremex.sdk.android.vindecoding;

import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureNewBarcodeActivity;

/**
 * An activity that captures and decodes a barcode or QR code.
 */
public abstract class BarcodeVinDecodingActivity extends VinDecodingActivity {
    /**
     * Subclasses get the barcode capture screen by default instead of the general one that
     * VinDecodingActivity would launch.
     */
    @Override
    protected void initiateScan() {
        super.initiateScan(ToolbarCaptureNewBarcodeActivity.class);
    }
}
