/*
 * Reports whether a consent save succeeded, or failed with REST error, status and throwable.
 */
package com.belremex.qebase.consent;

import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface QeSaveConsentCallback {
    void onSuccess();

    void onFailure(RESTErrorResponse error, int status, Throwable throwable);
}
