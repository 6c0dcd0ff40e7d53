/*
 * Shows a full-screen landscape help screen whose text and image come from intent extras. onCreate
 * reads header, title, description, image id and two optional switches, then picks one of three
 * layouts. The toolbar-header layout wins when its flag is set. Otherwise a non-null image-id
 * array selects a multi-image layout, where a ViewPager shows the images and a page indicator
 * fragment follows the selected page through a page listener. setupOverlayContent then fills the
 * shared text and image views, and closeQELandscapeOverlayActivity ends the screen.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.common.adapter.HelpOverlayMultiImageAdapter;
import com.belremex.sdk.android.common.fragment.ViewPagerPageIndicator;
import com.belremex.sdk.android.qephotocapture.R;

public class QELandscapeOverlayActivity extends AppCompatActivity {
    /**
     * Default image id when the intent carries none. It is passed unchanged to
     * setupOverlayContent.
     */
    private final int NO_IMAGE_ID = -1;
    private AnimationDrawable damageAnimation;
    private ViewPager viewPager;
    private ViewPagerPageIndicator viewPagerPageIndicator;
    /**
     * Becomes true only when the multi-image array extra is present.
     */
    private boolean enableMultiImageHelp = false;

    /**
     * Keeps the indicator's selected position equal to the pager's current page.
     */
    private class OverlayImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The indicator exists only when the multi-image layout was chosen.
            if (viewPagerPageIndicator != null) {
                viewPagerPageIndicator.setSelected(position);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set UI Visibility
        View decorView = getWindow().getDecorView();
        // The flag is set again on each resume because the system can clear it.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Hide Status Bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing string extra yields null, which is then set as the view text.
        String header = intent.getStringExtra(
                "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HEADER");
        String title = intent.getStringExtra(
                "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TITLE");
        String description = intent.getStringExtra(
                "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_DESCRIPTION");
        int imageId = intent.getIntExtra(
                "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_IMAGE_ID", NO_IMAGE_ID);

        // Defaults to false, so the toolbar layout is used only when a sender asks for it.
        boolean enableToolbarHeader = intent.getBooleanExtra(
                "com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TOOLBAR_HEADER_STYLE", false);

        int[] multiImageHelpResource = intent.getIntArrayExtra(
                "com.belremex.mobile.sdk.android.qephotocatpure.EXTRA_OVERLAY_MULTI_IMAGE_HELP");

        // Any non-null array enables multi-image mode, even an empty one.
        if (multiImageHelpResource != null) {
            enableMultiImageHelp = true;
        }

        // This branch takes precedence: with the flag set, a supplied image array is ignored and
        // no pager is built.
        if (enableToolbarHeader) {
            setContentView(R.layout.activity_landscape_help_overlay_with_title_bar);
            TextView headerTextView = (TextView) findViewById(R.id.txtHeader);
            headerTextView.setText(header);
        } else {
            if (!enableMultiImageHelp) {
                setContentView(R.layout.activity_landscape_overlay);
            } else {
                setContentView(R.layout.activity_landscape_overlay_multi_image);

                viewPager = (ViewPager) findViewById(R.id.help_overlay_image_pager);
                // The adapter receives the resource-id array directly, one page per entry.
                viewPager.setAdapter(new HelpOverlayMultiImageAdapter(multiImageHelpResource, this));
                viewPager.addOnPageChangeListener(new OverlayImagePageChangeListener());

                // Sized from the same array, so a three-image array gives an indicator with three
                // positions.
                viewPagerPageIndicator = ViewPagerPageIndicator.newInstance(multiImageHelpResource.length);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.viewpage_indicator_container, viewPagerPageIndicator)
                        .commit();
                // Both start at the first page, so the indicator matches the pager before any
                // swipe.
                viewPagerPageIndicator.setSelected(0);
                viewPager.setCurrentItem(0);
            }
        }

        // Runs for all three layouts, so each must provide the text views looked up by id.
        setupOverlayContent(header, title, description, imageId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overlay, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupOverlayContent(String header, String title, String description, int imageId) {
        ((TextView) findViewById(R.id.titleTextView)).setText(header);
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
        ((TextView) findViewById(R.id.overlayDescriptionTextView)).setText(description);
        // The null check lets this run with a layout that has no overlayImageView.
        ImageView imageView = (ImageView) findViewById(R.id.overlayImageView);
        if (imageView != null) {
            imageView.setImageResource(imageId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a marker entry to the saved state; nothing in this class reads it back.
        super.onSaveInstanceState(outState);
        //mark that an instance state was saved
        outState.putInt("SavedInstance", 1);
    }

    /**
     * Public with a single View parameter, the form Android needs for a method named in a layout's
     * onClick attribute.
     */
    public void closeQELandscapeOverlayActivity(View v) {
        finish();
    }

}
