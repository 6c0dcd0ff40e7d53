/*
 * Builds a variant of the toolbar scanner screen on its own layout. Before the toolbar is wired,
 * it restyles the scanner view: the red image is hidden, the status text gets a new string and a
 * new scanning bar is shown. It then adds a back label that finishes the activity, hides the
 * action-bar title, opens PreVinScanHelpOverlayActivity for help, reads the adjuster claim menu
 * switch from a boolean resource and hides logout. The CaptureManager lifecycle, the torch event
 * bus and the label-held flash state work as in ToolbarCaptureActivity.
 * ToolbarCaptureNewQRCodeActivity runs this onCreate and then swaps the scanning bar for a QR
 * view.
 */
package com.belremex.sdk.android.vindecoding.ex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.FLASH_MODE;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.vindecoding.PreVinScanHelpOverlayActivity;
import com.belremex.sdk.android.vindecoding.R;
import com.google.zxing.client.android.CaptureManager;
import com.google.zxing.client.android.DecoratedBarcodeView;

/**
 * This class implements a Toolbar capture for oreientation agnostic UX.
 */

public class ToolbarCaptureNewBarcodeActivity extends LogSupportActivity {

    /**
     * Barcode scanner.
     */
    protected DecoratedBarcodeView barcodeScannerView;

    /**
     * Barcode capture manager.
     */
    protected CaptureManager capture;

    /**
     * Setting toggle flash UI.
     */
    protected TextView flashText;

    /**
     * Title back text of the toolbar
     */
    protected TextView backText;

    /**
     * Toolbar of this screen.
     */
    protected Toolbar toolbar;

    /**
     * Flag indicating the first analytic.
     */
    protected boolean firstTime = true;

    /**
     * Entry point.
     * <p/>
     * Initializes this activity.
     *
     * @param savedInstanceState instance of saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // activity_toolbar_capture_new must hold the scanner, toolbar and vin_scan_new_barcode ids
        // used below; a missing one fails with a NullPointerException.
        setContentView(R.layout.activity_toolbar_capture_new);

        // Looked up early because its child views are restyled before the toolbar is set up.
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        // Hide the red image of the scanner
        barcodeScannerView.findViewById(R.id.vin_scan_red_image).setVisibility(View.GONE);

        // Update the default status label
        TextView zxing_status_view = (TextView) barcodeScannerView.findViewById(R.id.zxing_status_view);
        // Takes a string resource id and replaces the status text the scanner view shows by
        // default.
        zxing_status_view.setText(R.string.scanning_text);

        // Show the new red line scanning bar
        findViewById(R.id.vin_scan_new_barcode).setVisibility(View.VISIBLE);

        // Set toolbar for this screen
        toolbar = (Toolbar) findViewById(R.id.toolbar_vindecode);
        // Keep title empty
        toolbar.setTitle("");

        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_logo);
        titleText.setText(getString(R.string.vin_scan_toolbar_title));

        setSupportActionBar(toolbar);
        // Both calls depend on setSupportActionBar above; the action-bar title is hidden because
        // the toolbar_logo view already shows the title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backText = (TextView) toolbar.findViewById(R.id.toolbar_back_text);
        // Unlike up navigation, which goes through onBackPressed, this calls finish directly, so
        // any subclass back handling is skipped.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The label and the flash icon below both call toggleFlash, so either tap flips the same
        // state.
        flashText = (TextView) toolbar.findViewById(R.id.toolbar_flash_text);
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        ImageView flashImage = (ImageView) toolbar.findViewById(R.id.toolbar_flash);
        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        ImageView helpImage = (ImageView) toolbar.findViewById(R.id.toolbar_help);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHelpOverlay();
            }
        });

        // Both hooks are empty here and run before capture is created, so an override must not use
        // capture.
        addHeaderElements(R.id.vin_decode_header);
        addFooterElements(R.id.vin_decode_footer);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // The manager gets the intent and the bundle that onSaveInstanceState filled through it,
        // and decoding starts at once.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected boolean enableAdjusterClaimMenu() {
        // The adjuster claim menu is switched by the enable_vin_scan_adj_menu boolean resource, so
        // it can differ by resource qualifier.
        return getResources().getBoolean(R.bool.enable_vin_scan_adj_menu);
    }

    /**
     * Activity started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so torch events arrive only while the activity is
        // visible.
        CommonEventBus.vinDecodeCameraTorchEventBus.register(this);

    }

    /**
     * Activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Forwarded after super.onResume; onPause mirrors it with capture.onPause.
        capture.onResume();
        if (firstTime) {
            firstTime = false;
        }

        // Runs on every resume, so the footer's placement from XML or from a subclass is replaced
        // each time.
        reAlignEnterManualButton();

    }

    protected void reAlignEnterManualButton() {
        View view = findViewById(R.id.vin_decode_footer);

        if (view != null) {
            // New params replace the old ones: the footer wraps its content, is centred
            // horizontally and sits at the parent's bottom, and earlier margins are dropped.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    /**
     * Activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        CommonEventBus.vinDecodeCameraTorchEventBus.unregister(this);

    }

    /**
     * Clean up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    /**
     * Save state.
     *
     * @param outState bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager save its state into the bundle that onCreate hands back to
        // initializeFromIntent.
        capture.onSaveInstanceState(outState);
    }

    /**
     * Navigate back up.
     *
     * @return true to continue processing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses back handling, so an onBackPressed override also covers the up
        // action.
        onBackPressed();
        return true;
    }

    /**
     * Route key events through the barcode scanner as well as the expected route.
     *
     * @param keyCode key
     * @param event   key event
     * @return true swallow the event; false pass it up the chain
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: the scanner view handles the key first, and the default handling runs
        // only if it returns false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Receive event bus; toggles flash.
     *
     * @param event event
     */
    public void onEventMainThread(MainThreadEvent event) {
        // Returns early if the scanner is not bound yet; event types other than the two torch
        // cases are ignored.
        if (barcodeScannerView == null)
            return;

        switch (event.getType()) {
            case TORCH_ON:
                barcodeScannerView.setTorchOn();
                flashText.setText(FLASH_MODE.ON.toString());
                break;

            case TORCH_OFF:
                barcodeScannerView.setTorchOff();
                flashText.setText(FLASH_MODE.OFF.toString());
                break;
        }
    }

