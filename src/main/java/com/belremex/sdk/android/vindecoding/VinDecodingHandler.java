package com.belremex.sdk.android.vindecoding;

import android.app.Activity;
import android.content.Intent;

import com.belremex.sdk.android.common.ext.VinValidator;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Activity-independent scan helper; the host activity must pass its onActivityResult data to
 * onActivityResult here.
 */
public class VinDecodingHandler {

    protected IntentIntegrator integrator;

    protected VinValidator validator = new VinValidator();

    public void initiateScan(Activity activity) {
        initiateScan(activity, ToolbarCaptureActivity.class);
    }

    public void initiateScan(Activity activity, Class<?> cameraCaptureActivity) {
        integrator = new IntentIntegrator(activity).setCaptureActivity(cameraCaptureActivity);
        integrator.setDesiredBarcodeFormats(VinDecodeOptions.vincodes());
        integrator.setPrompt(activity.getString(R.string.scan_prompt));
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * Handles the result of the IntentIntegrator barcode decode call either calling OnVinDecode.onCancelled
     * if the user cancel the scan operation or calling either OnVinDecode.onValidVin or OnVinDecode.onInvalidVin
     * with the resulting barcode.
     *
     * @param requestCode Request code provided to Intent of the original launch of IntentIntegrator.
     * @param resultCode The result code from the completion of the launched activity.
     * @param data The intent data returned by the launched activity.
     * @param decode The callback listener.
     * @return Returns true is the activity result belonged to a completed barcode capture operation.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, OnVinDecode decode) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            // Null contents mean the user backed out of the scanner.
            if (scanResult.getContents() == null) {
                decode.onCancelled();
            } else {
                String contents = scanResult.getContents();
                if (contents == null) {
                    contents = "";
                }

                //Handle scan starting with an "I"
                if (contents.toLowerCase().startsWith("i")) {
                    contents = contents.substring(1);
                }

                String vin = contents;

                //Handle any error added characters
                if (vin.length() > 17) {
                    vin = contents.substring(1, 18); //try starting 1 character in

                    if (!validator.validate(vin)) {
                        vin = contents.substring(0, 17);
                        if (!validator.validate(vin)) {
                            if (contents.length() > 18) {
                                vin = contents.substring(2, 19);
                                if (!validator.validate(vin)) {
                                    if (contents.length() > 19) {
                                        vin = contents.substring(3, 20);
                                        if (!validator.validate(vin)) {
                                            vin = contents;
                                        }
                                    } else {
                                        vin = contents;
                                    }
                                }
                            } else {
                                vin = contents;
                            }
                        }
                    }
                }

                // Can be null, since this path does not require an image the way
                // VinDecodingActivity does.
                String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                if (validator.validate(vin)) {
                    decode.onValidVin(vin, imagePath);
                } else {
                    decode.onInvalidVin(vin, imagePath);
                }
            }

            // True means the result came from the scanner, even when it was cancelled or invalid.
            return true;
        }

        return false;
    }

    public static interface OnVinDecode {
        /**
         * A captured and valid vin.
         * @param vin The valid vin barcode.
         * @param imgPath The image path for the captured vin barcode.
         */
        void onValidVin(String vin, String imgPath);

        /**
         * A captured invalid vin.
         * @param vin The invalid vin barcode.
         * @param imgPath The image path for the captured vin barcode.
         */
        void onInvalidVin(String vin, String imgPath);

        /**
         * The capture operation was cancelled.
         */
        void onCancelled();
    }
}
