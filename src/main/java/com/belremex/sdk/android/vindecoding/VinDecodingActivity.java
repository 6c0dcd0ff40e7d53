package com.belremex.sdk.android.vindecoding;

import android.content.Intent;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.ext.VinValidator;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Abstract class to decode Vin barcode.
 */
public abstract class VinDecodingActivity extends LogSupportActivity {

    protected IntentIntegrator integrator;

    protected VinValidator validator = new VinValidator();

    protected void initiateScan() {
        initiateScan(ToolbarCaptureActivity.class);
    }

    protected void initiateScan(Class<?> cameraCaptureActivity) {
        // A new integrator is built on every scan so each one uses the capture activity passed in.
        integrator = new IntentIntegrator(this).setCaptureActivity(cameraCaptureActivity);
        integrator.setDesiredBarcodeFormats(VinDecodeOptions.vincodes());
        integrator.setPrompt(getString(R.string.scan_prompt));
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {

            // A result with no image path counts as cancelled, even when contents were decoded.
            if (scanResult.getContents() != null && (intent.getStringExtra("SCAN_RESULT_IMAGE_PATH")!= null && !"".equals(intent.getStringExtra("SCAN_RESULT_IMAGE_PATH")))) {
                String imgPath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                String vinBarcodeContents = scanResult.getContents();
                if (validator.validate(vinBarcodeContents)) {
                    this.onValidVin(vinBarcodeContents, imgPath);
                } else {
                    this.onInvalidVin(vinBarcodeContents, imgPath);
                }
            }
            else {
                this.onCancelled();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * A captured and valid vin.
     * @param vin The valid vin barcode.
     * @param imgPath The image path for the captured vin barcode.
     */
    protected abstract void onValidVin(String vin, String imgPath);

    /**
     * A captured invalid vin.
     * @param vin The invalid vin barcode.
     * @param imgPath The image path for the captured vin barcode.
     */
    protected abstract void onInvalidVin(String vin, String imgPath);
    
    

    /**
     * The capture operation was cancelled.
     */
    protected abstract void onCancelled();
}
