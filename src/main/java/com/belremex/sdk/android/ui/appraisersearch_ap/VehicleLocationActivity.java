/*
 * Vehicle location screen under the appraiser search title; search swaps the inherited action
 * button for the inherited spinner.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.os.Bundle;
import android.view.View;

public class VehicleLocationActivity extends BaseAppraiserActionActivity {

    private static final String LOG_TAG = "VehicleLocationActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_location);
        init(R.string.title_appraiser_search);
    }

    public void search(View view) {

        actionButton.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);



    }
}
