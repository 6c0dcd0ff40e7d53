/*
 * ScrollView whose touch handling is switched by one static flag that all instances share. When
 * the flag is false it behaves as a normal ScrollView. When true, it never intercepts touches from
 * its children; it feeds DOWN and CANCEL to its own scrolling and consumes every event delivered
 * to it directly.
 */
package com.belremex.sdk.android.common.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    /**
     * Static, so setting it changes the behaviour of every instance at once.
     */
    public static boolean on;


    public VerticalScrollView(Context context) {
        super(context);
    }
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerticalScrollView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!on) {return super.onInterceptTouchEvent(ev);}
        // MOVE and UP are not forwarded, and false is returned in every case, so children keep the
        // whole gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                break;
            default:
                break;
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!on) {
            return super.onTouchEvent(ev);
        }
        else {
            // The result of super is ignored and the event is always reported as consumed.
            super.onTouchEvent(ev);
            return true;
        }
    }

}
