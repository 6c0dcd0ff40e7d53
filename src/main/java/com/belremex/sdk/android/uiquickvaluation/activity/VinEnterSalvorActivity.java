/*
 * Accepts a VIN, either typed into the manual-entry fragment or returned by a barcode scan, and
 * decodes it through the VIN decode handler configured in SDKConfigurator. Both inputs first show
 * a progress dialog and then call goToCCCVINDecodeService, whose callback hides it. A successful
 * decode saves the first match's VIN through SalvorDataUtil and sends the matches to
 * SelectVehicleSalvorActivity, forwarding this screen's result and finishing. A failed decode
 * shows an alert built from the message and title that came back.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.config.VinDecodeHandler;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class VinEnterSalvorActivity extends PreVinScanActivity implements EnterVINManuallyFragment.ManualVinSubmit {

    /**
     * Holds the dialog opened by showProgress so that hideProgress can dismiss it; null when no
     * dialog is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * The VIN most recently entered or scanned, replaced by the first match's VIN after decoding,
     * then passed to the next screen.
     */
    private String mVIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog is shown before decoding starts so that the callback's hideProgress has a dialog
     * to dismiss.
     */
    public void onValidVin(String vin) {

        this.mVIN = vin;
        showProgress();
        goToCCCVINDecodeService(vin);
    }

    @Override
    public void onVinSubmit(String vin) {
        onValidVin(vin);
    }


    public void showProgress() {

        progressDialog = new ProgressDialog(VinEnterSalvorActivity.this);
        progressDialog.setMessage(getString(R.string.progress_loading_text));
        progressDialog.show();

    }

    public void hideProgress() {
        // The null check makes repeat calls harmless, and clearing the field prevents a second
        // dismiss of the same dialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void goToCCCVINDecodeService(String vinNumber) {
        try {

            SDKConfigurator.getVinDecodeHandler().decode(vinNumber, false, new VinDecodeHandler.OnVinDecode() {

                    @Override
                    public void onDecode(PotentialVehicleMatches potentialMatches, MessageAndTitle exception) {

                        // Dismissal is posted with runOnUiThread because dialog work must run on
                        // the main thread; the branch below does not wait for it to happen.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgress();
                            }
                        });
                        // If we got back potential matches do this
                        if(potentialMatches != null) {
                            // The first match's VIN replaces the one the user entered, both in
                            // storage and in the extras sent on.
                            mVIN = potentialMatches.getInfos().get(0).getVin();
                            SalvorDataUtil.saveVin(VinEnterSalvorActivity.this, mVIN);
                            goToSelectVehicle(potentialMatches);
                        }
                        else {
                            // When no matches come back, exception supplies the title and message
                            // shown to the user.
                            showInvalidVINAlert(exception);
                        }
                    }
                },true
            );
        } catch (Exception e) {
            // Errors thrown while starting the decode are only printed to the stack trace.
            e.printStackTrace();
        }
    }

    public void goToSelectVehicle(PotentialVehicleMatches potentialMatches) {
        Intent intent = new Intent(this, SelectVehicleSalvorActivity.class);
        intent.putExtra("potential_matches", potentialMatches);
        intent.putExtra("put_extra_vin", mVIN);
        intent.putExtra("intent_from_activity", "intent_from_scan_vin");
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result to
        // SelectVehicleSalvorActivity, so whoever started this screen receives its result from
        // there; finish removes the VIN screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        this.finish();
    }

    private void showInvalidVINAlert(final MessageAndTitle messageAndTitle) {

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(VinEnterSalvorActivity.this);
                // The alert cannot be cancelled, so the user must press OK; the screen stays open
                // for another try.
                build.setTitle(messageAndTitle.getTitle())
                        .setMessage(messageAndTitle.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = build.create();
                alert.show();
            }
        });
    }

    private void showErrorMessage(String title, String messasge) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setMessage(messasge).setTitle(title);
        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // IntentIntegrator returns null when requestCode is not its own scan request.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Decoding starts only when the scan produced contents and a non-empty image path extra;
        // cancelled scans and unrelated results are ignored.
        if (scanResult != null && scanResult.getContents() != null && intent.getStringExtra("SCAN_RESULT_IMAGE_PATH") != null && !"".equals(intent.getStringExtra("SCAN_RESULT_IMAGE_PATH"))) {
            String scanContents = scanResult.getContents();
            showProgress();
            goToCCCVINDecodeService(scanContents);
        }
    }

}
