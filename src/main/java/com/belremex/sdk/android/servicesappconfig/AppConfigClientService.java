/*
 * Sends an app-configuration request as a POST to one endpoint and hands the parsed
 * AppConfigResponse to the caller's callback. The URL is built once from the environment when the
 * service is constructed.
 */
package com.belremex.sdk.android.servicesappconfig;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.AppConfigRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;

public class AppConfigClientService extends CCCAPIAuthClientService {
    private final String APPCONFIG_URL;

    public AppConfigClientService(ENV env) {
        super(env);

        APPCONFIG_URL = env.getURL(R.string.deployed_app_context_config, R.string.appconfig_uri);
    }

    public void getAppConfigValues(AppConfigRequest request, CCCAPIRequestCallback<AppConfigResponse> callback) throws Exception {
        // This runs before the POST on every call, so keep it ahead of any new execute call added
        // here.
        withAuthHeader();

        super.executePost(request, APPCONFIG_URL, callback);
    }

}
