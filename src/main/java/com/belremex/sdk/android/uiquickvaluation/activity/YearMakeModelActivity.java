/*
 * Hosts a year, make and model picker. The embedded YearMakeModelSelectFragment reports taps
 * through the YmmSelectOnTouchListener callbacks, and each callback opens a selection activity for
 * a result under its own request code. onActivityResult routes each returned value to the matching
 * update method, which writes it into the fragment's text. The search button opens
 * ConfirmVehicleSalvorActivity without putting the chosen values into the intent.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.fragment.YearMakeModelSelectFragment;

public class YearMakeModelActivity extends LogSupportActivity
        implements YearMakeModelSelectFragment.YmmSelectOnTouchListener {

    public static final String TAG = "YmmActivity";

    /**
     * Request codes 1 to 3 tell onActivityResult which selection screen is replying, so each must
     * stay distinct.
     */
    public static final int REQUEST_SELECT_YEAR = 1;

    public static final int REQUEST_SELECT_MAKE = 2;

    public static final int REQUEST_SELECT_MODEL = 3;

    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_year_make_model);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar_year_make_model);
        // The title view is looked up inside the toolbar, so the layout must nest toolbar_title
        // within toolbar_year_make_model.
        TextView title = (TextView) tb.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.select_vehicle));
        searchButton = (Button) findViewById(R.id.make_model_year_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent restIntent = new Intent(YearMakeModelActivity.this, ConfirmVehicleSalvorActivity.class);
                startActivity(restIntent);
            }
        });

    }

    @Override
    public void onYearSelected() {
        // Opens the year list; its reply arrives in onActivityResult under REQUEST_SELECT_YEAR.
        Intent yearSelectIntent = new Intent(this, YearSelectionActivity.class);
        startActivityForResult(yearSelectIntent, REQUEST_SELECT_YEAR);
    }

    @Override
    public void onMakeSelected() {
        Intent makeSelectIntent = new Intent(this, MakeSelectionActivity.class);
        startActivityForResult(makeSelectIntent, REQUEST_SELECT_MAKE);
    }

    @Override
    public void onModelSelected() {
        Intent modelSelectIntent = new Intent(this, ModelSelectionActivity.class);
        startActivityForResult(modelSelectIntent, REQUEST_SELECT_MODEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the selection activities report success with result code 1
        switch(requestCode) {
            case REQUEST_SELECT_YEAR:
                if(resultCode == SelectionHostActivity.RESULT_SELECTED) {
                    // If the extra is missing, the default is 0, which updateYear treats as no
                    // selection.
                    updateYear(data.getIntExtra("INTENT_SELECTED_YEAR", 0));
                }
                break;
            case REQUEST_SELECT_MAKE:
                if(resultCode == SelectionHostActivity.RESULT_SELECTED) {
                    updateMake(data.getStringExtra("INTENT_SELECTED_MAKE"));
                }
                break;
            case REQUEST_SELECT_MODEL:
                if(resultCode == SelectionHostActivity.RESULT_SELECTED) {
                    updateModel(data.getStringExtra("INTENT_SELECTED_MODEL"));
                }
                break;
        }
    }

    /**
     * The fragment is found by id on each call rather than kept in a field, so
     * activity_year_make_model must contain it; for example, a year of 2015 is shown as the text
     * "2015".
     */
    protected void updateYear(int newYearValue) {
        if(newYearValue != 0) {
            YearMakeModelSelectFragment makeModelSelectFragment = (YearMakeModelSelectFragment) getSupportFragmentManager().findFragmentById(R.id.yearMakeModelSelectFragment);
            makeModelSelectFragment.updateSelectedYearText("" + newYearValue);

        }
    }

    protected void updateMake(String newMakeValue) {
        // Null or empty values leave the shown make unchanged, for example a result that lacks the
        // INTENT_SELECTED_MAKE extra.
        if(newMakeValue != null && !"".equals(newMakeValue)) {
            YearMakeModelSelectFragment makeModelSelectFragment = (YearMakeModelSelectFragment) getSupportFragmentManager().findFragmentById(R.id.yearMakeModelSelectFragment);
            makeModelSelectFragment.updateSelectedMakeText(newMakeValue);
        }
    }

    protected void updateModel(String newModelValue) {
        // As with make, a null or empty model leaves the fragment's model text as it was.
        if(newModelValue != null && !"".equals(newModelValue)) {
            YearMakeModelSelectFragment makeModelSelectFragment = (YearMakeModelSelectFragment) getSupportFragmentManager().findFragmentById(R.id.yearMakeModelSelectFragment);
            makeModelSelectFragment.updateSelectedModelText(newModelValue);
        }
    }

    private void enableSearchButton(boolean enable) {
        searchButton.setEnabled(enable);
    }
}
