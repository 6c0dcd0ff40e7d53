package com.belremex.sdk.android.common.util;

import android.content.Context;
import android.content.res.Resources;

public class UnitConverter {
    public static int convertDpToPixels(Context context, int dimension){

        // The gesture threshold expressed in dp
        final float GESTURE_THRESHOLD_DP = dimension;

        // Convert the dps to pixels, based on density scale
        Resources r = context.getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 gives 15.5, which becomes 15, and 3 dp at density 1.5 gives 5.0, which becomes 5.
        float mGestureThreshold = (int) (GESTURE_THRESHOLD_DP * r.getDisplayMetrics().density + 0.5f);

        return (int) mGestureThreshold;
    }

}
