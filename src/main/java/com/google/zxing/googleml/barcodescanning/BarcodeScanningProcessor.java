/*
 * Runs ML Kit barcode detection on camera frames and forwards each decoded value of at least 17
 * characters, the length of a VIN, to an MLKitInterface. Both constructors build a detector
 * limited to Code 39, Code 93, Code 128, Data Matrix and QR. VisionProcessorBase calls
 * detectInImage for a frame and then one of the onSuccess overloads or onFailure once the task
 * ends. With the no-argument constructor there is no listener, so matches are only logged. stop
 * closes the detector and then runs the base stop.
 */
package com.google.zxing.googleml.barcodescanning;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.googleml.FrameMetadata;
import com.google.zxing.googleml.MLKitInterface;
import com.google.zxing.googleml.VisionProcessorBase;

import java.io.IOException;
import java.util.List;

/**
 * Barcode detector that reports barcode values long enough to hold a VIN.
 */
public class BarcodeScanningProcessor extends VisionProcessorBase<List<FirebaseVisionBarcode>> {

  private static final String TAG = "BarcodeScanProc";
  /**
   * One detector per processor, reused for every frame until stop closes it.
   */
  private final FirebaseVisionBarcodeDetector detector;

  /**
   * Stays null when the no-argument constructor is used, which is why both onSuccess forms check
   * it before calling.
   */
  private MLKitInterface mlKitInterface;

  public BarcodeScanningProcessor() {
    // Detection is faster when the supported barcode formats are listed one by one.
    FirebaseVisionBarcodeDetectorOptions options =
        new FirebaseVisionBarcodeDetectorOptions.Builder()
                    .setBarcodeFormats(
                            FirebaseVisionBarcode.FORMAT_CODE_39,
                            FirebaseVisionBarcode.FORMAT_CODE_93,
                            FirebaseVisionBarcode.FORMAT_CODE_128,
                            FirebaseVisionBarcode.FORMAT_DATA_MATRIX,
                            FirebaseVisionBarcode.FORMAT_QR_CODE
                    )
                    .build();

    detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
  }

      /**
         * Creates a barcode scanning processor.
         *
         * @param mlKitInterface An interface for getting data extracted with MLKit library
         */
  public BarcodeScanningProcessor(MLKitInterface mlKitInterface) {
      this.mlKitInterface = mlKitInterface;
      // Detection is faster when the supported barcode formats are listed one by one.
      FirebaseVisionBarcodeDetectorOptions options =
              new FirebaseVisionBarcodeDetectorOptions.Builder()
                      .setBarcodeFormats(
                              FirebaseVisionBarcode.FORMAT_CODE_39,
                              FirebaseVisionBarcode.FORMAT_CODE_93,
                              FirebaseVisionBarcode.FORMAT_CODE_128,
                              FirebaseVisionBarcode.FORMAT_DATA_MATRIX,
                              FirebaseVisionBarcode.FORMAT_QR_CODE
                      )
                      .build();

      detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
  }

  @Override
  public void stop() {
    // super.stop runs only if close succeeds, because an IOException jumps straight to the catch.
    try {
      detector.close();
      super.stop();
    } catch (IOException e) {
      Log.e(TAG, "Exception thrown while trying to close Barcode Detector: " + e);
    }
  }

  @Override
  protected Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
    // Returns the asynchronous detection task; the base class attaches the listeners and skips new
    // frames until one of them fires.
    return detector.detectInImage(image);
  }

  @Override
  protected void onSuccess(
          List<FirebaseVisionBarcode> barcodes, FrameMetadata frameMetadata, ViewfinderView graphicOverlay) {
    // Every barcode in the frame is checked, so a frame with two qualifying codes reports both, in
    // list order.
    for (int i = 0; i < barcodes.size(); i++) {
      FirebaseVisionBarcode barcode = barcodes.get(i);
        // Only the length is tested here, not the characters: a 12-character Code 39 value is
        // skipped, while a 17- or 40-character value is forwarded whole.
        if (barcode.getDisplayValue().length() >= 17) {
            Log.d(TAG, " ===>>> " + barcode.getDisplayValue());
            if (mlKitInterface != null) {
                mlKitInterface.vinFromBarCodeProcessor(barcode.getDisplayValue());
            }
        }
    }
  }

  @Override
  protected void onSuccess(List<FirebaseVisionBarcode> barcodes,
                           FrameMetadata frameMetadata,
                           ViewfinderView graphicOverlay,
                           SourceData sourceData) {
    // Same filter as the three-argument form; the listener gets only the value, through the
    // single-argument callback, and sourceData is not passed on.
    for (int i = 0; i < barcodes.size(); i++) {
      FirebaseVisionBarcode barcode = barcodes.get(i);
      if (barcode.getDisplayValue().length() >= 17) {
        Log.d(TAG, " ===>>> " + barcode.getDisplayValue());
        if (mlKitInterface != null) {
          mlKitInterface.vinFromBarCodeProcessor(barcode.getDisplayValue());
        }
      }
    }
  }

  @Override
  protected void onFailure(Exception e) {
    // Only logs; the base class has already cleared its throttle, so the next frame is still
    // processed.
    Log.e(TAG, "Barcode detection failed " + e);
  }
}
