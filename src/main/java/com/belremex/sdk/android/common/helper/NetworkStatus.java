package com.belremex.sdk.android.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belremex.sdk.android.common.R;

/**
 * Tells whether the device has a network connection, and shows the "no connection" alert.
 */
public class NetworkStatus {
    private final Context context;

    public NetworkStatus(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Shows the connectivity warning; needs an Activity context to show a dialog. */
    public void displayConnectionUnavailableError() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.connectivity_warning)
                .setMessage(R.string.internet_connection_unavailable_warning)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
