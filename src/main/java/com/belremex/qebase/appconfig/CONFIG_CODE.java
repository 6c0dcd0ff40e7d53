package com.belremex.qebase.appconfig;

/**
 * This enum holds the codes for configs that are allowed to be dynamically set.
 */
public enum CONFIG_CODE {
    /**
     * The code strings are used as preference key prefixes. Renaming one leaves previously stored
     * values under the old key, where they will not be found.
     */
    CAPTURE_3D("Capture3D"),
    SMART_TOTAL("SmartTotal"),
    HEAT_MAPS("HeatMaps"),
    ESTIMATE_SHARE("ShareEstimateWithConsumer"),
    QUICK_VALUATION("QuickVal"),
    VIDEO_MANDATORY("VideoMandatory"),
    POI("POI"),
    HIGH_RESOLUTION_PHOTO_CAPTURE("HighResolutionPhotoCapture");

    /**
     * Each constant keeps the code it was created with; nothing in this enum reassigns it.
     */
    private String code;

    CONFIG_CODE(String code) {
        this.code = code;
    }

    /**
     * This is the string code that is used to help identify the config in the SP.
     */
    public String getCode() {
        return code;
    }
}
