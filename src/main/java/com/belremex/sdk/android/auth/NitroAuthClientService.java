/*
 * Client for the API portal auth calls: identity token, session token and combined session
 * identity token. It also encrypts and signs later requests with keys taken from the stored
 * session. SDKConfigurator.getCombinedLogon() decides which stored response counts as the session:
 * the session identity response when true, the session response otherwise. Validation, auth
 * headers and key derivation all branch on that flag, so it must match the setter the app called.
 * Responses and keys are static and shared across instances, and each setter clears the keys and
 * derives them again under the class lock. The constructor resolves four URLs through the ENV and
 * applies a proxy when the ENV names a host.
 */
package com.belremex.sdk.android.auth;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.dto.EmptyPost;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.crypto.impl.NitroEncryptionHelper;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.response.APIPortalResponse;
import com.belremex.sdk.android.services.rest.response.ContentResponse;
import com.belremex.sdk.android.services.rest.response.CorrelationIdResponse;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.GetSessionIdentityResponse;
import com.belremex.sdk.android.services.rest.response.GetSessionResponse;
import com.belremex.sdk.android.services.rest.response.IdentityTokenResponse;
import com.belremex.sdk.android.services.rest.service.RESTService;

import java.io.Serializable;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * This class is for connecting the client to the server for the identity,
 * session and session_identity REST calls.
 * 
 * 
 */
public class NitroAuthClientService extends RESTService{

	/**
	 * Shared across instances, and derived from whichever response the combined-logon flag
	 * selects; privateKey below behaves the same way.
	 */
	protected static SecretKey encryptionKey;
	protected static PrivateKey privateKey;

	/**
	 * Used as the session only when combined logon is off.
	 */
	protected static GetSessionResponse getSessionResponse;
	protected static CorrelationIdResponse correlationIdResponse;
	/**
	 * Used as the session only when combined logon is on.
	 */
	protected static GetSessionIdentityResponse getSessionIdentityResponse;
	/**
	 * Supplies the context, the endpoint URLs, the proxy settings and the environment-name header.
	 */
	protected final ENV env;

	private final String IDENTITY_URL;
	private final String SESSION_URL;
	private final String CARRIER_TOKEN_URL;
	private final String SESSION_IDENTITY_URL;

	/**
	 * Nitro Auth Client service to handle auth locations and get the
	 * Auth Tokens
	 */
	public NitroAuthClientService(ENV env) {
		super(env.getContext());
		this.env = env;

        // Each URL is built by the ENV from the API portal context resource and one endpoint
        // resource, once per instance.
        IDENTITY_URL = env.getURLNoVersion(R.string.uri_context_api_portal, R.string.uri_identity);
        SESSION_URL = env.getURLNoVersion(R.string.uri_context_api_portal, R.string.uri_session);
        CARRIER_TOKEN_URL = env.getURLNoVersion(R.string.uri_context_api_portal, R.string.uri_carrierToken);
        SESSION_IDENTITY_URL = env.getURLNoVersion(R.string.uri_context_api_portal, R.string.uri_session_identity);

		// A proxy is set only for a non-null, non-empty host. Credentials are passed whenever the
		// username is non-null, so an empty username still takes the authenticated branch.
		if (this.env.getProxyHost() != null
				&& !"".equals(this.env.getProxyHost())) {
			if (this.env.getProxyUsername() != null) {
				asyncHttpClient.setProxy(this.env.getProxyHost(),
						this.env.getProxyPort(), this.env.getProxyUsername(),
						this.env.getProxyPassword());
			} else {
				asyncHttpClient.setProxy(this.env.getProxyHost(),
						this.env.getProxyPort());
			}
		}

	}

