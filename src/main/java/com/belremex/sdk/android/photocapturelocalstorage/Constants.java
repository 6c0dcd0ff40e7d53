/*
 * Holds one string constant, the key value SHARED_PREF_SAVE_VIN_IMAGE_VALUE.
 */
package com.belremex.sdk.android.photocapturelocalstorage;

public class Constants {

    public static final String SHARED_PREF_SAVE_VIN_IMAGE_VALUE = "save_vin_image_value_sp";

}
