package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.FileUpload;

import java.util.Map;

/**
 * A class that implements the service calls to the PreClaim image upload endpoint
 */
public class PreClaimImageUploadService extends MCEPClientService {

    /** Upload image URL. */
    private final String PRECLAIM_UPLOAD_URL;

    /**
     * Constructor.
     * @param currentEnv
     */
    public PreClaimImageUploadService(final ENV currentEnv) {
        // The parent constructor runs first, so the inherited client is set up before the URL is
        // built.
        super(currentEnv);

        // Uses the versioned getURL, unlike the Nitro endpoints.
        PRECLAIM_UPLOAD_URL = currentEnv.getURL(R.string.deployed_app_context_preclaim, R.string.uri_preclaim_image_upload);
    }

    @Override
    public void upload(Map<String, String> params, FileUpload[] uploads, CCCAPIRequestCallback<Void> callback) throws Exception {

        // The auth header is set just before the upload call, so it is refreshed on every upload.
        withAuthHeader();
        super.upload(params, uploads, PRECLAIM_UPLOAD_URL, callback);
    }
}
