/*
 * Holds a horizontally scrolling row of video thumbnails, one for each shown participant, placed
 * by a FloatingListener. updateConsumers keeps the children of the single inner container in step
 * with the participant array by creating, rebinding or removing thumbnails. Touch handling lets
 * horizontal swipes scroll the row only when its content is wider than the view, and stops
 * claiming the gesture once it moves vertically. Positioning needs configure first. updatePosition
 * then creates the listener once, and later size or visibility changes recompute its safe area.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.util.SystemUiHelper;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Participant;
import net.midanex.sdk.util.Logger;

@SuppressWarnings({"unused", "SameParameterValue"})
public class MyVideoConsumerThumbnailContainer extends HorizontalScrollView {

    private static final Logger log = Logger.VIDEO_CONSUMER;

    private ViewGroup container;

    private boolean scrollable = true;

    // True from a vertical move past touchSlop until UP or CANCEL; while it is set, neither touch
    // method lets the scroll view take the gesture.
    private boolean isDragging;

    private int initialY;

    private int touchSlop;

    // Reused for every safe-area calculation that is passed to the FloatingListener.
    private final Rect floatingRect = new Rect();

    private SystemUiHelper systemUiHelper;

    private FloatingListener floatingListener;

    private SystemBarConfig systemBarConfig;

    private Configuration configuration;

    // Makes positioning calls that arrive before configure return early, such as an onSizeChanged
    // fired by the first layout.
    private boolean isConfigured = false;

    public MyVideoConsumerThumbnailContainer(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerThumbnailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoConsumerThumbnailContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private VideoPlayerBar videoPlayerBar;

    public void configure(SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig, VideoPlayerBar videoPlayerBar, Configuration configuration) {
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.videoPlayerBar = videoPlayerBar;
        this.isConfigured = true;
        this.configuration = configuration;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A HorizontalScrollView holds a single direct child, which must be a ViewGroup here;
        // every thumbnail is added to it.
        container = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isConfigured) {
            return;
        }
        if (floatingListener != null) {
            // Repositions only once updatePosition has created the listener.
            floatingListener.fixPosition(true);
        }
    }

    public void updatePosition() {
        if (!isConfigured) {
            return;
        }
        if (floatingListener == null) {
            floatingListener = new FloatingListener(this, configuration);
            // The listener is built once and later calls do nothing; onVisibilityChange
            // recalculates the rect and calls restart instead.
            FloatingListener.getSafeRect(floatingListener, floatingRect, 0, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
            floatingListener.start(floatingRect);
        }
    }

    public void onVisibilityChange() {
        if (!isConfigured) {
            return;
        }
        if (floatingListener != null) {
            FloatingListener.getSafeRect(floatingListener, floatingRect, 0, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture reaches the scroll logic only if onInterceptTouchEvent judged the row
            // scrollable and no vertical drag is in progress.
            if (scrollable && !isDragging) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Whether the row can scroll is decided once per gesture, at ACTION_DOWN, from the
                // current content width.
                scrollable = canScroll();
                initialY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) event.getY() - initialY;
                // With a touchSlop of 24 px, a finger moving 30 px down marks a drag and turns
                // scrolling off until the next ACTION_DOWN; horizontal motion never sets it.
                if (Math.abs(deltaY) > touchSlop) {
                    // Drag
                    scrollable = false;
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // End dragging
                isDragging = false;
                break;
        }
        if (!scrollable) {
            return false;
        }
        if (isDragging) {
            // Vertical drag is not intercepted
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean canScroll() {
        if (container != null) {
            int childWidth = container.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Margins count against the content width. A 1000 px view with 1100 px content, no
            // padding and 40 px margins on each side gives 1000 < 1020, so the row scrolls. The
            // parent must supply FrameLayout.LayoutParams or the cast fails.
            return getWidth() < childWidth + getPaddingLeft() + getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;
        }
        return false;
    }

    public void updateConsumers(Participant[] participants, boolean hasAvatar) {
        // Without an avatar the first participant gets no thumbnail, so matching starts at index
        // 1. With 3 participants, no avatar and 4 existing thumbnails, count is 4: children 0 and
        // 1 get participants 1 and 2, and at child 2 the array runs out, so children 2 and 3 are
        // removed.
        int skip = !hasAvatar ? 1 : 0;
        int expected = hasAvatar ? participants.length : participants.length - 1;
        int count = Math.max(
                container.getChildCount(),
                expected
        );
        for (int i = 0; i < count; i++) {
            MyVideoConsumerThumbnailView thumbnail = (MyVideoConsumerThumbnailView) container.getChildAt(i);
            Participant participant = skip < participants.length ? participants[skip] : null;
            // No child and no participant left means both lists are finished.
            if (thumbnail == null && participant == null) {
                return;
            }
            if (thumbnail == null) {
                // addView appends, so the new thumbnail takes index i and the next iteration finds
                // the following slot empty again.
                addThumbnail(participant);
            } else if (participant == null) {
                removeThumbnails(i);
                return;
            } else {
                // Rebinding happens only when the participant points to a different consumer; an
                // unchanged binding just gets a redraw.
                if (participant.videoConsumer() != thumbnail) {
                    participant.videoConsumer(thumbnail);
                } else {
                    thumbnail.postInvalidate();
                }
            }
            skip++;
        }
    }

    private void removeThumbnails(int index) {
        container.removeViews(index, container.getChildCount() - index);
    }

    private void addThumbnail(Participant participant) {
        MyVideoConsumerThumbnailView thumbnail = createThumbnail();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.addView(thumbnail, params);
        participant.videoConsumer(thumbnail);
    }

    private MyVideoConsumerThumbnailView createThumbnail() {
        MyVideoConsumerThumbnailView thumbnail = new MyVideoConsumerThumbnailView(getContext());
        // New thumbnails start as GONE and take the on-screen display setting for their debug
        // overlay.
        thumbnail.setVisibility(GONE);
        thumbnail.setDebugEnabled(Universal.settings().onScreenDisplay().get());
        return thumbnail;
    }

}