    /**
     * Flash handler
     */
    protected void toggleFlash() {
        // Torch state lives only in the label text: null text counts as ON, so the torch is turned
        // off; other text goes through valueOf, which throws IllegalArgumentException unless it
        // names a FLASH_MODE constant.
        FLASH_MODE mode = FLASH_MODE.valueOf(flashText.getText() != null ? flashText.getText().toString() : "ON");

        if (mode == FLASH_MODE.ON) {
            flashText.setText(FLASH_MODE.OFF.toString());
            barcodeScannerView.setTorchOff();

        } else {
            flashText.setText(FLASH_MODE.ON.toString());
            barcodeScannerView.setTorchOn();
        }

        flashChangeAnalytics();
    }

    /**
     * Analytics event
     */
    protected void flashChangeAnalytics() {

        // The event name joins the two descriptions with an underscore, with the NULL description
        // as the second argument.
        AnalyticsUtility.postEvent(AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.FLASH_CHANGE.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    /**
     * Launch the help overlay.
     */
    public void launchHelpOverlay() {
        // The analytics hook is empty here, so only the overlay opens unless a subclass overrides
        // helpOverlayAnalytics.
        helpOverlayAnalytics();
        startActivity(new Intent(this, PreVinScanHelpOverlayActivity.class));
    }

    protected void helpOverlayAnalytics() {
    }

    protected void addHeaderElements(int headerId) {

    }

    protected void addFooterElements(int footerId) {

    }

    /**
     * Toggles the QR Decode UI.
     *
     * @param show flag to show QR Decode UI
     */
    protected void toggleQRCodeUI(boolean show) {
        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        ImageView redImage = (ImageView) findViewById(R.id.vin_scan_red_image);
        View redLine = findViewById(R.id.lot_scan_red_line);

        // True shows the red image and hides the red line, false the reverse, leaving exactly one
        // visible.
        if (show) {
            redImage.setVisibility(View.VISIBLE);
            redLine.setVisibility(View.GONE);
        } else {
            redImage.setVisibility(View.GONE);
            redLine.setVisibility(View.VISIBLE);
        }
    }

    // Disable logout action for VinDecode
    @Override
    protected boolean showLogout() {
        // Returning false keeps the logout action off this screen.
        return false;
    }
}
