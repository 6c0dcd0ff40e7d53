/*
 * Keeps a RecyclerView's list showing its last item across size changes, such as a window
 * shrinking for the soft keyboard. On each height change after the first sizing, and only with a
 * LinearLayoutManager and a non-empty adapter, it scrolls to the final position if the view shrank
 * or if the last item was already visible.
 */
package com.lanmezo.universal.internal.messaging;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BottomLockedRecyclerView extends RecyclerView {

    public BottomLockedRecyclerView(Context context) {
        super(context);
    }

    public BottomLockedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLockedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Both old sizes are 0 on the first sizing, so the initial layout is skipped and only
        // later resizes are handled.
        if (oldw > 0 || oldh > 0) {
            Adapter adapter = getAdapter();
            final LayoutManager layoutManager = getLayoutManager();
            if (adapter != null && layoutManager instanceof LinearLayoutManager) {
                final int adapterCount = adapter.getItemCount();
                if (adapterCount > 0 && h != oldh) {
                    // Keep the list pinned to the bottom when it shrinks or was already at the last item
                    boolean shrunk = h < oldh;
                    final int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // With 10 items, growing from 300 to 500 px scrolls to position 9 only if 9 is
                    // the last visible position; any shrink scrolls regardless.
                    if (shrunk ||  lastPosition == adapterCount - 1) {
                        // Scroll to last view
                        scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        }
    }
}
