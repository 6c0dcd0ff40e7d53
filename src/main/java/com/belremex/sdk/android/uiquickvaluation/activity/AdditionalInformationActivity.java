/*
 * Sets up a screen with a custom toolbar whose body is an AdditionalInformationFragment placed in
 * contentContainer. The toolbar's back button finishes the activity, and its own title view
 * replaces the hidden action bar title. getToolbar passes the toolbar to LogSupportActivity, and
 * enableAdjusterClaimMenu returns true.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.AdditionalInformationFragment;

/**
 * Displays the Additional Information fragment.
 */
public class AdditionalInformationActivity extends LogSupportActivity
{
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_additional_information);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before getSupportActionBar, which otherwise returns null for this toolbar-based
        // screen.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.activity_title_additional_information);

        // Replace runs on every onCreate because savedInstanceState is not checked, so after
        // recreation a new fragment instance takes the place of any restored one under
        // CONTENT_TAG.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, AdditionalInformationFragment
                .newInstance(), "CONTENT_TAG").commit();
    }
    @Override
    protected Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    protected boolean enableAdjusterClaimMenu()
    {
        return true;
    }
}
