/*
 * Runs the VIN step. On create it colours the status bar, opens the scan-type chooser
 * (PreVinScanActivity) with help shown, posts a screen analytics event and records in shared
 * preferences that the VIN screen was reached. The chooser's result code picks the next path in
 * onActivityResult. A manual VIN is decoded at once. A barcode or QR result needs connectivity,
 * saves the image path, shows a spinner and is decoded. A cancel asks whether to exit. The decode
 * callback either opens ConfirmVehicleActivity, shows a decode-failure dialog, or offers to go on
 * to photo capture with the unmatched VIN. The flows share progressDialog, mVIN and isQRCode.
 */
package com.belremex.qebase.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.belremex.qebase.R;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.config.VinDecodeHandler;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.photocapturelocalstorage.QERedFlagIntegrator;
import com.belremex.sdk.android.vindecode.DefaultCCCAPIVinDecodeHandler;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;
import com.google.gson.Gson;

public class ScanVINActivity extends LogSupportActivity {

    String TAG = "ScanVINActivity";
    /**
     * onActivityResult branches on resultCode only, so this request code is never checked on
     * return.
     */
    public final int SCAN_TYPE_CHOOSER_REQ_CODE = 1; // Request code for PreVinScanActivity

    public static final int PHOTO_CAPTURE_RESULT = 1;

    /**
     * Keeps promptToExit from showing a second dialog while one is up; either dialog button clears
     * it.
     */
    private boolean exitPromptShowing = false;

    /**
     * Set before decoding, then from the first match, then from the raw input VIN once the
     * callback ends; goToConfirmVehicle passes whatever it holds at that moment.
     */
    private String mVIN;

    ProgressDialog progressDialog;
    private String claimID;
    private String companyCode;
    /**
     * Recomputed on every chooser result; it only picks the intent_from_activity extra in
     * goToConfirmVehicle.
     */
    boolean isQRCode;

