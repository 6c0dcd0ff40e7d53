package com.lanmezo.universal.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanmezo.universal.R;

/**
 * An animated arc drawn as a stroke. Three property animators drive startAngle, endAngle and
 * rotation through the public setters.
 */
public class IndeterminateDrawable extends Drawable implements Animatable {

    private static final float EXTRA_PADDING_SAFE_ZONE = 0.5f;

    private float startAngle;
    private float endAngle;
    private float rotation;
    private final Paint paint;
    private final float padding;
    private final Animator animator;
    private final RectF drawingBounds = new RectF();

    private IndeterminateDrawable(Builder builder) {
        paint = builder.paint;
        // Half the stroke lies outside the path, so the arc is inset by that amount plus a margin.
        // Example: a 4dp stroke at density 2 is 8px wide, so with padding 0 the inset is 0 + 4 +
        // 0.5 = 4.5px.
        padding = builder.padding + paint.getStrokeWidth() / 2 + EXTRA_PADDING_SAFE_ZONE;
        // This runs last because the factory binds animators to this instance.
        animator = IndeterminateAnimatorFactory.createIndeterminateDrawableAnimator(this, builder);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Calling start() or stop() twice is harmless.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isStarted()) {
            // end() jumps to the final values instead of freezing mid-sweep.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * Sets the angle of the start point of the sweep in degrees.
     *
     * @param startAngle Angle of the start of the sweep.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    /**
     * Sets the angle of the end point of the sweep in degrees.
     *
     * @param endAngle Angle of the end of the sweep.
     */
    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
        invalidateSelf();
    }

    /**
     * Defines the total rotation of the indeterminate drawable in degrees.
     * This rotation is appended to the start and end angles of the sweep.
     *
     * @param rotation Rotation added to the start and end angles
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The arc area becomes a centred square. Example: 200x100 bounds give a horizontal inset
        // of 50 and a vertical inset of 0. After padding is taken off each side, the square is 100
        // - 2*padding on a side.
        drawingBounds.set(bounds);
        final float width = bounds.width();
        final float height = bounds.height();
        final float horizontalInset = Math.max(0, (width - height) / 2);
        final float verticalInset = Math.max(0, (height - width) / 2);
        drawingBounds.inset(horizontalInset + padding, verticalInset + padding);
    }

    @Override
    public void draw(Canvas canvas) {
        // The sweep is end minus start. Both angles run from 0 to about 360 over the same duration
        // on different curves, so the arc grows and shrinks while rotation turns it.
        canvas.drawArc(drawingBounds, rotation + startAngle , endAngle - startAngle, false,
                paint);
    }

    private static final class IndeterminateAnimatorFactory {

        /**
         * These names must match the setters setStartAngle, setEndAngle and setRotation, or
         * ObjectAnimator cannot find them and nothing moves.
         */
        private static final String START_ANGLE = "startAngle";
        private static final String END_ANGLE = "endAngle";
        private static final String ROTATION = "rotation";

        private static final float START_ANGLE_MAX = 359.0F;
        private static final float END_ANGLE_MAX = 360.0F;
        /**
         * 719 degrees, one degree short of two full turns.
         */
        private static final int ROTATION_END_ANGLE = (int) (END_ANGLE_MAX * 2 - 1);

