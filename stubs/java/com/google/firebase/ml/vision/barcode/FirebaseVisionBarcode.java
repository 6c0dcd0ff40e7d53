/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionBarcode: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * A barcode zxing core read (see FirebaseVisionBarcodeDetector); the format codes are the real ones.
 */
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_QR_CODE = 256;

    private final String displayValue;
    private final int format;

    FirebaseVisionBarcode(String displayValue, int format) {
        this.displayValue = displayValue;
        this.format = format;
    }

    /** One of the FORMAT_* codes. */
    public int getFormat() {
        return format;
    }

    public String getDisplayValue() {
        return displayValue;
    }
}
