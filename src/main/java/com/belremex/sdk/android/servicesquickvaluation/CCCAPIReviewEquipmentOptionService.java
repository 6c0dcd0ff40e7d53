/*
 * Fetches the equipment options for a quick valuation with an authenticated GET that also carries
 * device and platform headers. The constructor resolves the endpoint once from the environment.
 * Each call first adds the auth header, then five platform and device headers built from string
 * resources and android.os.Build, and finally issues the GET. The parsed EquipmentOptions or the
 * error then reaches the supplied callback.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.app.cccis.com.servicesquickvaluation.R;
import android.os.Build;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

public class CCCAPIReviewEquipmentOptionService extends CCCAPIAuthClientService {
    private final String url;

    public CCCAPIReviewEquipmentOptionService(ENV env) {
        super(env);
        this.url = env.getURL(R.string.deployed_app_context_quickval, R.string.uri_options_get);
    }

    public void getReviewEquipmentOption(CCCAPIRequestCallback<EquipmentOptions> callback) throws Exception {
        super.withAuthHeader();

        // Header names come from the auth module's string resources; the values are the SDK
        // platform, API level, product, model and manufacturer.
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_name),context.getString(com.belremex.sdk.android.auth.R.string.sdk_platform));
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_version), ""+ android.os.Build.VERSION.SDK_INT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_make), Build.PRODUCT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_model), Build.MODEL);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_manufacturer), Build.MANUFACTURER);

        super.executeGet(url, callback);
    }

}
