package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;

/**
 * The vehicle condition step of the consumer quick valuation. Its layout holds
 * AllConditionsSummaryFragment, which lists the condition photo categories, sets
 * RESULT_ALL_IMAGES_TAKEN (33) once all are complete and finishes this screen on submit.
 */
public class AllConditionsSummaryActivity extends LogSupportActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_conditions_summary);
        Utility.setStatusBarColor(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_all_condition);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_all_conditions_summary);
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }
}
