package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;

/**
 * Base of the appraiser search screens: after setContentView, init installs the layout's toolbar
 * with the given title and a back button that closes the screen. The logger comes from
 * LogSupportActivity as log.
 */
public class BaseAppraiserSearchActivity extends LogSupportActivity {

    private Toolbar toolbar;

    protected void init(int titleRes) {
        Utility.setStatusBarColor(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(titleRes);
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
