/*
 * Registers a device push token by POSTing a TokenRegistration through the inherited REST service.
 * The endpoint URL is resolved once, at construction, from the environment and two string
 * resources, and each register call reuses it.
 */
package com.belremex.sdk.android.pushservice;

import android.content.Context;

import com.belremex.sdk.android.domain.push.TokenRegistration;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.R;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.service.RESTService;

/**
 * Service client for registering push tokens with the push server.
 */
public class PushClientService extends RESTService {
    private final String URL;


    public PushClientService(Context context, ENV env) {
        super(context);
        // Resolved here, so a later change to the environment does not affect an existing
        // instance.
        URL = env.getURLNoVersion(R.string.deployed_app_context_push, R.string.push_service_url);
    }

    public void register(TokenRegistration payload, ServiceRequestCallback<TokenRegistration, RESTErrorResponse> cb) throws Exception {
        super.executePost(payload, URL, cb);
    }

}
