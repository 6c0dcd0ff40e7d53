package com.lanmezo.universal.internal.messaging;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchThroughRecyclerView extends RecyclerView {

    public TouchThroughRecyclerView(Context context) {
        super(context);
    }

    public TouchThroughRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchThroughRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Let touches outside of any child pass through to the views below
        if (e.getAction() == MotionEvent.ACTION_DOWN && (shouldIgnoreTouchEvents() || findChildViewUnder(e.getX(), e.getY()) == null)) {
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    public boolean isHit(MotionEvent e) {
        return !shouldIgnoreTouchEvents() && findChildViewUnder(e.getX(), e.getY()) != null;
    }

    private boolean shouldIgnoreTouchEvents() {
        return getVisibility() != View.VISIBLE || getAdapter() == null || getAdapter().getItemCount() == 0;
    }
}
