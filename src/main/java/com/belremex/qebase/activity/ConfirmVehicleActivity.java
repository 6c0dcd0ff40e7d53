/*
 * Shows the vehicles matched for a VIN, and on confirmation it records the first match and moves
 * on to photo capture. onCreate reads the matches, VIN and image path from the launching intent,
 * fills the list and wires the buttons. Confirming saves the vehicle for the current claim and
 * hands it to SDKConfigurator. It then stores the VIN and scan flags according to the launching
 * screen. goToTakePhotos then saves the body type, updates the claim's history entry and
 * configures photo capture. Every back path returns to ScanVINActivity and finishes this screen.
 */
package com.belremex.qebase.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.Constants;
import com.belremex.qebase.R;
import com.belremex.qebase.adapter.ConfirmVehicleListAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.userhistory.UserInfoHistory;
import com.belremex.qebase.userhistory.UserInfoHistoryList;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;

import java.util.List;

public class ConfirmVehicleActivity extends LogSupportActivity {

    private final static String TAG = "ConfirmVehicleActivity";
    ConfirmVehicleListAdapter listAdapter;
    PotentialVehicleMatches mMatches;
    ListView matchVehicleListView;
    RelativeLayout mBackButton;
    TextView mPagerHeader;
    TextView mVIN;
    TextView goBack;
    Button confirmButton;
    String mVINVal;
    /**
     * Set from PUT_EXTRA_IMAGE_PATH; when the launching intent had no image it is null, and the
     * confirm click then marks the VIN as not scanned.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_vehicle);
        Utility.setStatusBarColor(this);
        initTitleBar();
        // initUIcomponents must run before getPotentialMatches, which writes into mVIN, and both
        // must run before the adapter is built from mMatches.
        initUIcomponents();
        getPotentialMatches();


        listAdapter = new ConfirmVehicleListAdapter(ConfirmVehicleActivity.this, mMatches);
        confirmButton = (Button) findViewById(R.id.confirm_vehicle_button);
        goBack = (TextView) findViewById(R.id.go_back);
        matchVehicleListView.setAdapter(listAdapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Posts the CONFIRM_VEHICLE analytics event before anything is saved, so it is
                    // sent even if a later step fails.
                    confirmVehicleAnalytics();
                    // Only the first entry of the matches is used, both here and for the body type
                    // further down.
                    SelectedVehicleInfo selectedVehicle = mMatches.getInfos().get(0);

                    DataService dataService = DataService.getInstance(getApplicationContext());

                    // The key is prefixed with the current claim reference, so each claim keeps
                    // its own selected vehicle.
                    dataService.getPersistenceService().save(AppState.CLAIM_REF_ID + "quick.estimate.selected.vehilce", selectedVehicle);
                    SDKConfigurator.setSelectedVehicleInfo(selectedVehicle);

                    // Saves the confirmed VIN through the app helper as well as through the
                    // SDK-level selection set just above.
                    com.belremex.qebase.helper.Utility.saveVinValue(ConfirmVehicleActivity.this, selectedVehicle.getVin());

                    Location location = com.belremex.qebase.helper.Utility.getCurrentLocation(ConfirmVehicleActivity.this);
                    // Camera-scanned VINs keep their image path, pass the VIN, image and current
                    // location to the red flag integration, and mark the scan successful.
                    if (imagePath != null && getIntent().getStringExtra(Constants.KEY_INTENT_FROM_ACTIVITY).equals(Constants.INTENT_FROM_SCAN_VIN)) {
                        com.belremex.qebase.helper.Utility.setPreferenceKeyString(ConfirmVehicleActivity.this, Constants.SHARED_PREF_SAVE_VIN_IMAGE_PATH, imagePath);
                        SDKConfigurator.getRedFlagIntegrator().addRedFlagIntegration(ConfirmVehicleActivity.this, selectedVehicle.getVin(), imagePath, true, location);
                        com.belremex.qebase.helper.Utility.setPreferenceKeyBoolean(ConfirmVehicleActivity.this, Constants.IS_VIN_SCANNED_SUCCESS, true);
                    } else if (imagePath != null && getIntent().getStringExtra(Constants.KEY_INTENT_FROM_ACTIVITY).equals(Constants.INTENT_FROM_QR_SCAN_VIN)) {
                        // QR scans store the path and set both success flags, but they skip the
                        // red flag integration.
                        com.belremex.qebase.helper.Utility.setPreferenceKeyString(ConfirmVehicleActivity.this, Constants.SHARED_PREF_SAVE_VIN_IMAGE_PATH, imagePath);
                        com.belremex.qebase.helper.Utility.setPreferenceKeyBoolean(ConfirmVehicleActivity.this, Constants.IS_VIN_SCANNED_SUCCESS, true);
                        com.belremex.qebase.helper.Utility.setPreferenceKeyBoolean(ConfirmVehicleActivity.this, Constants.IS_QR_VIN_SCANNED_SUCCESS, true);
                    } else {
                        com.belremex.qebase.helper.Utility.setPreferenceKeyBoolean(ConfirmVehicleActivity.this, Constants.IS_VIN_SCANNED_SUCCESS, false);
                    }
                } catch (Exception ex) {
                    // Failures in the block above are only logged, and the code then continues to
                    // photo capture.
                    log.e(TAG, "onClick: ", ex);
                }

                // Navigation uses the body type code of the first match, the same vehicle saved
                // above.
                goToTakePhotos(mMatches.getInfos().get(0).getBodyTypeCode());

            }
        });


        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting ScanVINActivity and then finishing drops this screen from the back
                // stack; the toolbar back button and onBackPressed do the same.
                goToScanVIN();
                finish();
            }
        });

        com.belremex.qebase.helper.Utility.addAdjusterMenu(getApplicationContext(), this, this.getViewToolbar(), false);

    }

    private void confirmVehicleAnalytics() {
        AnalyticsUtility.postEvent(AnalyticsEventType.CONFIRM_VEHICLE.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    public View getViewToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void getPotentialMatches() {
        // When the extra is absent, mMatches stays null.
        mMatches = (PotentialVehicleMatches) getIntent().getSerializableExtra(Constants.OBJECT_POTENTIAL_MATCHES);
        mVINVal = getIntent().getStringExtra(Constants.PUT_EXTRA_VIN);

        imagePath = getIntent().getStringExtra(Constants.PUT_EXTRA_IMAGE_PATH);

        // A null or empty VIN leaves the text view with its layout content.
        if (null != mVINVal && !mVINVal.equals(""))
            mVIN.setText(mVINVal);
    }


    private void initTitleBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mBackButton = (RelativeLayout) mToolbar.findViewById(R.id.toolbar_back);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToScanVIN();
                finish();
            }
        });
        mPagerHeader = (TextView) mToolbar.findViewById(R.id.txtHeader);
        mPagerHeader.setText(getString(R.string.confirm_vehicle_title));
    }

    private void initUIcomponents() {
        matchVehicleListView = (ListView) findViewById(R.id.vehicle_match_listview);
        mVIN = (TextView) findViewById(R.id.vin_tv);
    }

    public void goToScanVIN() {
        Intent intent = new Intent(this, ScanVINActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goToScanVIN();
        finish();
    }

    //go to take photos
    public void goToTakePhotos(String title) {
        // Looks for the first history entry whose claim ID equals AppState.CLAIM_REF_ID;
        // loggedUserObj stays null when there is no history or no match.
        UserInfoHistoryList userInfoHistoryListObj = com.belremex.qebase.helper.Utility.getLoggedUserInfoHistory(getApplicationContext());
        UserInfoHistory loggedUserObj = null;
        if (userInfoHistoryListObj != null
                && userInfoHistoryListObj.getUserInfoHistoryList() != null) {
            List<UserInfoHistory> userHistoryList = userInfoHistoryListObj.getUserInfoHistoryList();
            if (userHistoryList.size() > 0) {
                for (int i = 0; i < userHistoryList.size(); i++) {
                    if (userHistoryList.get(i).getClaimID().equals(AppState.CLAIM_REF_ID)) {
                        loggedUserObj = userHistoryList.get(i);
                        break;
                    }
                }
            }
        }

        //set Body Type
        com.belremex.qebase.helper.Utility.saveBodyType(this, title);

        // Runs before storeLoggedUserInfo below, so the stored entry already carries the
        // scanned-or-manual flag.
        flagUserHistoryManualEntry(loggedUserObj);

        Intent intent = new Intent(ConfirmVehicleActivity.this, CustomerPhotoCaptureActivity.class);
        // Sets the photo capture vehicle type before the activity starts; creating the Intent
        // above does not launch anything yet.
        configurePcBasedOnBodyType(this, title);

        if (loggedUserObj != null)
            com.belremex.qebase.helper.Utility.storeLoggedUserInfo(getApplicationContext(), loggedUserObj);

        // CLEAR_TASK with NEW_TASK clears the task the new activity starts in, so back from photo
        // capture cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Compares the body type code with string resources and sets the photo capture vehicle type.
     * Three truck codes all map to TRUCK, and any code not listed falls back to SEDAN. title must
     * not be null.
     */
    public static void configurePcBasedOnBodyType(Context context, String title) {
        if (title.equals(context.getString(R.string.body_type_code_coupe))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.COUPE);
        } else if (title.equals(context.getString(R.string.body_type_code_hatchback))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.HATCHBACK);
        } else if (title.equals(context.getString(R.string.body_type_code_sedan))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
        } else if (title.equals(context.getString(R.string.body_type_code_suv))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SUV);
        } else if (title.equals(context.getString(R.string.body_type_code_van))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.VAN);
        } else if (title.equals(context.getString(R.string.body_type_code_wagon))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.WAGON);
        } else if (title.equals(context.getString(R.string.body_type_code_truck1))||title.equals(context.getString(R.string.body_type_code_truck2))||title.equals(context.getString(R.string.body_type_code_truck3))) {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.TRUCK);
        } else {
            QEPhotoCaptureConfigurationFactory.getInstance(context, true).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.SEDAN);
        }
    }

    /**
     * Marks the entry as VIN-scanned unless the launching screen was manual VIN entry. Because
     * equals is called on the constant, a missing extra counts as scanned. A null entry is left
     * unchanged.
     */
    private void flagUserHistoryManualEntry(UserInfoHistory userHistoryObj) {
        if (userHistoryObj == null) {
            return;
        }

        String sourceActivity = getIntent().getStringExtra(Constants.KEY_INTENT_FROM_ACTIVITY);
        boolean isFromManualVinEntry = Constants.INTENT_FROM_VIN_ENTER_MANUAL.equals(sourceActivity);
        userHistoryObj.setVINScanned(!isFromManualVinEntry);
    }
}
