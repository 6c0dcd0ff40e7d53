package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.YearSelectionFragment;

/**
 * Hosts YearSelectionFragment; the year tapped goes back to YearMakeModelActivity.
 */
public class YearSelectionActivity extends SelectionHostActivity implements YearSelectionFragment.OnYearSelectedListener {

    @Override
    protected int titleRes() {
        return R.string.select_year;
    }

    @Override
    protected Fragment newSelectionFragment() {
        return YearSelectionFragment.newInstance();
    }

    @Override
    public void onYearSelected(int year) {
        finishWith(new Intent().putExtra("INTENT_SELECTED_YEAR", year));
    }
}
