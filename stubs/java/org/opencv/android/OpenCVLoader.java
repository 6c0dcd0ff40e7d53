/*
 * Stand-in for OpenCV 3.0's org.opencv.android.OpenCVLoader, because OpenCV's Java API needs its
 * native library, which cannot be loaded here (and the published Java API lacks the 3.0 loader
 * members the app calls). The "library" of this stand-in is the Java code of the org.opencv
 * stand-ins, so loading always succeeds.
 */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private OpenCVLoader() {
    }

    /** Loads the bundled library; always available in this stand-in. */
    public static boolean initDebug() {
        return true;
    }

    /** Loads the library through OpenCV Manager; here the callback is told at once. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
