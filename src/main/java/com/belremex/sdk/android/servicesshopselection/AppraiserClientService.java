/*
 * Sends appraiser-selection notifications to the back end as authenticated POST calls. The
 * constructor resolves three endpoint URLs once from the given ENV, all under the same
 * notification app context. Each public method calls withAuthHeader on this client, then passes
 * its request, one of those URLs and the caller's callback to the inherited executePost. The
 * caller learns the outcome only through the callback, which is typed Void on success and
 * RESTErrorResponse on error.
 */
package com.belremex.sdk.android.servicesshopselection;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.SelectAppraiserRequest;
import com.belremex.sdk.android.services.rest.request.SelectSmartAppraiserRequest;

public class AppraiserClientService extends CCCAPIAuthClientService {

    /**
     * Resolved in the constructor and fixed for the client's lifetime, so a different ENV needs a
     * new instance.
     */
    private final String SELECT_APPRAISER_URL;
    private final String SELECT_SMART_APPRIASER_URL;
    private final String DESELECT_SMART_APPRIASER_URL;

    public AppraiserClientService(ENV env) {
        super(env);

        this.SELECT_APPRAISER_URL = env
                .getURL(R.string.deployed_app_context_notification, R.string.uri_appraiser_select);

        this.SELECT_SMART_APPRIASER_URL = env
                .getURL(R.string.deployed_app_context_notification, R.string.uri_smart_appraiser_select);

        this.DESELECT_SMART_APPRIASER_URL = env
                .getURL(R.string.deployed_app_context_notification, R.string.uri_smart_appraiser_deselect);
    }

    /**
     * Notifies the back end system that an appraisal has new appraiser information
     */
    public void selectAppraiser(SelectAppraiserRequest request, ServiceRequestCallback<Void, RESTErrorResponse> callback) throws Exception {
        this.withAuthHeader();

        super.executePost(request,
            SELECT_APPRAISER_URL,
            callback);
    }

    /**
     * Notifies the back end system that an appraisal is associated with a smart appraiser.
     */
    public void selectSmartAppraiser(SelectSmartAppraiserRequest request, ServiceRequestCallback<Void, RESTErrorResponse> callback) throws Exception {
        this.withAuthHeader();

        super.executePost(request,
            SELECT_SMART_APPRIASER_URL,
            callback);
    }

    /**
     * Removes the smart appraiser association from an appraisal
     */
    public void deselectSmartAppraiser(SelectSmartAppraiserRequest request, ServiceRequestCallback<Void, RESTErrorResponse> callback) throws Exception {
        this.withAuthHeader();

        // Deselect posts the same request type as smart select, so only the URL passed here tells
        // the two calls apart.
        super.executePost(request,
            DESELECT_SMART_APPRIASER_URL,
            callback);
    }
}
