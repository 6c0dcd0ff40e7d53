/*
 * Shows stored heatmap images in a swipeable pager, with a page indicator fragment and a header
 * naming the current image's type. The images are read from the persistence service under
 * SummaryActivity's heatmap key, and the same list backs both the adapter and the header lookups.
 * The Done button stays disabled until the indicator reports that the last page was selected. That
 * event sets the shared AppState.viewedAllHeatmaps flag, so later visits start with Done enabled.
 * HeatmapPagerOnChangeListener keeps the indicator and header in step with the pager.
 */
package com.belremex.qebase.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.HeatmapPagerAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.fragment.ViewPagerPageIndicator;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.response.HeatmapImageQE;

import java.util.ArrayList;
import java.util.Locale;

public class HeatmapDetailActivity extends LogSupportActivity implements ViewPagerPageIndicator.IndicatorListener {

    private static final String TAG = "HMDETAILACT";
    public static final String INTENT_HEATMAP_DATA = "INTENT_HEATMAP_DATA";
    private ViewPagerPageIndicator viewPagerPageIndicator;
    private HeatmapPagerAdapter mHeatmapPagerAdapater;
    private ViewPager mViewPager;
    private Button doneButton;
    /**
     * Read once in onCreate; pager positions index directly into this list, so page n shows and
     * labels entry n.
     */
    private ArrayList<HeatmapImageQE> heatmapImages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_damage_detail);
        ImageView imageView = (ImageView) findViewById(R.id.damage_scale);

        // Compares the locale's display-language name with a string resource. On a match the
        // Spanish scale image replaces the layout's default.
        if (Locale.getDefault().getDisplayLanguage().equals(getString(R.string.current_language_spanish))) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.heatmap_scale_spanish));
        }

        Utility.setStatusBarColor(this);

        DataService dataService = null;
        // Any exception from getInstance is caught and logged.
        try {
            dataService = DataService.getInstance(this);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: onable to retrieve heatmaps from persistence service.", e);
        }
        // find reads the stored heatmaps as a HeatmapImageQE array, which is copied into a list.
        heatmapImages = new ArrayList<>(java.util.Arrays.asList(dataService.getPersistenceService().find(SummaryActivity.getHeatmapPersistenceKey(), HeatmapImageQE[].class)));
        // The array is sized to the list so toArray fills it in place.
        HeatmapImageQE[] tmpHIArray = new HeatmapImageQE[heatmapImages.size()];
        mHeatmapPagerAdapater = new HeatmapPagerAdapter(this, heatmapImages.toArray(tmpHIArray));


        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.heatmap_pager);
        mViewPager.setAdapter(mHeatmapPagerAdapater);
        mViewPager.addOnPageChangeListener(new HeatmapPagerOnChangeListener(this));

        //add fragment for viewpager fragmentviewpager paging
        viewPagerPageIndicator = ViewPagerPageIndicator.newInstance(heatmapImages.size());
        // The indicator is sized to the image count, and both it and the pager start at index 0.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.viewpage_indicator_container, viewPagerPageIndicator)
                .commit();
        viewPagerPageIndicator.setSelected(0);

        mViewPager.setCurrentItem(0);

        //display heatmap type at top
        if (heatmapImages != null && heatmapImages.size() > 0) {
            //display updated type name
            String typeName = QeDataUtil.getPhotoNameAllLanguage(this.heatmapImages.get(0).getLabel(),this);
            // The header starts with the first image's type name, translated by QeDataUtil.
            TextView typetextview = (TextView) findViewById(R.id.txtHeader);
            typetextview.setText(typeName);
        }

        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeatmapDetailActivity.this.finish();
            }
        });

        //disable button unless there's only one heatmap
        //or the user has viewed all heatmaps
        if (heatmapImages.size() > 1 && !AppState.viewedAllHeatmaps) {
            // With a single image, the only page is already the last, so Done stays enabled. With
            // three images and the flag false, Done is disabled until onLastItemSelected fires.
            doneButton.setEnabled(false);
        }
    }

    @Override
    public void onLastItemSelected() {
        doneButton.setEnabled(true);
        // The flag lives in AppState, not this activity, so it outlasts this screen and keeps Done
        // enabled on return visits.
        AppState.viewedAllHeatmaps = true;
    }

    @Override
    public void onLastItemDeselected() {
        // Once all heatmaps have been viewed, leaving the last page keeps Done enabled.
        if (!AppState.viewedAllHeatmaps) {
            doneButton.setEnabled(false);
        }
    }

    /**
     * OnPageChangeListener for the ViewPager that updates the page indicator and the header text on page changes.
     */
    private class HeatmapPagerOnChangeListener extends ViewPager.SimpleOnPageChangeListener {

        HeatmapPagerOnChangeListener(Context context) {
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPagerPageIndicator.setSelected(position);
            String typeName = QeDataUtil.getPhotoNameAllLanguage(heatmapImages.get(position).getLabel(), HeatmapDetailActivity.this);
            TextView typetextview = (TextView) findViewById(R.id.txtHeader);
            typetextview.setText(typeName);
        }
    }
}
