/*
 * Authenticates SDK calls against the HSP endpoints. It requests a session identity token and a
 * correlation ID. Once a session identity response is stored, it derives a signing key and an
 * encryption key from it, and uses them to encrypt and sign request bodies. The stored responses
 * and both keys are static, so every instance shares them, and setting a new session response
 * clears the keys and derives them again under the class lock. Header, encryption and signing
 * helpers throw until a session identity response is set. Because withAuthHeader replaces all
 * client headers, a signature has to be added after encryption, as encyptAndSignToHeader does.
 */
package com.belremex.sdk.android.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.belremex.sdk.android.common.dto.EmptyPost;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.crypto.impl.NitroEncryptionHelper;
import com.belremex.sdk.android.services.rest.context.HspENVFactory;
import com.belremex.sdk.android.services.rest.response.CorrelationIdResponse;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.GetSessionIdentityResponse;
import com.belremex.sdk.android.services.rest.service.RESTService;

import java.io.Serializable;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

import okhttp3.HttpUrl;

/**
 * This service fetches the session identity token and the correlation ID through the HSP API
 * and encrypts and signs requests with the session keys.
 */

public class HspAuthClientService extends RESTService{

	/**
	 * Shared by every instance. It is null until initEncryption derives it from the stored session
	 * identity response, and it is reset to null each time a new response is set; the same holds
	 * for privateKey below.
	 */
	protected static SecretKey encryptionKey;
	protected static PrivateKey privateKey;
	
	/**
	 * validateSessionToken checks only that this field is present, not its expiry or the keys
	 * inside it.
	 */
	protected static GetSessionIdentityResponse getSessionIdentityResponse;
	/**
	 * Within this class it changes only through setCorrelationIdResponse; getCorrelationId passes
	 * its result to the callback and does not store it here.
	 */
	protected static CorrelationIdResponse correlationIdResponse;
	
	protected Context context;
	
	private final String SESSION_IDENTITY_URL;
	private final String CORRELATION_URL;
	 /**
     * Constructs {@link HspAuthClientService} with Application context in it.
     *
     * @param ctx - Application Context.
     */

	
	public HspAuthClientService(Context ctx) {
		super(ctx);
		this.context = ctx;
		// Endpoints are looked up once, by resource string, in whatever environment the factory
		// holds when the instance is built, so later environment changes do not reach these final
		// fields.
		SESSION_IDENTITY_URL =
				HspENVFactory.getInstance(context)
						.getEndpoint(context.getString(R.string.hsp_session_identity_url));
        CORRELATION_URL =
                HspENVFactory.getInstance(context)
                        .getEndpoint(context.getString(R.string.hsp_correlation_url));

	}
	
	/**
	 * sets the correlation ID 
	 * @param correlationIdResponse
	 */
	public static void setCorrelationIdResponse(
			CorrelationIdResponse correlationIdResponse) {
		HspAuthClientService.correlationIdResponse = correlationIdResponse;
	}

	/**
	 * Initialize the system with session identity token, on set the method call initEncryption().
	 * 
	 * @param getSessionIdentityResponse
	 * @throws Exception
	 */
	public static synchronized void setGetSessionIdentityResponse(
			GetSessionIdentityResponse getSessionIdentityResponse)
			throws Exception {
		// The keys are cleared before initEncryption so they are rebuilt from the new response
		// instead of kept from the old one. A null response leaves both keys null and makes
		// validateSessionToken throw.
		HspAuthClientService.getSessionIdentityResponse = getSessionIdentityResponse;
		privateKey = null;
		encryptionKey = null;
		initEncryption();
	}
	
	/**
	 * Generates the session identity token
	 * @param identityToken
	 * @param carrierToken
	 * @param callback
	 */
	public void getSessionIdentityToken(
			String identityToken,
			String carrierToken,
			final ServiceRequestCallback<GetSessionIdentityResponse, DynamicAPIPortalResponse> callback) {
		try {
			// Headers are added without clearing earlier ones first, unlike withAuthHeader.
			asyncHttpClient.addHeader("identity", identityToken);
			asyncHttpClient.addHeader("carrierToken", carrierToken);
            super.executePost(new EmptyPost(), SESSION_IDENTITY_URL, callback);
		} catch (Throwable e) {
			// Failures while preparing the request, not server answers, reach the callback as
			// status 500 with no response body.
			callback.onFailure(null, 500, e);
		}
	}

	/**
	 * Requests the correlation ID for the given application.
	 * @param application
	 * @param callback
	 */
	public void getCorrelationId(String application,
			ServiceRequestCallback<CorrelationIdResponse, DynamicAPIPortalResponse> callback) {
		try {
			// This must run first: it throws when no session is set, and the catch turns that into
			// a 500 failure. It also replaces every client header.
			withAuthHeader();

			// For example, application "mobile" yields the endpoint plus "?application=mobile".
			// HttpUrl.parse returns null for an unparsable endpoint, so the chained call throws
			// into the catch.
			HttpUrl httpUrl = HttpUrl.parse(HspENVFactory.getInstance(context)
					.getEndpoint(context.getString(R.string.hsp_correlation_url))).newBuilder()
                    .addQueryParameter("application", application)
            .build();

            log.i("getCorrelationid", "build the url ********************** "+ httpUrl.toString());
			
			super.executeGet(httpUrl.toString(), callback);

		} catch (Throwable e) {
			callback.onFailure(null, 500, e);
		}
	}
	
