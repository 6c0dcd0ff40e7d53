/*
 * Computes a centered frame of a given aspect ratio inside a view, shrinks it by a safe-area
 * fraction, and draws three things: a background fill over everything outside the frame, an
 * outline on the frame, and bracket-shaped marks at its four corners. init reads sizes and colors
 * from resources and then computes the frame from the view's current size. The ratio and safeArea
 * setters do not recompute the frame, so updateRect has to be called again after changing them.
 * draw paints nothing unless the collimator is shown and isValid passes.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanmezo.universal.R;

class Collimator {

    private final Rect rect = new Rect();
    /**
     * Draws the frame outline; its CornerPathEffect reuses the corner stroke width as the rounding
     * radius.
     */
    private final Paint edgesPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setStyle(Style.STROKE);
        setStrokeCap(Cap.ROUND);
        setStrokeJoin(Join.ROUND);
    }};
    private final Paint cornersPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setStyle(Style.STROKE);
        setStrokeCap(Cap.SQUARE);
        setStrokeJoin(Join.ROUND);
    }};
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setStyle(Style.FILL);
    }};
    private final Path corners = new Path();
    private float ratio = 0f;
    private float safeArea = 0f;
    /**
     * Starts hidden, so draw does nothing until show(true) is called.
     */
    private boolean show = false;

    /**
     * Length in pixels of each arm of a corner bracket, read in init and clamped per side in
     * updateRect.
     */
    private float cornerLength;

    public void init(View view) {
        final Context context = view.getContext();
        final Resources resources = context.getResources();
        edgesPaint.setStrokeWidth(resources.getDimension(R.dimen.universal_collimator_edge_stroke_width));
        edgesPaint.setPathEffect(new CornerPathEffect(resources.getDimension(R.dimen.universal_collimator_corner_stroke_width)));
        edgesPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_edge));
        cornersPaint.setStrokeWidth(resources.getDimension(R.dimen.universal_collimator_corner_stroke_width));
        cornersPaint.setPathEffect(new CornerPathEffect(resources.getDimension(R.dimen.universal_collimator_corner_stroke_width)));
        cornersPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_corner));
        cornerLength = resources.getDimension(R.dimen.universal_collimator_corner_length);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_background));

        updateRect(view.getWidth(), view.getHeight());
    }

    public void show(boolean show) {
        this.show = show;
    }

    public void ratio(float ratio) {
        // Stores the magnitude, so a negative argument behaves like its positive value.
        this.ratio = Math.abs(ratio);
    }

    public float ratio() {
        return ratio;
    }

    public void safeArea(float safeArea) {
        // Stored as a magnitude, so the 0f <= safeArea test in isValid always holds and only the
        // upper bound of 1 can fail.
        this.safeArea = Math.abs(safeArea);
    }

    public float safeArea() {
        return safeArea;
    }

    /**
     * Fits the largest rectangle of width:height = ratio into the view, insets it by safeArea on
     * each side, centres it, and rebuilds the corner path. Example with width 1000, height 800,
     * ratio 2: 1000/2 = 500 fits within 800, giving 1000x500. A safeArea of 0.1 insets it to
     * 800x400, which is then moved to (100, 200).
     */
    void updateRect(int width, int height) {
        final RectF rectF;
        // With ratio 0 the division gives infinity, so this branch is skipped and the else branch
        // builds a zero-width frame that isValid rejects.
        if(width / ratio <= height) {
            rectF = new RectF(0f, 0f, width, width / ratio);
        } else {
            rectF = new RectF(0, 0, height * ratio, height);
        }
        // The inset is applied on every side, so the frame loses 2*safeArea of each dimension; a
        // safeArea of 0.5 or more would leave no area.
        rectF.inset(rectF.width() * safeArea, rectF.height() * safeArea);
        rectF.offsetTo((width - rectF.width()) / 2, (height - rectF.height()) / 2);
        // Rounds outward to whole pixels, so the integer frame always covers the float one.
        rectF.roundOut(rect);

        // Each arm is capped at half the side, so brackets on short sides meet in the middle
        // instead of overlapping.
        final int cornerHeight = Math.min(rect.height() / 2, (int) cornerLength);
        final int cornerWidth = Math.min(rect.width() / 2, (int) cornerLength);
        corners.reset();
        corners.moveTo(rect.left, rect.top + cornerHeight);
        corners.lineTo(rect.left, rect.top);
        corners.lineTo(rect.left + cornerWidth, rect.top);
        corners.moveTo(rect.right - cornerWidth, rect.top);
        corners.lineTo(rect.right, rect.top);
        corners.lineTo(rect.right, rect.top + cornerHeight);
        corners.moveTo(rect.right, rect.bottom - cornerHeight);
        corners.lineTo(rect.right, rect.bottom);
        corners.lineTo(rect.right - cornerWidth, rect.bottom);
        corners.moveTo(rect.left + cornerWidth, rect.bottom);
        corners.lineTo(rect.left, rect.bottom);
        corners.lineTo(rect.left, rect.bottom - cornerHeight);
    }

    public boolean isValid() {
        return ratio > 0f && 0f <= safeArea && safeArea < 1f && rect.width() > 0 && rect.height() > 0;
    }

    public void draw(Canvas canvas) {
        // Nothing is painted while hidden or while the frame is empty or the settings are out of
        // range.
        if(!show || !isValid())
            return;

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // The four strips leave uncovered the frame from left to right and from top to bottom
        // inclusive. The +1 offsets keep the right and bottom pixel columns out of the background
        // fill.
        canvas.drawRect(0f, 0f, width, rect.top, backgroundPaint);
        canvas.drawRect(0f, rect.top, rect.left, rect.bottom + 1, backgroundPaint);
        canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, backgroundPaint);
        canvas.drawRect(0f, rect.bottom + 1, width, height, backgroundPaint);
        // Outline and corner brackets are drawn after the background so they sit on top of it.
        canvas.drawRect(rect, edgesPaint);
        canvas.drawPath(corners, cornersPaint);
    }
}
