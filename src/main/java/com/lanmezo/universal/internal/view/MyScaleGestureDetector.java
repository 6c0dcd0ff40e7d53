/*
 * Wraps Android's ScaleGestureDetector to keep a pinch zoom factor between 1 and 5 and report it
 * to a callback as a 0..1 fraction. Touch events pass straight to the detector, whose listener
 * multiplies the factor, clamps it and reports changes at most once per 60 ms, and also at every
 * gesture begin and end. configure and reset set the factor directly without reporting.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class MyScaleGestureDetector {
    private final ScaleGestureDetector detector;

    private final float MIN = 1.0f;
    private final float MAX = 5.0f;
    private float scaleFactor = 1.0f;

    private final OnScaleCallback callback;

    MyScaleGestureDetector(Context ctx, OnScaleCallback callback) {
        this.callback = callback;

        //this class handles the scale multiplier with multitouch
        this.detector = new ScaleGestureDetector(ctx, new MySimpleOnScaleGestureListener());
    }

    void reset() {
        scaleFactor = MIN;
    }

    /**
     * Maps a 0..1 fraction onto the range: 0.5 gives 1 + 4 * 0.5 = 3.0.
     */
    void configure(float value) {
        scaleFactor = MIN + (MAX - MIN) * value;
    }

    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    boolean isInProgress() {
        return detector.isInProgress();
    }

    /**
     * Time of the last report, used to throttle onScale.
     */
    private long time;
    private void callback() {
        // Inverse of configure: a factor of 3.0 reports (3 - 1) / 4 = 0.5.
        callback.onScale((scaleFactor - MIN) / (MAX - MIN));
        time = System.currentTimeMillis();
    }

    private class MySimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final float EPSILON = 0.025f;
        private final long DELTA = 60L;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            final float scaleBy = scaleGestureDetector.getScaleFactor();
            // Returning false keeps the detector's baseline, so steps under 2.5 percent (such as
            // 1.02) build up until they count.
            if (Math.abs(scaleBy - 1.0f) < EPSILON) {
                return false;
            }

            // Example: 4.8 * 1.1 = 5.28 clamps to 5.
            float scaleFactorNew = Math.max(MIN, Math.min(scaleFactor * scaleBy, MAX));

            if (scaleFactor != scaleFactorNew) {
                long now = System.currentTimeMillis();
                scaleFactor = scaleFactorNew;
                // A change inside the 60 ms window is stored but not reported; the report at
                // gesture end catches it up.
                if (now -time > DELTA) {
                    callback();
                }
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            callback();
            return super.onScaleBegin(d);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            callback();
            super.onScaleEnd(detector);
        }
    } // MySimpleOnScaleGestureListener

    interface OnScaleCallback {
        void onScale(float zoom);
    }
}
