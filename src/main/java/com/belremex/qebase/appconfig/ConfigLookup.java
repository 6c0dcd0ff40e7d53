/*
 * Answers feature-flag questions by comparing "Y" against string resources and, for flags that
 * have a CONFIG_CODE, against per-claim entries in a private SharedPreferences file. Resource-only
 * flags call staticValueEnabled directly. Flags that can be set at runtime go through
 * configEnabled, where a stored value overrides the resource. Stored keys are the code followed by
 * AppState.CLAIM_REF_ID, so a claim's values are only found once that id is set. The class has
 * only static members and a private constructor.
 */
package com.belremex.qebase.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belremex.qebase.R;

public class ConfigLookup {
    private static final String TAG = ConfigLookup.class.getSimpleName();
    /**
     * Compared case-insensitively, so "y" also counts as enabled; any other value, including "N"
     * or an empty string, counts as off.
     */
    private static final String ENABLED = "Y";
    private static final String DISABLED = "N";
    /**
     * Default that getString returns when no entry exists, which lets callers tell a missing
     * dynamic value apart from an explicit "N".
     */
    private static final String UNSET = "UNSET";

    private ConfigLookup() {}

    public static boolean dynamicConfigEnabled(Context context) {
        return staticValueEnabled(context, R.string.dynamic_server_config);
    }

    public static boolean poiEnabled(Context context) {
        return configEnabled(context, CONFIG_CODE.POI, R.string.static_poi_enabled);
    }

    public static boolean highResolutionPhotoCaptureEnabled(Context context) {
        return configEnabled(context, CONFIG_CODE.HIGH_RESOLUTION_PHOTO_CAPTURE, R.string.static_high_resolution_photo_capture);
    }

    public static boolean videoEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_video_enabled);
    }

    public static boolean contactCardEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_contactcard_enabled);
    }

    /**
     * Here a "Y" resource means the button is disabled, so true disables it.
     */
    public static boolean retakeButtonDisabled(Context context) {
        return staticValueEnabled(context, R.string.static_retakebutton_disabled);
    }

    /**
     * The && short-circuits, so when video is off the preference file is not read and the result
     * is false whatever VIDEO_MANDATORY holds.
     */
    public static boolean videoMandatory(Context context) {
        return videoEnabled(context) && configEnabled(context, CONFIG_CODE.VIDEO_MANDATORY, R.string.static_video_mandatory);
    }

    public static boolean videoAudioMandatory(Context context) {
        return videoEnabled(context) && staticValueEnabled(context, R.string.static_video_audio_mandatory);
    }

    public static boolean qvEnabled(Context context) {
        // The logged value comes from a separate call, so each query reads the preference file
        // twice.
        Log.d(TAG, "qvEnabled: " + configEnabled(context, CONFIG_CODE.QUICK_VALUATION, R.string.static_qv_enabled));
        return configEnabled(context, CONFIG_CODE.QUICK_VALUATION, R.string.static_qv_enabled);
    }

    public static boolean shareEstimate(Context context) {
        return configEnabled(context, CONFIG_CODE.ESTIMATE_SHARE, R.string.static_share_estimate);
    }

    public static boolean appRatingEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_rating_enabled);
    }

    public static boolean lockLoginFields(Context context) {
        return staticValueEnabled(context, R.string.static_lock_login_fields);
    }

    public static boolean heatmapsEnabled(Context context) {
        return configEnabled(context, CONFIG_CODE.HEAT_MAPS, R.string.static_heatmaps_enabled);
    }

    public static boolean capture3d(Context context) {
        return configEnabled(context, CONFIG_CODE.CAPTURE_3D, R.string.static_capture_3d);
    }

    public static boolean analyticsEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_analytics_enabled);
    }

    public static boolean smartSearchEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_smart_search_enabled);
    }

    public static boolean showDeductible(Context context) {
        return staticValueEnabled(context, R.string.static_show_deductible);
    }

    public static boolean cancelClaimEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_cancel_claim_enabled);
    }

    public static boolean requestPaymentEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_request_payment_enabled);
    }

    public static boolean postEstimateContactAdjusterEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_post_estimate_contact_appraiser);
    }

    public static boolean isCccBrandForConsent(Context context) {
        return staticValueEnabled(context, R.string.static_is_cccbrand_for_consent);
    }

    public static boolean spanishEnabled(Context context) {
        return staticValueEnabled(context, R.string.static_spanish_enabled);
    }

    public static String getSubsidiaryCompanyCode(Context context) {
        // A null context or an empty resource both give null, so callers only need to check for
        // null.
        if (context == null) {
            return null;
        }
        String subsidiaryCompanyCode = context.getResources().getString(R.string.subsidiary_company_code);
        if (subsidiaryCompanyCode == null || "".equals(subsidiaryCompanyCode)) {
            return null;
        }
        return subsidiaryCompanyCode;
    }

    public static String getTouUrlOverride(Context context) {
        // Unlike getSubsidiaryCompanyCode, this needs a non-null context; an empty resource gives
        // null, meaning no override.
        String override = context.getResources().getString(R.string.tou_external_override_url);
        if (override == null || "".equalsIgnoreCase(override)) {
            return null;
        }
        return override;
    }

    public static String getPpUrlOverride(Context context) {
        String override = context.getResources().getString(R.string.pp_external_override_url);
        if (override == null || "".equalsIgnoreCase(override)) {
            return null;
        }
        return override;
    }

    /**
     * Dynamic "Y" gives true whatever the resource says. Dynamic "N" gives false even if the
     * resource is "Y". A missing entry (UNSET) lets the resource decide. Any other stored value,
     * such as "X", gives false.
     */
    protected static boolean configEnabled(Context context, CONFIG_CODE config, int staticConfig) {
        String dynamicValue = getDynamicConfigValueFromSp(context, config);
        return dynamicValueEnabled(dynamicValue)
                || (staticValueEnabled(context, staticConfig) && dynamicValueUnset(dynamicValue));
    }

    /**
     * See if the config has been set in the dynamic configs.
     *
     * @param configToGet The config you need to check the value of.
     * @return the string value of the config.
     */
    protected static String getDynamicConfigValueFromSp(Context context, CONFIG_CODE configToGet) {
        // For example, with CLAIM_REF_ID "12345" the POI flag is read from key "POI12345"; each
        // claim therefore keeps its own values in the same file.
        return getSp(context).getString(configToGet.getCode() + AppState.CLAIM_REF_ID, UNSET);
    }

    /**
     * Checks if a certain feature is enabled.
     *
     * @param configValue the stored dynamic config value.
     */
    protected static boolean dynamicValueEnabled(String configValue) {
        return (ENABLED).equalsIgnoreCase(configValue);
    }

    protected static boolean dynamicValueUnset(String configValue) {
        return (UNSET).equalsIgnoreCase(configValue);
    }

    protected static boolean staticValueEnabled(Context context, int id) {
        // Reads the resource by id through the context, so the answer can differ per build flavour
        // or locale resource set.
        return (ENABLED).equalsIgnoreCase(context.getString(id));
    }

    protected static SharedPreferences getSp(Context context) {
        // The file name itself comes from a string resource; MODE_PRIVATE keeps the file to this
        // app.
        return context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
    }
}
