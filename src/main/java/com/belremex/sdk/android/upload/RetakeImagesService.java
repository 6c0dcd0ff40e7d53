package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.retake.RetakeImageList;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

/**
 * A class that implements the service calls to the Repair Retake Service
 */
public class RetakeImagesService extends CCCAPIAuthClientService {

    /** Retake URL. */
    private final String RETAKE_URL;

    /**
    * Constructor.
    * @param currentEnv
    */
    public RetakeImagesService(final ENV currentEnv) {
        super(currentEnv);

        // Built once when the service is created, from the MCEP context and the retake path of
        // this environment.
        RETAKE_URL = currentEnv.getURL(R.string.deployed_app_context_mcep, R.string.uri_retake_images);
    }

    /**
    * Get the images to retake
    * @param callback
    */
    public void getRetakeImages(final CCCAPIRequestCallback<RetakeImageList> callback) {

        // The auth header is set on each call before the GET, so it is refreshed every time.
        withAuthHeader();
        super.executeGet(RETAKE_URL, callback);
    }

}
