package com.belremex.sdk.android.vindecoding;

import java.util.Arrays;
import java.util.List;

/**
 * This class contains all the different settings needed for Integrator so that it will capture
 * the various types of vin barcode formats.
 */

public abstract class VinDecodeOptions {

    /**
     * All settings needed to decode a Vin Barcode 
     * @return List of settings that helps re-configure integrator for various types of formats. 
     */
    public static List<String> vincodes() {
        // Format names follow the ZXing BarcodeFormat names; a format not listed here is never
        // decoded.
        return (Arrays.asList("CODE_39", "CODE_93", "CODE_128",
                "DATA_MATRIX", "QR_CODE"));
    }
}
