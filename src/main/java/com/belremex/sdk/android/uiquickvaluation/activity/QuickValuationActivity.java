/*
 * Bare host screen: onCreate only inflates the year/make/model selection layout and adds no fields
 * or other lifecycle handling.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.os.Bundle;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;

/**
 * the host view
 */
public class QuickValuationActivity extends LogSupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_year_make_model_select);
    }
}