    public ScanVINActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.header_background));
        }

        // The chooser is started on every onCreate; its outcome arrives in onActivityResult.
        goToPreVinScanActivity(true);  // Offer initial help only when launched.
        screenAnalytics();
        markVinScreenIsReached();

    }

    private void goToPreVinScanActivity() {
        goToPreVinScanActivity(false);
    }

    /**
     * The no-argument overload passes false, so every return to the chooser after the first skips
     * the help.
     */
    private void goToPreVinScanActivity(boolean helpOnLaunch) {
        Intent intent = new Intent(this, PreVinScanActivity.class);
        intent.putExtra("HELP_ON_LAUNCH", helpOnLaunch);
        startActivityForResult(intent, SCAN_TYPE_CHOOSER_REQ_CODE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the given VIN and opens the vehicle confirmation screen when matches are found.
     */
    public void goToCCCVINDecodeService(final String vin, final String imagePath) {


        // A fresh DefaultCCCAPIVinDecodeHandler replaces any handler in SDKConfigurator on each
        // call. The final decode argument is true when there is no image path, which is the
        // manual-entry case.
        try {
            SDKConfigurator.setVinDecodeHandler(new DefaultCCCAPIVinDecodeHandler(this));
            SDKConfigurator.getVinDecodeHandler().decode(vin, false, new VinDecodeHandler.OnVinDecode() {
                @Override
                public void onDecode(PotentialVehicleMatches potentialVehicleMatches, MessageAndTitle errorMessage) {
                    // hideProgress is posted to the UI thread so the dialog is dismissed there,
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    if (potentialVehicleMatches != null) {

                        // The red-flag integrator is installed only for image-backed scans, and
                        // only if none is set yet.
                        if (imagePath != null) {
                            if (SDKConfigurator.getRedFlagIntegrator() == null) {
                                SDKConfigurator.setRedFlagIntegrator(new QERedFlagIntegrator());
                            }
                        }
                        // getInfos() must hold at least one entry here, or get(0) throws.
                        mVIN = potentialVehicleMatches.getInfos().get(0).getVin();

                        Log.i(ScanVINActivity.class.getSimpleName(), "PotentialVehicleMatches: " + new Gson().toJson(potentialVehicleMatches));
                        goToConfirmVehicle(potentialVehicleMatches, imagePath);
                    } else {   // no matches to VIN

                        // With no matches, errorMessage is dereferenced, so it must be non-null. A
                        // message of exactly "error" means the decode itself failed. Any other
                        // message is treated as an invalid VIN.
                        if (errorMessage.getMessage().equals("error")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is skipped if the activity is already finishing,
                                    // since it cannot be shown on a closing window.
                                    if (!isFinishing()) {
                                        showErrorMessage(getString(R.string.vin_decode_fail_dialog_title), getString(R.string.vin_decode_fail_dialog_message));
                                    }
                                }
                            });
                        } else {
                            showInvalidVINAlert(vin);
                        }
                    }
                    // This runs after goToConfirmVehicle has already read mVIN. The confirmation
                    // screen therefore receives the first match's VIN, and only later reads of
                    // mVIN see the input VIN.
                    if (vin != null && !vin.equals("")) {
                        mVIN = vin;
                    }


                }

            }, imagePath == null);
        } catch (Exception ex) {
            // Only exceptions thrown while installing the handler or starting decode land here.
            // The popup's completion sends the user back to the chooser.
            log.e(TAG, "goToCCCVINDecodeService: ", ex);
            hideProgress();
            MessageHelper.showPopupError(ScanVINActivity.this,
                    getString(R.string.unable_to_complete_request),
                    new OnComplete() {
                        @Override
                        public void complete() {
                            goToPreVinScanActivity();
                        }
                    });
        }

    }

    /**
     * A null image path marks the VIN as manually entered, both for decode and for the extras in
     * goToConfirmVehicle.
     */
    public void goToCCCVINDecodeService(String vin) {
        goToCCCVINDecodeService(vin, null);
    }


    public void goToTakePhotos() {


        Intent intent = new Intent(this, CustomerPhotoCaptureActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so back from photo capture
        // cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows an alert indicating the VIN was invalid
     */
    private void showInvalidVINAlert(final String vin) {
        // Posted to the UI thread because it is called from the decode callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVINActivity.this);

                builder.setTitle(getString(R.string.dialog_title_invalid_vin))
                        .setMessage(getString(R.string.dialog_message_invalid_vin))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Continue keeps the unmatched VIN and sets is_vin_scanned_success
                                // to false before moving on to photo capture.
                                mVIN = vin;
                                showProgress();
                                Utility.setPreferenceKeyBoolean(getApplicationContext(), "is_vin_scanned_success", false);
                                goToTakePhotos();
                            }
                        });
                builder.setNegativeButton(getString(R.string.text_re_enter), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goToPreVinScanActivity();
                    }
                });

                builder.create().show();
            }
        });

    }

    /**
     * The intent_from_activity extra is written twice. isQRCode first picks QR or scan, then a
     * null imgPath overwrites it with manual. For example, a QR result with no image path is
     * reported as intent_from_enter_vin_manual.
     */
    public void goToConfirmVehicle(PotentialVehicleMatches potentialVehicleMatches, String imgPath) {
        Intent intent = new Intent(this, ConfirmVehicleActivity.class);
        intent.putExtra("potential_matches", potentialVehicleMatches);
        intent.putExtra("put_extra_vin", mVIN);
        if (isQRCode) {
            intent.putExtra("intent_from_activity", "intent_from_qr_scan_vin");
        } else {
            intent.putExtra("intent_from_activity", "intent_from_scan_vin");
        }
        if (imgPath != null) {
            intent.putExtra("put_extra_image_path", imgPath);
        } else {
            intent.putExtra("intent_from_activity", "intent_from_enter_vin_manual");
        }
        startActivity(intent);
        // Finishing here means back from the confirmation screen does not return to this activity.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the EULA has changed, a logout task starts (both flags true) and finishAffinity
        // closes every activity in this task.
        if (Utility.isEULAUpdated(this)) {
            LogoutTask logoutTask = new LogoutTask(this, true, true);
            logoutTask.execute();
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {

        promptToExit();
    }

    private void promptToExit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.photo_capture_back_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                exitPromptShowing = false;
                // Leaving closes every activity in this task; staying reopens the chooser.
                finishAffinity();
            }
        });
        builder.setNegativeButton(R.string.photo_capture_back_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                exitPromptShowing = false;
                goToPreVinScanActivity();
            }
        });
        builder.setMessage(R.string.photo_capture_back_message).setTitle(R.string.photo_capture_back_title);

        final AlertDialog dialog = builder.create();
        // A new dialog is built on each call but shown only when none is up. The flag is set
        // afterwards either way.
        if (!exitPromptShowing)
            dialog.show();
        exitPromptShowing = true;


    }

    private void screenAnalytics() {
        // The label is the VINSCAN description, an underscore, then the SCREEN description.
        String label = AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.SCREEN.getDesc();
        AnalyticsUtility.postEvent(label, AnalyticsEventType.NULL.getDesc());

    }

    private void showErrorMessage(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // hide() leaves progressDialog non-null, unlike hideProgress. Normally the
                // callback has already nulled it by this point.
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                // Only OK records the manual-entry status; both buttons return to the chooser.
                Utility.setVINEnterManualStatus(getApplicationContext());
                goToPreVinScanActivity();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                goToPreVinScanActivity();
            }
        });
        builder.setMessage(msg).setTitle(title);
        builder.create().show();

    }


    /**
     * Creates a dialog only when the field is null. hideProgress dismisses it and nulls the field,
     * so the next call builds a new one.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.progress_loading_text));
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void markVinScreenIsReached() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        // The key's presence is the marker, so it is written once, using its own string as the
        // value.
        if (!(pref.contains(getString(R.string.shared_pref_key_for_vin_screen)))) {

            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getString(R.string.shared_pref_key_for_vin_screen), getString(R.string.shared_pref_key_for_vin_screen));
            editor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 441: scanned VIN, 442: QR code VIN, 443: manually entered VIN
        isQRCode = resultCode == PreVinScanActivity.RESULT_SCANNED_QR;
        // Manual VINs skip the connectivity check and the spinner. A null data intent is ignored
        // and leaves no screen in front.
        if (resultCode == PreVinScanActivity.RESULT_MANUAL) {

            if (data != null) {
                String vin = data.getStringExtra("VIN_VALUE");
                goToCCCVINDecodeService(vin);
            }


        } else if (resultCode == PreVinScanActivity.RESULT_SCANNED_BARCODE || resultCode == PreVinScanActivity.RESULT_SCANNED_QR) {
            String vin = null, imagePath = null;
            if (data != null) {
                vin = data.getStringExtra("VIN_VALUE");
                imagePath = data.getStringExtra("IMG_PATH");
            }
            // Scanned VINs need a connection. Offline, an OK-only dialog sends the user back to
            // the chooser.
            if (Utility.isInternetConnected(ScanVINActivity.this)) {
                // Only a non-empty image path is stored.
                if (!(imagePath == null || "".equals(imagePath))) {
                    Utility.saveVINImagePath(ScanVINActivity.this, imagePath);
                }
                mVIN = vin;
                // Shown before the decode call starts. showProgress does nothing if a dialog
                // already exists, so repeated results never stack spinners.
                showProgress();
                goToCCCVINDecodeService(vin, imagePath);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVINActivity.this);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        goToPreVinScanActivity();
                    }
                });
                builder.setMessage(R.string.internet_connection_unavailable);
                builder.create().show();
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the chooser asks whether to leave the app or scan again.
            promptToExit();
        }

    }

}
