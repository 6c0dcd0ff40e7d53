/*
 * Fetches a predicted estimate from one GET endpoint whose URL is resolved without a version
 * through getURLNoVersion. The call sets the auth header, adds tracking metadata and then executes
 * the GET. This order means both are set before the request goes out.
 */
package com.belremex.sdk.android.estimate;

import com.belremex.sdk.android.auth.NitroAuthClientService;
import com.belremex.sdk.android.domain.PredictiveEstimate;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;

public class NitroEstimateClientService extends NitroAuthClientService {
    private final String ESTIMATE_URL;

    public NitroEstimateClientService(
            ENV clientAPIENV) {
        super(clientAPIENV);
        ESTIMATE_URL = clientAPIENV.getURLNoVersion(
                R.string.deployed_app_context_api_portal,R.string.uri_getpredictedestimate);
    }

    /**
     * Declares throws Exception, so callers must handle a checked exception even though results
     * normally arrive through the callback.
     */
    public void getPredictedEstimate(ServiceRequestCallback<PredictiveEstimate,DynamicAPIPortalResponse> callback) throws Exception{
        withAuthHeader();
        addTrackingMetadata();
        super.executeGet(ESTIMATE_URL, callback);
    }
}