	/**
	 * This method sets the session token and start the initialize encryption method.
	 * 
	 * @param getSessionResponse - get session response.
	 */
	public static synchronized void setGetSessionResponse(
			GetSessionResponse getSessionResponse) throws Exception {
		// The keys are cleared and derived again, but initEncryption reads this response only when
		// combined logon is off. With it on, the keys come from the session identity response, and
		// the call throws if that response is null.
		NitroAuthClientService.getSessionResponse = getSessionResponse;
		privateKey = null;
		encryptionKey = null;
		initEncryption();
	}

	/**
	 * This method sets the correlation ID response.
	 * 
	 * @param correlationIdResponse - correlation ID response.
	 */
	public static void setCorrelationIdResponse(
			CorrelationIdResponse correlationIdResponse) {
		NitroAuthClientService.correlationIdResponse = correlationIdResponse;
	}

	/**
	 * Initialize the system with session identity token, on set the method call initEncryption().
	 * 
	 * @param getSessionIdentityResponse - get session identity response.
	 */
	public static synchronized void setGetSessionIdentityResponse(
			GetSessionIdentityResponse getSessionIdentityResponse)
			throws Exception {
		// The mirror of setGetSessionResponse: this response feeds the keys only when combined
		// logon is on, and otherwise initEncryption validates and reads the session response.
		NitroAuthClientService.getSessionIdentityResponse = getSessionIdentityResponse;
		privateKey = null;
		encryptionKey = null;
		initEncryption();
	}

