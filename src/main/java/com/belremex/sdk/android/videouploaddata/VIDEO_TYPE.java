package com.belremex.sdk.android.videouploaddata;

/**
 * Enum for constants for Video_Type
 */

public enum VIDEO_TYPE {
    /**
     * Constants carry no extra data, so callers compare them by identity or switch on them.
     */
    ADD_VIDEO_BUTTON,
    DAMAGE_VIDEO,
    VIDEO_3D
}
