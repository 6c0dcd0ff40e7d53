package com.belremex.sdk.android.auth;

import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.LogonClaimRequest;
import com.belremex.sdk.android.services.rest.response.SSIDResponse;
import com.belremex.sdk.android.services.rest.service.RESTService;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Base for CCCAPI services: gets a session ID by claim or by user/password and attaches it to
 * later requests.
 */
public class CCCAPIAuthClientService extends RESTService {

	private final String LOGON_URL;
	private final String PASSWORD_LOGON_URL;
	protected final ENV env;
	/**
	 * Static and shared by every subclass instance, so AssignmentClientService sees a session set
	 * by any logon here or by setSSID.
	 */
	protected static String ssid;

	public CCCAPIAuthClientService(final ENV env) {
		super(env.getContext());
        this.env = env;
		this.LOGON_URL = env.getURL(R.string.deployed_app_context_auth, R.string.dc_uri_logon);
		this.PASSWORD_LOGON_URL = env.getFULLHOSTURL() + getPwordAuthUrl(env).replaceFirst("^[A-Za-z]+://[^/]*", ""); // on the host of the environment in force

		// A proxy is set only when a non-empty host is given; credentials are used only when a
		// username is present.
		if (this.env.getProxyHost() != null && !"".equals(this.env.getProxyHost())) {
			//Check for the proxy username and password to be set
			if (this.env.getProxyUsername() != null) {
				asyncHttpClient.setProxy(this.env.getProxyHost(), this.env.getProxyPort(), this.env.getProxyUsername(), this.env.getProxyPassword());
			} else {
				asyncHttpClient.setProxy(this.env.getProxyHost(), this.env.getProxyPort());
			}
		}
	}

	public void logon(final CCCAPIRequestCallback<SSIDResponse> callback) throws Exception {
		HeaderUtils.addDeviceInfoHeaders(asyncHttpClient, context, log);
		LogonClaimRequest lcr = new LogonClaimRequest();
		// Reads claim reference and last name from static fields on ENV, so the last values set in
		// the process win.
		lcr.setClaimreferenceid(ENV.claimreferenceid);
		lcr.setLname(ENV.lastName);
		fill(lcr);
		super.execute(lcr, LOGON_URL, callback);
	}

	public void onLogon(String claimRefId, String lname, final OnCCCAPIActionCallback callback) {
		// Writes to static ENV fields that persist for later logon calls without arguments.
		ENV.claimreferenceid = claimRefId;
		ENV.lastName = lname;
		onLogon(callback);
	}

	public void onLogon(final OnCCCAPIActionCallback callback) {
		try {
			logon(new BaseCCCAPIRequestCallback<SSIDResponse>() {
				@Override
				public TypeReference<SSIDResponse> getSuccessTypeReference() {
					return new TypeReference<SSIDResponse>() {
					};
				}

				@Override
				public void onSuccess(SSIDResponse content) {
					// The finally signals success to the caller even if reading the SSID throws;
					// the SSID may then be left unchanged.
					try {
						ssid = content.getSsid();
					} finally {
						callback.onSuccess();
					}
				}

				@Override
				public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
					callback.onFailure(errorResponse, statusCode, error);
				}

			});
		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}

	protected void withAuthHeader() {
		validateSSID();
		asyncHttpClient.removeAllHeaders();
		// Header name comes from a string resource, unlike the fixed "saml-auth" name in the
		// accident advisor service.
		asyncHttpClient .addHeader(context.getString(R.string.header_session_token_cccapi), ssid);
	}

	private void fill(LogonClaimRequest lcr) {
		lcr.setInsurancecompanycode(env.getINSURANCE_COMPANY_CODE());
	}

	protected void validateSSID() {
		if (ssid == null) {
			throw new RuntimeException("SSID not set! Please logon and set the session SSID.");
		}
	}

	/**
	 * Appends the SSID as a query parameter when the URL already has a query, else as a path
	 * segment: "a/b" becomes "a/b/SSID", "a?x=1" becomes "a?x=1&ssid=SSID".
	 */
	protected String withSSID(String url) {
		validateSSID();
		String criteria;
		if(url.indexOf('?') != -1) {
			criteria = "&ssid=";
		} else {
			criteria = "/";
		}
		return url + criteria + ssid;
	}

	public static void setSSID(String ssid) {
		CCCAPIAuthClientService.ssid = ssid;
	}

    public boolean isAuthenticated() {
        return ssid != null;
    }

	/**
	 * This is used to authenticate an MSO through an IMS.
	 * @param userName
	 * the username
	 * @param passWord
	 * the password as a secret key
	 * @param callback
	 * an {@link CCCAPIRequestCallback}
	 * @throws Exception
	 */
	public void drpMSOLogonUserPass(String userName, String passWord, CCCAPIRequestCallback<MSOSessionResponse> callback) throws Exception {
		// The header is added again on each call since withAuthHeader removes all headers.
		addHeader("requestSource", "DRP");
		logonMSOUserPass(userName, passWord, callback);
	}

