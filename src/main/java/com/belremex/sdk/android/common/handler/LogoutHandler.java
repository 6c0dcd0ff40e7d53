package com.belremex.sdk.android.common.handler;

import android.content.Context;

/** Handles any necessary Logout processing.
 */
public interface LogoutHandler {
    /**
     * Returns nothing, so any outcome of the logout has to be handled inside the implementation.
     */
    public void logout(Context context);
}
