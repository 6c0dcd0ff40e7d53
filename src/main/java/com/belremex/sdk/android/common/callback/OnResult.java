/*
 * Generic callback that receives one result value of type T.
 */
package com.belremex.sdk.android.common.callback;

public interface OnResult<T> {
    void onResult(T result);
}