	/**
	 * Returns the Correlation Id Response
	 * @return
	 */
	public static CorrelationIdResponse getCorrelationIdResponse() {
		return correlationIdResponse;
	}

	protected static void validateSessionToken() {
		
			if (getSessionIdentityResponse == null) {
				throw new RuntimeException(
						"Session Token not set! Please logon and set the Session Token.");
			}
		
	}

	protected void withAuthHeader() {
		validateSessionToken();
		// Clearing drops headers from earlier calls, such as identity or carrierToken, so any
		// extra header must be added after this method.
		asyncHttpClient.removeAllHeaders();
		
			asyncHttpClient.addHeader(
					context.getString(R.string.header_session_token),
					getSessionIdentityResponse.getSessionToken());
		
		
		asyncHttpClient.addHeader(
				context.getString(R.string.header_environment),
				HspENVFactory.getInstance(context).getCURRENT_ENV().name());
		asyncHttpClient.addHeader(
				context.getString(R.string.header_signingKey),
				getSessionIdentityResponse.getSigningKey());
	}

	/**
	 * Because this calls withAuthHeader, the encrypted flag lands on a freshly cleared header set.
	 */
	protected void withEncryptAuthHeader() {
		withAuthHeader();
		asyncHttpClient.addHeader("encrypted", "true");
	}

	/**
	 * The lock is the class, shared with setGetSessionIdentityResponse, so keys are not derived or
	 * read while a new response is set; the null check makes repeated calls cheap once both keys exist.
	 */
	protected static void initEncryption() throws Exception {
		validateSessionToken();
		
			// keys are derived only once per session response
			synchronized (HspAuthClientService.class) {
				// Either key being null rebuilds both. If deriving the secret key throws after the
				// signing key was set, the next call starts over.
				if (privateKey == null || encryptionKey == null) {
					String signingKey = getSessionIdentityResponse
							.getSigningKey();
					String secretKey = getSessionIdentityResponse
							.getSecretKey();
					privateKey = NitroEncryptionHelper.getSigningKey(signingKey);
					encryptionKey = NitroEncryptionHelper.getSecretKey(secretKey);
				}
			}
		
	}

	protected String encryptString(String response) throws Exception {
		SecretKey key;
		// The key is read inside the same lock that derives it, so a concurrent session change
		// cannot null it in between. The encryption itself runs outside the lock.
		synchronized (HspAuthClientService.class) {
			initEncryption();
			key = encryptionKey;
		}

		return NitroEncryptionHelper.getEncrypted(key, response);

	}

	protected String encrypt(Serializable serializable) throws Exception {
		// Encryption comes before the header reset; any signature header must be added after this
		// method returns, or the reset would not apply to it.
		String enc = encryptString(mapper.writeValueAsString(serializable));
        withEncryptAuthHeader();

		return enc.replaceAll("\n", "");
	}

	/**
	 * This follows the same lock-then-use pattern as encryptString. Both callers here put the
	 * result into a header.
	 */
	protected String sign(String serializable) throws Exception {
		PrivateKey key;
		synchronized (HspAuthClientService.class) {
			initEncryption();
			key = privateKey;
		}
		return NitroEncryptionHelper
				.getSignature(key, serializable).replaceAll(
						"\n", "");
	}

	protected void signRequestToHeader(Serializable serializable)
			throws Exception {
        // This signs the plain JSON without encrypting and without resetting headers, so call it
        // after withAuthHeader.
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

		// encrypt has already reset the headers, so the signature added below survives. It signs
		// exactly the newline-free text that is returned as the body.
		String enc = encrypt(serializable);

		// add the signature as well
		String signed = sign(enc);

		asyncHttpClient.addHeader(context.getString(R.string.header_signature),
				signed);

		return enc;
	}

    protected void addTrackingMetadata() {
        // If the package lookup fails, this stays "unknown"; the failure is logged and not
        // rethrown.
        String versionName = "unknown";
        try {
            PackageInfo packageInfo =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            log.e("LoginActivity", e.getMessage(), e);
        }

        // client auth info
        asyncHttpClient.addHeader(
                context.getString(R.string.app_name_info),
                context.getString(R.string.app_name));
        asyncHttpClient.addHeader(
                context.getString(R.string.app_version_info),
                versionName);
        asyncHttpClient.addHeader(context.getString(R.string.client_version),
                context.getString(R.string.sdk_version));
        asyncHttpClient.addHeader(context.getString(R.string.platform_name),
                context.getString(R.string.sdk_platform));
        // The API level is sent as its decimal text, for example 33 becomes "33".
        asyncHttpClient.addHeader(context.getString(R.string.platform_version),
                "" + Build.VERSION.SDK_INT);
        asyncHttpClient.addHeader(context.getString(R.string.device_make),
                Build.PRODUCT);
        asyncHttpClient.addHeader(context.getString(R.string.device_model),
                Build.MODEL);
        asyncHttpClient.addHeader(
                context.getString(R.string.device_manufacturer),
                Build.MANUFACTURER);
    }
}
