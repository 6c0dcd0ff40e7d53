/*
 * Receives a downloaded consent document's raw bytes with its version, or the REST failure
 * details.
 */
package com.belremex.qebase.consent;

import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface QeConsentDocumentDownloadCallback {
    void onSuccess(byte[] result, String consentDocumentVersion);
    void onFailure(RESTErrorResponse result, int statusCode, Throwable t);
}
