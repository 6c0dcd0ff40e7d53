/*
 * Stand-in for OpenCV 3.0's org.opencv.android.LoaderCallbackInterface, because OpenCV's Java API
 * needs its native library (libopencv_java3), which cannot be loaded here. Only the members the
 * app calls; the pixel work of this stand-in is done in Java (org.opencv.core/imgproc stand-ins).
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** OpenCV initialization finished successfully. */
    int SUCCESS = 0;

    /** Called when OpenCV initialization is complete. */
    void onManagerConnected(int status);
}
