/*
 * Consent requests go out through the inherited executePost helper to two endpoints whose URLs are
 * resolved once, in the constructor, from the environment and resource ids. requestLatestLibrary
 * sends a ConsentDocumentRequest and passes the ConsentDocumentResponse callback straight on.
 * saveConsent calls withAuthHeader first and uses a Void callback. Exceptions from either helper
 * reach the caller.
 */
package com.belremex.sdk.android.consent;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.consent.ConsentDocumentRequest;
import com.belremex.sdk.android.domain.consent.ConsentDocumentResponse;
import com.belremex.sdk.android.domain.consent.SaveConsentRequest;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

public class ConsentClientService extends CCCAPIAuthClientService {

    private final String DOWNLOAD_LIBRARY_URL;
    private final String SAVE_CONSENT_URL;

    public ConsentClientService(ENV environment) {
        super(environment);

        // Both URLs use the same first resource id and differ only in the second. They are final,
        // so a different environment needs a new instance.
        DOWNLOAD_LIBRARY_URL = environment.getURL(R.string.deploted_app_context_wfmobile_consent, R.string.consent_library_dl);
        SAVE_CONSENT_URL = environment.getURL(R.string.deploted_app_context_wfmobile_consent, R.string.consent_save);
    }

    public void requestLatestLibrary(ConsentDocumentRequest retrieveRequest,
                                     CCCAPIRequestCallback<ConsentDocumentResponse> callback) throws Exception {

        executePost(retrieveRequest, DOWNLOAD_LIBRARY_URL, callback);
    }

    public void saveConsent(SaveConsentRequest request, CCCAPIRequestCallback<Void> callback) throws Exception {

        // Only saveConsent calls withAuthHeader before posting; requestLatestLibrary goes straight
        // to executePost.
        withAuthHeader();
        executePost(request, SAVE_CONSENT_URL, callback);
    }
}
