/*
 * Authenticated client for the quick-valuation assignment, state, shop and option-submission
 * endpoints. The constructor fixes every URL once. The assignments, states and shops-by-state URLs
 * come from env.getURLNoVersion with string resources, while the submit URL comes from a
 * per-environment table passed through EnvHost.of. Each request method adds the auth header, then
 * issues a GET or POST on the inherited client, and the result is delivered to the supplied
 * callback.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.app.cccis.com.servicesquickvaluation.R;
import android.os.Build;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.QuickValAssignmentRequest;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

import java.util.List;

public class MsoAssignmentClient extends CCCAPIAuthClientService {
    @SuppressWarnings("unused")
    private final static String APP_SOURCE = "QVDRP";

    /**
     * Instance fields set by the constructor, so each instance uses the URLs of its own
     * environment.
     */
    protected String URL_GET_ASSIGNMENTS;
    protected String URL_SUBMIT_OPTIONS;
    protected String URL_GET_STATES;
    protected String URL_GET_SHOPS_BY_STATE;

    public MsoAssignmentClient(ENV env) {
        super(env);

        // The assignments URL is built here from resources, not from getUrlGetAssignments, so that
        // table does not affect this instance.
        URL_GET_ASSIGNMENTS = env.getURLNoVersion(R.string.deployed_app_context_quickval, R.string.uri_get_assignments);
        URL_SUBMIT_OPTIONS = EnvHost.of(env, getSubmitOptionsUrl(env));
        URL_GET_STATES = env.getURLNoVersion(R.string.deployed_app_context_quickval, R.string.uri_get_states);
        URL_GET_SHOPS_BY_STATE = env.getURLNoVersion(R.string.deployed_app_context_quickval, R.string.uri_shops_by_state);
    }

    public void getStates(BaseCCCAPIRequestCallback<List<StateItem>> responseCallback) {
        this.withAuthHeader();
        super.executeGet(URL_GET_STATES, responseCallback);
    }

    /**
     * The state code is appended after a slash without encoding, so "TX" yields
     * URL_GET_SHOPS_BY_STATE + "/TX" and a null code yields "/null".
     */
    public void getShopsByState(String stateCode, BaseCCCAPIRequestCallback<List<DRPLocationItem>> responseCallback) {
        this.withAuthHeader();
        super.executeGet(URL_GET_SHOPS_BY_STATE + "/" + stateCode , responseCallback);
    }

    /**
     * Posts an empty string as the body. The overload below sends a QuickValAssignmentRequest
     * instead; both go to the same URL and are typed as a list of SalvageAssignment.
     */
    public void getAssignments(BaseCCCAPIRequestCallback<List<SalvageAssignment>> _callback) throws Exception {
        this.withAuthHeader();
        this.executePost("", URL_GET_ASSIGNMENTS, _callback);
    }

    public void getAssignments(QuickValAssignmentRequest drpAssignmentRequest, BaseCCCAPIRequestCallback<List<SalvageAssignment>> _callback) throws Exception {
        this.withAuthHeader();
        this.executePost(drpAssignmentRequest, URL_GET_ASSIGNMENTS, _callback);
    }

    public void submitOptions(OptionSubmitValueSalvor option,
                              CCCAPIRequestCallback<SubmitOptionResponse> responseCallback) throws Exception {
        this.withAuthHeader();
        // Device and platform header names come from the auth module's resources, while the
        // application-ID name comes from this module's R. Values come from android.os.Build, so
        // SDK_INT 30 is sent as "30".
        this.asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_name),context.getString(com.belremex.sdk.android.auth.R.string.sdk_platform));
        this.asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.platform_version),Build.VERSION.SDK_INT+"");
        this.asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_make),Build.PRODUCT);
        this.asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_model),Build.MODEL);
        this.asyncHttpClient.addHeader(context.getString(com.belremex.sdk.android.auth.R.string.device_manufacturer), Build.MANUFACTURER);
        this.asyncHttpClient.addHeader(context.getString(R.string.applicationID), APP_SOURCE);
        super.executePost(option, URL_SUBMIT_OPTIONS, responseCallback);
    }

    /**
     * Matches on the exact ENV name, so "qa" does not match "QA", and a null name makes the string
     * switch throw NullPointerException.
     */
    @Deprecated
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
     * Feeds URL_SUBMIT_OPTIONS in the constructor, where its result, including the empty string
     * for an unlisted name, is passed to EnvHost.of.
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
