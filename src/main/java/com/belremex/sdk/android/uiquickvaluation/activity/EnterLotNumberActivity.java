/*
 * Reads a lot number through the ManualVinSubmit callback, with a fragment for manual entry, and
 * checks it against the salvage vendor lot number of the inspection held in
 * ScanLotActivity.inspectionView. A number that parses as a long and equals that value sends the
 * inspection back to the caller with result code 6 and closes the screen, while anything else
 * opens a mismatch dialog. The fragment field is set only in addFooterElements, so manualLot and
 * onVinSubmit depend on that having run first.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.fragment.EnterLotNumberFragment;
import com.belremex.sdk.android.vindecoding.R;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureActivity;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;

public class EnterLotNumberActivity extends ToolbarCaptureActivity
        implements EnterVINManuallyFragment.ManualVinSubmit {
    private Toolbar toolbar;

    protected EnterLotNumberFragment enterLotNumberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //find the toolbar and set its title
        toolbar = (Toolbar) findViewById(R.id.toolbar_vindecode);

        ((TextView) toolbar.findViewById(R.id.toolbar_logo))
                .setText(getString(com.belremex.sdk.android.uiquickvaluation.R.string.scan_lot_number));

        //ensure qr options are disabled
        toggleQRCodeUI(false);
    }

    /**
     * We override and not call super since we want to add our own fragment on top.
     *
     * @param framelayoutId
     */
    @Override
    protected void addFooterElements(int framelayoutId){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        enterLotNumberFragment = new EnterLotNumberFragment();
        fragmentTransaction.add(framelayoutId, enterLotNumberFragment);
        fragmentTransaction.commit();

        findViewById(framelayoutId).setVisibility(View.VISIBLE);
    }

    /**
     * The empty body replaces the parent's help overlay behaviour, so calling it on this screen
     * does nothing.
     */
    @Override
    public void launchHelpOverlay(){
    }

    public void manualLot(View view) {
        enterLotNumberFragment.manualLot(view);
    }

    @Override
    public void onVinSubmit(String lotNumber) {
        log.i("DEBUYGGGGG", "scanned lot string is "+ lotNumber);
        // The manual entry keyboard is dismissed before the check, so it closes on both a match
        // and a mismatch.
        enterLotNumberFragment.dismissManualLot();
        Long code = null;
        try {
            // Input that is not a whole number, such as "12A", leaves code null and leads to the
            // error dialog; leading zeros are dropped by the parse, so "00123" becomes 123.
            code = Long.parseLong(lotNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //currently comparing the two full lot numbers. verify that this is desired and not a
        // partial lot scan!
        if (code != null && code.equals(ScanLotActivity.inspectionView.getSlvgVndrLotNum())) {
            // ScanLotActivity.inspectionView must already be set, because the comparison reads it
            // once code is non-null; the intent is not started but handed back through setResult
            // with the inspection as its extra.
            Intent intent = new Intent(this, InspectionDetailActivity.class);
            intent.putExtra("INTENT_INSPECTION_DETAILS", ScanLotActivity.inspectionView);

            setResult(6, intent);
            finish();
        } else {
            showErrorDialog();
        }
    }

    public boolean validateLot(String lotNumber) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before addFooterElements has created the fragment,
        // and an open lot keyboard is closed instead of leaving the screen.
        if (enterLotNumberFragment != null && enterLotNumberFragment.lotKeyboardIsOpen()) {
            enterLotNumberFragment.dismissManualLot();
        } else {
            super.onBackPressed();
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(com.belremex.sdk.android.common.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK starts the inspections list activity without calling finish on this one.
                Intent intent = new Intent(EnterLotNumberActivity.this, AllInspectionsActivity.class);
                startActivity(intent);
            }
        });
        alert.setNegativeButton(com.belremex.sdk.android.common.R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Do nothing, dismiss the dialog so the lot can be entered again.
                dialogInterface.dismiss();
            }
        });
        alert.setMessage(com.belremex.sdk.android.uiquickvaluation.R.string.mismatch_dialog_message)
                .setTitle(com.belremex.sdk.android.uiquickvaluation.R.string.mismatch_dialog_title);
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
