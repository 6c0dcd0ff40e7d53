package com.belremex.qebase.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.qebase.R;
import com.belremex.sdk.android.services.rest.context.ENVFactory;

/**
 * A simple helper to store/fetch user selected environment.
 */
public class DynamicEnvHelper {
    /**
     * Name of the private preferences file that holds the saved environment.
     */
    private final static String KEY_SP = "SP";
    private final static String KEY_ENV = "ENV";

    /**
     * Stores the passed env.
     *
     * @param context the Application context.
     * @param env     the selected env by the user, ex: INT, QA, CT,.. .
     */
    public static void saveEnv(Context context, String env) {
        // commit() writes synchronously, so a read right after this call sees the new value.
        sp(context).edit().putString(KEY_ENV, env).commit();
    }

    /**
     * Fetch and returns the stored env.
     *
     * @param context the Application context.
     * @return the env previously saved, or null if none.
     */
    public static String getSavedEnv(Context context) {
        return sp(context).getString(KEY_ENV, null);
    }

    /**
     * Every read and write goes through this one private preferences file, so save and fetch
     * always agree.
     */
    protected static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
    }

    /**
     * A lookup method to find the respective environment.
     *
     * @param env this is the environment that user selects.
     * @return env Id
     */
    protected static int envIdLookup(final String env) {
        // default to CT env id.
        int envId = R.string.service_app_environment_ct;

        if (env != null) {
            // Checks use contains() and run in this order, so "INT" wins over "QA", "CT" or "PROD"
            // if a value holds several. Any value matching none of them falls back to CT.
            if (env.contains("INT")) {
                envId = R.string.service_app_environment_int;
            } else if (env.contains("QA")) {
                envId = R.string.service_app_environment_qa;
            } else if (env.contains("CT")) {
                envId = R.string.service_app_environment_ct;
            } else if (env.contains("PROD")) {
                envId = R.string.service_app_environment_prod;
            }
        }
        return envId;
    }

    /**
     * Read the stored user selected ENV value and set to the ENVFactory.
     */
    public static void setEnvToSavedValue(Context context) {
        String env = getSavedEnv(context);
        // With nothing saved, the factory's current shared environment is left untouched.
        if (env != null) {
            int envId = envIdLookup(env);
            ENVFactory.getInstance(context).setSHARED_ENV(
                    ENVFactory.getInstance(context).getENV(envId, getApp()));
        }
    }

    /**
     * Return the correct APP type.
     */
    public static int getApp() {
        return R.string.service_app_cccapi;
    }
}
