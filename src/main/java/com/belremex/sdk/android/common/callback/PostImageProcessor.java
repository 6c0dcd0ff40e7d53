/*
 * Callback that receives a photo bitmap together with the LatLong location it came with.
 */
package com.belremex.sdk.android.common.callback;

import android.graphics.Bitmap;

import com.belremex.sdk.android.common.LatLong;

public interface PostImageProcessor {
    void process(Bitmap photoBitmap, LatLong location);
}
