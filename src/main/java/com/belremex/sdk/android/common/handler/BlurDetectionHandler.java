/*
 * Declares a single operation that takes a context and a full bitmap and reports its outcome
 * through an OnSuccess callback.
 */
package com.belremex.sdk.android.common.handler;

import android.content.Context;
import android.graphics.Bitmap;

import com.belremex.sdk.android.common.callback.OnSuccess;

public interface BlurDetectionHandler {
    void evaluateBlur(Context context, Bitmap fullImage, OnSuccess onSuccess);
}
