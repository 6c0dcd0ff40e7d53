package com.belremex.sdk.android.vindecoding.ex;

import android.os.Bundle;
import android.view.View;

import com.belremex.sdk.android.vindecoding.R;

/**
 * This class implements a Toolbar capture for oreientation agnostic UX.
 * <p/>
 * Extends ToolbarCaptureNewBarcodeActivity for minor UI change
 */

public class ToolbarCaptureNewQRCodeActivity extends ToolbarCaptureNewBarcodeActivity {

    /**
     * Entry point.
     * <p/>
     * Initializes this activity.
     *
     * @param savedInstanceState instance of saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent has already shown the barcode bar and set the scanner view, so this overrides
        // those choices afterwards.
        super.onCreate(savedInstanceState);

        // Hide the red image of the scanner
        barcodeScannerView.findViewById(R.id.vin_scan_red_image).setVisibility(View.GONE);


        // Hiding the red line scanning bar
        findViewById(R.id.vin_scan_new_barcode).setVisibility(View.GONE);

        // Showing the QR code scanning view
        findViewById(R.id.vin_scan_new_qrcode).setVisibility(View.VISIBLE);


    }
}
