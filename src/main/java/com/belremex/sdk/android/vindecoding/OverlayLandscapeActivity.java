/*
 * Shows a landscape help overlay. Because enableMultiImageHelp is initialized to true, it pages
 * through three help images in a ViewPager, and a page-change listener keeps a page indicator
 * fragment's selected dot in step with the current page. Otherwise it shows a single static
 * overlay layout. It also has a blinking highlight: a Handler repeatedly posts a Runnable that
 * flips an image view between visible and invisible every 500 ms, and onPause removes that
 * Runnable. Full-screen mode is reapplied on each resume.
 */
package com.belremex.sdk.android.vindecoding;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belremex.sdk.android.common.adapter.HelpOverlayMultiImageAdapter;
import com.belremex.sdk.android.common.fragment.ViewPagerPageIndicator;

/**
 * Landscape help overlay. When enableMultiImageHelp is set it shows a pager with
 * several help images and a page indicator.
 */

public class OverlayLandscapeActivity extends AppCompatActivity {

    private ViewPager viewPager;

    private ViewPagerPageIndicator viewPagerPageIndicator;

    private Handler highlightAnimationHandler;

    private Runnable highlightAnimationRunnable;

    private ImageView higlightImageView;

    /**
     * Milliseconds between highlight toggles, so one full hide-then-show blink takes 1000 ms.
     */
    private final int animationDelay = 500;

    private boolean enableMultiImageHelp = true;

    @Override
    protected void onResume() {

        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!enableMultiImageHelp){
            setContentView(R.layout.activity_vin_scan_photo_capture_overlay_landscape);
        } else {
            setContentView(R.layout.activity_help_overlay_landscape_vin);
            // The order of these IDs is the page order, and the array length (3) also sets how
            // many dots the indicator has.
            int [] imageResourceIds = new int[]{R.drawable.help_overlay_highlight_vin,R.drawable.help_overlay_barcode2, R.drawable.help_overlay_qrcode3};
            viewPager = (ViewPager) findViewById(R.id.help_overlay_image_pager);
            HelpOverlayMultiImageAdapter helpOverlayMultiImageAdapter = new HelpOverlayMultiImageAdapter(imageResourceIds, this);
            viewPager.setAdapter(helpOverlayMultiImageAdapter);
            viewPager.addOnPageChangeListener(new OverlayImagePageChangeListener());
            viewPagerPageIndicator = ViewPagerPageIndicator.newInstance(imageResourceIds.length);
            getSupportFragmentManager().beginTransaction().add(R.id.viewpage_indicator_container, viewPagerPageIndicator).commit();
            // Selects page 0 on both the pager and the indicator so they agree before any
            // page-change callback fires.
            viewPagerPageIndicator.setSelected(0);
            viewPager.setCurrentItem(0);
        }
    }

    private void setupOverlayContent(String iconTitle, String iconSubText, String overlayText, int drawable) {

        ImageView imageView = (ImageView) findViewById(R.id.overlayImageView);

        int backgroundResourceId = R.drawable.help_overlay_vin;

        imageView.setImageResource(backgroundResourceId);
    }

    private class OverlayImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Covers the single-layout branch, where no indicator is created.
            if (viewPagerPageIndicator != null) {
                viewPagerPageIndicator.setSelected(position); 
            }
        }
    }

    private void startAnimation() {
        if (higlightImageView != null) {
            if (highlightAnimationHandler == null) {
                highlightAnimationHandler = new Handler();
            }
            // The Runnable is created once and reused, so that removeCallbacks in stopAnimation
            // matches the exact instance that was posted.
            if (highlightAnimationRunnable == null) {
                highlightAnimationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        toggleHighlightVisiblity();
                        // Reposts itself, forming a loop that runs until stopAnimation removes the
                        // pending post.
                        highlightAnimationHandler.postDelayed(highlightAnimationRunnable, animationDelay);
                    }
                };
            }
            // The first toggle runs at once, and later ones follow every animationDelay
            // milliseconds.
            highlightAnimationHandler.post(highlightAnimationRunnable);
        }
    }

    private void stopAnimation() {
        if (highlightAnimationHandler != null && highlightAnimationRunnable != null && higlightImageView != null) {
            highlightAnimationHandler.removeCallbacks(highlightAnimationRunnable);
        }
    }

    @Override
    protected void onPause() {
        // Stops the loop before super.onPause so the view is not toggled while the activity is no
        // longer in front.
        stopAnimation();
        super.onPause();
    }


    private void toggleHighlightVisiblity() {
        if (higlightImageView != null) {
            // Uses INVISIBLE rather than GONE so the view keeps its layout space and the views
            // around it do not shift while it blinks.
            if (higlightImageView.getVisibility() == View.VISIBLE) {
                higlightImageView.setVisibility(View.INVISIBLE);
            } else {
                higlightImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void closeOverlayLandscapeActivity(View view) {

        finish();
    }

}
