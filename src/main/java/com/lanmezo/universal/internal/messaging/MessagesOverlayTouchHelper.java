package com.lanmezo.universal.internal.messaging;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class MessagesOverlayTouchHelper extends ItemTouchHelper.SimpleCallback {

    public static void attachToRecyclerView(RecyclerView recyclerView, MessagesOverlayAdapter adapter) {
        new ItemTouchHelper(new MessagesOverlayTouchHelper(adapter)).attachToRecyclerView(recyclerView);
    }

    private MessagesOverlayAdapter adapter;
    private MessagesOverlayTouchHelper(MessagesOverlayAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false; // Dragging is not supported.
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return (viewHolder instanceof MessagesOverlayAdapter.MessageViewHolder) ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_IDLE:
                adapter.resetUnreadTimeout();
                break;
            case ItemTouchHelper.ACTION_STATE_DRAG:
                break;
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                adapter.clearUnreadTimeout();
                break;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (!(viewHolder instanceof MessagesOverlayAdapter.MessageViewHolder)) {
            return;
        }
        adapter.onMessageDismissed((MessagesOverlayAdapter.MessageViewHolder) viewHolder);
    }
}
