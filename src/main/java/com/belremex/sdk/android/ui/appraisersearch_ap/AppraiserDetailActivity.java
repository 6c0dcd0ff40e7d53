/*
 * Hosts the appraiser detail screen: a portrait-locked activity with its own toolbar title that
 * places AppraiserDetailFragment in its container. The appraiser and the booking and drive-in
 * flags come from the launching intent and go straight to the fragment's factory.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

public class AppraiserDetailActivity extends LogSupportActivity {

    public static final String APPRAISER_SELECT_EXTRA = "APPRAISER_SELECT_EXTRA";
    public static final String INTENT_APPOINTMENT_BOOK_FLAG = "INTENT_APPOINTMENT_BOOK_FLAG";
    public static final String INTENT_DRIVEIN_FLAG = "INTENT_DRIVEIN_FLAG";
    public static final String APPRAISER_DETAIL_EXTRA = "APPRAISER_DETAIL_EXTRA";
    public static final String INTENT_RESULT_SELECTED_SHOP = "INTENT_RESULT_SELECTED_SHOP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Applied before setContentView, so the layout inflates under the no-action-bar theme and
        // the toolbar can serve as the action bar.
        super.setTheme(R.style.Theme_AppCompat_Light_NoActionBar_NoTitle);

        setContentView(R.layout.activity_appraiser_detail);
        Utility.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setText(this.getString(R.string.toolbar_title_appraiser_detail));

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // On recreation the fragment manager restores the fragment itself; adding it here again
        // would place a second copy in the container.
        if (savedInstanceState == null) {

            // Both flags default to false when the extras are missing.
            boolean showContract = getIntent().getBooleanExtra(INTENT_APPOINTMENT_BOOK_FLAG, false);
            boolean showDriveIn = getIntent().getBooleanExtra(INTENT_DRIVEIN_FLAG, false);
            Appraiser appraiser = (Appraiser) getIntent().getSerializableExtra(APPRAISER_SELECT_EXTRA);


            getSupportFragmentManager().beginTransaction().replace(R.id.appraiser_detail_fragment_container,
                    AppraiserDetailFragment.newInstance(appraiser, showContract, showDriveIn)).commit();
        }
    }
}
