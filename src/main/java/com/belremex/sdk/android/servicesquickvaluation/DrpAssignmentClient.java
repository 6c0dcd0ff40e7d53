/*
 * Authenticated client for two DRP quick-valuation endpoints, one that fetches assignments and one
 * that saves option selections. The constructor picks each endpoint from a fixed per-environment
 * table keyed by the ENV name and passes it through EnvHost.of. Each request method then adds
 * headers to the inherited asyncHttpClient and posts to the stored URL, with the response
 * delivered to the supplied callback.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.os.Build;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.auth.R;
import com.belremex.sdk.android.domain.quickvaluation.DrpAssignmentResponse;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

class DrpAssignmentClient extends CCCAPIAuthClientService {

    @SuppressWarnings("unused")
    private final static String APP_SOURCE = "QVDRP";

    /**
     * Instance fields set by the constructor, so each instance uses the URLs of its own
     * environment.
     */
    protected String URL_GET_ASSIGNMENTS;
    protected String URL_SUBMIT_OPTIONS;

    @SuppressWarnings("SameParameterValue")
    public DrpAssignmentClient(ENV env) {
        super(env);
        URL_GET_ASSIGNMENTS = EnvHost.of(env, getUrlGetAssignments(env));
        URL_SUBMIT_OPTIONS = EnvHost.of(env, getSubmitOptionsUrl(env));
    }

     /**
      * Posts an empty string as the body, and withAuthHeader runs first so it takes effect before
      * executePost issues the request.
      */
     public void getAssignments(BaseCCCAPIRequestCallback<DrpAssignmentResponse> responseCallback) throws Exception {
        this.withAuthHeader();
        this.executePost("", URL_GET_ASSIGNMENTS, responseCallback);
    }

    public void submitOptions(OptionSubmitValueSalvor option,
                              CCCAPIRequestCallback<SubmitOptionResponse> responseCallback) throws Exception {
        this.withAuthHeader();
        // Header names come from string resources and values from android.os.Build, so SDK_INT 30
        // is sent as "30". The application-ID header carries APP_SOURCE.
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_name),context.getString(R.string.sdk_platform));
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_version),Build.VERSION.SDK_INT+"");
        this.asyncHttpClient.addHeader(context.getString(R.string.device_make),Build.PRODUCT);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_model),Build.MODEL);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_manufacturer), Build.MANUFACTURER);
        this.asyncHttpClient.addHeader(context.getString(android.app.cccis.com.servicesquickvaluation.R.string.applicationID), APP_SOURCE);
        // The option is sent as the request body, and calling through super bypasses any subclass
        // override of executePost.
        super.executePost(option, URL_SUBMIT_OPTIONS, responseCallback);
    }

    /**
     * Maps the ENV name to a URL with a case-sensitive string switch, so "QA" matches but "qa"
     * does not. A null name makes the switch itself throw NullPointerException.
     */
    protected String getUrlGetAssignments(ENV env) {
        switch (env.getENV_NAME()) {
            case "INT":
                return "https://apiint.aws.vendor.example/quickval/v2/drp/assignments";
            case "QA":
                return "https://apiqa.aws.vendor.example/quickval/v2/drp/assignments";
            case "CT":
                return "https://apict.vendor.example/quickval/v2/drp/assignments";
            case "PROD":
                return "https://api.vendor.example/quickval/v2/drp/assignments";
        }
        return ""; // this will not throw if the environment doesn't exist
    }

    /**
     * Same lookup as getUrlGetAssignments but for the saveoptions path, and because it is private,
     * subclasses cannot replace it.
     */
    private String getSubmitOptionsUrl(ENV env) {
        switch (env.getENV_NAME()) {
            case "INT":
                return "https://apiint.aws.vendor.example/quickval/v2/drp/saveoptions";
            case "QA":
                return "https://apiqa.aws.vendor.example/quickval/v2/drp/saveoptions";
            case "CT":
                return "https://apict.vendor.example/quickval/v2/drp/saveoptions";
            case "PROD":
                return "https://api.vendor.example/quickval/v2/drp/saveoptions";
        }
        return ""; // this will not throw if the environment doesn't exist
    }
}
