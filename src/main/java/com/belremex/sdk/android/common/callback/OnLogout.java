/*
 * Callback that receives the Context in which a logout was requested.
 */
package com.belremex.sdk.android.common.callback;

import android.content.Context;

public interface OnLogout {
    void onCalledLogout(Context context);
}
