package com.belremex.sdk.android.photocapturelocalstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for photo capture related utility methods
 */
public class Utility  {
    /**
     * Saves the VIN value in the shared preferences for later use.
     * @param context
     * @param value
     */
    public static void saveVinValue(Context context, String value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Same key as QEPhotoCaptureHelper, so values written here are visible there too.
        edit.putString("save_vin_image_value_sp", value);
        edit.commit();
    }

    /**
     * Gets the Saved VIN value.
     * @param context
     * @return
     */
    public static String getSavedVINValue(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        // Empty string is the default when no value is stored or it was cleared.
        return prefs.getString("save_vin_image_value_sp", "");
    }

    public static void clearSavedVINValue(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Storing null removes the key; commit applies it synchronously.
        edit.putString("save_vin_image_value_sp", null);
        edit.commit();
    }
}
