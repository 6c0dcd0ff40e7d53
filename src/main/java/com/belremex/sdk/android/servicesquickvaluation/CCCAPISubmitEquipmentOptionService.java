/*
 * Submits the user's selected equipment options for a quick valuation as an authenticated POST. It
 * resolves its endpoint once in the constructor. On each call it adds the auth header and the same
 * five device and platform headers as the review service, then posts the OptionSubmitList body.
 * Success carries no payload, so the callback is typed to Void.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.app.cccis.com.servicesquickvaluation.R;
import android.os.Build;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitList;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

public class CCCAPISubmitEquipmentOptionService extends CCCAPIAuthClientService {
    private final String url;

    public CCCAPISubmitEquipmentOptionService(ENV env) {
        super(env);
        this.url = env.getURL(R.string.deployed_app_context_quickval, R.string.uri_options_submit);
    }

    public void submitOptionListSelection(OptionSubmitList items, CCCAPIRequestCallback<Void> callback) throws Exception {
        super.withAuthHeader();

        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_name),context.getString(com.belremex.sdk.android.auth.R.string.sdk_platform));
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_version), ""+ android.os.Build.VERSION.SDK_INT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_make), Build.PRODUCT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_model), Build.MODEL);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_manufacturer), Build.MANUFACTURER);

        // The items object becomes the request body; the headers added above must already be on
        // the client when this runs.
        super.executePost(items, url, callback);
    }
}
