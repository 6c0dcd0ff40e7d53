package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.MakeSelectionFragment;

/**
 * Hosts MakeSelectionFragment; the make tapped goes back to YearMakeModelActivity.
 */
public class MakeSelectionActivity extends SelectionHostActivity implements MakeSelectionFragment.OnMakeSelectedListener {

    @Override
    protected int titleRes() {
        return R.string.select_make;
    }

    @Override
    protected Fragment newSelectionFragment() {
        return MakeSelectionFragment.newInstance();
    }

    @Override
    public void onMakeSelected(String make) {
        finishWith(new Intent().putExtra("INTENT_SELECTED_MAKE", make));
    }
}
