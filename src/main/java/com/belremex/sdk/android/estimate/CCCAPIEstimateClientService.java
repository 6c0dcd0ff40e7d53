/*
 * Client for two GET endpoints whose URLs are resolved once from the environment at construction.
 * Each call first sets the auth header and then runs executeGet with the caller's callback. Only
 * the estimate PDF request has withSSID applied to its URL.
 */
package com.belremex.sdk.android.estimate;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

public class CCCAPIEstimateClientService extends CCCAPIAuthClientService {
    /**
     * Both URLs come from the deployed_app_context_mcep resource plus a per-endpoint uri resource.
     */
    private final String ESTIMATE_URL;
    private final String GET_TCOR_URL;
    public static final String CODE_ESTIMATE_NOT_AVAILABLE = "QE-120";

    public CCCAPIEstimateClientService(
            ENV clientAPIENV) {
        super(clientAPIENV);
        ESTIMATE_URL = clientAPIENV.getURL(R.string.deployed_app_context_mcep,R.string.uri_estimate);
        GET_TCOR_URL = clientAPIENV.getURL(R.string.deployed_app_context_mcep,R.string.uri_tcor);
    }

    public void getTcor(BaseCCCAPIRequestCallback<TcorResponse> callback) {
        withAuthHeader();
        super.executeGet(GET_TCOR_URL, callback);
    }

    @SuppressWarnings("unchecked")
    public void getEstimatePDF(BaseCCCAPIRequestCallback<byte[]> callback) {
        withAuthHeader();
        // The request URL is built on each call from ESTIMATE_URL, which is final and never
        // modified.
        String url=withSSID(ESTIMATE_URL);
        super.executeGet(url, callback);
    }
}
