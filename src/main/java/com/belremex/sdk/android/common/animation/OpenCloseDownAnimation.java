/*
 * Animation that grows a view's layout height from startHeight to targetHeight, or shrinks it to
 * nothing and then hides it. Each frame writes the new height into the view's layout params and
 * requests a layout, so the view must already have layout params. The show path never changes
 * visibility, so the caller must make the view visible first.
 */
package com.belremex.sdk.android.common.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation to expand view down from the top.
 */
public class OpenCloseDownAnimation extends Animation {

    final int targetHeight;
    View view;
    boolean show;
    int startHeight;


    public OpenCloseDownAnimation(View view, int targetHeight, int startHeight, boolean show) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
        this.show = show;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Show the view.
        if(show){
            // Linear interpolation: with start 0 and target 200 at time 0.25, the height is 0 +
            // 200 × 0.25 = 50.
            int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        } else {
            // Hide the view.
            if(interpolatedTime == 1){
                // On the final frame the view becomes GONE. When hiding, targetHeight and
                // startHeight are ignored.
                view.setVisibility(View.GONE);
            }else{
                // The measured height is read again on every frame. Example: 120 at time 0.25
                // gives 120 − 30 = 90.
                int height = view.getMeasuredHeight();
                int newHeight = height - (int)(height * interpolatedTime);
                view.getLayoutParams().height = newHeight;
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
