package com.belremex.sdk.android.vindecoding.ex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belremex.sdk.android.common.ext.VinValidator;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.vindecoding.OverlayLandscapeActivity;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements a Toolbar capture for oreientation agnostic UX.
 */

public class EnterVINManuallyLandscapeActivity extends ToolbarCaptureActivity implements EnterVINManuallyFragment.ManualVinSubmit {

    /**
     * Fragment containing enter VIN handler.
     */
    protected EnterVINManuallyFragment enterVINManuallyFragment;

    /**
     * Vin validator.
     */
    protected VinValidator validator = new VinValidator();

    /**
     * Set on every resume; no code here reads it.
     */
    private long timeSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts the screen analytics event once per creation, after the base class has built the
        // layout.
        screenAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset after the base resume so it marks when this resume finished.
        timeSlot = System.currentTimeMillis();
    }

    /**
     * Add footer UI.
     *
     * @param footerId resource ID
     */
    @Override
    protected void addFooterElements(int footerId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Reuses the fragment restored after recreation, otherwise adds a new one; the base onCreate
        // calls this once per creation.
        Fragment existing = getSupportFragmentManager().findFragmentById(footerId);
        if (existing instanceof EnterVINManuallyFragment) {
            enterVINManuallyFragment = (EnterVINManuallyFragment) existing;
        } else {
            enterVINManuallyFragment = new EnterVINManuallyFragment();

            fragmentTransaction.add(footerId, enterVINManuallyFragment);
        }
        fragmentTransaction.commit();
        findViewById(footerId).setVisibility(View.VISIBLE);
    }

    /**
     * Submit a manual VIN.
     *
     * @param view view
     */
    public void manualVin(View view) {
        enterVINManuallyFragment.manualVin(view);
    }

    /**
     * Back button handler.
     */
    @Override
    public void onBackPressed() {
        // The null check covers a back press before the footer fragment is added.
        if (enterVINManuallyFragment != null && enterVINManuallyFragment.vinKeyboardIsOpen()) {
            enterVINManuallyFragment.dismissManualVin();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Launch Overlay activity.
     */
    @Override
    public void launchHelpOverlay() {
        helpOverlayAnalytics();
        // Opens the landscape overlay instead of the base OverlayActivity.
        startActivity(new Intent(this, OverlayLandscapeActivity.class));
    }

    @Override
    protected void helpOverlayAnalytics(){
        // The event name is VINSCAN's desc joined to HELP_OVERLAY's desc by an underscore.
        AnalyticsUtility.postEvent(AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.HELP_OVERLAY.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    private void screenAnalytics(){
        AnalyticsUtility.postEvent(AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.SCREEN.getDesc(),AnalyticsEventType.NULL.getDesc());
    }

    /**
     * Event handler for the manual VIN date.  Dismisses the Fragment automatically.
     *
     * @param vin vin string
     */
    @Override
    public void onVinSubmit(String vin) {

        // Uses the local alphanumeric and length check, not the VinValidator field.
        if (validateVIN(vin)) {
            onValidVin(vin);
        } else {
            onInvalidVin(vin);
        }
        // Unlike the portrait activity, the fragment is always dismissed and the hooks' return
        // values are ignored.
        enterVINManuallyFragment.dismissManualVin();
    }

    /**
     * Validate String is A-Z or 0-9 and length 17.
     *
     * @param vin vin string
     * @return true if the VIN is alphanumeric with 17 chars
     */
    public boolean validateVIN(String vin){
        // String Validation: Alpha Numeric
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*$");
        // Throws NullPointerException on a null vin; an empty string matches the pattern but fails
        // the length test.
        Matcher matcher = pattern.matcher(vin);
        boolean isMatch = matcher.matches();

        // String Length validation: Check for 17 chars
        boolean isLength17 = vin.length() == 17;

        // Validate alphanumeric string length 17
        return (isMatch && isLength17);
    }

    /**
     * Cancel handler for the manual entry.
     */
    public void onCancelled() {
    }

    /**
     * Event handler for valid vin.
     *
     * @param vin vin
     * @return true eat event, false otherwise
     */
    public boolean onValidVin(String vin) {
        return true;
    }

    /**
     * Event handler for invalid VIN.
     *
     * @param vin vin
     * @return true eat event, false otherwise
     */
    public boolean onInvalidVin(String vin) {
        return true;
    }


}
