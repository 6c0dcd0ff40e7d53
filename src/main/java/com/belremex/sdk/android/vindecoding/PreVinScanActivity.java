/*
 * Front screen for getting a VIN. The user can start a barcode or QR scan through the ZXing
 * IntentIntegrator, type the VIN in an embedded manual-entry fragment, or open a help overlay.
 * Each successful path sets a result code plus a VIN extra for the launching activity, posts an
 * analytics event and finishes. Scans return RESULT_SCANNED_QR or RESULT_SCANNED_BARCODE with the
 * decoded text and image path, while manual entry returns RESULT_MANUAL through the
 * ManualVinSubmit callback. The type button and the cancel callback show and hide the fragment's
 * view, and the back key closes its popup before leaving the screen.
 */
package com.belremex.sdk.android.vindecoding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureNewBarcodeActivity;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureNewQRCodeActivity;
import com.belremex.sdk.android.vindecoding.fragment.EnterVINManuallyFragment;
import com.belremex.sdk.android.vindecoding.fragment.ManualVinFragmentPreVinScan;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * This class is used so the user can have the option of scanning, typing or hitting help.
 */

public class PreVinScanActivity extends LogSupportActivity implements EnterVINManuallyFragment.ManualVinSubmit, ManualVinFragmentPreVinScan.OnManualVinCancel {

    /**
     * These three result codes reach the caller's onActivityResult and tell it how the VIN was
     * obtained. The caller reads EXTRA_VIN_VALUE from the data intent, plus EXTRA_IMG_PATH for
     * scans.
     */
    public static final int RESULT_SCANNED_BARCODE = 441;

    public static final int RESULT_SCANNED_QR = 442;

    public static final int RESULT_MANUAL = 443;

    public static final String EXTRA_VIN_VALUE = "VIN_VALUE";

    public static final String EXTRA_IMG_PATH = "IMG_PATH";
    
    /**
     * Boolean extra. When it is true in the launching intent, onCreate opens the help overlay at
     * once.
     */
    public static final String INTENT_HELP_ON_LAUNCH = "HELP_ON_LAUNCH";

    private Toolbar toolbar;

    private ManualVinFragmentPreVinScan enterVINManuallyFragment;

    protected IntentIntegrator integrator;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_vinscan);

        toolbar = (Toolbar) findViewById(R.id.pre_vinscan_toolbar);
        toolbar.findViewById(R.id.toolbar_flash).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_flash_text).setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_logo);
        textView.setText(R.string.pre_vin_scan_title);

        ImageView imageView = (ImageView) toolbar.findViewById(R.id.toolbar_help);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHelpOverlay();
            }
        });
        
        enterVINManuallyFragment = (ManualVinFragmentPreVinScan) getSupportFragmentManager()
                .findFragmentById(R.id.manual_vin_frag);
        
        if (enterVINManuallyFragment != null) {
            // Hides the fragment's own manual button because this screen's manualTypeVin handler
            // opens manual entry instead.
            enterVINManuallyFragment.hideBuiltInManualButton();
        }
        
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(INTENT_HELP_ON_LAUNCH, false)) {
                launchHelpOverlay();
            }
        }
    }

    @Override
    protected boolean enableAdjusterClaimMenu() {
        return getResources().getBoolean(R.bool.enable_vin_scan_adj_menu);
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    public void qrCodeScan(View view) {

    	initiateScan(ToolbarCaptureNewQRCodeActivity.class);
    }

    public void barcodeScan(View view) {

    	initiateScan(ToolbarCaptureNewBarcodeActivity.class);
    }

    public void manualTypeVin(View view) {

        // Makes the fragment's view visible here; onManualVinCancel hides it again.
        enterVINManuallyFragment.getView().setVisibility(View.VISIBLE);
        enterVINManuallyFragment.manualVin(view);
    }

    public void launchHelpOverlay() {
        Intent launchIntent = new Intent(this, PreVinScanHelpOverlayActivity.class);
        startActivity(launchIntent);
    }

    protected void initiateScan(Class<?> cameraCaptureActivity) {
        integrator = new IntentIntegrator(this).setCaptureActivity(cameraCaptureActivity);
        integrator.setDesiredBarcodeFormats(VinDecodeOptions.vincodes());
        integrator.setPrompt(getString(R.string.scan_prompt));
        integrator.setBeepEnabled(true);
        // Asks the scanner to save the barcode image, because onActivityResult accepts only
        // results that carry that image path.
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // A null result means the activity result did not come from the IntentIntegrator request,
        // so it is passed on to the superclass.
        if (scanResult != null) {

            // A decoded value counts only when a non-empty image path comes with it. Decoded text
            // without a path falls through to the cancelled branch.
            if (scanResult.getContents() != null && 
                    (intent.getStringExtra("SCAN_RESULT_IMAGE_PATH")!= null && !"".equals(intent.getStringExtra("SCAN_RESULT_IMAGE_PATH")))) {
                String imgPath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                // activity is returning the results of a barcode/QR scan
                String vinValue = scanResult.getContents();

                Intent vinIntent = new Intent();
                vinIntent.putExtra(EXTRA_IMG_PATH, imgPath);
                vinIntent.putExtra(EXTRA_VIN_VALUE, vinValue);
                
                // DATA_MATRIX is grouped with QR. For example, format "DATA_MATRIX" gives
                // RESULT_SCANNED_QR, while "CODE_39" gives RESULT_SCANNED_BARCODE.
                if ("QR_CODE".equals(scanResult.getFormatName()) || "DATA_MATRIX".equals(scanResult.getFormatName())) {
                    setResult(RESULT_SCANNED_QR, vinIntent);
                    AnalyticsUtility.postEvent(AnalyticsEventType.QR_SCANNED.getDesc(), AnalyticsEventType.NULL.getDesc());
                } else {
                    setResult(RESULT_SCANNED_BARCODE, vinIntent);
                    AnalyticsUtility.postEvent(AnalyticsEventType.VINSCANNED.getDesc(), AnalyticsEventType.NULL.getDesc());
                }
                finish();

            } else {
                // Does not finish, so the user stays here to scan again or type the VIN. The
                // cancelled code reaches the caller only if they leave the screen without a later
                // result.
                setResult(Activity.RESULT_CANCELED);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected boolean showLogout() {
        return false;
    }

    @Override
    public void onVinSubmit(String vin) {
        Intent vinIntent = new Intent();
        vinIntent.putExtra(EXTRA_VIN_VALUE, vin);
        setResult(RESULT_MANUAL, vinIntent);

        // The event name is the VINSCAN description and the MANUALLY_TYPED description joined by
        // an underscore.
        AnalyticsUtility.postEvent(AnalyticsEventType.VINSCAN.getDesc()+"_"+AnalyticsEventType.MANUALLY_TYPED.getDesc(), AnalyticsEventType.NULL.getDesc());
        finish();
    }
    
    @Override
    public void onManualVinCancel() {
        if (enterVINManuallyFragment != null) {
            enterVINManuallyFragment.getView().setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // While the manual-entry popup is showing, the first back press only dismisses it, and a
        // second press leaves the screen.
        if (enterVINManuallyFragment.isPopupIsShowing()) {
            enterVINManuallyFragment.dismissManualVin();
        } else {
            super.onBackPressed();
        }
    }
}
