package com.belremex.qebase.ext;

import android.content.Context;

import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.handler.LogoutHandler;

/**
 * Logout Handler that will ask the user for confirmation.
 */
public class QeLogoutHandler implements LogoutHandler {
    /**
     * Does not log out immediately; it delegates to Utility, which asks the user for confirmation
     * first.
     */
    @Override
    public void logout(Context context) {
        Utility.logoutWithConfirmation(context);
    }
}
