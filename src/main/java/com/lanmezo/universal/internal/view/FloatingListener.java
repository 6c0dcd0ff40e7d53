/*
 * Lets the user drag a floating view inside its parent while keeping it within inset limits stored
 * in rect. start attaches the touch handler to the view, or to a HorizontalScrollView's first
 * child, and places the view once the parent has a size. fixPosition clamps the view back within
 * the limits. restart moves to new limits with an animation, keeping the view on whichever edge it
 * was docked to. stop detaches the handler and resets the translation. getSafeRect builds the
 * limits from a margin, the system bar insets and the heights of visible button bars.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.util.SystemUiHelper;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

public class FloatingListener implements View.OnTouchListener {

    private final View parent;
    private final View view;
    /**
     * A non-null configuration always implies a local bar; a remote bar is added only for the host
     * role.
     */
    private final boolean hasLocalBar;
    private final boolean hasRemoteBar;
    private final int touchSlop;
    /**
     * Holds insets, not coordinates: left and top are minimum offsets, and right and bottom are
     * distances kept from the parent's right and bottom edges.
     */
    private final Rect rect = new Rect();
    /**
     * Set from touch down until up or cancel; while set, restart does not animate the view away
     * from the finger.
     */
    private boolean isDragging;
    private float startRawX;
    private float startRawY;
    private float startX;
    private float startY;
    /**
     * Becomes true once a move exceeds the touch slop and stays true until the gesture ends, so
     * small jitters later in the drag still move the view.
     */
    private boolean exitTouchSlop;

    public FloatingListener(View view, Configuration config) {
        this.view = view;
        parent = (View) view.getParent();
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        if(config == null) {
            hasLocalBar = false;
            hasRemoteBar = false;
        } else {
            hasLocalBar = true;
            hasRemoteBar = config.role() == Input.Role.HOST;
        }
    }

    public void stop() {
        View targetView = view;
        if(targetView instanceof HorizontalScrollView)
            targetView = ((HorizontalScrollView) view).getChildAt(0);
        targetView.setOnTouchListener(null);
        // cancel animations
        view.animate().cancel();
        // reset animated x and y
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running snap animation so it does not fight the finger.
                view.animate().cancel();
                isDragging = true;
                startX = view.getX();
                startY = view.getY();
                // Raw screen coordinates are used because moving the view would shift
                // view-relative event coordinates under the finger.
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();

                final float deltaRawX = rawX - startRawX;
                final float deltaRawY = rawY - startRawY;

                // The larger of the two axis distances is compared with the slop. With a slop of
                // 8, a delta of (5, 3) is ignored and a delta of (9, 2) starts the drag.
                final float deltaSlop = Math.max(Math.abs(deltaRawX), Math.abs(deltaRawY));
                if(exitTouchSlop || deltaSlop >= touchSlop) {
                    exitTouchSlop = true;
                } else {
                    return false;
                }

                final int containerWidth = parent.getWidth();
                final int containerHeight = parent.getHeight();

                final int widgetWidth = view.getWidth();
                final int widgetHeight = view.getHeight();

                // New position = start position + finger delta, clamped to the limits in rect.
                view.setX(minMax(rect.left, startX + deltaRawX, containerWidth - widgetWidth - rect.right));
                view.setY(minMax(rect.top, startY + deltaRawY, containerHeight - widgetHeight - rect.bottom));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the slop state so the next gesture must pass the threshold again.
                isDragging = false;
                exitTouchSlop = false;
                return true;
        }
        return false;
    }

    public void start(final Rect safeRect) {
        View targetView = view;
        if(targetView instanceof HorizontalScrollView)
            targetView = ((HorizontalScrollView) view).getChildAt(0);
        targetView.setOnTouchListener(this);

        // An unmeasured parent reports zero size; in that case positioning is posted to the view's
        // queue so it runs later instead of clamping against zero.
        final boolean isInitialized = parent.getWidth() > 0 && parent.getHeight() > 0;
        if(isInitialized)
            setPosition(safeRect);
        else view.post(new Runnable() {
            @Override
            public void run() {
                setPosition(safeRect);
            }
        });
    }

    private void setPosition(Rect safeRect) {
        // Replaces the limits and snaps into them without animation.
        rect.set(safeRect);
        fixPosition(false);
    }

    /**
     * Clamps the current position to the limits. With a container 1080 wide, a widget 200 wide and
     * insets of 16 on each side, x is held between 16 and 864. If the maximum falls below the
     * minimum, minMax returns the minimum.
     */
    public void fixPosition(boolean isAnimated) {
        final int widgetWidth = view.getWidth();
        final int widgetHeight = view.getHeight();
        final int containerWidth = parent.getWidth();
        final int containerHeight = parent.getHeight();
        final int minX = rect.left;
        final int maxX = containerWidth - widgetWidth - rect.right;
        final int minY = rect.top;
        final int maxY = containerHeight - widgetHeight - rect.bottom;
        final float newX = minMax(minX, view.getX(), maxX);
        final float newY = minMax(minY, view.getY(), maxY);
        view.animate().cancel();
        if(isAnimated) {
            view.animate().x(newX).y(newY);
        } else {
            view.setX(newX);
            view.setY(newY);
        }
    }


    public void restart(final Rect safeRect) {
        final boolean isInitialized = parent.getWidth() > 0 && parent.getHeight() > 0;
        if(isInitialized)
            animatePosition(safeRect);
        else view.post(new Runnable() {
            @Override
            public void run() {
                animatePosition(safeRect);
            }
        });
    }

    /**
     * Checks which edges the view touched under the old limits before replacing them. A view
     * docked to an edge moves to the same edge under the new limits, and any other view keeps its
     * position, clamped.
     */
    private void animatePosition(Rect safeRect) {
        final int containerWidth = parent.getWidth();
        final int containerHeight = parent.getHeight();
        final int widgetWidth = view.getWidth();
        final int widgetHeight = view.getHeight();
        final float oldX = this.view.getX();
        final float oldY = this.view.getY();
        final boolean hasLeft = oldX <= rect.left;
        final boolean hasTop = oldY <= rect.top;
        final boolean hasRight = oldX >= containerWidth - widgetWidth - rect.right;
        final boolean hasBottom = oldY >= containerHeight - widgetHeight - rect.bottom;

        rect.set(safeRect);

        final int minX = rect.left;
        final int maxX = containerWidth - widgetWidth - rect.right;
        final int minY = rect.top;
        final int maxY = containerHeight - widgetHeight - rect.bottom;

        // When both edges of an axis match, the left or top edge wins.
        final float x = hasLeft ? minX : hasRight ? maxX : oldX;
        final float y = hasTop ? minY : hasBottom ? maxY : oldY;
        final float newX = minMax(minX, x, maxX);
        final float newY = minMax(minY, y, maxY);
        // Skips animating while the user is dragging, or when the target equals the current
        // position.
        if (!isDragging && (oldX != newX || oldY != newY)) {
            view.animate().cancel();
            view.animate().x(newX).y(newY).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Clamps value to the range from min to max, returning min when max < min.
     */
    private static float minMax(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }


    /**
     * Fills rect with insets: margin on every side, plus system bar insets and bar heights only
     * while uiHelper reports the bars as showing. The top adds the remote bar for a host; the
     * bottom adds the local bar and, when visible, the video player bar. Example: margin 16, top
     * inset 60, host, bar height 120 gives a top of 196.
     */
    public static void getSafeRect(FloatingListener itemListener, Rect rect, int margin, SystemUiHelper uiHelper, SystemBarConfig systemBarConfig, VideoPlayerBar videoPlayerBar, Context context) {
        final boolean isNavigationBarShowing = uiHelper.isShowing();
        final Resources resources = context.getResources();
        final int barHeight = resources.getDimensionPixelSize(R.dimen.universal_call_button_bar_height);

        rect.left = margin;
        rect.top = margin + (isNavigationBarShowing ? systemBarConfig.getPixelInsetTop(false) + (itemListener.hasRemoteBar ? barHeight : 0) : 0);
        // The right side adds only the system inset, with no bar height.
        rect.right = margin + (isNavigationBarShowing ? systemBarConfig.getPixelInsetRight() : 0);
        rect.bottom = margin + (isNavigationBarShowing ? systemBarConfig.getPixelInsetBottom() + (itemListener.hasLocalBar ? barHeight : 0) + (videoPlayerBar.isShowing() ? barHeight : 0) : 0);
    }
}
