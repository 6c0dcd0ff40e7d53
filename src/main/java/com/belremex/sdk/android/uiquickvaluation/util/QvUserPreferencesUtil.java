package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for storing common properties across various activities.
 */
public class QvUserPreferencesUtil {

    /**
     * Shared preference file name and keys.
     */
    private static final String KEY_SHARED_PREF_QV = "SHARED_PREF_QV";

    private static final String KEY_THIRD_ROW_SELECTION = "THIRD_ROW_SELECTION";
    private static final String KEY_THIRD_ROW_PROMPT = "THIRD_ROW_PROMPT";
    private static final String KEY_VEH_COND_COMP_FLAG = "VEH_COND_COMP_FLAG";
    private static final String KEY_VEH_EQUIP_COMP_FLAG = "VEH_EQUIP_COMP_FLAG";
    private static final String KEY_ODOM_COMPLETE_FLAG = "ODOM_COMPLETE_FLAG";
    private static final String KEY_INITIAL_RUNTIME_COLLECTION_KEY = "INITIAL_RUNTIME_COLLECTION_KEY";
    private static final String KEY_SHOWN_HELP_DIALOG_FLAG = "SHOWN_HELP_DIALOG_FLAG";
    private static final String KEY_SHOWN_HELP_DIALOG_FLAG_SALVOR = "SHOWN_HELP_DIALOG_FLAG_SALVOR";


    public static void writeThirdRowFlagToSp(Context context, boolean choice) {
        // Unlike the other setters this uses commit(), so the write finishes before the method
        // returns.
        edit(context).putBoolean(getThirdRowSelectionKey(context), choice).commit();
    }

    public static boolean getThirdRowFlagFromSp(Context context) {
        // The key depends on the current mode, so a value saved in one mode or assignment cannot
        // be read in another.
        return getSp(context).getBoolean(getThirdRowSelectionKey(context), false);
    }

    /**
     * Save flag to shared preference indicating that the vehicle condition photos
     * are complete.
     * @param isVehicleConditionComplete flag
     */
    public static void saveVehicleConditionCompleteFlag(Context context, boolean isVehicleConditionComplete) {
        edit(context).putBoolean(KEY_VEH_COND_COMP_FLAG, isVehicleConditionComplete).apply();
    }

    /**
     * Pull flag from preferences, {@link QvUserPreferencesUtil#saveVehicleConditionCompleteFlag(Context, boolean)}.
     */
    public static boolean getVehicleConditionCompleteFlag(Context context) {
        return getSp(context).getBoolean(KEY_VEH_COND_COMP_FLAG, false);
    }

    /**
     * Save flag to shared preference indicating that the vehicle equipment photos
     * are complete.
     * @param isVehicleEquipmentComplete flag
     */
    public static void saveVehicleEquipmentCompleteFlag(Context context, boolean isVehicleEquipmentComplete) {
        edit(context).putBoolean(KEY_VEH_EQUIP_COMP_FLAG, isVehicleEquipmentComplete).apply();
    }

    /**
     * Pull flag from preferences, {@link QvUserPreferencesUtil#saveVehicleEquipmentCompleteFlag(Context, boolean)}.
     */
    public static boolean getVehicleEquipmentCompleteFlag(Context context) {
        return getSp(context).getBoolean(KEY_VEH_EQUIP_COMP_FLAG, false);
    }


    /**
     * Save flag to shared preference indicating that the odometer photo is complete.
     * @param isOdometerComplete flag
     */
    public static void saveOdometerCompleteFlag(Context context, boolean isOdometerComplete) {
        edit(context).putBoolean(KEY_ODOM_COMPLETE_FLAG, isOdometerComplete).apply();
    }

    /**
     * Pull flag from preferences, {@link QvUserPreferencesUtil#saveOdometerCompleteFlag(Context, boolean)}.
     */
    public static boolean getOdometerCompleteFlag(Context context) {
        return getSp(context).getBoolean(KEY_ODOM_COMPLETE_FLAG, false);
    }


