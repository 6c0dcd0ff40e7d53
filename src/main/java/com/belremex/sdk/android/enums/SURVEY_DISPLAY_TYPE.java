/*
 * Lists survey display types; PICKER is the only one defined.
 */
package com.belremex.sdk.android.enums;

public enum SURVEY_DISPLAY_TYPE {
    PICKER
}
