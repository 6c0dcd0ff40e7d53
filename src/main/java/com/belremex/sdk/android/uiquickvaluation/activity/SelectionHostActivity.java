package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;

/**
 * Hosts one year, make or model selection fragment under a titled toolbar; the value tapped goes
 * back to YearMakeModelActivity with result code RESULT_SELECTED.
 */
public abstract class SelectionHostActivity extends LogSupportActivity {

    public static final int RESULT_SELECTED = 1;

    protected abstract int titleRes();

    protected abstract Fragment newSelectionFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymm_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(titleRes());
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.selection_fragment_container, newSelectionFragment())
                    .commit();
        }
    }

    protected void finishWith(Intent result) {
        setResult(RESULT_SELECTED, result);
        finish();
    }
}
