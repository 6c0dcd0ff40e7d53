/*
 * Image view that tells a listener when it moves into or out of view. While the view is attached
 * to a window, it listens for scroll changes on its view tree, and it also rechecks on every draw.
 * Each check compares the current visibility with the last one stored and calls the listener only
 * when the two differ.
 */
package com.belremex.sdk.android.common.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class VisibleImageView extends AppCompatImageView implements ViewTreeObserver.OnScrollChangedListener {

    private static final String LOG_TAG = "VisibleImageView";
    private ViewPortVisibilityListener viewPortVisibilityListener;
    /**
     * This is the last visibility seen. It starts false, so the first check that finds the view
     * visible sends an enter event.
     */
    private boolean isInViewport = false;

    public VisibleImageView(Context context) {
        super(context);
    }

    public VisibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPortVisibilityListener(ViewPortVisibilityListener viewPortVisibilityListener) {
        this.viewPortVisibilityListener = viewPortVisibilityListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            // The listener is added on attach and removed on detach, so scroll callbacks only
            // arrive while the view is in a window.
            viewTreeObserver.addOnScrollChangedListener(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rechecking on draw covers the first draw and any redraw that happens without a scroll.
        onScrollChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onScrollChanged() {
        Rect scrollBounds = new Rect();
        // The return value says whether any part of the view is visible; the rectangle filled in
        // is not used further.
        boolean isVisible = getLocalVisibleRect(scrollBounds);

        // Events are sent only on a change, so repeated scrolls while the view stays visible send
        // nothing. With no listener the state is still updated, so a listener set later hears only
        // later changes.
        if (viewPortVisibilityListener != null && isInViewport != isVisible) {
            if (isVisible) {
                viewPortVisibilityListener.onViewportEnter(this);
            } else {
                viewPortVisibilityListener.onViewportExit(this);
            }
        }

        isInViewport = isVisible;
    }

    public interface ViewPortVisibilityListener {
        void onViewportEnter(VisibleImageView imageView);
        void onViewportExit(VisibleImageView imageView);
    }
}
