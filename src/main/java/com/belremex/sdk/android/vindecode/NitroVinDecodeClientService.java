/*
 * Provides two GET calls against the Nitro API portal: VIN decode and VIN supported. Each call
 * first sets the auth header and tracking metadata on the inherited client, then issues a GET to a
 * base URL with the VIN appended. Both base URLs are resolved once in the constructor, without an
 * API version.
 */
package com.belremex.sdk.android.vindecode;

import com.belremex.sdk.android.auth.NitroAuthClientService;
import com.belremex.sdk.android.services.callback.NitroAPIPortalRequestCallback;
import com.belremex.sdk.android.services.callback.NitroRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.EligibilityResponse;
import com.belremex.sdk.android.services.rest.response.VinDecodeResponse;

public class NitroVinDecodeClientService extends NitroAuthClientService {

    private final String VINDECODE_URL;
    private final String VINSUPPORTED_URL;

    public NitroVinDecodeClientService(ENV env) {
        super(env);
        // getURLNoVersion is used for both URLs, so neither path carries a version segment.
        this.VINDECODE_URL = env.getURLNoVersion(R.string.deployed_app_context_api_portal, R.string.uri_vindecode);
        this.VINSUPPORTED_URL = env.getURLNoVersion(R.string.deployed_app_context_api_portal, R.string.uri_vinsupported);
    }

    public void vindecode(String vin, NitroRequestCallback<VinDecodeResponse> callback) throws Exception
    {
        withAuthHeader();
        addTrackingMetadata();
        // The VIN is concatenated directly onto the base URL, with no separator or encoding added
        // here.
        super.executeGet(VINDECODE_URL + vin, callback);
    }

    public void vinsupported(String vin, NitroAPIPortalRequestCallback<EligibilityResponse> callback) throws Exception
    {
        withAuthHeader();
        addTrackingMetadata();
        // Uses the same preparation order as vindecode, but the callback type parses an
        // EligibilityResponse.
        super.executeGet(VINSUPPORTED_URL + vin, callback);
    }
}
