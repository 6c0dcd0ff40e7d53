/*
 * Hosts a ZXing barcode scanner under a toolbar with flash and help controls, and gives subclasses
 * header and footer hooks to fill in. onCreate inflates the layout, wires the toolbar, runs
 * addHeaderElements and addFooterElements, then builds the CaptureManager and starts decoding;
 * each later lifecycle callback forwards to that manager. Torch state is held only in the flash
 * label's text. Taps flip it through toggleFlash, and torch events from the camera-torch event bus
 * set it through onEventMainThread, but only between onStart and onStop. The manual-entry
 * activities in this package put their fragment in the footer and may override the help overlay
 * and its analytics.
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
import com.belremex.sdk.android.vindecoding.OverlayActivity;
import com.belremex.sdk.android.vindecoding.R;
import com.google.zxing.client.android.CaptureManager;
import com.google.zxing.client.android.DecoratedBarcodeView;

/**
 * This class implements a Toolbar capture for oreientation agnostic UX.
 */

public class ToolbarCaptureActivity extends LogSupportActivity {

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
     * Toolbar of this screen.
     */
    protected Toolbar toolbar;

    /**
     * Flag indicating the first analytic.
     */
    protected boolean firstTime = true;

    /**
     * Entry point.
     *
     * Initializes this activity.
     *
     * @param savedInstanceState instance of saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below; every lookup in this method
        // assumes its id exists in activity_toolbar_capture, and a missing one fails with a
        // NullPointerException.
        setContentView(R.layout.activity_toolbar_capture);
        // Set toolbar for this screen
        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_vindecode);
        // Keep title empty
        toolbar.setTitle("");

        TextView titleText = (TextView)toolbar.findViewById(R.id.toolbar_logo);
        titleText.setText(getString(R.string.vin_scan_toolbar_title));

        // Making the toolbar the support action bar is what keeps getSupportActionBar non-null on
        // the next line; the up arrow is hidden, yet onSupportNavigateUp still routes to
        // onBackPressed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The label and the flash icon below both call toggleFlash, so either tap flips the same
        // label-held state.
        flashText = (TextView)toolbar.findViewById(R.id.toolbar_flash_text);
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        ImageView flashImage = (ImageView)toolbar.findViewById(R.id.toolbar_flash);
        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        ImageView helpImage = (ImageView)toolbar.findViewById(R.id.toolbar_help);
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHelpOverlay();
            }
        });

        // These hooks run before capture exists, so an override must not touch capture; the manual
        // VIN activities add their fragment into vin_decode_footer here.
        addHeaderElements(R.id.vin_decode_header);
        addFooterElements(R.id.vin_decode_footer);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // initializeFromIntent gets the intent and any saved bundle, which is the same bundle
        // onSaveInstanceState fills through the manager; decoding then starts at once.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Activity started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so torch events reach onEventMainThread only while
        // the activity is visible.
        CommonEventBus.vinDecodeCameraTorchEventBus.register(this);

    }

    /**
     * Activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The manager resumes with the activity; onPause mirrors this, and both must stay paired.
        capture.onResume();
        if(firstTime) {
            firstTime = false;
        }

        // Runs on every resume, so the footer placement from XML or from a subclass is replaced
        // each time.
        reAlignEnterManualButton();

    }

    protected void reAlignEnterManualButton(){
        View view = findViewById(R.id.vin_decode_footer);

        if(view != null) {
            // Fresh params replace the old ones entirely: the footer wraps its content, is centred
            // horizontally and is pinned to the parent's bottom, and any margins set earlier are
            // dropped.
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
     * @param outState bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager store its own state in the bundle that onCreate later passes to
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
        // Up navigation reuses back handling, so a subclass onBackPressed, such as closing the VIN
        // keyboard first, applies here too.
        onBackPressed();
        return true;
    }

    /**
     * Route key events through the barcode scanner as well as the expected route.
     *
     * @param keyCode key
     * @param event key event
     * @return true swallow the event; false pass it up the chain
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: the scanner view sees the key first, and the default handling runs only
        // when it returns false.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Receive event bus; toggles flash.
     *
     * @param event event
     */
    public void onEventMainThread(MainThreadEvent event) {
        // The guard covers an event that arrives before the scanner is bound; types other than
        // TORCH_ON and TORCH_OFF match no case and are ignored.
        if(barcodeScannerView == null)
            return;

        switch(event.getType()) {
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
        // The label text is the only record of torch state: null text counts as ON, so that tap
        // turns the torch off; otherwise the text goes through valueOf, which throws
        // IllegalArgumentException unless it names a FLASH_MODE constant.
        FLASH_MODE mode = FLASH_MODE.valueOf(flashText.getText() != null ? flashText.getText().toString() : "ON");

        if(mode == FLASH_MODE.ON) {
            flashText.setText(FLASH_MODE.OFF.toString());
            barcodeScannerView.setTorchOff();

        }
        else {
            flashText.setText(FLASH_MODE.ON.toString());
            barcodeScannerView.setTorchOn();
        }

        flashChangeAnalytics();
    }

    /**
     * Analytics event
     */
    protected void flashChangeAnalytics(){

        // The event name joins the two descriptions with an underscore, and the NULL description
        // is sent as the second argument.
        AnalyticsUtility.postEvent(AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.FLASH_CHANGE.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    /**
     * Launch the help overlay.
     */
    public void launchHelpOverlay() {
        // helpOverlayAnalytics is empty here, so this base posts no event;
        // EnterVINManuallyLandscapeActivity overrides both methods to post one and open the
        // landscape overlay.
        helpOverlayAnalytics();
        startActivity(new Intent(this, OverlayActivity.class));
    }

    protected void helpOverlayAnalytics(){}

    protected void addHeaderElements(int headerId) {

    }

    protected void addFooterElements(int footerId) {

    }

    /**
     * Toggles the QR Decode UI.
     * @param show flag to show QR Decode UI
     */
    protected void toggleQRCodeUI(boolean show) {
        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        ImageView redImage = (ImageView) findViewById(R.id.vin_scan_red_image);
        View redLine = findViewById(R.id.lot_scan_red_line);

        // True shows the red image and hides the red line, false does the reverse, so exactly one
        // of the two is visible afterwards.
        if (show) {
            redImage.setVisibility(View.VISIBLE);
            redLine.setVisibility(View.GONE);
        } else {
            redImage.setVisibility(View.GONE);
            redLine.setVisibility(View.VISIBLE);
        }
    }
}
