package com.lanmezo.universal.internal.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanmezo.universal.util.Trace;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.ScaleType;

/**
 * View helpers of the call screen: measuring and scaling video, coordinates exchanged with the
 * peer, overlay windows.
 * <p>
 * Coordinates go to the peer as bounded integer percents: 0..1 of the view becomes 0..10000
 * (hundredths of a percent, four hex digits on the data channel), mirrored for a front camera.
 * Zoom goes as a plain percent: 1.0 is 100.
 */
public final class ViewUtils {

    /**
     * The upper bound of a bounded integer percent.
     */
    public static final int INT_PERCENT_BOUND = 10000;

    private ViewUtils() {
    }

    public static String whoami(View view) {
        return net.midanex.sdk.util.ViewUtils.whoami(view);
    }

    /**
     * Places the source inside the destination as the scale type says (see the engine's
     * ViewUtils).
     *
     * @return the aspect ratio of the placed source divided by the destination's, 1 when they
     *         match or a side is zero.
     */
    public static float applyScalingTo(ScaleType scaleType, RectF targetRect,
                                       float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        net.midanex.sdk.util.ViewUtils.applyScalingTo(scaleType, targetRect, srcWidth, srcHeight, dstWidth, dstHeight);
        if (targetRect.isEmpty() || dstWidth == 0 || dstHeight == 0) {
            return 1f;
        }
        return (targetRect.width() / targetRect.height()) / (dstWidth / dstHeight);
    }

    public static void remapLocalCoordinates(float[] targetXY, float x, float y, RectF videoRect) {
        net.midanex.sdk.util.ViewUtils.remapLocalCoordinates(targetXY, x, y, videoRect);
    }

    /**
     * 0..1 (clamped) to 0..10000; mirrored gives 10000 for 0.
     */
    public static int floatPercentToIntPercentBounded(float value, boolean mirror) {
        float clamped = Math.max(0f, Math.min(1f, value));
        if (mirror) {
            clamped = 1f - clamped;
        }
        return Math.round(clamped * INT_PERCENT_BOUND);
    }

    /**
     * 0..10000 (clamped) to a pixel position along a side of the given size.
     */
    public static float intPercentBoundedToFloatPixel(int value, int size, boolean mirror) {
        float percent = Math.max(0, Math.min(INT_PERCENT_BOUND, value)) / (float) INT_PERCENT_BOUND;
        if (mirror) {
            percent = 1f - percent;
        }
        return percent * size;
    }

    /**
     * 1.0 gives 100.
     */
    public static int floatPercentToIntPercent(float value) {
        return Math.round(value * 100f);
    }

    /**
     * 100 gives 1.0.
     */
    public static float intPercentToFloatPercent(int value) {
        return value / 100f;
    }

    /**
     * @return true if the view is shown and the screen point (x, y) lies inside it.
     */
    public static boolean isHit(@Nullable View view, float x, float y, Rect rect, int[] location) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(Math.round(x), Math.round(y));
    }

    /**
     * Gives target the padding that the fitSystemWindows view received for the system bars.
     */
    public static void addPaddingTakenByFitSystemWindows(@Nullable View fitSystemWindows, @Nullable final View target) {
        if (fitSystemWindows == null || target == null) {
            return;
        }
        final int left = target.getPaddingLeft();
        final int top = target.getPaddingTop();
        final int right = target.getPaddingRight();
        final int bottom = target.getPaddingBottom();
        fitSystemWindows.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                target.setPadding(left + v.getPaddingLeft(), top + v.getPaddingTop(),
                        right + v.getPaddingRight(), bottom + v.getPaddingBottom());
            }
        });
    }

    /**
     * Adds an overlay window; a refused window (no permission, bad token) is only traced.
     *
     * @return true if the view was added.
     */
    public static boolean addViewSilently(WindowManager windowManager, View view, ViewGroup.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            Trace.w("addViewSilently() " + e);
            return false;
        }
    }

    /**
     * Removes an overlay window, immediately or not; a view that is not attached is ignored.
     *
     * @return true if the view was removed.
     */
    public static boolean removeViewSilently(WindowManager windowManager, View view, boolean immediate) {
        if (view == null) {
            return false;
        }
        try {
            if (immediate) {
                windowManager.removeViewImmediate(view);
            } else {
                windowManager.removeView(view);
            }
            return true;
        } catch (RuntimeException e) {
            Trace.w("removeViewSilently() " + e);
            return false;
        }
    }

    /**
     * Fits the preview size inside the spec sizes, keeping its ratio.
     */
    public static void measureWithPreviewSize(Dimension targetDims, Size previewSize, int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (previewSize.width <= 0 || previewSize.height <= 0) {
            targetDims.set(widthSize, heightSize);
            return;
        }
        final float scale = Math.min(widthSize / (float) previewSize.width, heightSize / (float) previewSize.height);
        targetDims.set(Math.round(previewSize.width * scale), Math.round(previewSize.height * scale));
    }

    /**
     * Fits the video profile inside the spec sizes: portrait when the screen is, landscape
     * otherwise.
     */
    public static void measureWithVideoProfile(Dimension targetDims, VideoModule.Profile videoProfile, boolean isPortrait,
                                               int widthMeasureSpec, int heightMeasureSpec) {
        if (videoProfile == null) {
            measureWithSpecs(targetDims, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        final int videoWidth = isPortrait ? videoProfile.low : videoProfile.high;
        final int videoHeight = isPortrait ? videoProfile.high : videoProfile.low;
        final float scale = Math.min(widthSize / (float) videoWidth, heightSize / (float) videoHeight);
        targetDims.set(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    public static void measureWithSpecs(Dimension targetDims, int widthMeasureSpec, int heightMeasureSpec) {
        targetDims.set(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
