/*
 * Instances come only from getInstance, which runs the private constructor and then init with the
 * activity and size. init has an empty body, so every field of the returned object stays null.
 */
package com.belremex.sdk.android.common.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapToIntArray {

    private int[] intArray;
    private ImageView originalImage;
    private ImageView imageFromArray;

    private Bitmap bmp;

    private BitmapToIntArray() {
        // do nothing
    }

    public static BitmapToIntArray getInstance(Activity activity, int width, int height) {
        BitmapToIntArray b = new BitmapToIntArray();
        b.init(activity, width, height);
        return b;
    }

    private void init(Activity activity, int width, int height) {
    }
}
