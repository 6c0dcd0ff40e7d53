package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around the carousel's ViewPager (its first child in the layout). The pager is narrower
 * than the container so the neighbouring thumbnails show at the sides; this container draws them
 * (clipping off), hands touches outside the pager to it, and tells the carousel fragment when a
 * page settles so the camera preview follows the selected item.
 */
public class QEPagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private QECarouselFragment parent;
    private boolean mNeedsRedraw = false;
    private final Point mCenter = new Point();
    private final Point mInitialTouch = new Point();

    public QEPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pages outside the pager's own bounds must still be drawn.
        setClipChildren(false);
        // Child clipping only works with a software layer on some versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            mPager = (ViewPager) getChildAt(0);
            mPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of QEPagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * The carousel fragment that owns this container; it decides whether a page may be shown and
     * updates the camera preview for it.
     */
    public void setParent(QECarouselFragment parent) {
        this.parent = parent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCenter.x = w / 2;
        mCenter.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPager == null) {
            return super.onTouchEvent(ev);
        }
        // Touches on the side pages are given to the pager as if they were at its centre.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouch.x = (int) ev.getX();
                mInitialTouch.y = (int) ev.getY();
            default:
                ev.offsetLocation(mCenter.x - mInitialTouch.x, mCenter.y - mInitialTouch.y);
                break;
        }
        return mPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The side pages are drawn by this container, so it has to redraw while the pager scrolls.
        if (mNeedsRedraw) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (parent == null) {
            return;
        }
        if (!parent.okToDisplayPage(position)) {
            // Wizard mode: the previous item still needs its photo, so go back to it.
            mPager.setCurrentItem(position - 1);
            return;
        }
        // A retake started on one item does not carry over to another.
        parent.resetRetakeFlags();
        parent.updateCameraPreview();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mNeedsRedraw = (state != ViewPager.SCROLL_STATE_IDLE);
    }
}
