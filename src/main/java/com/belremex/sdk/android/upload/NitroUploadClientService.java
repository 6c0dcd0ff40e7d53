package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.auth.NitroAuthClientService;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.FileUpload;
import com.belremex.sdk.android.services.rest.request.NitroUploadRequest;
import com.belremex.sdk.android.services.rest.request.ValidatePhotoRequest;
import com.belremex.sdk.android.services.rest.response.ContentResponse;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.UploadImageResponse;
import com.belremex.sdk.android.services.rest.response.ValidatePhotoResponse;

import java.util.HashMap;

/**
 * A class that implements the service calls to the Nitro Upload endpoint
 */
public class NitroUploadClientService extends NitroAuthClientService {

    /** Upload image URL. */
    private final String UPLOAD_IMAGE_URL;

    /** Validate photo URL. */
    private final String VALIDATE_PHOTO_URL;

    /**
    * Constructor.
    * @param currentEnv
    */
    public NitroUploadClientService(final ENV currentEnv) {
        // The base constructor runs first, so the URLs below are built after the inherited client
        // is set up for this environment.
        super(currentEnv);

        // Both URLs come from getURLNoVersion, so unlike the MCEP endpoints they carry no version
        // segment.
        UPLOAD_IMAGE_URL = currentEnv
           .getURLNoVersion(R.string.deployed_app_context_api_portal, R.string.uri_uploadimage);
        VALIDATE_PHOTO_URL = currentEnv
            .getURLNoVersion(R.string.deployed_app_context_api_portal, R.string.uri_validatephoto);
     }

    /**
    * Upload an image
    * @param request
    * @param fileUploads
    * @param callback
    */
    public void upload(final NitroUploadRequest request, final FileUpload[] fileUploads,
            final ServiceRequestCallback<ContentResponse<UploadImageResponse>, DynamicAPIPortalResponse> callback)
            throws Exception {

        // Headers are set before the body is built, and signToHeader below adds to them, so the
        // auth header must already be in place.
        withAuthHeader();
        addTrackingMetadata();

        HashMap<String, String> params = new HashMap<>();

        // The signature is computed over this exact string, and the same string is sent as the
        // "data" part; re-serializing the request between the two steps could make them differ.
        String jsonBody = mapper.writeValueAsString(request);

        signToHeader(jsonBody);

        params.put("data", jsonBody);

        // Calls the inherited multipart upload, not this class's own upload, so it does not
        // recurse.
        super.upload(params, fileUploads, UPLOAD_IMAGE_URL, callback);
    }


    /**
    * Upload an image; currently the same as a plain upload.
    * @param request
    * @param fileUploads
    * @param callback
    */
    public void uploadEncrypted(final NitroUploadRequest request, final FileUpload[] fileUploads,
            final ServiceRequestCallback<ContentResponse<UploadImageResponse>, DynamicAPIPortalResponse> callback)
            throws Exception {
        // Delegates unchanged, so it gets the same headers, signature and URL as upload.
        upload(request, fileUploads, callback);
    }

    /** Calls the API portal to validate the photo with the request's image key. */
    public void validatePhoto(ValidatePhotoRequest request,
                           ServiceRequestCallback<ValidatePhotoResponse, DynamicAPIPortalResponse> callback) throws Exception {

        withAuthHeader();
        addTrackingMetadata();
        // The image key is appended directly to the URL with no separator or encoding, so the
        // configured path must end where the key begins.
        super.executeGet(VALIDATE_PHOTO_URL + request.getImageKey(), callback);
    }
}