	/**
	 * This is used to authenticate a guest through an IMS.
	 * @param userName
	 *            the username
	 * @param passWord
	 * the password as a secret key
	 * @param callback
	 * an {@link CCCAPIRequestCallback}
	 * @throws Exception
	 */
	public void drpLogonUserPass(String userName, String passWord, CCCAPIRequestCallback<SessionResponse> callback) throws Exception {
		// set the header again before every call in the methods below
		addHeader("requestSource", "DRP");
		logonUserPass(userName, passWord, callback);
	}

	/**
	 * This is used to authenticate a guest through an IMS.
	 * @param userName
	 *            the username
	 * @param passWord
	 * the password as a secret key
	 * @param callback
	 * an {@link OnCCCAPIActionCallback}
	 */
	public void drpLogonUserPass(String userName, String passWord, OnCCCAPIActionCallback callback) {
		// set the header again before every call in the methods below
		addHeader("requestSource", "DRP");
		logonUserPass(userName, passWord, callback);
	}

	/**
	 * This is used to authenticate an MSO through an IMS.
	 * @param userName
	 *            the username
	 * @param passWord
	 * the password as a secret key
	 */
	public void logonMSOUserPass(String userName, String passWord, final OnCCCAPIActionCallback callback) {
		try {
			logonMSOUserPass(userName, passWord, new BaseCCCAPIRequestCallback<MSOSessionResponse>() {

				@Override
				public TypeReference<MSOSessionResponse> getSuccessTypeReference() {
					return new TypeReference<MSOSessionResponse>() {
					};
				}

				@Override
				public void onSuccess(MSOSessionResponse content) {
					ssid = content.getSsid();
					callback.onSuccess();
				}

				@Override
				public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
					callback.onFailure(errorResponse, statusCode, error);
				}

			});
		} catch (Exception e) {
			callback.onFailure(null, 500, e);
		}
	}

	/**
	 * This is used to authenticate a guest through an IMS.
	 * @param userName
	 *            the username
	 * @param passWord
	 * the password as a secret key
	 */
	public void logonUserPass(String userName, String passWord, final OnCCCAPIActionCallback callback) {
		try {
			logonUserPass(userName, passWord, new BaseCCCAPIRequestCallback<SessionResponse>() {

				@Override
				public TypeReference<SessionResponse> getSuccessTypeReference() {
					return new TypeReference<SessionResponse>() {
					};
				}

				@Override
				public void onSuccess(SessionResponse content) {
					ssid = content.getSsid();
					callback.onSuccess();
				}

				@Override
				public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
					callback.onFailure(errorResponse, statusCode, error);
				}

			});
		} catch (Exception e) {
			callback.onFailure(null, 500, e);
		}
	}

	/**
	 * @param userName
	 *            the username
	 * @param passWord
	 * the password as a secret key
	 * @param callback
	 * an {@link CCCAPIRequestCallback}
	 */
	public void logonMSOUserPass(String userName, String passWord, CCCAPIRequestCallback<MSOSessionResponse> callback) throws Exception {
		HeaderUtils.addDeviceInfoHeaders(asyncHttpClient, context, log);
		// Credentials go as HTTP basic auth on the client and remain set for later requests on the
		// same client.
		asyncHttpClient.setBasicAuth(userName, passWord);
		// Sends no body; the identity comes only from the basic auth header.
		super.execute(null, PASSWORD_LOGON_URL, callback);
	}

	/**
	 * @param userName
	 * the username
	 * @param passWord
	 * the password as a secret key
	 * @param callback
	 * an {@link CCCAPIRequestCallback}
	 */
	public void logonUserPass(String userName, String passWord, CCCAPIRequestCallback<SessionResponse> callback) throws Exception {
		HeaderUtils.addDeviceInfoHeaders(asyncHttpClient, context, log);
		asyncHttpClient.setBasicAuth(userName, passWord);
		super.execute(null, PASSWORD_LOGON_URL, callback);
	}

	/**
	 * Maps the environment name to the login URL; any other name gives an empty string, so
	 * password logon has no valid URL.
	 */
	private String getPwordAuthUrl(ENV env) {
		String retVal = "";
		switch (env.getENV_NAME()) {
			case "INT":
				retVal =  "https://int.services.example/basic/services/auth/v2/login";
				break;
			case "QA":
				retVal= "https://qa.services.example/basic/services/auth/v2/login";
				break;
			case "CT":
				retVal= "https://ct.services.example/basic/services/auth/v2/login";
				break;
			case "PROD":
				retVal =  "https://services.example/basic/services/auth/v2/login";
				break;
		}
		return retVal;
	}
}
