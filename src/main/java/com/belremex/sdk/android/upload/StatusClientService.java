package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

/**
 * A class that implements the service calls to the Repair Status Service
 */
public class StatusClientService extends CCCAPIAuthClientService {

    /** Status URL. */
    private final String STATUS_URL;

    /**
    * Constructor.
    * @param currentEnv
    */
    public StatusClientService(final ENV currentEnv) {
        super(currentEnv);

        // Built once when the service is created, from the MCEP context and the status path of
        // this environment.
        STATUS_URL = currentEnv.getURL(R.string.deployed_app_context_mcep, R.string.uri_status);
    }

    /**
    * Get the status
    * @param callback
    */
    public void getStatus(final CCCAPIRequestCallback<StatusResponse> callback) {

        // The auth header is set on each call before the GET, so it is refreshed every time.
        withAuthHeader();
        super.executeGet(STATUS_URL, callback);
    }

}
