package com.belremex.sdk.android.vindecoding.ex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belremex.sdk.android.common.ext.VinValidator;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;

/**
 * This class implements a cancel event handler.
 * The invoker's activity must implement onCancelled to receive the event.
 */
public class EnterVINManuallyActivity extends ToolbarCaptureActivity implements EnterVINManuallyFragment.ManualVinSubmit {
    /**
     * Fragment containing enter VIN handler.
     */
    protected EnterVINManuallyFragment enterVINManuallyFragment;

    /**
     * Vin validator.
     */
    protected VinValidator validator = new VinValidator();

    /**
     * Add footer UI.
     *
     * @param footerId resource ID
     */
    @Override
    protected void addFooterElements(int footerId) {
        // Called from the base onCreate before the capture manager is built, so the fragment
        // exists before any VIN can be submitted.
        Fragment existing = getSupportFragmentManager().findFragmentById(footerId);
        if (existing instanceof EnterVINManuallyFragment) {
            enterVINManuallyFragment = (EnterVINManuallyFragment) existing;
        }
        else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            enterVINManuallyFragment = new EnterVINManuallyFragment();

            fragmentTransaction.add(footerId, enterVINManuallyFragment);
            fragmentTransaction.commit();
        }
        // The footer container is shown here; the base class leaves it to subclasses that add
        // content.
        findViewById(footerId).setVisibility(View.VISIBLE);
    }

    /**
     * Submit a manual VIN.
     *
     * @param view view
     */
    public void manualVin(View view) {
        // Assumes addFooterElements has run; before that the fragment field is null and this call
        // throws.
        enterVINManuallyFragment.manualVin(view);
    }

    /**
     * Back button handler.
     */
    @Override
    public void onBackPressed() {
        // While the VIN keyboard is open, back only closes manual entry and keeps the activity
        // alive.
        if (enterVINManuallyFragment != null && enterVINManuallyFragment.vinKeyboardIsOpen()) {
            enterVINManuallyFragment.dismissManualVin();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Event handler for valid vin.
     *
     * @param vin vin
     * @return true eat event, false otherwise
     */
    public boolean onValidVin(String vin) {
        // Default eats the event so the fragment is dismissed; subclasses return false to keep
        // manual entry open.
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

    /**
     * Event handler for the manual VIN date.  Dismisses the Fragment when the handler eats the event.
     *
     * @param vin vin string
     */
    @Override
    public void onVinSubmit(String vin) {
        // The two branches differ only in which hook decides whether the fragment is dismissed.
        if(validator.validate(vin)) {
            if (onValidVin(vin)) {
                enterVINManuallyFragment.dismissManualVin();
            }
        }
        else {
            if(onInvalidVin(vin)) {
                enterVINManuallyFragment.dismissManualVin();
            }
        }
    }

    /**
     * Cancel handler for the manual entry.
     */
    public void onCancelled() {
    }

}
