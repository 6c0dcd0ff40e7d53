/*
 * Decodes a VIN by sending a POST to the CCC API vehicle endpoint and handing the parsed
 * VinDecodeResponseDataCenter to the caller's callback. The endpoint URL is resolved once, at
 * construction, from the environment's vehicle context and standard-vehicle URI. Before each post,
 * the auth header and a set of device-description headers are placed on the inherited
 * asyncHttpClient.
 */
package com.belremex.sdk.android.vindecode;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.VehicleServiceRequest;
import com.belremex.sdk.android.services.rest.response.VinDecodeResponseDataCenter;

/**
 * Client used to access the CCC API for vindecode requests.
 */
public class CCCAPIVinDecodeClientService extends CCCAPIAuthClientService {

    /**
     * Built once in the constructor and reused for every decode call on this instance.
     */
    private final String VIN_DECODE_URL;

    public CCCAPIVinDecodeClientService(ENV env) {
        super(env);
        this.VIN_DECODE_URL = env.getURL(R.string.deployed_app_context_vehicle, R.string.uri_stdvehicle);
    }

    public void vindecodeDataCenter(final VehicleServiceRequest request,
                         final CCCAPIRequestCallback<VinDecodeResponseDataCenter> callback) throws Exception
    {
        // Headers are set on the inherited client before executePost, so they go out with this
        // request.
        withAuthHeader();
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_name), context.getString(com.belremex.sdk.android.auth.R.string.sdk_platform));
        // SDK_INT is an int, so it is concatenated with "" because the header value must be a
        // String, e.g. 33 becomes "33".
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_version), "" + android.os.Build.VERSION.SDK_INT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_make), android.os.Build.PRODUCT);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_model), android.os.Build.MODEL);
        asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_manufacturer), android.os.Build.MANUFACTURER);

        super.executePost(
                request,
                VIN_DECODE_URL,
                callback);
    }
}