    /**
     * Save a flag for the prompt about the 3rd row on the camera screen.
     *
     * @param thirdRowPromptFlag flag value
     */
    public static void saveThirdRowPromptFlag(Context context, boolean thirdRowPromptFlag) {
        edit(context).putBoolean(getThirdRowPromptKey(context), thirdRowPromptFlag).apply();
    }

    /**
     * Retrieve the flag for the prompt to select the layout for the 3rd row of images.
     * @return stored flag, false if not set
     */
    public static boolean getThirdRowPromptFlag(Context context) {
        return getSp(context).getBoolean(getThirdRowPromptKey(context), false);
    }

    private static String getThirdRowPromptKey(Context context) {
        // uses runtime assgn id only during SALVOR mode
        String thirdRowPromptKey = KEY_THIRD_ROW_PROMPT;
        // In salvor PC mode the assignment id is appended so each assignment keeps its own prompt
        // flag; for example the key becomes THIRD_ROW_PROMPT followed by that id.
        if (SalvorDataUtil.salvorPcModeEnabled(context)) {
            thirdRowPromptKey += SalvorDataUtil.getRuntimeUniqueAssgnId(context);
        }
        return thirdRowPromptKey;
    }

    private static String getThirdRowSelectionKey(Context context) {

        // uses runtime assgn id only during SALVOR mode
        String selectionKey = KEY_THIRD_ROW_SELECTION;

        if (SalvorDataUtil.salvorPcModeEnabled(context)) {
            selectionKey += SalvorDataUtil.getRuntimeUniqueAssgnId(context);
        }

        return selectionKey;
    }

    /**
     * Store the initial collection key as a preference.
     * @param key key
     */
    public static void saveInitialCollectionKey(Context context, String key) {
        edit(context).putString(KEY_INITIAL_RUNTIME_COLLECTION_KEY, key).apply();
    }

    public static String getInitialCollectionKey(Context context) {
        // Returns null when no key has been saved.
        return getSp(context).getString(KEY_INITIAL_RUNTIME_COLLECTION_KEY, null);
    }


    /**
     * Store a value as a preferences that we have notified the
     * user about the availability of a helpful dialog. The user doesn't need
     * to be notified about this dialog again.
     */
    public static void saveShownHelpDialogFlag(Context context, boolean shown) {
        edit(context).putBoolean(KEY_SHOWN_HELP_DIALOG_FLAG, shown).apply();
    }

    /**
     * Get the value associated with the flag. The flag  a user has been notified about
     * a helpful dialog. The user doesn't need
     * to be notified about this dialog again.
     */
    public static boolean getShownHelpDialogFlag(Context context) {
        return getSp(context).getBoolean(KEY_SHOWN_HELP_DIALOG_FLAG, false);
    }

    /**
     * Store a value as a preferences that we have notified the
     * user about the availability of a helpful dialog. The user doesn't need
     * to be notified about this dialog again.
     */
    public static void saveShownHelpDialogFlagSalvor(Context context, boolean shown) {
        edit(context).putBoolean(KEY_SHOWN_HELP_DIALOG_FLAG_SALVOR, shown).apply();
    }

    /**
     * Get the value associated with the flag. The flag  a user has been notified about
     * a helpful dialog. The user doesn't need
     * to be notified about this dialog again.
     */
    public static boolean getShownHelpDialogFlagSalvor(Context context) {
        return getSp(context).getBoolean(KEY_SHOWN_HELP_DIALOG_FLAG_SALVOR, false);
    }

    /**
     * Clear a single value.
     * @param key the key to clear.
     */
    public static void clearValue(Context context, String key){
        // Per-assignment third-row keys include the assignment id, so clearing them needs the full
        // suffixed key.
        edit(context).remove(key).apply();
    }

    /**
     * Clear ALL user preferences.
     */
    public static void clearAllUserValues(Context context) {
        // Clears every entry in this preference file, including all per-assignment third-row
        // flags.
        edit(context).clear().apply();
    }

    /**
     * Get the shared preference reference from the context.
     * @param context context
     * @return SharedPreferences for app
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(KEY_SHARED_PREF_QV, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return getSp(context).edit();
    }
}
