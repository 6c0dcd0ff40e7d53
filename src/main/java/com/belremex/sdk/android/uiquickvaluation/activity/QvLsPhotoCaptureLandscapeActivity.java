/*
 * Configures and serves landscape local-storage photo capture for one of four Quick Valuation
 * sections, chosen by the INTENT_CONFIG_TYPE extra. init first runs the matching configurator
 * setup, with the interior choosing a third-row variant from INTENT_THIRD_ROW_FLAG, and then the
 * base init. getPhotoCaptureParameters maps the same extra to a configuration key, fetches
 * parameters from the factory and applies the auto help overlay setting. getId reuses the key that
 * getPhotoCaptureParameters stored, so it depends on that method having run first. An unrecognized
 * or missing config type throws a RuntimeException in both init and getPhotoCaptureParameters.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.util.Log;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.PhotoCaptureParameters;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStoragePhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

/**
 * Always forces landscape display and controls carousel interactions.
 * Extends QELocalStoragePhotoCaptureLandscapeActivity.
 */

public class QvLsPhotoCaptureLandscapeActivity extends QELocalStoragePhotoCaptureLandscapeActivity {
    /**
     * Kept to 23 characters, the log tag length limit on older Android versions.
     */
    private static final String TAG = "QvLsPhotoCaptureLandsca";

    public static final String INTENT_CONFIG_TYPE = "INTENT_CONFIG_TYPE";
    public static final String INTENT_THIRD_ROW_FLAG = "INTENT_THIRD_ROW_FLAG";
    private String passedConfigType;

    /**
     * Factory key chosen by getPhotoCaptureParameters and read by getId; it is null until that
     * method has run.
     */
    private String configKey;

    /**
     * Each constant's string equals its name and is compared with the INTENT_CONFIG_TYPE extra.
     */
    public enum QV_PC_CONFIG_TYPE {
        CONDITION_EXTERIOR("CONDITION_EXTERIOR"),
        PASSENGER_SIDE("PASSENGER_SIDE"),
        DRIVER_SIDE("DRIVER_SIDE"),
        INTERIOR("INTERIOR");

        String typeStr;

        QV_PC_CONFIG_TYPE(String str) {
            typeStr = str;
        }

        public String getTypeStr() {
            return typeStr;
        }
    }

    @Override
    protected boolean enableAdjusterClaimMenu() {
        // Whether the adjuster claim menu is on comes from the enable_adjuster_menu boolean
        // resource rather than a fixed value.
        return getResources().getBoolean(R.bool.enable_adjuster_menu);
    }

    @Override
    public PhotoCaptureParameters getPhotoCaptureParameters() {
        PhotoCaptureParameters photoCaptureParameters;
        // Comparisons are written as constant.equals(extra), so a missing extra (null) does not
        // throw there and falls through to the final else.
        passedConfigType = getIntent().getStringExtra(INTENT_CONFIG_TYPE);
        // Based on the config type passed by QV, create the appropriate QEPCO and get the PhotoCaptureParameters
        if (QV_PC_CONFIG_TYPE.CONDITION_EXTERIOR.getTypeStr().equals(passedConfigType)) {
            configKey = "KEY_CONDITION_EXTERIOR_PC_CONFIG";
            photoCaptureParameters = QEPhotoCaptureConfigurationFactory.getInstance(this, false, configKey).getPhotoCaptureParameters();
        } else if (QV_PC_CONFIG_TYPE.PASSENGER_SIDE.getTypeStr().equals(passedConfigType)) {
            configKey = "KEY_CONDITION_PASS_SIDE_PC_CONFIG";
            photoCaptureParameters = QEPhotoCaptureConfigurationFactory.getInstance(this, false, configKey).getPhotoCaptureParameters();
        } else if (QV_PC_CONFIG_TYPE.DRIVER_SIDE.getTypeStr().equals(passedConfigType)) {
            configKey = "KEY_CONDITION_DRIVER_SIDE_PC_CONFIG";
            photoCaptureParameters = QEPhotoCaptureConfigurationFactory.getInstance(this, false, configKey).getPhotoCaptureParameters();
        } else if (QV_PC_CONFIG_TYPE.INTERIOR.getTypeStr().equals(passedConfigType)) {
            configKey = "KEY_CONDITION_INTERIOR_PC_CONFIG";
            photoCaptureParameters = QEPhotoCaptureConfigurationFactory.getInstance(this, false, configKey).getPhotoCaptureParameters();
        } else {
            // With no matching type no parameters can be built, so it fails at once.
            throw new RuntimeException("Qv Pc not configured");
        }
        // Overlay flags are adjusted on the returned parameters before the base class uses them.
        toggleAutoShowHelpOverlays(photoCaptureParameters);
        return photoCaptureParameters;
    }

    protected void toggleAutoShowHelpOverlays(PhotoCaptureParameters params) {
        // With photo guidance turned off, the factory's overlay settings are left unchanged.
        if (!SalvorDataUtil.getPhotoGuidanceEnabled(this)) {
            return;
        }
        // Every carousel item gets the same user flag; a false flag, for example, stops help
        // overlays from auto-showing on every shot.
        for (CarouselItem item : params.getCarouselItems()) {
            item.setAutoShowHelpOverlay(SalvorDataUtil.getUserAutoPhotoGuidanceFlag(this));
        }
    }

    /**
     * Initialize photo capture state and invoke normal processing
     */
    @Override
    protected void init() {
        Log.d(TAG, "init() called");
        // Reads the same extra as getPhotoCaptureParameters, so both select the same section.
        String cfgType = getIntent().getStringExtra(INTENT_CONFIG_TYPE);
        if (QV_PC_CONFIG_TYPE.CONDITION_EXTERIOR.getTypeStr().equals(cfgType)) {
            QuickValPhotoCaptureConfigurator.configureConditionExterior(getApplicationContext());
        } else if (QV_PC_CONFIG_TYPE.PASSENGER_SIDE.getTypeStr().equals(cfgType)) {
            QuickValPhotoCaptureConfigurator.configureConditionPassengerSide(getApplicationContext());
        } else if (QV_PC_CONFIG_TYPE.DRIVER_SIDE.getTypeStr().equals(cfgType)) {
            QuickValPhotoCaptureConfigurator.configureConditionDriverSide(getApplicationContext());
        } else if (QV_PC_CONFIG_TYPE.INTERIOR.getTypeStr().equals(cfgType)) {
            // The third-row flag changes only the configurator setup; getPhotoCaptureParameters
            // uses the same interior key either way.
            if (getIntent() != null && getIntent().getBooleanExtra(INTENT_THIRD_ROW_FLAG, false)) {
                QuickValPhotoCaptureConfigurator.configureConditionInteriorWithThirdRow(getApplicationContext());
            } else {
                QuickValPhotoCaptureConfigurator.configureConditionInterior(getApplicationContext());
            }
        } else {
            throw new RuntimeException("QV PC not configured.");
        }
        // Called last so the base initialization sees the configurator state set above.
        super.init();
    }

    @Override
    protected int getId(int position) {
        log.i("TEST", "getting id for position " + position);
        // Fetches the factory parameters for configKey on each call and returns the id of the
        // carousel item at position; a position outside the list throws from get.
        CarouselItem item =  QEPhotoCaptureConfigurationFactory.getInstance(
                getApplicationContext(), false, configKey)
                .getPhotoCaptureParameters().getCarouselItems().get(position);
        return item.getId();
    }
}
