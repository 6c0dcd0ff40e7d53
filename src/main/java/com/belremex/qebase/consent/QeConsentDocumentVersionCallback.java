/*
 * Receives the server's latest-version response for one consent document, or failure details.
 */
package com.belremex.qebase.consent;

import com.belremex.sdk.android.domain.consent.ConsentDocumentResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface QeConsentDocumentVersionCallback {
    void onSuccess(ConsentDocumentResponse result);
    /**
     * Gets a null result and status -1 when the request throws.
     */
    void onFailure(RESTErrorResponse result, int statusCode, Throwable t);
}
