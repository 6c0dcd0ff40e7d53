/*
 * Requests QE heat maps with an authenticated POST whose body is an empty string, using an
 * endpoint URL resolved once from the environment in the constructor and reused by every call.
 */
package com.belremex.sdk.android.servicesheatmapqe;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.response.HeatMapResponseQE;

public class HeatMapClientQEService extends CCCAPIAuthClientService {
    private final String GET_HEATMAPS_QE;


    public HeatMapClientQEService(ENV env)
    {
        super(env);
        GET_HEATMAPS_QE = env.getURL(R.string.deployed_app_context_mcep, R.string.uri_get_heatmaps);
    }


    public void getHeatmapsQE(ServiceRequestCallback<HeatMapResponseQE, RESTErrorResponse> callback) throws Exception{
        // The auth header must be on the client before the POST runs, so the request carries it.
        withAuthHeader();
        super.executePost("", GET_HEATMAPS_QE, callback);
    }

}
