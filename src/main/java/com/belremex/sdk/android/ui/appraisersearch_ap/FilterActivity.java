/*
 * Shows the activity_filter layout with no further setup; any other behavior comes from
 * LogSupportActivity or the layout.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.os.Bundle;

import com.belremex.sdk.android.common.activity.LogSupportActivity;

public class FilterActivity extends LogSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

    }
}
