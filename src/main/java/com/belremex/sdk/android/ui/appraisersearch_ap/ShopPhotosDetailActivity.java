/*
 * Shows the shop photos in the static ShopPhotosImageInterActivityCache.imageCache as a swipeable
 * pager, starting at the index passed in INTENT_CUR_PHOTO, which defaults to 0. The toolbar title
 * follows the current page as a 1-based "n of total", set once for the starting page and again on
 * each page change. When the cache is null, for example after the process was restarted, the
 * activity closes at once.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belremex.sdk.android.common.view.BoldTextView;

public class ShopPhotosDetailActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    public static final String INTENT_CUR_PHOTO = "INTENT_CUR_PHOTO";
    private BoldTextView toolbarTitleTextView;
    private ShopPhotosPagerAdapter shopPhotosPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_photos_detail);
        // The cache is gone after the process was restarted; the photos are then no longer here.
        if (ShopPhotosImageInterActivityCache.imageCache == null) {
            finish();
            return;
        }
        int startingIndex = getIntent().getIntExtra(INTENT_CUR_PHOTO, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView = (BoldTextView) findViewById(R.id.toolbar_title);
        setupToolbarBack();
        updateTitleStr(startingIndex);

        shopPhotosPagerAdapter = new ShopPhotosPagerAdapter(this, ShopPhotosImageInterActivityCache.imageCache);
        mViewPager = (ViewPager) findViewById(R.id.photo_pager);
        mViewPager.setAdapter(shopPhotosPagerAdapter);
        mViewPager.addOnPageChangeListener(new ShopPhotoOnPageChangeListener());
        mViewPager.setCurrentItem(startingIndex);
    }

    private class ShopPhotoOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            updateTitleStr(position);
        }
    }

    private void updateTitleStr(final int newPage) {
        // Positions are 0-based, so page 0 of a 5-photo cache reads "1 of 5".
        toolbarTitleTextView.setText((newPage + 1) + " of " + ShopPhotosImageInterActivityCache.imageCache.size());
    }

    /**
     * The custom toolbar back button behaves like the system back button.
     */
    private void setupToolbarBack() {
        findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
