/*
 * Stand-in for OpenCV 3.0's org.opencv.android.BaseLoaderCallback, because OpenCV's Java API needs
 * its native library, which cannot be loaded here. Only the members the app calls.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

    public BaseLoaderCallback(Context appContext) {
    }

    /** Default handling of the statuses a subclass does not handle: they are logged. */
    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV loading failed, status " + status);
        }
    }
}
