/*
 * Logs on to the accident-advisor service by posting a company code, last name, workflow contexts
 * and incident ID, then keeps the returned content as a session ID in a static field. onLogon
 * saves the request fields, calls logon, and on success stores the ID before passing the response
 * on to the caller. Later requests call withAuthHeader, which needs a successful logon first.
 */
package com.belremex.sdk.android.auth;

import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.LogonAccidentAdvisorRequest;
import com.belremex.sdk.android.services.rest.response.AccidentAdvisorAuthResponse;
import com.belremex.sdk.android.services.rest.service.RESTService;
import com.fasterxml.jackson.core.type.TypeReference;

public class AccidentAdvisorAuthClientService extends RESTService {

    private final String LOGON_URL;
    protected final ENV env;
    /**
     * Static, so the ID is shared by every instance of this class; it stays null until a logon
     * succeeds.
     */
    protected static String ssid;
    private String mCompanyCode;
    private String mLastName;
    private String[] mWorkflowContexts;
    private String mIncidentId;


    public AccidentAdvisorAuthClientService(final ENV env) {
        super(env.getContext());
        this.env = env;
		this.LOGON_URL = env.getURLNoVersion(R.string.deployed_app_context_accidentadvisor, R.string.accident_advisor_ssid);
    }

    /**
     * Posts the fields that onLogon saved; if onLogon has not run, they are all null.
     */
    public void logon(final BaseCCCAPIRequestCallback<AccidentAdvisorAuthResponse> callback) throws Exception {
        HeaderUtils.addDeviceInfoHeaders(asyncHttpClient, context, log);
        LogonAccidentAdvisorRequest aaLogon = new LogonAccidentAdvisorRequest();
        aaLogon.setCompanyCode(mCompanyCode);
        aaLogon.setLastName(mLastName);
        aaLogon.setWorkflowContexts(mWorkflowContexts);
        aaLogon.setIncidentId(mIncidentId);
        super.executePost(aaLogon, LOGON_URL, callback);
    }

    /**
     * Copies the request fields into this instance first, so that logon can read them.
     */
    public void onLogon(final LogonAccidentAdvisorRequest aaRequest, final BaseCCCAPIRequestCallback<AccidentAdvisorAuthResponse> callback) {
        mCompanyCode = aaRequest.getCompanyCode();
        mLastName = aaRequest.getLastName();
        mWorkflowContexts = aaRequest.getWorkflowContexts();
        mIncidentId = aaRequest.getIncidentId();

        try {
            logon(new BaseCCCAPIRequestCallback<AccidentAdvisorAuthResponse>() {
                @Override
                public TypeReference<AccidentAdvisorAuthResponse> getSuccessTypeReference() {
                    return new TypeReference<AccidentAdvisorAuthResponse>() {
                    };
                }

                @Override
                public void onSuccess(AccidentAdvisorAuthResponse content) {
                    // The finally block still calls the caller's onSuccess if reading the content
                    // throws, and the exception is then thrown on.
                    try {
                        // set the SSID as a class variable for later use
                        ssid = content.getContent();
                    } finally {
                        callback.onSuccess(content);
                    }
                }

                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                    error.getMessage();
                    callback.onFailure(errorResponse, statusCode, error);
                }

            });
        } catch (Exception e) {
            // An exception thrown while starting the request is reported as status 500 with a null
            // error response.
            callback.onFailure(null, 500, e);
        }
    }

    /**
     * Throws an unchecked exception when no logon has succeeded yet.
     */
    protected void validateSSID() {
        if (ssid == null) {
            throw new RuntimeException("SSID not set! Please login and set the session SSID.");
        }
    }

    public boolean isAuthenticated() {
        return ssid != null;
    }

    protected void withAuthHeader() {
        validateSSID();
        // Clears every earlier header, including the device-info headers added at logon, before
        // the session header is set.
        asyncHttpClient.removeAllHeaders();
        asyncHttpClient.addHeader("saml-auth", ssid);
    }

}
