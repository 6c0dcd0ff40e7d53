/*
 * Shows the vehicles that may match a scanned VIN and lets the user confirm one. The matches, VIN
 * and image path come from the start intent; the VIN row is shown only when a VIN was passed.
 * Tapping a row wraps that single match in a new PotentialVehicleMatches and opens
 * SelectVehicleSalvorActivity with request code 11. Any returned result other than a plain back
 * press is passed up to this screen's caller, and this screen then closes.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.ConfirmVehicleListAdapter;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfirmVehicleSalvorActivity extends AppCompatActivity {
    private ListView matchVehicleListView;

    private ConfirmVehicleListAdapter listAdapter;

    private TextView mVIN;

    private String mVINVal;

    private ImageView vinPhoto;

    private String imagePath;

    private DataService dataService;

    private ImageView backIcon;

    private TextView mPagerHeader;

    private Toolbar toolbar;

    private LinearLayout vin_photo_section_ll;

    /**
     * Matches read from the "potential_matches" extra; while null, the list gets no adapter and
     * rows cannot be tapped.
     */
    private PotentialVehicleMatches mMatches;

    protected final SDKLogger log = SDKLoggerFactory.getLogger();






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The translucent status bar flag is cleared and system bar drawing is enabled so the
        // colour set next takes effect; setStatusBarColor exists only from Lollipop, hence the
        // version check.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.header_background));

        setContentView(R.layout.activity_confirm_vehicle_salvor);


        initTitleBar();

        initUIcomponents();

        // Must run after initUIcomponents, because it writes the VIN into mVIN, which that method
        // looks up.
        getIntentValues();

        // Make sure we have match data.
        if (mMatches != null) {

            // Set the ListView data source.
            listAdapter = new ConfirmVehicleListAdapter(this, mMatches);
            matchVehicleListView.setAdapter(listAdapter);
            matchVehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Only the tapped match is forwarded, so the next screen receives a list of
                    // exactly one vehicle; position indexes getInfos() directly, matching the
                    // adapter's row order.
                    List mListVehicles = new ArrayList();
                    mListVehicles.add(mMatches.getInfos().get(position));

                    PotentialVehicleMatches vehicleMatches = new PotentialVehicleMatches();
                    vehicleMatches.setInfos(mListVehicles);

                    Intent intent = new Intent(ConfirmVehicleSalvorActivity.this, SelectVehicleSalvorActivity.class);

                    // The VIN and image path read from this screen's intent are forwarded
                    // unchanged under the same extra keys.
                    intent.putExtra("VIN_SCANNED", true);
                    intent.putExtra("potential_matches", vehicleMatches);
                    intent.putExtra("put_extra_vin",mVINVal);
                    intent.putExtra("put_extra_image_path",imagePath);

                    // The reply arrives in onActivityResult, which does not check the request
                    // code.
                    startActivityForResult(intent, 11);


                }
            });
        }


        try {
            // If the singleton cannot be obtained, the error is only logged and the screen stays
            // usable.
            dataService = DataService.getInstance(this.getApplicationContext());
        } catch (Exception e) {

            log.e(ConfirmVehicleSalvorActivity.class.toString(), e.getMessage(), e);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);

        // Returning true makes the inflated hamburger action appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_show_menu){
            QvUserHelpDialog.showMenuDialog(this,toolbar);
        }
        // Returns true for every item, so no item falls through to the default handling.
        return true;
    }




    /**
     * Retrieve the data from the intent.
     */
    private void getIntentValues(){

        mMatches = (PotentialVehicleMatches) getIntent().getSerializableExtra("potential_matches");

        mVINVal = getIntent().getStringExtra("put_extra_vin");

        imagePath =  getIntent().getStringExtra("put_extra_image_path");

        // A null or empty VIN leaves the VIN section with whatever visibility the layout gives it.
        if(mVINVal != null && !mVINVal.equals("")){

            findViewById(R.id.vin_section).setVisibility(View.VISIBLE);

            mVIN.setText(mVINVal);
        }

    }

    private void initTitleBar(){


        toolbar = findViewById(R.id.toolbar_confirm_vehicle);

        // The toolbar must be the support action bar so onCreateOptionsMenu places the menu in it;
        // the built-in title is hidden because the toolbar's own TextView shows the title.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mPagerHeader = toolbar.findViewById(R.id.toolbar_title);

        mPagerHeader.setText(getString(R.string.confirm_vehicle_title));
    }

    private void initUIcomponents(){
        matchVehicleListView = findViewById(R.id.vehicle_match_listview);
        mVIN = findViewById(R.id.vin_tv);
        vinPhoto = findViewById(R.id.vin_photo);
        vin_photo_section_ll = findViewById(R.id.vin_photo_section);

        backIcon = findViewById(R.id.toolbar_back_button);
        // Closing here sets no result, so the caller receives RESULT_CANCELED with no data.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result without data (back pressed) keeps this screen open; any other result
        // from the next screen is passed up with result code 11 and this screen closes, so the
        // caller gets the chosen vehicle directly.
        if (resultCode == RESULT_CANCELED && data == null) {
            return;
        }
        setResult(11, data);
        finish();
    }


}
