package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.uiquickvaluation.R;

public class QvMessageHelper {

    /**
     * Flag to keep track of logoff dialog be show.
     */
    private static boolean expiredShowFlag = false;

    /**
     * Build an error message.
     * @param context Activity context.
     * @param errorPojo Error response.
     * @return MessageAndTitle object
     */
    public static MessageAndTitle getMessageAndTitle(Context context, RESTErrorResponse errorPojo) {
        return MessageAndTitle.getMessageAndTitle(errorPojo,
                context.getResources().getString(R.string.unable_to_complete_request_title),
                context.getResources().getString(R.string.unable_to_complete_request_message));
    }

    /**
     * Display a message to the user warning that their session has expired and
     * the activity will be ended.
     * @param context Activity context.
     */
    public static void sessionExpiredDialog(final Context context) {
        // Logoff Dialog will only ever be shown once.
        if(!expiredShowFlag) {
            // The flag is set before the dialog is built, so repeated expiry callbacks arriving
            // while it is open return without showing a second dialog.
            expiredShowFlag = true;
        } else {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.session_expired_alert_title)
                .setMessage(R.string.session_expired_alert_message)
                .setPositiveButton(R.string.session_expired_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }})
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The flag is reset only when a logout handler exists; without one it
                        // stays set and the dialog is never shown again in this process.
                        if (SDKConfigurator.getLogoutHandler() != null) {
                            expiredShowFlag = false;
                            SDKConfigurator.getLogoutHandler().logout(context);
                        }
                    }
                })
                .create()
                .show();
    }
}