        static Animator createIndeterminateDrawableAnimator(IndeterminateDrawable drawable,
                                                            Builder builder) {
            // Every child repeats forever, so the set never ends on its own and only stop() ends
            // it.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    createStartAngleAnimator(drawable, builder),
                    createSweepAngleAnimator(drawable, builder),
                    createAnimationAnimator(drawable, builder));
            return animatorSet;
        }

        private static Animator createStartAngleAnimator(IndeterminateDrawable drawable,
                                                         Builder builder) {
            ObjectAnimator startAngleAnimator = ObjectAnimator.ofFloat(drawable, START_ANGLE,
                    0, START_ANGLE_MAX);
            startAngleAnimator.setDuration(builder.sweepDuration);
            startAngleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            startAngleAnimator.setRepeatMode(ValueAnimator.RESTART);
            startAngleAnimator.setInterpolator(createStartInterpolator());
            return startAngleAnimator;
        }

        private static Interpolator createStartInterpolator() {
            Path startInterpolatorPath = new Path();
            // The start edge moves fast early, reaches 0.85 at half time, then moves linearly to
            // 1.
            startInterpolatorPath.cubicTo(0.3f, 0.0f, 0.1f, 0.75f, 0.5f, 0.85f);
            startInterpolatorPath.lineTo(1f, 1f);
            return PathInterpolatorCompat.create(startInterpolatorPath);
        }

        private static Animator createSweepAngleAnimator(IndeterminateDrawable drawable,
                                                         Builder builder) {
            ObjectAnimator sweepAngleAnimator = ObjectAnimator.ofFloat(drawable, END_ANGLE,
                    0, END_ANGLE_MAX);
            sweepAngleAnimator.setDuration(builder.sweepDuration);
            sweepAngleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            sweepAngleAnimator.setRepeatMode(ValueAnimator.RESTART);
            sweepAngleAnimator.setInterpolator(createEndInterpolator());
            return sweepAngleAnimator;
        }

        private static Interpolator createEndInterpolator() {
            Path endInterpolatorPath = new Path();
            // The end edge creeps to 0.1 over the first half, then catches up. This widens the arc
            // late in each cycle.
            endInterpolatorPath.lineTo(0.5f, 0.1f);
            endInterpolatorPath.cubicTo(0.7f, 0.15f, 0.6f, 0.75f, 1.0f, 1.0f);
            return PathInterpolatorCompat.create(endInterpolatorPath);
        }

        private static Animator createAnimationAnimator(IndeterminateDrawable drawable,
                                                        Builder builder) {
            final ObjectAnimator animationAnimator = ObjectAnimator.ofFloat(drawable, ROTATION,
                    0, ROTATION_END_ANGLE);
            animationAnimator.setDuration(builder.rotationDuration);
            animationAnimator.setRepeatMode(ValueAnimator.RESTART);
            animationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animationAnimator.setInterpolator(new LinearInterpolator());
            return animationAnimator;
        }

    }

    public static class Builder {

        private final Paint paint;
        private final DisplayMetrics displayMetrics;
        private int sweepDuration = 1333;
        /**
         * 1333 * 5 = 6665 ms, fixed when the builder is created. Calling sweepDuration() later
         * does not change this value.
         */
        private int rotationDuration = sweepDuration * 5;
        private float padding = 0;

        public Builder(Context context) {
            displayMetrics = context.getResources().getDisplayMetrics();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The default stroke is 4dp.
            paint.setStrokeWidth(TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
            final TypedValue value = new TypedValue();
            final boolean resolved = context.getTheme()
                    .resolveAttribute(R.attr.colorAccent, value, true);
            // Uses the theme accent colour, or white if the attribute does not resolve.
            paint.setColor(resolved ? value.data : Color.WHITE);
        }

        public Builder color(@ColorInt int color) {
            paint.setColor(color);
            return this;
        }

        /**
         * Padding that will always be applied regardless of the bounds size of the drawable. The
         * padding is used to inset the region where the arc will be drawn depending on and computed
         * from the size of the stroke (see {@link Paint.Style#STROKE}).
         *
         * @param padding Padding in DP amount.
         */
        public Builder padding(int padding) {
            // Converts dp to px using the density read in the constructor.
            this.padding = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, displayMetrics);
            return this;
        }

        /**
         * Padding that will always be applied regardless of the bounds size of the drawable. The
         * padding is used to inset the region where the arc will be drawn depending on and computed
         * from the size of the stroke (see {@link Paint.Style#STROKE}).
         *
         * @param padding Padding in pixels (PX) amount.
         */
        public Builder padding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder strokeWidth(int strokeWidth) {
            paint.setStrokeWidth(TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics));
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
            return this;
        }

        /**
         * Duration of the animation for the start and end angles in milliseconds.
         *
         * @param duration Duration in ms.
         */
        public Builder sweepDuration(int duration) {
            this.sweepDuration = duration;
            return this;
        }

        /**
         * Duration of the rotation animation cycle in milliseconds.
         *
         * @param duration Duration in ms.
         */
        public Builder rotationDuration(int duration) {
            this.rotationDuration = duration;
            return this;
        }

        /**
         * The drawable keeps this builder's Paint object, so later color or stroke calls on the
         * builder still affect it. Padding and durations are read once here.
         */
        public IndeterminateDrawable build() {
            return new IndeterminateDrawable(this);
        }

    }

}
