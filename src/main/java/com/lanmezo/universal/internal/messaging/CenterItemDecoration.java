/*
 * Centers each RecyclerView child horizontally by measuring it against the parent's size and
 * padding, then giving it equal left and right offsets that split the leftover width.
 */
package com.lanmezo.universal.internal.messaging;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CenterItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // AT_MOST caps the width at the parent's so wrap_content children report their natural
        // width, while height stays unbounded.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        view.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height));

        // A parent 400 wide with 16 padding per side and a 200-wide child gives (400-16-16-200)/2
        // = 84 per side; integer division drops an odd pixel.
        final int margin = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - view.getMeasuredWidth()) / 2;
        outRect.set(margin, 0, margin, 0);
    }

}
