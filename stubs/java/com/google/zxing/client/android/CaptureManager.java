/*
 * Stand-in for zxing's com.google.zxing.client.android.CaptureManager: that package name is not
 * served; zxing-android-embedded 3.6.0 (on the class path) has the class, with the same members, as
 * com.journeyapps.barcodescanner.CaptureManager, which this subclass is.
 * As the app's own copy does (com.google.zxing.googleml holds its ML Kit side), a camera frame also
 * goes to the ML Kit processors: onPreview hands each frame, as the camera delivers it, to
 * BarcodeScanningProcessor and TextRecognitionProcessor, and the first VIN they report is returned
 * as a scan result (the SCAN_RESULT extras, with the barcode's format, and the frame saved as the
 * barcode image when the caller asked for one). The camera is a device: frames reach onPreview from
 * whatever plays it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.googleml.FrameMetadata;
import com.google.zxing.googleml.MLKitInterface;
import com.google.zxing.googleml.VisionImageProcessor;
import com.google.zxing.googleml.barcodescanning.BarcodeScanningProcessor;
import com.google.zxing.googleml.textrecognition.TextRecognitionProcessor;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager implements MLKitInterface, PreviewCallback {

    private final Activity activity;
    private boolean returnImagePath;
    private boolean returned;
    private VisionImageProcessor barcodeProcessor;
    private VisionImageProcessor textProcessor;
    /** The frame and barcodes the barcode processor is reporting on. */
    private SourceData reportedFrame;
    private List<FirebaseVisionBarcode> reportedBarcodes;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
    }

    @Override
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        super.initializeFromIntent(intent, savedInstanceState);
        returnImagePath = intent != null && intent.getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, false);
    }

    @Override
    public void decode() {
        super.decode();
        barcodeProcessor = new BarcodeScanningProcessor(this) {
            @Override
            protected void onSuccess(List<FirebaseVisionBarcode> barcodes, FrameMetadata frameMetadata,
                                     ViewfinderView graphicOverlay, SourceData sourceData) {
                reportedFrame = sourceData;
                reportedBarcodes = barcodes;
                super.onSuccess(barcodes, frameMetadata, graphicOverlay, sourceData);
            }
        };
        textProcessor = new TextRecognitionProcessor(this);
    }

    /** A camera frame (NV21 or YV12, luminance plane first). */
    @Override
    public void onPreview(com.journeyapps.barcodescanner.SourceData frame) {
        if (barcodeProcessor == null || returned) {
            return;
        }
        int quarterTurns = frame.isRotated() ? 1 : 0;
        SourceData sourceData = frame instanceof SourceData ? (SourceData) frame
                : new SourceData(frame.getData(), frame.getDataWidth(), frame.getDataHeight(), frame.getImageFormat(), quarterTurns * 90);
        FrameMetadata metadata = new FrameMetadata.Builder().setWidth(frame.getDataWidth())
                .setHeight(frame.getDataHeight()).setRotation(quarterTurns).build();
        try {
            barcodeProcessor.process(ByteBuffer.wrap(frame.getData()), metadata, null, sourceData);
            textProcessor.process(ByteBuffer.wrap(frame.getData()), metadata, null, sourceData);
        } catch (com.google.firebase.ml.common.FirebaseMLException e) {
            onPreviewError(e);
        }
    }

    @Override
    public void onPreviewError(Exception e) {
        android.util.Log.e("CaptureManager", "frame not processed", e);
    }

    @Override
    public void vinFromBarCodeProcessor(String vinString) {
        String format = null;
        for (FirebaseVisionBarcode barcode : reportedBarcodes) {
            if (barcode.getDisplayValue().equals(vinString)) {
                format = formatName(barcode.getFormat());
            }
        }
        returnVin(vinString, format, reportedFrame);
    }

    @Override
    public void vinFromBarCodeProcessor(String vinString, SourceData sourceData) {
        reportedFrame = sourceData;
        vinFromBarCodeProcessor(vinString);
    }

    @Override
    public void vinFromTextProcessor(String vinString) {
        returnVin(vinString, null, null);
    }

    @Override
    public void vinFromTextProcessor(String vinString, SourceData sourceData) {
        returnVin(vinString, null, sourceData);
    }

    private static String formatName(int format) {
        switch (format) {
            case FirebaseVisionBarcode.FORMAT_CODE_128: return "CODE_128";
            case FirebaseVisionBarcode.FORMAT_CODE_39: return "CODE_39";
            case FirebaseVisionBarcode.FORMAT_CODE_93: return "CODE_93";
            case FirebaseVisionBarcode.FORMAT_DATA_MATRIX: return "DATA_MATRIX";
            case FirebaseVisionBarcode.FORMAT_QR_CODE: return "QR_CODE";
            default: return null;
        }
    }

    /** Returns the first VIN found, as zxing returns a scan. */
    private void returnVin(String vin, String format, SourceData frame) {
        if (returned) {
            return;
        }
        returned = true;
        Intent intent = new Intent(Intents.Scan.ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intents.Scan.RESULT, vin);
        intent.putExtra(Intents.Scan.RESULT_FORMAT, format);
        if (returnImagePath && frame != null) {
            intent.putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, saveFrame(frame));
        }
        activity.setResult(Activity.RESULT_OK, intent);
        closeAndFinish();
    }

    /** The frame's luminance as a JPEG in the cache directory, as zxing saves a barcode image. */
    private String saveFrame(SourceData frame) {
        frame.setCropRect(new Rect(0, 0, frame.getDataWidth(), frame.getDataHeight()));
        PlanarYUVLuminanceSource source = frame.createSource();
        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        try {
            File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            android.util.Log.w("CaptureManager", "barcode image not saved", e);
            return null;
        }
    }
}
