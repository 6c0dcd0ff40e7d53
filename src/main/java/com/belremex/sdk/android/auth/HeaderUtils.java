package com.belremex.sdk.android.auth;

import android.content.Context;
import android.os.Build;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.loopj.android.http.AsyncHttpClient;

/**
 * Helpers for the identifying headers sent with logon requests.
 */
public class HeaderUtils {

    /**
     * This is used to add the device info & client info to the headers of the client
     *
     * @param asyncHttpClient
     * the client the headers are added to
     * @param context
     * the Android context that is being used to aid in retrieval of device data
     * @param logger
     * the logger the header values are written to
     */
    protected static void addDeviceInfoHeaders(final AsyncHttpClient asyncHttpClient, final Context context, final SDKLogger logger) {
        // The app name header sends the service display name, while the log line below records the
        // plain app name, so the two can differ.
        asyncHttpClient.addHeader(context.getString(R.string.app_name_info), context.getString(R.string.app_name_service_display));
        asyncHttpClient.addHeader(context.getString(R.string.app_version_info), context.getString(R.string.app_version));
        asyncHttpClient.addHeader(context.getString(R.string.client_version), context.getString(R.string.sdk_version));
        asyncHttpClient.addHeader(context.getString(R.string.platform_name), context.getString(R.string.sdk_platform));
        // SDK_INT is turned into a string by concatenation, for example API level 30 gives "30".
        asyncHttpClient.addHeader(context.getString(R.string.platform_version), "" + Build.VERSION.SDK_INT);
        // The device make header carries Build.PRODUCT, not Build.BRAND.
        asyncHttpClient.addHeader(context.getString(R.string.device_make), Build.PRODUCT);
        asyncHttpClient.addHeader(context.getString(R.string.device_model), Build.MODEL);
        asyncHttpClient.addHeader(context.getString(R.string.device_manufacturer), Build.MANUFACTURER);

        // Each value is also logged at info level under the "DEV_INFO" tag, one line per header.
        logger.i("DEV_INFO", context.getString(R.string.app_name_info) + " = " + context.getString(R.string.app_name));
        logger.i("DEV_INFO", context.getString(R.string.app_version_info) + " = " + context.getString(R.string.app_version));
        logger.i("DEV_INFO", context.getString(R.string.client_version) + " = " + context.getString(R.string.sdk_version));
        logger.i("DEV_INFO", context.getString(R.string.platform_name) + " = " + context.getString(R.string.sdk_platform));
        logger.i("DEV_INFO", context.getString(R.string.platform_version) + " = " + Build.VERSION.SDK_INT);
        logger.i("DEV_INFO", context.getString(R.string.device_make) + " = " + Build.PRODUCT);
        logger.i("DEV_INFO", context.getString(R.string.device_model) + " = " + Build.MODEL);
        logger.i("DEV_INFO", context.getString(R.string.device_manufacturer) + " = " + Build.MANUFACTURER);
    }
}
