/*
 * Animation that grows a view's layout width from startWidth to targetWidth, or shrinks it and
 * then hides it. Each frame writes the width into the view's layout params and requests a layout.
 * The show path never touches visibility, so the view must already be visible.
 */
package com.belremex.sdk.android.common.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation to expand view to the right.
 */
public class OpenCloseRightAnimation extends Animation {
    final int targetWidth;
    View view;
    boolean show;
    int startWidth;

    public OpenCloseRightAnimation(View view, int targetWidth, int startWidth, boolean show) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.startWidth = startWidth;
        this.show = show;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Show the view.
        if(show){
            // Linear interpolation: with start 40 and target 240 at time 0.5, the width is 40 +
            // 200 × 0.5 = 140.
            int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
            view.getLayoutParams().width = newWidth;
            view.requestLayout();
        } else {
            // Hide the view.
            if(interpolatedTime == 1){
                // On the final frame the view becomes GONE. When hiding, the start and target
                // widths are not used.
                view.setVisibility(View.GONE);
            }else{
                // The measured width is read again each frame. Example: 80 at time 0.25 gives 80 −
                // 20 = 60.
                int width = view.getMeasuredWidth();
                int newWidth = width - (int)(width * interpolatedTime);
                view.getLayoutParams().width = newWidth;
                view.requestLayout();
            }
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
