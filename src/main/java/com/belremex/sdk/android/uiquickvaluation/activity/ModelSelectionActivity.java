package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.ModelSelectionFragment;

/**
 * Hosts ModelSelectionFragment; the model tapped goes back to YearMakeModelActivity.
 */
public class ModelSelectionActivity extends SelectionHostActivity implements ModelSelectionFragment.OnModelSelectedListener {

    @Override
    protected int titleRes() {
        return R.string.select_model;
    }

    @Override
    protected Fragment newSelectionFragment() {
        return ModelSelectionFragment.newInstance();
    }

    @Override
    public void onModelSelected(String model) {
        finishWith(new Intent().putExtra("INTENT_SELECTED_MODEL", model));
    }
}
