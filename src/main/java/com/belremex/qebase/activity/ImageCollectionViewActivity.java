/*
 * Shows a full-screen pager over images passed through the static
 * AppState.imageCollectionViewImageData, opening at the position given in the intent. Callers must
 * set that field before starting this screen, and onDestroy clears it once the screen closes, so
 * each launch needs fresh data. When there are no images, the activity finishes with
 * RESULT_NO_IMAGES and shows nothing. A
 * "position of total" counter follows page changes, and the close button hides while the pager is
 * being dragged or is settling.
 */
package com.belremex.qebase.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.ImageCollectionViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.data.ImageCollectionViewImageData;
import com.belremex.sdk.android.common.activity.LogSupportActivity;

public class ImageCollectionViewActivity extends LogSupportActivity {
    private static final String TAG = "ImageCollectionViewActi";
    /**
     * Read with getInt, which gives 0 when the key is absent. The extras bundle itself must be
     * non-null.
     */
    public static final String INTENT_SELECTED_POSITION = "INTENT_SELECTED_POSITION";
    /**
     * Result code returned to the caller when the shared image data is missing or empty.
     */
    public static final int RESULT_NO_IMAGES = 12;
    private ViewPager viewPager;
    private Button closeButton;
    private TextView photoCounter;
    private ImageCollectionViewImageData imageCollectionViewImageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        int selectedPosition = extras.getInt(INTENT_SELECTED_POSITION);

        setContentView(R.layout.activity_summary_photo_blowup);
        closeButton = (Button) findViewById(R.id.close_button_cross);

        imageCollectionViewImageData = AppState.imageCollectionViewImageData;
        // The three checks cover a missing holder, a missing array and an empty array; any of them
        // ends the activity.
        if (imageCollectionViewImageData == null || imageCollectionViewImageData.getImageData() == null || imageCollectionViewImageData.getImageData().length < 1) {
            setResult(RESULT_NO_IMAGES);
            this.finish();
        } else {
            ImageCollectionViewAdapter adapter = new ImageCollectionViewAdapter(ImageCollectionViewActivity.this, imageCollectionViewImageData.getImageData());
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(adapter);
            // Set before the listener is attached, so onPageSelected does not fire for the initial
            // page.
            viewPager.setCurrentItem(selectedPosition);
            photoCounter = findViewById(R.id.photo_counter);

            // Update the page counter on page changes and hide the close button while the pager is scrolling.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the counter current on every swipe; the first page's text comes from
                    // the explicit call in onCreate.
                    updatePageCounterText(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // The button hides while the pager is dragging or settling and reappears when
                    // it returns to idle.
                    if (i == viewPager.SCROLL_STATE_DRAGGING || i == viewPager.SCROLL_STATE_SETTLING) {
                        closeButton.setVisibility(View.INVISIBLE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageCollectionViewActivity.this.finish();
                }
            });

            initTitleBar();
            // Needed because the initial setCurrentItem ran before the page listener existed.
            updatePageCounterText(selectedPosition);
        }
    }

    /**
     * Initialize the title bar and toolbar for this activity
     */
    private void initTitleBar() {
        log.d(TAG, "initTitleBar() called");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        RelativeLayout back = toolbar.findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCollectionViewActivity.this.finish();
            }
        });
        TextView titleText = toolbar.findViewById(R.id.txtHeader);
        titleText.setText(getString(R.string.app_name));
    }

    /**
     * Updates the page counter text for the current page
     * @param position index of the current page
     */
    protected void updatePageCounterText(int position) {
        log.d(TAG, "updatePageCounterText() called with: position = [" + position + "]");
        // Positions are zero-based, so position 0 of 5 images formats as 1 and 5.
        photoCounter.setText(String.format(getString(R.string.image_collection_counter), position + 1, imageCollectionViewImageData.getImageData().length));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared data means a later launch without fresh data finishes with
        // RESULT_NO_IMAGES instead of showing stale images; a screen recreated after a rotation
        // keeps it.
        if (isFinishing()) {
            AppState.imageCollectionViewImageData = null;
        }
    }

}
