package com.google.zxing.googleml;

import android.graphics.Bitmap;
import android.media.Image;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.client.android.ViewfinderView;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract base class for ML Kit frame processors. Subclasses need to implement {@link
 * #onSuccess(Object, FrameMetadata, ViewfinderView)} to define what they want to with the detection
 * results and {@link #detectInImage(FirebaseVisionImage)} to specify the detector object.
 *
 * @param <T> The type of the detected feature.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

  private static final String TAG = "VisionProcessorBase";

  /**
   * Set while a detection task is in flight. Every process overload drops incoming frames while it
   * is true, so frames are skipped, not queued.
   */
  private final AtomicBoolean shouldThrottle = new AtomicBoolean(false);

  @Override
  public void process(ByteBuffer data, FrameMetadata frameMetadata, ViewfinderView graphicOverlay) {
    if (shouldThrottle.get()) {
      return;
    }
    FirebaseVisionImageMetadata metadata =
        new FirebaseVisionImageMetadata.Builder()
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setWidth(frameMetadata.getWidth())
            .setHeight(frameMetadata.getHeight())
            .setRotation(frameMetadata.getRotation())
            .build();

    detectInVisionImage(FirebaseVisionImage.fromByteBuffer(data, metadata), frameMetadata, graphicOverlay);
  }

  @Override
  public void process(ByteBuffer data, FrameMetadata frameMetadata, ViewfinderView graphicOverlay, SourceData sourceData) {
    if (shouldThrottle.get() ) {
      return;
    }
    // An IllegalArgumentException from building the metadata or wrapping the buffer is logged, and
    // the frame is dropped. The throttle stays off because no detection was started.
    FirebaseVisionImageMetadata metadata = null;
    try {
          metadata =
                new FirebaseVisionImageMetadata.Builder()
                        .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
                        .setWidth(frameMetadata.getWidth())
                        .setHeight(frameMetadata.getHeight())
                        .setRotation(frameMetadata.getRotation())
                        .build();

          detectInVisionImage(FirebaseVisionImage.fromByteBuffer(data, metadata), frameMetadata, graphicOverlay, sourceData);
    } catch (IllegalArgumentException iea) {
        Log.e(TAG, "iea :" + iea.getMessage() );
    }
  }

  @Override
  public void process(Bitmap bitmap, ViewfinderView graphicOverlay) {
    if (shouldThrottle.get()) {
      return;
    }
    // A bitmap has no FrameMetadata, so onSuccess receives null metadata for it.
    detectInVisionImage(FirebaseVisionImage.fromBitmap(bitmap), null, graphicOverlay);
  }

  @Override
  public void process(Image image, int rotation, ViewfinderView graphicOverlay) {
    if (shouldThrottle.get()) {
      return;
    }
    // Only width and height are recorded here; rotation goes to the image itself.
    FrameMetadata metadata = new FrameMetadata.Builder().setWidth(image.getWidth()).setHeight(image.getHeight()).build();
    detectInVisionImage(FirebaseVisionImage.fromMediaImage(image, rotation), metadata, graphicOverlay);
  }


  private void detectInVisionImage(
      FirebaseVisionImage image, final FrameMetadata metadata, final ViewfinderView graphicOverlay) {

    // The listeners must be registered before the flag is set below. If a listener ran before that
    // set(true), the flag would stay true and every later frame would be dropped.
    detectInImage(image)
        .addOnSuccessListener(
            new OnSuccessListener<T>() {
              @Override
              public void onSuccess(T results) {
                // Clearing the flag in both listeners is the only thing that re-enables
                // processing. A task that never completes keeps all later frames dropped.
                shouldThrottle.set(false);
                VisionProcessorBase.this.onSuccess(results, metadata, graphicOverlay);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                // The flag is cleared before onFailure runs, so subclasses see processing already
                // re-enabled.
                shouldThrottle.set(false);
                VisionProcessorBase.this.onFailure(e);
              }
            });
    // Begin throttling until this frame of input has been processed, either in onSuccess or
    // onFailure.
    shouldThrottle.set(true);
  }

  /**
   * Same as the three-argument form, but forwards sourceData to the four-argument onSuccess.
   */
  private void detectInVisionImage(FirebaseVisionImage image,
                                   final FrameMetadata metadata,
                                   final ViewfinderView graphicOverlay,
                                   final SourceData sourceData) {
    detectInImage(image)
        .addOnSuccessListener(
            new OnSuccessListener<T>() {
              @Override
              public void onSuccess(T results) {
                shouldThrottle.set(false);
                VisionProcessorBase.this.onSuccess(results, metadata, graphicOverlay, sourceData);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                shouldThrottle.set(false);
                VisionProcessorBase.this.onFailure(e);
              }
            });
    // Begin throttling until this frame of input has been processed, either in onSuccess or
    // onFailure.
    shouldThrottle.set(true);
  }

  @Override
  public void stop() {
    // Only logs; subclasses close their detector first and then call this.
    Log.e(TAG, "stop()");
  }

  /**
   * Returns the detection task for one image; its completion, success or failure, clears the
   * throttle.
   */
  protected abstract Task<T> detectInImage(FirebaseVisionImage image);

  /**
   * Callback that executes with a successful detection result.
   *
   * @param results The object containing the detection results.
   * @param frameMetadata The metadata associated with the frame that resulted in the detection.
   * @param graphicOverlay The {@link ViewfinderView} for drawing detection result overlays.
   */
  protected abstract void onSuccess(T results,
                                    FrameMetadata frameMetadata,
                                    ViewfinderView graphicOverlay);

  /**
   * Callback that executes with a successful detection result.
   *
   * @param results The object containing the detection results.
   * @param frameMetadata The metadata associated with the frame that resulted in the detection.
   * @param graphicOverlay The {@link ViewfinderView} for drawing detection result overlays.
   */
  protected abstract void onSuccess(T results,
                                    FrameMetadata frameMetadata,
                                    ViewfinderView graphicOverlay,
                                    SourceData sourceData);

  /**
   * Callback that executes with a failed detection result.
   *
   * @param exception Exception getting thrown by the failed detection.
   */
  protected abstract void onFailure(Exception exception);
}
