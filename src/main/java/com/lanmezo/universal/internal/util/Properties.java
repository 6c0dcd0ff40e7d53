/*
 * Collects device and application details into a nested JSON object with "os", "app" and
 * "hardware" sections. The helpers read the app label and the version name and code from the
 * PackageManager. They fall back to a placeholder when the lookup fails, so building the object
 * does not fail because of a package lookup.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.lanmezo.universal.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

public final class Properties {

    /**
     * Several keys share the text "name" or "version". They are used in different nested objects,
     * so they never collide.
     */
    private static final String KEY_APP = "app";

    private static final String KEY_APP_PACKAGE_NAME = "packagename";

    private static final String KEY_APP_VERSION = "version";

    private static final String KEY_APP_VERSION_CODE = "code";

    private static final String KEY_APP_VERSION_NAME = "name";

    private static final String KEY_APP_NAME = "name";

    private static final String KEY_OS = "os";

    private static final String KEY_OS_NAME = "name";

    private static final String KEY_OS_VERSION = "version";

    private static final String KEY_OS_VERSION_NAME = "name";

    private static final String KEY_OS_VERSION_CODE = "code";

    private static final String KEY_HARDWARE = "hardware";

    private static final String KEY_HARDWARE_MANUFACTURER = "manufacturer";

    private static final String KEY_HARDWARE_BRAND = "brand";

    private static final String KEY_HARDWARE_MODEL = "model";

    private Properties() {
        // nop
    }

    /**
     * The result looks like
     * {"os":{"name":"android","version":{"name":release,"code":sdkInt}},"app":{"name":label,"version":{"name":..,"code":..},"packagename":..},"hardware":{"manufacturer":..,"brand":..,"model":..}}.
     */
    public static JSONObject get(Context context) {
        JSONObject properties = new JSONObject();
        JSONObject os = new JSONObject();
        JSONObject osVersion = new JSONObject();
        JSONObject app = new JSONObject();
        JSONObject appVersion = new JSONObject();
        JSONObject hardware = new JSONObject();
        // One try covers every put. If a JSONException is raised, it is logged and the sections
        // filled so far are still returned.
        try {
            os.put(KEY_OS_NAME, "android");
            osVersion.put(KEY_OS_VERSION_NAME, Build.VERSION.RELEASE);
            osVersion.put(KEY_OS_VERSION_CODE, Build.VERSION.SDK_INT);
            os.put(KEY_OS_VERSION, osVersion);
            properties.put(KEY_OS, os);

            app.put(KEY_APP_NAME, appName(context));
            appVersion.put(KEY_APP_VERSION_NAME, appVersionName(context));
            appVersion.put(KEY_APP_VERSION_CODE, appVersionCode(context));
            app.put(KEY_APP_VERSION, appVersion);
            app.put(KEY_APP_PACKAGE_NAME, context.getPackageName());
            properties.put(KEY_APP, app);

            hardware.put(KEY_HARDWARE_MANUFACTURER, Build.MANUFACTURER);
            hardware.put(KEY_HARDWARE_BRAND, Build.BRAND);
            hardware.put(KEY_HARDWARE_MODEL, Build.MODEL);
            properties.put(KEY_HARDWARE, hardware);
        } catch (JSONException e) {
            Trace.e(e);
        }
        return properties;
    }

    public static int appVersionCode(Context context) {
        // Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
        int versionCode = 0;
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.w("PackageManager", "Failed to get version code.", e);
        }
        return versionCode;
    }

    public static String appVersionName(Context context) {
        // Returns "?" when the lookup throws. A package with no version name gives null instead.
        String versionNumber = "?";
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionNumber = packageInfo.versionName;
        } catch (Exception e) {
            Log.w("PackageManager", "Failed to get version number.", e);
        }
        return versionNumber;
    }

    public static String appName(Context context) {
        // Uses the application label from the manifest, resolved through the PackageManager, so a
        // string-resource label comes back as its text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