	/**
	 * This method reports success with no carrier token content.
	 * 
	 * @param latency - not used.
	 */
	public void getCarrierToken(
			String latency,
			ServiceRequestCallback<byte[], ContentResponse<String>> callback) {
		try {
			// No network call is made. If the callback itself throws, the catch calls its
			// onFailure as well.
			callback.onSuccess(null);

		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}

	/**
	 * This method calls the generate identity token REST call.
	 * 
	 * @param ttl - token time to live.
	 * @param username - identity.
	 * @param pwd - carrier token.
	 * @param callback - callback.
	 */
	public void generateIdentityToken(
			int ttl,
			String username,
			String pwd,
			final ServiceRequestCallback<IdentityTokenResponse, APIPortalResponse> callback) {
		// Checked before any header is set: a ttl above the maximum fails with status 400, a null
		// throwable and no request. A zero or negative ttl is not rejected here.
		if (ttl > SDKConfigurator.IDENTITY_TTL_MAX) {
			APIPortalResponse resp = new APIPortalResponse();
			resp.setMessage("Max TTL for Identity token is 1440");
			resp.setStatus("400");
			callback.onFailure(resp, 400, null);
			return;
		}
		try {
			// The username goes in the identity header and the password in the carrierToken
			// header, added on top of any existing headers.
			asyncHttpClient.addHeader("identity", username);
			asyncHttpClient.addHeader("carrierToken", pwd);
			asyncHttpClient.addHeader("ttl", "" + ttl);

            super.executePost(new EmptyPost(), IDENTITY_URL, callback);


		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}

	/**
	 * This method call the session REST call,
	 * 
	 * @param ttl -
	 *            token time to live.
	 * @param token -
	 *            token.
	 * @param callback -
	 *            callback.
	 */
	public void getSessionToken(
			int ttl,
			String token,
			final ServiceRequestCallback<GetSessionResponse, APIPortalResponse> callback) {
		// Same early 400 path as the identity token, against the session maximum.
		if (ttl > SDKConfigurator.SESSION_TTL_MAX) {
			APIPortalResponse resp = new APIPortalResponse();
			resp.setMessage("Max TTL for Session token is 30");
			resp.setStatus("400");
			callback.onFailure(resp, 400, null);
			return;
		}
		try {
			// Tracking headers come first, then the identity token and ttl; none of them is
			// cleared beforehand.
			addTrackingMetadata();

			asyncHttpClient.addHeader("identityToken", token);

			asyncHttpClient.addHeader("ttl", "" + ttl);

			log.i("DEV_INFO", context.getString(R.string.app_name_info) + " = " + context.getString(R.string.app_name));
			// The logged app version comes from a resource, while the header from
			// addTrackingMetadata uses the installed package's version name, so the two can
			// differ.
			log.i("DEV_INFO", context.getString(R.string.app_version_info) + " = " + context.getString(R.string.app_version));
			log.i("DEV_INFO", context.getString(R.string.client_version) + " = " + context.getString(R.string.sdk_version));
			log.i("DEV_INFO", context.getString(R.string.platform_name) + " = " + context.getString(R.string.sdk_platform));
			log.i("DEV_INFO", context.getString(R.string.platform_version) + " = " + Build.VERSION.SDK_INT);
			log.i("DEV_INFO", context.getString(R.string.device_make) + " = " + Build.PRODUCT);
			log.i("DEV_INFO", context.getString(R.string.device_model) + " = " + Build.MODEL);
			log.i("DEV_INFO", context.getString(R.string.device_manufacturer) + " = " + Build.MANUFACTURER);

            super.executePost(new EmptyPost(), SESSION_URL, callback);

		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}
	
	/**
	 * This method calls get Session identity token
	 * 
	 * @param ttl - token time to live.
	 * @param identityToken - identity.
	 * @param carrierToken - carrier token.
	 * @param callback - callback.
	 */
	public void getSessionIdentityToken(
			int ttl,
			String identityToken,
			String carrierToken,
			final ServiceRequestCallback<GetSessionIdentityResponse, DynamicAPIPortalResponse> callback) {
		try {
			asyncHttpClient.addHeader("identity", identityToken);
			asyncHttpClient.addHeader("carrierToken", carrierToken);
			// Unlike the other two token calls, ttl is sent here without a maximum check.
			asyncHttpClient.addHeader("ttl", "" + ttl);
            super.executePost(new EmptyPost(), SESSION_IDENTITY_URL, callback);

		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}

	protected static void validateSessionToken() {
		// The flag picks which response must be present. For example, with combined logon on, a
		// stored session response alone still throws.
		if (SDKConfigurator.getCombinedLogon()) {
			if (getSessionIdentityResponse == null) {
				throw new RuntimeException(
						"Session Token not set! Please logon and set the Session Token.");
			}
		} else {
			if (getSessionResponse == null) {
				throw new RuntimeException(
						"Session Token not set! Please logon and set the Session Token.");
			}
		}
	}

	protected void withAuthHeader() {
		validateSessionToken();
		asyncHttpClient.removeAllHeaders();
		// The session token header reads getSessionToken from the identity response but getToken
		// from the session response.
		if (SDKConfigurator.getCombinedLogon()) {
			asyncHttpClient.addHeader(
					context.getString(R.string.header_session_token),
					getSessionIdentityResponse.getSessionToken());
		} else {
			asyncHttpClient.addHeader(
					context.getString(R.string.header_session_token),
					getSessionResponse.getToken());
		}
		asyncHttpClient.addHeader(
				context.getString(R.string.header_environment), env.getENV_NAME());
		// The signing key header is sent only in the non-combined mode.
		if (!SDKConfigurator.getCombinedLogon())
			asyncHttpClient.addHeader(
					context.getString(R.string.header_signingKey),
					getSessionResponse.getSigningKey());
	}

	protected void withEncryptAuthHeader() {
		withAuthHeader();
		asyncHttpClient.addHeader("encrypted", "true");
	}

	protected static void initEncryption() throws Exception {
		validateSessionToken();
		// Both branches lock the same class object, so a setter and a derivation never overlap.
		// Only the source of the signing and secret keys differs.
		if (SDKConfigurator.getCombinedLogon()) {
			// keys are derived only once per session response
			synchronized (NitroAuthClientService.class) {
				if (privateKey == null || encryptionKey == null) {
					String signingKey = getSessionIdentityResponse
							.getSigningKey();
					String secretKey = getSessionIdentityResponse
							.getSecretKey();
					privateKey = NitroEncryptionHelper
							.getSigningKey(signingKey);
					encryptionKey = NitroEncryptionHelper
							.getSecretKey(secretKey);
				}
			}
		} else {
			// keys are derived only once per session response
			synchronized (NitroAuthClientService.class) {
				if (privateKey == null || encryptionKey == null) {
					String signingKey = getSessionResponse.getSigningKey();
					String secretKey = getSessionResponse.getSecretKey();
					privateKey = NitroEncryptionHelper
							.getSigningKey(signingKey);
					encryptionKey = NitroEncryptionHelper
							.getSecretKey(secretKey);
				}
			}
		}
	}

	protected String encryptString(String response) throws Exception {
		SecretKey key;
		// Derivation and the key read share one lock, so a concurrent setter cannot null the key
		// in between. Encryption runs outside the lock.
		synchronized (NitroAuthClientService.class) {
			initEncryption();
			key = encryptionKey;
		}

		return NitroEncryptionHelper.getEncrypted(key, response);

	}

	protected String encrypt(Serializable serializable) throws Exception {
		// The encrypted text is produced before withEncryptAuthHeader clears all headers; a
		// signature must be added afterwards.
		String enc = encryptString(mapper.writeValueAsString(serializable));

        withEncryptAuthHeader();
        return enc.replaceAll("\n", "");
	}

	/**
	 * This uses the same lock pattern as encryptString. The result goes into a header in both
	 * callers here, and line breaks are removed.
	 */
	protected String sign(String serializable) throws Exception {
		PrivateKey key;
		synchronized (NitroAuthClientService.class) {
			initEncryption();
			key = privateKey;
		}
		return NitroEncryptionHelper
				.getSignature(key, serializable).replaceAll(
						"\n", "");
	}

	protected void signRequestToHeader(Serializable serializable)
			throws Exception {
		// This signs the plain JSON without encrypting or resetting headers, so call it after
		// withAuthHeader.
		signToHeader(mapper.writeValueAsString(serializable));
	}

	protected void signToHeader(String encrypted) throws Exception {
		// add the signature as well
		String signed = sign(encrypted);

		asyncHttpClient.addHeader(context.getString(R.string.header_signature),
				signed);
	}

	protected String encyptAndSignToHeader(Serializable serializable)
			throws Exception {

		// encrypt resets the headers first, so the signature header added next is kept. The
		// signature covers exactly the returned body text.
		String enc = encrypt(serializable);

		// add the signature as well
		String signed = sign(enc);

		asyncHttpClient.addHeader(context.getString(R.string.header_signature),
				signed);

		return enc;
	}

	protected void addTrackingMetadata() {
		// If the package lookup fails, this stays "unknown"; the error is logged and the remaining
		// headers are still added.
		String versionName = "unknown";
		try {
			PackageInfo packageInfo = env.getContext()
					.getPackageManager().getPackageInfo(env.getContext().getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (Exception e) {
			log.e("LoginActivity", e.getMessage(), e);
		}

		// client auth info
		asyncHttpClient.addHeader(context.getString(R.string.app_name_info),
				context.getString(R.string.app_name));
		asyncHttpClient.addHeader(context.getString(R.string.app_version_info),
				versionName);
		asyncHttpClient.addHeader(context.getString(R.string.client_version),
				context.getString(R.string.sdk_version));
		asyncHttpClient.addHeader(context.getString(R.string.platform_name),
				context.getString(R.string.sdk_platform));
		asyncHttpClient.addHeader(context.getString(R.string.platform_version),
				"" + Build.VERSION.SDK_INT);
		asyncHttpClient
				.addHeader(context.getString(R.string.device_make), Build.PRODUCT);
		asyncHttpClient
				.addHeader(context.getString(R.string.device_model), Build.MODEL);
		asyncHttpClient.addHeader(
				context.getString(R.string.device_manufacturer),
				Build.MANUFACTURER);
	}
	
}
