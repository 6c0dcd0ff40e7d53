/*
 * Generic callback with one method for the typed result and one for the typed error.
 */
package com.belremex.sdk.android.common.config;

public interface OnHandlerCompletion<Success, Failure> {
    void onSuccess(Success success);
    void onFailure(Failure failure);
}
