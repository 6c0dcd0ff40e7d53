package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.YearSelectionFragment;

/**
 * Hosts YearSelectionFragment; the year tapped goes back to YearMakeModelActivity with result code
 * RESULT_SELECTED.
 */
public class YearSelectionActivity extends LogSupportActivity implements YearSelectionFragment.OnYearSelectedListener {

    public static final int RESULT_SELECTED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymm_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.select_year);
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.selection_fragment_container, YearSelectionFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onYearSelected(int year) {
        Intent result = new Intent();
        result.putExtra("INTENT_SELECTED_YEAR", year);
        setResult(RESULT_SELECTED, result);
        finish();
    }
}
