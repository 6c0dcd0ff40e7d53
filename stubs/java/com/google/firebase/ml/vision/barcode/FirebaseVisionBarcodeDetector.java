/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionBarcodeDetector: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * Barcodes are really read, with zxing core: MultiFormatReader (trying harder, limited to the
 * options' formats) over the upright image's luminance, finding every barcode in it; when none is
 * found the image is tried once more turned a quarter, so a barcode lying across is read too. The
 * task succeeds at once with the barcodes found (an empty list when there are none).
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class FirebaseVisionBarcodeDetector implements Closeable {

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean closed;

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        addIf(formats, options.formats, FirebaseVisionBarcode.FORMAT_CODE_128, BarcodeFormat.CODE_128);
        addIf(formats, options.formats, FirebaseVisionBarcode.FORMAT_CODE_39, BarcodeFormat.CODE_39);
        addIf(formats, options.formats, FirebaseVisionBarcode.FORMAT_CODE_93, BarcodeFormat.CODE_93);
        addIf(formats, options.formats, FirebaseVisionBarcode.FORMAT_DATA_MATRIX, BarcodeFormat.DATA_MATRIX);
        addIf(formats, options.formats, FirebaseVisionBarcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private static void addIf(EnumSet<BarcodeFormat> formats, int wanted, int format, BarcodeFormat zxingFormat) {
        if ((wanted & format) != 0) {
            formats.add(zxingFormat);
        }
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The barcode detector is closed"));
        }
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<FirebaseVisionBarcode> barcodes = decode(new RGBLuminanceSource(width, height, pixels));
        if (barcodes.isEmpty()) {
            int[] turned = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            barcodes = decode(new RGBLuminanceSource(height, width, turned));
        }
        return Tasks.forResult(barcodes);
    }

    private List<FirebaseVisionBarcode> decode(LuminanceSource source) {
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader)
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Result result : results) {
                barcodes.add(new FirebaseVisionBarcode(result.getText(), formatCode(result.getBarcodeFormat())));
            }
        } catch (NotFoundException e) {
            // No barcode in this image.
        }
        return barcodes;
    }

    private static int formatCode(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return FirebaseVisionBarcode.FORMAT_CODE_128;
            case CODE_39: return FirebaseVisionBarcode.FORMAT_CODE_39;
            case CODE_93: return FirebaseVisionBarcode.FORMAT_CODE_93;
            case DATA_MATRIX: return FirebaseVisionBarcode.FORMAT_DATA_MATRIX;
            case QR_CODE: return FirebaseVisionBarcode.FORMAT_QR_CODE;
            default: return 0;
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
