/*
 * Contract for frame processors that take camera input as a byte buffer with frame metadata, a
 * bitmap, or a media image with its rotation, run a detector on it and report what it finds. stop
 * ends processing and releases the detector.
 */
package com.google.zxing.googleml;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.firebase.ml.common.FirebaseMLException;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.client.android.ViewfinderView;

import java.nio.ByteBuffer;

/** An interface to process the images with different vision detectors and custom image models. */
public interface VisionImageProcessor {

  void process(ByteBuffer data, FrameMetadata frameMetadata, ViewfinderView graphicOverlay)
      throws FirebaseMLException;
  /**
   * Like the three-argument form, but also receives the SourceData of the frame.
   */
  void process(ByteBuffer data, FrameMetadata frameMetadata, ViewfinderView graphicOverlay, SourceData sourceData)
      throws FirebaseMLException;
  void process(Bitmap bitmap, ViewfinderView graphicOverlay);
  void process(Image image, int rotation, ViewfinderView graphicOverlay);
  void stop();
}
