/*
 * Image span that reports the paint's font metrics as its own, so an inline drawable never changes
 * line height, and places the image from the line bottom using half the difference between image
 * height and font height. Both getSize and draw get the drawable through getCachedDrawable's weak
 * reference.
 */
package com.belremex.qebase.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    private WeakReference<Drawable> mDrawableRef;

    public CenteredImageSpan(Context context, Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        // The advance width is the bounds' right edge, which equals the image width only when the
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
        canvas.save();
        int drHeight = d.getIntrinsicHeight();
        // ascent is negative, so this is the negated font height
        int lineHeight = paint.getFontMetricsInt().ascent
                - paint.getFontMetricsInt().descent;
        // Example: ascent -30, descent 8, drawable height and bounds bottom 20, line bottom 40
        // gives 40 - 20 + (20 - 38) / 2 = 11 as the drawable's top.
        int transY = bottom - d.getBounds().bottom + (drHeight + lineHeight) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        Drawable d = null;

        if (mDrawableRef != null) {
            d = mDrawableRef.get();
        }

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
