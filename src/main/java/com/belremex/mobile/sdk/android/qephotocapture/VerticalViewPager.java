package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pager that scrolls pages vertically by swapping touch axes before the base class sees them and
 * by moving each page with a transformer.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this to apply the transformer and over-scroll setting.
     */
    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Position is the page's offset in page widths from the current page: 0 is centred, -1
            // is one page to the left, 1 is one page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);

                // Counteract the default slide transition
                view.setTranslationX(view.getWidth() * -position);

                // set Y position to swipe in from top
                float yPosition = position * view.getHeight();
                // Moves the page by its own height times the offset, so at 0.5 it sits half a page
                // lower and adjacent pages stack vertically.
                view.setTranslationY(yPosition);

            } else { // (1,+Infinity]
                // This page is way off-screen.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // Scales each axis by the view's aspect ratio so a full-height drag maps to a full-width
        // drag. For example, in a 1000x2000 view, a touch at (250, 1000) becomes (500, 500).
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        // Mutates and returns the same event object instead of copying it, so callers see the
        // swapped coordinates.
        ev.setLocation(newX, newY);

        return ev;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original point because the mapping is its own inverse, so
        // children receive untransformed coordinates.
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is not swapped back here, because the pager consumes it.
        return super.onTouchEvent(swapXY(ev));
    }
}
